/*
 * Forwards messages to Android's Log under a fixed tag or a caller-given tag; a shared static flag
 * suppresses every call except the one-argument error method.
 */
package com.quasarel.unitls;

import android.util.Log;

public class DcLogUtil {

    private static final String LOG_TAG = "9130sdk";
    /**
     * Starts true, so logging is on until setIsDebugMode(false) is called.
     */
    private static boolean isDebugMode = true;

    public static void setIsDebugMode(boolean isDebugMode) {
        DcLogUtil.isDebugMode = isDebugMode;
    }

    public static void d(String msg) {
        if (isDebugMode) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebugMode) {
            Log.i(LOG_TAG, msg);
        }
    }

    /**
     * Ignores the debug flag, so errors logged here always appear.
     */
    public static void e(String msg) {
        Log.e(LOG_TAG, msg);
    }

    public static void w(String msg) {
        if (isDebugMode) {
            Log.w(LOG_TAG, msg);
        }
    }

    /**
     * Unlike e(msg), this is dropped when debug mode is off.
     */
    public static void e(String msg, Throwable t) {
        if (isDebugMode) {
            Log.e(LOG_TAG, msg, t);
        }
    }

    public static void d(String logTag, String msg) {
        if (isDebugMode) {
            Log.d(logTag, msg);
        }
    }

    public static void e(String logTag, String msg) {
        if (isDebugMode) {
            Log.e(logTag, msg);
        }
    }

    public static void i(String logTag, String msg) {
        if (isDebugMode) {
            Log.i(logTag, msg);
        }
    }
}
