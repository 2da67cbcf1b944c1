// Stand-in for the Fusion SDK's role data report: plain fields, setters and getters.
package pelrifen.vbteon.uexaec.irqcnf;

import java.util.HashMap;
import java.util.Map;

public class FusionUserExtraData {
    private int dataType;
    private int serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int professionId;
    private String profession;
    private int power;
    private int vip;
    private String roleGender;
    private int payTotal;
    private int remainCoinNum;
    private int partyId;
    private String partyName;
    private int partyRoleId;
    private String partyRoleName;
    private int roleCreateTime;
    private String banlance;
    private String friendShip;
    private int roleLevelUpTime;
    private Map<String, Object> spare = new HashMap<>();

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getDataType() {
        return dataType;
    }

    public int getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    /** Extra values for custom actions; never null. */
    public Map<String, Object> getSpare() {
        return spare;
    }
}
