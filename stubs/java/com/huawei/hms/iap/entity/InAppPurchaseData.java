/*
 * Stand-in for Huawei In-App Purchases (HMS IAP), which is not served here. Only what
 * HuaweiPayPlatform calls. No store is on this machine: a purchase screen that nothing answers
 * reports the user cancelled (60000), and the player owns nothing.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase record as the store gives it (JSON): orderId, productId, purchaseToken,
 * purchaseState (0 purchased), kind (0 consumable), currency, price (in cents).
 */
public class InAppPurchaseData {
    private final JSONObject data;

    public InAppPurchaseData(String json) throws JSONException {
        data = new JSONObject(json);
    }

    public String getOrderID() {
        return data.optString("orderId");
    }

    public String getProductId() {
        return data.optString("productId");
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return data.optInt("purchaseState", -1);
    }

    public int getPurchaseType() {
        return data.optInt("kind");
    }

    public String getCurrency() {
        return data.optString("currency");
    }

    public long getPrice() {
        return data.optLong("price");
    }
}
