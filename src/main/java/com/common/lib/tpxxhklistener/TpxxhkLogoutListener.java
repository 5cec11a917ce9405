/*
 * A logout callback; failure carries an error string, and success carries nothing.
 */
package com.common.lib.tpxxhklistener;

/**
 * LogoutListener
 */
public interface TpxxhkLogoutListener {

    void onLogoutSuccess();

    void onLogoutFailed(String error);

}
