/*
 * Mutable holder for a role's game id, server id, name, level and id, all stored as strings that
 * stay null until set. toString formats the five values under a fixed label for logging.
 */
package com.common.lib.tpxxhkbean;

public class TpxxhkRoleInfoBean {

    private String gid;
    private String sid;
    private String role_name;
    /**
     * The level is kept as a String, so nothing here parses it or checks a numeric range.
     */
    private String role_level;
    private String role_id;

    public String getGid() {
        return gid;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getSid() {
        return sid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    @Override
    public String toString() {
        // The label is the literal "PurewhiteRoleInfo", not the class name, and unset fields print
        // as 'null'. For example, with gid "7" and nothing else set, the output begins
        // PurewhiteRoleInfo{gid='7', sid='null', role_name='null'.
        return "PurewhiteRoleInfo{" +
                "gid='" + gid + '\'' +
                ", sid='" + sid + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_id='" + role_id + '\'' +
                '}';
    }
}
