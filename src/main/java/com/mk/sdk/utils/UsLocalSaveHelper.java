package com.mk.sdk.utils;

/**
 * What the last login or register said about real-name verification: whether the user is
 * verified, and the pay auth type (2 asks before paying, 3 requires it).
 */
public class UsLocalSaveHelper {

    private static final UsLocalSaveHelper instance = new UsLocalSaveHelper();

    private int orderAuthType;
    private boolean realNameState;

    public static UsLocalSaveHelper getInstance() {
        return instance;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public void setOrderAuthType(int orderAuthType) {
        this.orderAuthType = orderAuthType;
    }

    public boolean isRealNameState() {
        return realNameState;
    }

    public void setRealNameState(boolean realNameState) {
        this.realNameState = realNameState;
    }
}
