/*
 * Mutable bean of role details reported to the SDK, with one getter and setter per field and no
 * checks. dataType chooses which event the report describes, and the other fields are filled as
 * far as the game knows them. Unset strings read as null, ints as 0 and longs as 0L.
 */
package com.fendatro;

/**
 * A role report as the game gives it to API.reportUserInfo (dataType: 1 select server, 2 create role, 3 enter game, 4 level up, 5 exit).
 */
public class UserExtraData {
    /**
     * Only the values 1 to 5 have a listed meaning; any other value is stored without complaint.
     */
    private int dataType;
    /**
     * serverID and roleID are spelled with an uppercase ID, unlike guildId and occupationId, and
     * the getters follow the field names.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * Level, money, guild level and balance are Strings here, so numeric values must be converted
     * by the caller.
     */
    private String roleLevel;
    private String moneyNum;
    /**
     * roleCreateTime and roleGradeUTime are longs, and this class enforces no time unit for them.
     */
    private long roleCreateTime;
    private long roleGradeUTime;
    private String guildId;
    private String guildName;
    private String guildLevel;
    private String guildLeader;
    /**
     * A long, so values beyond the int range fit, e.g. 3000000000.
     */
    private long power;
    /**
     * occupationId and occupationName are set separately, and nothing keeps them consistent.
     */
    private int occupationId;
    private String occupationName;
    /**
     * Free text; no set of values is enforced.
     */
    private String sex;
    /**
     * vip is an int here, unlike the String vip in PayParams.
     */
    private int vip;
    private String balance;
    /**
     * Extra data as a single String; any structure inside it is up to the caller.
     */
    private String additionalParameters;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleGradeUTime() {
        return roleGradeUTime;
    }

    public void setRoleGradeUTime(long roleGradeUTime) {
        this.roleGradeUTime = roleGradeUTime;
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public String getGuildLevel() {
        return guildLevel;
    }

    public void setGuildLevel(String guildLevel) {
        this.guildLevel = guildLevel;
    }

    public String getGuildLeader() {
        return guildLeader;
    }

    public void setGuildLeader(String guildLeader) {
        this.guildLeader = guildLeader;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(int occupationId) {
        this.occupationId = occupationId;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(String additionalParameters) {
        this.additionalParameters = additionalParameters;
    }
}
