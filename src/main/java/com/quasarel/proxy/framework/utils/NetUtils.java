/*
 * Reads the active network's type and the SIM operator name from system services, and compares the
 * hosts of two URLs.
 */
package com.quasarel.proxy.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetUtils {

    /**
     * 当前网络类型名，如 WIFI、MOBILE；没有网络时是 NONE
     */
    public static String getNetworkStateName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not yet connected also counts as NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /**
     * SIM卡运营商名
     */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service; otherwise whatever name the service reports.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /**
     * 两个地址是否同一主机（不区分大小写）；任一为空时为 false
     */
    public static boolean isSameHost(String url, String baseUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        // A URL without a host never matches, and equalsIgnoreCase returns false when baseHost is
        // null. For example, hosts Api.Host and api.host match.
        return host != null && host.equalsIgnoreCase(baseHost);
    }
}
