/*
 * Stand-in for Huawei In-App Purchases (HMS IAP), which is not served here. Only what
 * HuaweiPayPlatform calls. No store is on this machine: a purchase screen that nothing answers
 * reports the user cancelled (60000), and the player owns nothing.
 */
package com.huawei.hms.iap.entity;

import java.util.List;

public class ProductInfoReq {
    private int priceType;
    private List<String> productIds;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
