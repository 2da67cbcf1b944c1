/*
 * Holds one player's passport, server code, role ID, role level and role name as public string
 * fields, which can be read directly or through the getters and setters. It implements Parcelable
 * so the object can travel in an Intent or Bundle. The Parcel constructor reads the five strings
 * in the same order that writeToParcel writes them, and CREATOR connects the two for the
 * framework.
 */
package com.lg.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Game role information
 */
public class LGGameInfo implements Parcelable {


    /** 通行证账号*/
    public String passport;

    /** 当前玩家所在服务器编码*/
    public String serverCode;

    /** 当前玩家角色ID*/
    public String roleId;

    /** 当前角色等级*/
    public String roleLevel;

    /** 当前游戏角色名*/
    public String roleName;


    public LGGameInfo() {
    }

    /**
     * The read order must match writeToParcel exactly: passport, serverCode, roleId, roleLevel,
     * roleName. If only one side is reordered, values land in the wrong fields on the receiving
     * side.
     */
    public LGGameInfo(final Parcel parcel) {
        passport = parcel.readString();
        serverCode = parcel.readString();
        roleId = parcel.readString();
        roleLevel = parcel.readString();
        roleName = parcel.readString();
    }

    /**
     * Android looks this field up by name when it rebuilds the object, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Creator<LGGameInfo> CREATOR = new Creator<LGGameInfo>() {
        @Override
        public LGGameInfo createFromParcel(final Parcel parcel) {
            return new LGGameInfo(parcel);
        }

        @Override
        public LGGameInfo[] newArray(final int i) {
            // Returns an array of i null slots for the framework to fill.
            return new LGGameInfo[i];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors or other special objects.
        return 0;
    }

    public String getPassport() {
        return passport;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }


    public String getServerCode() {
        return serverCode;
    }

    public void setPassport(final String passport) {
        this.passport = passport;
    }

    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(final String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(final String roleName) {
        this.roleName = roleName;
    }


    public void setServerCode(final String serverCode) {
        this.serverCode = serverCode;
    }

    @Override
    public String toString() {
        // Joins decoded label text with the field values, closing each value with a quote. A null
        // field prints as the text null.
        return app.strings.StringDecoder.decode("")
                + passport + '\'' +
                app.strings.StringDecoder.decode("") + serverCode + '\'' +
                app.strings.StringDecoder.decode("") + roleId + '\'' +
                app.strings.StringDecoder.decode("") + roleId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Each field is written with writeString, so nulls survive the round trip as nulls; flags
        // is not needed for plain strings.
        parcel.writeString(passport);
        parcel.writeString(serverCode);
        parcel.writeString(roleId);
        parcel.writeString(roleLevel);
        parcel.writeString(roleName);
    }
}
