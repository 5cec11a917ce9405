/*
 * Two argument-free callbacks reporting success or failure of a role info submission.
 */
package com.common.lib.tpxxhklistener;

public interface TpxxhkSubmitRoleinfoListener {
    void submitRoleinfoSuccess();
    void submitRoleinfoerror();
}
