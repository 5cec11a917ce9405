/*
 * Holds one serializable record of user, game, role, server and cpsid strings. When an instance is
 * built, its user and game ids are copied from the TpxxhkDataStore singleton; every other value
 * comes from the setters.
 */
package com.common.lib.tpxxhkbean;

import java.io.Serializable;

public class TpxxhkCosumerDataBean implements Serializable {
    /**
     * Evaluated once, at construction: with no user info the id is "", otherwise getUserId() + ""
     * turns it into a string, so a user id of 42 becomes "42". Logging in after the bean exists
     * does not change it.
     */
    private String user_id = TpxxhkDataStore.getInstance().getUserInfo() == null ? "" :
            TpxxhkDataStore.getInstance().getUserInfo().getUserId() + "";
    /**
     * The store's game params must be set before any instance is created, because getGameParams()
     * is dereferenced with no null check; after clearData and before setGameParams, construction
     * throws NullPointerException.
     */
    private String game_id = TpxxhkDataStore.getInstance().getGameParams().getGameId();
    /**
     * game_name and extension have no initializer, so they stay null until set, while the other
     * string fields start as "".
     */
    private String game_name;
    private String role_id = "";
    private String role_name = "";
    private String server_id = "";
    private String server_name = "";
    private String cpsid = "";
    private String extension;

    public String getCpsid() {
        return cpsid;
    }

    public String getExtension() {
        return extension;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCpsid(String cpsid) {
        this.cpsid = cpsid;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
