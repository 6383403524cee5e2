/*
 * Stand-in for Samsung In-App Purchase (IAP SDK), which is not served here. Only what
 * SamsungPayPlatform calls. No Galaxy Store is on this machine: a payment reports the user
 * cancelled, and the player owns nothing.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo extends ProductVo {
    private final String purchaseId;
    private final String orderId;

    public PurchaseVo(String itemId, String currencyCode, Double itemPrice, String itemPriceString, String purchaseId, String orderId) {
        super(itemId, currencyCode, itemPrice, itemPriceString);
        this.purchaseId = purchaseId;
        this.orderId = orderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getOrderId() {
        return orderId;
    }
}
