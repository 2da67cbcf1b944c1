/*
 * Carries one purchase request to the payment screen: item code and name, param, passport, server
 * code, description, role ID and a free-form extra value. LGSDK.pay puts it into the start
 * intent's bundle as a Parcelable. The seven strings go through writeString and readString, and
 * the untyped other field goes through writeValue and readValue, so it must hold a type that
 * Parcel can marshal. The Parcel constructor and writeToParcel share one eight-field order, and
 * CREATOR lets the receiving activity rebuild the object.
 */
package com.lg.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents an online purchase
 */
public class LGOrderInfo implements Parcelable {

    /** 商品号*/
    public String itemCode;

    /**
     * Written and read second, between itemCode and itemName, so its place in both parcel methods
     * must not change.
     */
    public String param;


    /** 商品名称*/
    public String itemName;

    /** 通行证账号*/
    public String passport;

    /** 当前玩家所在服务器编码*/
    public String serverCode;

    /** 订单描述*/
    public String des;

    /** 当前玩家角色ID*/
    public String roleId;

    /** 附加参数*/
    public Object other;

    public LGOrderInfo() {
    }

    /**
     * The read order mirrors writeToParcel. Changing either method alone shifts every later field.
     */
    public LGOrderInfo(final Parcel parcel) {
        itemCode = parcel.readString();
        param = parcel.readString();
        itemName = parcel.readString();
        passport = parcel.readString();
        serverCode = parcel.readString();
        des = parcel.readString();
        roleId = parcel.readString();
        // Uses this class's loader so readValue can resolve any Parcelable or Serializable class
        // found in the value. A null written by writeValue comes back as null.
        other = parcel.readValue(LGOrderInfo.class.getClassLoader());
    }

    /**
     * The framework finds this by name to rebuild instances from a parcel, for example from the
     * bundle extra set in LGSDK.pay.
     */
    public static final Creator<LGOrderInfo> CREATOR = new Creator<LGOrderInfo>() {
        @Override
        public LGOrderInfo createFromParcel(final Parcel parcel) {
            return new LGOrderInfo(parcel);
        }

        @Override
        public LGOrderInfo[] newArray(final int i) {
            return new LGOrderInfo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDes() {
        return des;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns whatever object was set or unparceled, typed as Object, so callers must cast it.
     */
    public Object getOther() {
        return other;
    }

    public String getParam() {
        return param;
    }


    public String getPassport() {
        return passport;
    }


    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setDes(final String des) {
        this.des = des;
    }

    public void setItemCode(final String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    /**
     * Takes any object, but Parcel.writeValue throws a RuntimeException at parcel time for types
     * it cannot marshal. Such a value fails when the order is put into an intent, not here.
     */
    public void setOther(final Object other) {
        this.other = other;
    }

    public void setParam(final String param) {
        this.param = param;
    }

    public void setPassport(final String passport) {
        this.passport = passport;
    }

    public void setRoleId(final String roleId) {
        this.roleId = roleId;
    }

    public void setServerCode(final String serverCode) {
        this.serverCode = serverCode;
    }

    @Override
    public String toString() {
        // Joins decoded label text with every field, ending with the other value and a closing
        // brace. Null fields print as the text null.
        return app.strings.StringDecoder.decode("") + itemCode + '\'' +
                app.strings.StringDecoder.decode("") + param + '\'' +
                app.strings.StringDecoder.decode("") + itemName + '\'' +
                app.strings.StringDecoder.decode("") + passport + '\'' +
                app.strings.StringDecoder.decode("") + serverCode + '\'' +
                app.strings.StringDecoder.decode("") + des + '\'' +
                app.strings.StringDecoder.decode("") + roleId + '\'' +
                app.strings.StringDecoder.decode("") + other + '}';
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Write order must stay identical to the Parcel constructor's read order.
        parcel.writeString(itemCode);
        parcel.writeString(param);
        parcel.writeString(itemName);
        parcel.writeString(passport);
        parcel.writeString(serverCode);
        parcel.writeString(des);
        parcel.writeString(roleId);
        // writeValue records a type tag before the value, which is what lets readValue rebuild it
        // without knowing its type.
        parcel.writeValue(other);
    }
}
