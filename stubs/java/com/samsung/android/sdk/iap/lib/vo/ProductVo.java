/*
 * Stand-in for Samsung In-App Purchase (IAP SDK), which is not served here. Only what
 * SamsungPayPlatform calls. No Galaxy Store is on this machine: a payment reports the user
 * cancelled, and the player owns nothing.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo {
    private final String itemId;
    private final String currencyCode;
    private final Double itemPrice;
    private final String itemPriceString;

    public ProductVo(String itemId, String currencyCode, Double itemPrice, String itemPriceString) {
        this.itemId = itemId;
        this.currencyCode = currencyCode;
        this.itemPrice = itemPrice;
        this.itemPriceString = itemPriceString;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public Double getItemPrice() {
        return itemPrice;
    }

    public String getItemPriceString() {
        return itemPriceString;
    }
}
