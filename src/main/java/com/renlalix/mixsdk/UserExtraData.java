/*
 * Mutable bean that the game fills in and passes to MixUser.submitExtraData, which forwards it
 * unchanged to the channel's user plugin. The meaning of each numeric field is whatever the game
 * and the channel agree on; this class only stores it. toString prints a subset of the fields, so
 * log lines show the type, role and server but not the times or the money.
 */
package com.renlalix.mixsdk;

/**
 * Role data the game reports. dataType: 1 select server, 2 create role, 3 enter game, 4 level up,
 * 5 exit game, 6 rename.
 */
public class UserExtraData {
    /**
     * An unset value reads as 0, which is outside the listed codes.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * Kept as text rather than a number, so the plugin gets exactly what the game passed, e.g.
     * "12".
     */
    private String roleLevel;
    private long roleCreateTime;
    private long roleLevelUpTime;
    /**
     * A numeric id; serverName carries the display name separately.
     */
    private int serverID;
    private String serverName;
    private int moneyNum;
    private String vip;
    private int roleGender;
    private String power;
    private String partyID;
    private String partyName;
    private String partyMasterName;
    private int professionID;
    private String professionName;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getVip() {
        return vip;
    }

    public int getRoleGender() {
        return roleGender;
    }

    public String getPower() {
        return power;
    }

    public String getPartyID() {
        return partyID;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public int getProfessionID() {
        return professionID;
    }

    public String getProfessionName() {
        return professionName;
    }

    @Override
    public String toString() {
        // Leaves out the times, money, party and profession fields. A null roleName or serverName
        // prints as "null".
        return "UserExtraData{dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
