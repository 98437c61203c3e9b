/*
 * Carries an order returned by the server: its ID, notify URL and product ID.
 * MixProxy.parseOrderResult builds it, passing an empty string when the reply has no notify URL.
 * Setters let each field be replaced later.
 */
package com.renlalix.mixsdk.verify;

public class UOrder {
    private String orderId;
    private String notifyUrl;
    private String productID;

    public UOrder(String orderId, String notifyUrl, String productID){
        this.orderId = orderId;
        this.notifyUrl = notifyUrl;
        this.productID = productID;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductID() {
        return productID;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }
}
