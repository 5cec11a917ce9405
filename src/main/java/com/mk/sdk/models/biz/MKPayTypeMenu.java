package com.mk.sdk.models.biz;

/**
 * Pay types of the pay screen's list: WECHATPAY is sent as 1, PayTypeByUnknow as 0.
 */
public enum MKPayTypeMenu {
    WECHATPAY,
    PayTypeByUnknow
}
