/*
 * A mutable holder for the game's ids, set one by one through its setters; the getter for the game
 * id reads the field set by setGid.
 */
package com.common.lib.model;

/**
 * The game's ids from the manifest meta-data (PID, GID, COMPANY_ID).
 */
public class GameParams {
    private String pid;
    private String gid;
    private String companyId;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Reads gid; the getter and setter names differ, so it pairs with setGid.
     */
    public String getGameId() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
