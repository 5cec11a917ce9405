/*
 * Holds the game's pay request as fields set one by one. Only cpExt and goodsId can be read back
 * through getters; the other values reach other code only as text through toString, which
 * FsOrderInfo's own toString embeds.
 */
package com.welbelix.fusionsdk.entity;

/**
 * The game's pay request, as MainActivity.doPay fills it.
 */
public class FsPayParams {
    private String cpExt;
    private String cpOrderId;
    private String goodsId;
    private String goodsName;
    private String goodsDesc;
    private int exchangeGoldRate;
    private double payMoney;

    public void setCpExt(String cpExt) { this.cpExt = cpExt; }

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

    public void setGoodsId(String goodsId) { this.goodsId = goodsId; }

    public void setGoodsName(String goodsName) { this.goodsName = goodsName; }

    public void setGoodsDesc(String goodsDesc) { this.goodsDesc = goodsDesc; }

    public void setExchangeGoldRate(int exchangeGoldRate) { this.exchangeGoldRate = exchangeGoldRate; }

    public void setPayMoney(double payMoney) { this.payMoney = payMoney; }

    public String getCpExt() { return cpExt; }

    /** The store product id. */
    public String getGoodsId() { return goodsId; }

    @Override
    public String toString() {
        // Fields never set print as null or 0. The text has no braces of its own because
        // FsOrderInfo.toString wraps it in its own.
        return "cpOrderId=" + cpOrderId + ", cpExt=" + cpExt + ", goodsId=" + goodsId + ", goodsName=" + goodsName
                + ", goodsDesc=" + goodsDesc + ", exchangeGoldRate=" + exchangeGoldRate + ", payMoney=" + payMoney;
    }
}
