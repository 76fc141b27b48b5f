/*
 * Carries a payment's game, server, role, goods, amount, callback and signature values, all as
 * strings. Every field is public, so values can be read or written directly or through the
 * accessors, and nothing is validated when set. Every field except roleId has a getter and a
 * setter. Only getLaAmount converts anything, parsing amount into a float.
 */
package com.lorlavik.god.tz.model;

public class TzPayModel {
    public String gameId;
    public String gameOrderId;
    public String serverId;
    public String serverName;
    /**
     * roleId has no getter or setter; it is read and written only through the public field.
     */
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String goodsId;
    public String notifyUrl;
    public String description;
    public String appUserId;
    public String appExt1;
    public String appExt2;
    /**
     * timeStamp and amount are kept as text, so their format is not checked when they are set;
     * only getLaAmount parses one of them.
     */
    public String timeStamp;
    public String amount;
    /**
     * sign is only stored here; nothing in this class computes or checks it.
     */
    public String sign;
    public String purchaseSerial;
    public String zfType;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setTimeStamp(String time) {
        this.timeStamp = time;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setPurchaseSerial(String serial) {
        this.purchaseSerial = serial;
    }

    public String getPurchaseSerial() {
        return purchaseSerial;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String uid) {
        this.appUserId = uid;
    }

    public String getAppExt2() {
        return appExt2;
    }

    public void setAppExt2(String ext2) {
        this.appExt2 = ext2;
    }

    public String getAppExt1() {
        return appExt1;
    }

    public void setAppExt1(String ext1) {
        this.appExt1 = ext1;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Parses amount with Float.parseFloat, so a null amount throws NullPointerException and
     * non-numeric text throws NumberFormatException; "9.99" becomes roughly 9.99f, since a float
     * cannot hold that value exactly.
     */
    public float getLaAmount() {
        return Float.parseFloat(amount);
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String url) {
        this.notifyUrl = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getZfType() {
        return zfType;
    }

    public void setZfType(String zfType) {
        this.zfType = zfType;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }
}
