/*
 * Stand-in for Huawei In-App Purchases (HMS IAP), which is not served here. Only what
 * HuaweiPayPlatform calls. No store is on this machine: a purchase screen that nothing answers
 * reports the user cancelled (60000), and the player owns nothing.
 */
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class IsSandboxActivatedResult {
    private final boolean sandboxApk;
    private final boolean sandboxUser;
    private final Status status;

    public IsSandboxActivatedResult(boolean sandboxApk, boolean sandboxUser, Status status) {
        this.sandboxApk = sandboxApk;
        this.sandboxUser = sandboxUser;
        this.status = status;
    }

    public boolean getIsSandboxApk() {
        return sandboxApk;
    }

    public boolean getIsSandboxUser() {
        return sandboxUser;
    }

    public Status getStatus() {
        return status;
    }
}
