/*
 * Mutable record of one order: its id, product name, a time value, item count, total fee and
 * status code. Each is stored and returned unchanged by a plain getter and setter pair with no
 * validation, and stays null or zero until set.
 */
package com.mk.sdk.models.biz;

public class MKOrderIdStatusModel {
    private String _orderId;
    private String _productName;
    /**
     * Kept as a raw long; nothing in this class fixes its unit or range.
     */
    private long _time;
    private int _count;
    private int _totalFee;
    private int _status;

    public String getOrderId() {
        return _orderId;
    }
    public void setOrderId(String orderId) {
        this._orderId = orderId;
    }

    public String getProductName() {
        return _productName;
    }

    public void setProductName(String productName) {
        this._productName = productName;
    }

    public long getTime() {
        return _time;
    }

    public void setTime(long time) {
        this._time = time;
    }

    public int getCount() {
        return _count;
    }

    public void setCount(int count) {
        this._count = count;
    }

    public int getTotalFee() {
        return _totalFee;
    }

    public void setTotalFee(int totalFee) {
        this._totalFee = totalFee;
    }

    public int getStatus() {
        return _status;
    }

    public void setStatus(int status) {
        this._status = status;
    }
}
