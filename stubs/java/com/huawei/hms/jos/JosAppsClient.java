/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;

public class JosAppsClient {

    /** Sets up the game service for this app; it needs nothing from a server. */
    public Task<Void> init(AppParams params) {
        return Task.forResult(null);
    }
}
