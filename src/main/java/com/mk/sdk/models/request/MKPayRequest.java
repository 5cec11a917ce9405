/*
 * The setters take primitives and box them into nullable fields. Most fields are write-only; only
 * totalFee and productName have getters.
 */
package com.mk.sdk.models.request;

/**
 * Pay request: the fields Gson emits become the form fields; unset (null) ones are left out.
 */
public class MKPayRequest extends MKBaseRequset {
    /**
     * Integer rather than int, so an unset fee is null and left out instead of being sent as 0.
     */
    private Integer totalFee;
    private String serverId;
    private String serverName;
    private String productId;
    private String roleId;
    private String roleName;
    private String productName;
    private String productDescription;
    private String cpOrderId;
    private String customInfo;
    /**
     * payWay and payType are boxed like totalFee and are set as plain int codes, not as enum
     * values.
     */
    private Integer payWay;
    private Integer payType;
    /**
     * A single String; the class sets no format for several ids.
     */
    private String orderIds;

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Unboxes the field, so call it only after setTotalFee; a null fee throws NullPointerException
     * here.
     */
    public int getTotalFee() {
        return totalFee;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setOrderIds(String orderIds) {
        this.orderIds = orderIds;
    }
}
