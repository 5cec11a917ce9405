/*
 * A payment result callback: success passes the amount, while first-pay and error pass nothing.
 */
package com.common.lib.tpxxhklistener;

/**
 * 支付结果回调
 */
public interface TpxxhkPayListener {
    /**
     * @param amount 支付的金额
     */
    void paysuccess(double amount);

    void firstPaySuccess();

    void payerror();

}
