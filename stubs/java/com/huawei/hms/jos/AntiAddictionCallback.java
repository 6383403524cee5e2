/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
