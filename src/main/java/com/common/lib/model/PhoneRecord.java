/*
 * One saved account of the "selectphone" list, mutable and Serializable so the list can be written
 * out and read back. Three setters write the same account field.
 */
package com.common.lib.model;

import java.io.Serializable;

/**
 * One saved account of the account list (preference "selectphone").
 */
public class PhoneRecord implements Serializable {
    /**
     * Fixed at 1 so records written before stay readable while the fields keep their names and
     * types.
     */
    private static final long serialVersionUID = 1L;

    private String userId;
    private String account;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * setUserName and setName both overwrite account; the last call wins and getAccount returns
     * it.
     */
    public void setUserName(String userName) {
        this.account = userName;
    }

    public void setName(String name) {
        this.account = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
