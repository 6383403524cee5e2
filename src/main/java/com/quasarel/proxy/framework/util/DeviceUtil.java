/*
 * Collects device details: model, OS release, Wi-Fi MAC, app version code, screen size and the
 * advertising ID. initDeviceInfo stores the application Context and starts a background lookup of
 * the advertising ID. getGoogleAdId returns whatever that lookup has stored so far, which is empty
 * until it finishes and stays empty if it fails. getVersionCode falls back to the stored Context,
 * so calling initDeviceInfo first lets it accept null.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class DeviceUtil {

    private static Context appContext;
    /**
     * volatile so that callers on other threads see the value written by the lookup thread; it
     * starts empty.
     */
    private static volatile String googleAdId = "";

    /**
     * 记下应用Context，并在后台读取Google广告ID（没有Google Play服务时保持为空）
     */
    public static void initDeviceInfo(Context context) {
        appContext = context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // AdvertisingIdClient blocks on its lookup, which is why this runs on its own
                    // thread instead of the caller's.
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                    googleAdId = id == null ? "" : id;
                } catch (Exception | LinkageError e) {
                    googleAdId = "";
                }
            }
        }).start();
    }

    /**
     * The context argument is not used; the result comes from the lookup started by
     * initDeviceInfo.
     */
    public static String getGoogleAdId(Context context) {
        return googleAdId;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSystemVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 网卡地址；读不到时是系统对应用给出的默认值
     */
    public static String getMInfo() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 with a readable hardware address counts. Each
                // byte becomes two lowercase hex digits joined by colons.
                if (ni.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignored) {
        }
        // Also returned when listing the interfaces throws or when no wlan0 address can be read.
        return "02:00:00:00:00:00";
    }

    /**
     * 游戏的版本号；context 为空时用 initDeviceInfo 记下的应用Context
     */
    public static String getVersionCode(Context context) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return "";
        }
        try {
            // getLongVersionCode exists from API level 28 onward; the long is returned as decimal
            // text.
            return String.valueOf(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getHeightPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidthPixels(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
