/*
 * Stores a community lounge number at init and later opens the matching web page through a view
 * intent. startHome only logs when init stored an empty number or never ran. If no activity can
 * handle the intent, it logs the error instead of crashing.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.quasarel.util.base.WWTLogUtil;

/**
 * Naver 游戏社区（Lounge）。本版本没有接入 Naver SDK：记下设置里的 Lounge 编号，用浏览器打开社区页。
 */
public class NaverGamePlatform {

    private static final String LOUNGE_URL = "https://game.naver.com/lounge/";
    private static String loungeId = "";

    public static void init(Activity activity, String loungeNumber, String clientId, String clientSecret) {
        loungeId = loungeNumber;
    }

    public static void startHome(Activity activity) {
        if (loungeId.equals("")) {
            WWTLogUtil.d("NaverGamePlatform startHome: no lounge id in the settings.");
            return;
        }
        try {
            // The page address is the fixed prefix followed directly by the stored number.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LOUNGE_URL + loungeId)));
        } catch (ActivityNotFoundException e) {
            WWTLogUtil.e("NaverGamePlatform startHome: no browser. " + e.getMessage());
        }
    }

    public static void onFinish() {
        WWTLogUtil.d("NaverGamePlatform onFinish");
    }
}
