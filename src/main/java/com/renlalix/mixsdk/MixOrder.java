/*
 * Plain holder filled once through its constructor; nothing in the class changes a field
 * afterwards.
 */
package com.renlalix.mixsdk;

/**
 * A single-game order as reported to the game through onSinglePayResult.
 */
public class MixOrder {
    private String orderID;
    private String productID;
    private String productName;
    private String extension;

    public MixOrder(String orderID, String productID, String productName, String extension) {
        this.orderID = orderID;
        this.productID = productID;
        this.productName = productName;
        this.extension = extension;
    }
}
