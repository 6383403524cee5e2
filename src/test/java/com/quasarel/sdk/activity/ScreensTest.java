/*
 * Opens each SDK screen in turn on a bare Activity, checking that it shows and holds its key view,
 * looked up by resource name. Setup lets the SDK run without the shell: external storage is
 * mounted, the activity is handed to WDSdk and WWTBaseDialog, and a logged-in user is set.
 * Numbered screens go through WWTBaseDialog's show, getCurrentDialog and dismiss. The remaining
 * screens are fetched or built directly.
 */
package com.quasarel.sdk.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBHintDialog;
import com.quasarel.xb.dialog.XBPayWayDialog;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Every screen opens with its layout and the SDK's code fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static void assertShows(Dialog dialog, String viewName) {
        // Runs pending main-looper work before checking, so anything posted when the screen opened
        // has already run.
        shadowOf(Looper.getMainLooper()).idle();
        // The class name is the failure message, naming the screen that did not show.
        assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
        View view = dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), viewName));
        assertNotNull(viewName, view);
    }

    @Test
    public void everyScreenOpensWithItsLayout() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start, resume and visible.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WDSdk.getInstance().setmActivity(game);
        // WWTBaseDialog reads this static context; it is set directly because no shell runs here.
        WWTBaseDialog.mCtx = game;
        WWTProxyConfig.getInstance().setUserData(new UserData("100001", "100001", "player01", "player01", "secret1",
                "token", "sdk-token", "", "", "", "0", "1", "", true));

        // Each pair is a screen number for WWTBaseDialog.show and a view that screen's layout must
        // hold. Numbers 1 and 7 are not opened.
        String[][] screens = {
                {"0", "xb_first_guest_login"}, {"2", "xb_edt_register_email"}, {"3", "xb_email_edt_email"},
                {"4", "xb_et_login_account"}, {"5", "tvusername"}, {"6", "ts_content_webview"},
                {"8", "ts_et_ca_password"}, {"9", "xb_email_btn_find"}, {"10", "ts_btn_goto_bind_email"},
                {"11", "xb_tv_hour_time_number"}, {"12", "xb_announcement_content_webview"},
                {"13", "xb_tv_article_content_first"}, {"14", "xb_article_content_webview"},
                {"15", "xb_btn_dialog_sure"}};
        // Set on the shared instance before any numbered screen opens.
        WwtServiceContentActivity.getInstance().setType(1);
        for (String[] screen : screens) {
            WWTBaseDialog.show(Integer.parseInt(screen[0]));
            assertShows(WWTBaseDialog.getCurrentDialog(), screen[1]);
            // Dismissed by the same number before the next screen opens.
            WWTBaseDialog.dismiss(Integer.parseInt(screen[0]));
        }

        XBRefundActivity.getInstance().show();
        assertShows(XBRefundActivity.getInstance(), "xb_btn_two_v5");
        XBBindPlatformActivity.getInstance().show();
        assertShows(XBBindPlatformActivity.getInstance(), "xb_bind_email");
        // A pay-way list naming google and myCard, so the MyCard button must be visible.
        XBPayWayDialog payWay = new XBPayWayDialog(game, new JSONArray("[\"google\",\"myCard\"]"));
        payWay.show();
        assertShows(payWay, "xb_btn_mycard_pay");
        assertTrue(payWay.findViewById(ResourcesUtil.getViewID(game, "xb_btn_mycard_pay")).getVisibility() == View.VISIBLE);
        XBSdkWebViewDialog web = XBSdkWebViewDialog.getInstance(game);
        // The shared web dialog is given the local float page before it shows.
        web.setWapurl("http://127.0.0.1:18080/h5/float");
        web.show();
        assertShows(web, "wwddpluginwp_pay_webview");
        XBHintDialog hint = new XBHintDialog(game, 1);
        hint.show();
        assertShows(hint, "xb_btn_sure");
    }
}
