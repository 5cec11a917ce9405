package com.mk.sdk.models.biz;

/**
 * How the server takes payment: WFT (code 2) opens the pay screen, IAPPPAY (code 3) a web page.
 */
public enum MKPayWay {
    PayWayByWFT,
    PayWayByIAPPPAY,
    PayWayByIAPPPAYSDK
}
