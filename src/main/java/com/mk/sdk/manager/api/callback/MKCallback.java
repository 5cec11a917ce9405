/*
 * Groups the API managers' result callbacks as nested interfaces. Each one adds a single success
 * method to the shared managerFail, so one implementation covers both outcomes of a call.
 */
package com.mk.sdk.manager.api.callback;

import com.mk.sdk.models.biz.MKPayWay;
import com.mk.sdk.models.respone.MKInitResponeModel;
import com.mk.sdk.models.respone.MKUsersResponse;

import org.json.JSONArray;

/**
 * Callbacks of the API managers. Every one reports a failure through managerFail with the
 * server's message, or a network or data error message.
 */
public class MKCallback {

    public interface IMKManagerCallback {
        void managerFail(String msg);
    }

    public interface IMKInitCallback extends IMKManagerCallback {
        /**
         * Receives the parsed init response model.
         */
        void initSuccess(MKInitResponeModel initResponeModel);
    }

    public interface IMKInstallCallback extends IMKManagerCallback {
        void installSuccess();
    }

    public interface IMKLoginCallback extends IMKManagerCallback {
        /**
         * Login and user-center info both hand over an MKUsersResponse.
         */
        void loginSuccess(MKUsersResponse usersResponse);
    }

    public interface IMKGetUserCenterInfoCallback extends IMKManagerCallback {
        void getUserCenterInfoSuccess(MKUsersResponse usersResponse);
    }

    public interface IMKResetPasswordCallback extends IMKManagerCallback {
        void resetSuccess();
    }

    public interface IMKGetVerifyCodeCallback extends IMKManagerCallback {
        void getVerifyCodeSuccess();
    }

    public interface IMKVerifyCodeCallback extends IMKManagerCallback {
        void verifyCodeSuccess();
    }

    public interface IMKUpdatePasswordCallback extends IMKManagerCallback {
        void updatePasswordSuccess();
    }

    public interface IMKRealNameVerifyCallback extends IMKManagerCallback {
        /**
         * Unlike the other success methods, verifySuccess carries a message string.
         */
        void verifySuccess(String msg);
    }

    public interface IMKGetPayWayCallback extends IMKManagerCallback {
        /**
         * Receives one MKPayWay constant.
         */
        void getPayWaySuccess(MKPayWay payWay);
    }

    public interface IMKCreateOrderCallback extends IMKManagerCallback {
        /**
         * The created order's pay data arrives as a single string.
         */
        void createOrderSuccess(String payInfo);
    }

    /**
     * IMKgetOrderStatus breaks the IMK...Callback naming, but it keeps the same shape; its success
     * method gets the raw JSONArray.
     */
    public interface IMKgetOrderStatus extends IMKManagerCallback {
        void getOrderStatusSuccess(JSONArray array);
    }
}
