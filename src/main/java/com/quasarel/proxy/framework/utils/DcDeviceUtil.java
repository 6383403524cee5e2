/*
 * Returns the ANDROID_ID setting as the device identifier, or an empty string when it is null.
 */
package com.quasarel.proxy.framework.utils;

import android.content.Context;
import android.provider.Settings;

public class DcDeviceUtil {

    /**
     * 设备标识：应用已无法读取IMEI，用系统给应用的 ANDROID_ID 代替
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
