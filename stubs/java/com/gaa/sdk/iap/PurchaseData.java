/*
 * Stand-in for the ONE store SDK (in-app purchase and sign-in), which is not served here. Only what
 * OneStorePayPlatform and OneStoreLoginPlatform call. No ONE store app is on this machine: the
 * store holds no purchases, a purchase reports the user cancelled and a sign-in fails.
 */
package com.gaa.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store gives it: its JSON (orderId, packageName, productId, purchaseToken,
 * developerPayload) and signature.
 */
public class PurchaseData {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public PurchaseData(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    @Override
    public String toString() {
        return "PurchaseData: " + originalJson;
    }
}
