/*
 * Stand-in for Samsung In-App Purchase (IAP SDK), which is not served here. Only what
 * SamsungPayPlatform calls. No Galaxy Store is on this machine: a payment reports the user
 * cancelled, and the player owns nothing.
 */
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;

    public ConsumeVo(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
