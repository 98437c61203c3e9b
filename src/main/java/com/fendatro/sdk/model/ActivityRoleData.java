/*
 * Plain reply model of seven string fields, each exposed by a getter and set by nothing in the
 * class, with ret and msg inherited from BaseData.
 */
package com.fendatro.sdk.model;

/**
 * The role last reported, as the server answered it (API.reportUserInfo).
 */
public class ActivityRoleData extends BaseData {
    private String roleId;
    /**
     * Spelled roldName, and read through getRoldName to match.
     */
    private String roldName;
    private String serverId;
    private String serverName;
    private String gameId;
    private String agentId;
    private String siteId;

    public String getRoleId() {
        return roleId;
    }

    public String getRoldName() {
        return roldName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getGameId() {
        return gameId;
    }

    public String getAgentId() {
        return agentId;
    }

    public String getSiteId() {
        return siteId;
    }
}
