/*
 * Serializable bean that carries one channel order from the game's pay request to PayActivity
 * through an Intent extra, and later holds the server's order details. The caller fills the user,
 * role, server and product fields before launching; orderId and sdkExt stay null until the order
 * answer sets them. No field is checked, so unset strings are null and unset numbers 0.
 */
package com.melsalia.mixsdk.defaultchannel;

import java.io.Serializable;

/**
 * The channel's order, handed to PayActivity as the "pay_params" extra. The order ID and sdkExt
 * are filled in from the server's order answer.
 */
public class PayParams2 implements Serializable {
    /**
     * userId, userName and token describe the account that places the order.
     */
    private String userId;
    private String userName;
    private String token;
    private String extension;
    /**
     * The amount as the caller gave it; a float cannot hold every decimal exactly, so 0.1 is
     * stored approximately.
     */
    private float price;
    private String coin;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    /**
     * 0 when the role level was never set.
     */
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * The game's own order number, kept apart from orderId, which the server assigns.
     */
    private String cpOrderId;
    private String orderId;
    private String sdkExt;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public float getPrice() {
        return price;
    }

    /**
     * Any float is accepted, including 0 or negative values.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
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

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSdkExt() {
        return sdkExt;
    }

    public void setSdkExt(String sdkExt) {
        this.sdkExt = sdkExt;
    }
}
