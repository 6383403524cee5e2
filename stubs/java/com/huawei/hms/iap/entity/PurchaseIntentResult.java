/*
 * Stand-in for Huawei In-App Purchases (HMS IAP), which is not served here. Only what
 * HuaweiPayPlatform calls. No store is on this machine: a purchase screen that nothing answers
 * reports the user cancelled (60000), and the player owns nothing.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status;

    public PurchaseIntentResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
