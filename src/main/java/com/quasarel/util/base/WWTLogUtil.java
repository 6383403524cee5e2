/*
 * Static logger under the tag "WWTSDK". d and i write only while debug mode is on, which it is by
 * default, while e always writes. Every message passes through String.valueOf first.
 */
package com.quasarel.util.base;

import android.util.Log;

/**
 * SDK日志，调试模式下才输出（e 总是输出）
 */
public class WWTLogUtil {

    private static final String LOG_TAG = "WWTSDK";
    private static boolean isDebugMode = true;

    public static void setIsDebugMode(boolean isDebugMode) {
        WWTLogUtil.isDebugMode = isDebugMode;
    }

    public static void d(String msg) {
        d(LOG_TAG, msg);
    }

    public static void i(String msg) {
        i(LOG_TAG, msg);
    }

    public static void e(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(LOG_TAG, String.valueOf(msg));
    }

    public static void d(String logTag, String msg) {
        if (isDebugMode) {
            Log.d(logTag, String.valueOf(msg));
        }
    }

    public static void i(String logTag, String msg) {
        if (isDebugMode) {
            Log.i(logTag, String.valueOf(msg));
        }
    }
}
