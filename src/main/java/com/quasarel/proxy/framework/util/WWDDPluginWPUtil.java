/*
 * Opens the server's pay page in the SDK web-view dialog. Only the method name openPluginWP is
 * handled. The URL carries the user, the game, a timestamp, an MD5 signature and every key of
 * param.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.net.Uri;

import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 网页支付插件：在网页弹窗里打开服务器的支付页
 */
public class WWDDPluginWPUtil {

    public static void openMethod(String method, Activity activity, String userId, String gameId, String appKey, JSONObject param) {
        if (!"openPluginWP".equals(method)) {
            WWTLogUtil.e("WWDDPluginWPUtil: unknown method " + method);
            return;
        }
        // Millisecond timestamp; the same value is both sent in the query and included in the
        // signed text.
        String time = System.currentTimeMillis() + "";
        Uri.Builder url = Uri.parse(XBProxyConfig.H5_FLOAT_VIEW_URL).buildUpon()
                .appendQueryParameter("uid", userId)
                .appendQueryParameter("gameid", gameId)
                .appendQueryParameter("time", time)
                .appendQueryParameter("sign", StringUtil.MD5(gameId + "yah$" + userId + "yah$" + time + "@" + appKey));
        Iterator<String> keys = param.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns each value into text. A key that was already used above is appended
            // a second time rather than replaced.
            url.appendQueryParameter(key, param.optString(key));
        }
        // The built URL ends with the query followed by the fragment /pay. The same dialog
        // instance from getInstance receives the URL and is then shown.
        XBSdkWebViewDialog.getInstance(activity).setWapurl(url.encodedFragment("/pay").build().toString());
        XBSdkWebViewDialog.getInstance(activity).show();
    }
}
