/*
 * Stand-in for Huawei In-App Purchases (HMS IAP), which is not served here. Only what
 * HuaweiPayPlatform calls. No store is on this machine: a purchase screen that nothing answers
 * reports the user cancelled (60000), and the player owns nothing.
 */
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {

    public static int parseRespCodeFromIntent(Intent intent) {
        return intent.getIntExtra("returnCode", 60000);
    }
}
