/*
 * Mutable holder for one purchase request that the game passes into the SDK, for example to
 * WwtPay.pay. Every field is a string that starts as "" rather than null, and the class does no
 * checking or conversion of its own. toString lists every field in declaration order.
 */
package com.quasarel.proxy.framework.bean;

/**
 * 游戏传给SDK的支付参数
 */
public class WDPayParam {

    /**
     * Fields start as "", so a getter returns null only if its setter was given null.
     */
    private String uid = "";
    /**
     * orderID and gameOrderId are separate fields; setting one leaves the other unchanged.
     */
    private String orderID = "";
    private String productId = "";
    /**
     * Kept as text with no numeric parsing here, so the format is whatever the caller passes, e.g.
     * "0.99" comes back as "0.99".
     */
    private String price = "";
    /**
     * The role and server fields have the same names as WDRoleParam's but are separate copies that
     * must be filled for each payment.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";
    private String productName = "";
    private String productDesc = "";
    private String extension = "";
    /**
     * payWay and payChannel are independent strings; neither is derived from the other.
     */
    private String payWay = "";
    private String payChannel = "";
    private String gameOrderId = "";
    private String gameId = "";
    private String gameKey = "";
    private String orientation = "";
    /**
     * Stored as given; no URL check is made here.
     */
    private String payNotifyUrl = "";
    private String applePrdId = "";
    private String payWalletName = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getApplePrdId() {
        return applePrdId;
    }

    public void setApplePrdId(String applePrdId) {
        this.applePrdId = applePrdId;
    }

    public String getPayWalletName() {
        return payWalletName;
    }

    public void setPayWalletName(String payWalletName) {
        this.payWalletName = payWalletName;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, e.g. uid "u1" with everything else left at its
        // default gives WDPayParam{uid='u1', orderID='', ...}; a null field prints as 'null'.
        return "WDPayParam{" +
                "uid='" + uid + '\'' +
                ", orderID='" + orderID + '\'' +
                ", productId='" + productId + '\'' +
                ", price='" + price + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", extension='" + extension + '\'' +
                ", payWay='" + payWay + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", gameOrderId='" + gameOrderId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", gameKey='" + gameKey + '\'' +
                ", orientation='" + orientation + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", applePrdId='" + applePrdId + '\'' +
                ", payWalletName='" + payWalletName + '\'' +
                '}';
    }
}
