/*
 * Fetches the server's countdown settings for the server opening and copies them into static
 * XBProxyConfig fields. When a positive duration arrives, it shows base dialog 11. closeCountdown
 * dismisses the same dialog id, so both methods depend on that number. The fetch is asynchronous,
 * so the fields change only when the callback runs.
 */
package com.quasarel.xb.sdk;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import org.json.JSONObject;

/**
 * 开服倒计时：取服务器的倒计时配置，还没开服时显示倒计时界面（界面 11）
 */
public class XBGSCountdown {

    private static XBGSCountdown instance;

    public static synchronized XBGSCountdown getInstance() {
        if (instance == null) {
            instance = new XBGSCountdown();
        }
        return instance;
    }

    public void showCountdown() {
        WWTHttpUtil.getGSCountdownConfig(new WWTListener.onGSCountdownListener() {
            @Override
            public void onFinished(int code, JSONObject obj) {
                JSONObject data = obj.optJSONObject("data");
                // Code 1 means success; any other code, or a response with no data object, leaves
                // the config fields as they were and shows nothing.
                if (code != 1 || data == null) {
                    WWTLogUtil.d("XBGSCountdown, no countdown. code: " + code);
                    return;
                }
                // optLong and optString return defaults for missing keys, so a partial data object
                // replaces older values with those defaults rather than keeping them.
                XBProxyConfig.JYSL_DURATION_TIME = data.optLong("duration_time");
                XBProxyConfig.JYSL_COUNTDOWN_BG = data.optString("countdown_bg");
                XBProxyConfig.JYSL_GS_ANNOUNCEMENT_BG = data.optString("announcement_bg");
                XBProxyConfig.JYSL_GS_ANNOUNCEMENT_TITLE_BG = data.optString("announcement_title_bg");
                XBProxyConfig.JYSL_GS_ANNOUNCEMENT_ICON = data.optString("announcement_icon");
                XBProxyConfig.JYSL_GS_ANNOUNCEMENT_URL = data.optString("announcement_url");
                XBProxyConfig.JYSL_GS_ANNOUNCEMENT_CONTENT_URL = data.optString("announcement_content_url");
                XBProxyConfig.JYSL_GS_COMMUNITY_ICON = data.optString("community_icon");
                // A duration of 0, which is also what a missing key yields, means no countdown, so
                // dialog 11 stays hidden.
                if (XBProxyConfig.JYSL_DURATION_TIME > 0) {
                    WWTBaseDialog.show(11);
                }
            }
        });
    }

    public void closeCountdown() {
        WWTBaseDialog.dismiss(11);
    }
}
