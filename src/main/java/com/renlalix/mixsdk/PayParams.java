/*
 * Carries one order from the game to the channel pay call, exposed through getters and setters;
 * toString renders a JSON subset of it. Only cpOrderID and extension are linked. setCpOrderID and
 * setExtension both rewrite extension into a "cpOrderID;rest" form, so the result depends on the
 * order of those calls.
 */
package com.renlalix.mixsdk;

import android.text.TextUtils;

import org.json.JSONObject;

public class PayParams {
    private int buyNum;// 购买物品数量
    private String channelOrderID;// 平台订单ID
    private int coinNum;
    private String cpOrderID;// 游戏方订单号
    private String extension;// 透传参数
    private String orderID;// 订单号
    private String payNotifyUrl;
    /**
     * MixTopSDK.pay multiplies this by its own payRatio before sending it.
     */
    private int price;// 真实金额
    private String productDesc;// 物品描述
    private String productId;// 物品ID
    private String productName;// 物品名称
    /**
     * MixTopSDK.pay scales the price by its own payRatio, not by this field.
     */
    private int ratio;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;


    public int getBuyNum() {
        return buyNum;
    }

    public String getChannelOrderID() {
        return channelOrderID;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public String getExtension() {
        return extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public int getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setBuyNum(int number) {
        buyNum = number;
    }

    public void setChannelOrderID(String orderID) {
        channelOrderID = orderID;
    }

    public void setCoinNum(int number) {
        coinNum = number;
    }

    /**
     * Prepends the order id to whatever extension holds at this moment. For example, cp "A1" and
     * extension "x" give "A1;x", and no extension yet gives "A1;".
     */
    public void setCpOrderID(String orderID) {
        cpOrderID = orderID;
        // Repeated calls stack prefixes: "x", then setCpOrderID("A1"), then setCpOrderID("B2")
        // gives "B2;A1;x".
        extension = cpOrderID+";"+(extension == null ? "" : extension);
    }

    /**
     * With a non-empty cpOrderID, any earlier prefix is replaced, so calling it twice never stacks
     * prefixes. With cp "A1", "old;x" becomes "A1;x", "old;" becomes "A1;" and "a;b;c" becomes
     * "A1;b", keeping only the second segment. An empty cpOrderID leaves data as given.
     */
    public void setExtension(String data) {
        extension = data;
        // A null or empty cpOrderID or data skips the rewrite; for example, data "" stays "" even
        // when a cp order id is set.
        if (!TextUtils.isEmpty(cpOrderID) && !TextUtils.isEmpty(extension)) {
            if (extension.contains(";")) {
                // The -1 limit keeps trailing empty strings. Without it, "old;" would split into
                // one element and index 1 would throw.
                extension = cpOrderID + ";" + extension.split(";", -1)[1];
            } else {
                extension = cpOrderID + ";" + extension;
            }
        }
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayNotifyUrl(String url) {
        payNotifyUrl = url;
    }

    public void setPrice(int money) {
        price = money;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int level) {
        roleLevel = level;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Only six fields are written. A null value makes JSONObject.put drop the key, so unset string
     * fields do not appear.
     */
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("cpOrderID", cpOrderID);
            object.put("productId", productId);
            object.put("price", price);
            object.put("orderID", orderID);
            object.put("payNotifyUrl", payNotifyUrl);
            object.put("extension", extension);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
