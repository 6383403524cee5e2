/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.utils;

import android.content.Context;

public class ResourceLoaderUtil {

    private static Context context;

    public static void setmContext(Context ctx) {
        context = ctx;
    }
}
