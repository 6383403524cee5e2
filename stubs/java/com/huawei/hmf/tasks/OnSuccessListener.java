/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
