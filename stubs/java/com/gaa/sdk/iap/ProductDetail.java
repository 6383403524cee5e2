/*
 * Stand-in for the ONE store SDK (in-app purchase and sign-in), which is not served here. Only what
 * OneStorePayPlatform and OneStoreLoginPlatform call. No ONE store app is on this machine: the
 * store holds no purchases, a purchase reports the user cancelled and a sign-in fails.
 */
package com.gaa.sdk.iap;

public class ProductDetail {
    private final String productId;
    private final String type;
    private final String title;
    private final String priceAmountMicros;
    private final String priceCurrencyCode;

    public ProductDetail(String productId, String type, String title, String priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.type = type;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
