/*
 * A plain mutable order holder that the game fills through setters; each field has a matching
 * getter and setter, and nothing is validated. String fields stay null until they are set.
 */
package com.mk.sdk.models.biz.output;

/**
 * The order that the game hands to mkPay. orderId is the game's own order id, totalFee is in fen.
 */
public class MKOrder {
    private String orderId;
    /**
     * An int amount in fen, for example 600 for 6.00; an unset fee is 0, and int reaches about 21
     * million in whole units.
     */
    private int totalFee;
    private String serverId;
    private String serverName;
    /**
     * The game's product id, sent beside productName and productDescription.
     */
    private String productId;
    private String roleId;
    private String roleName;
    private String productName;
    private String productDescription;
    /**
     * Free text that travels with the order; the class puts no limit on it.
     */
    private String customInfo;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }
}
