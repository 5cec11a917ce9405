/*
 * Holds the same five string fields as the role bean: game id, server id, role name, level and id.
 * A constructor can fill the game and server ids up front, the setters fill the role values later,
 * and toString prints all five under a fixed label.
 */
package com.common.lib.tpxxhkbean;

public class TpxxhkServiceInfoBean {
    /**
     * Leaves every field null; callers fill them through the setters.
     */
    public TpxxhkServiceInfoBean() {
    }

    /**
     * Sets only gid and sid; role_name, role_level and role_id stay null until their setters are
     * called.
     */
    public TpxxhkServiceInfoBean(String gid, String sid) {
        this.gid = gid;
        this.sid = sid;
    }

    private String gid;
    private String sid;
    private String role_name;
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
        // Uses the literal label "PurewhiteServiceInfo", and unset fields print as 'null'. For
        // example, new TpxxhkServiceInfoBean("3", "12") gives PurewhiteServiceInfo{gid='3',
        // sid='12', role_name='null', role_level='null', role_id='null'}.
        return "PurewhiteServiceInfo{" +
                "gid='" + gid + '\'' +
                ", sid='" + sid + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_id='" + role_id + '\'' +
                '}';
    }
}
