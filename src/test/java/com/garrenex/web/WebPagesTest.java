/*
 * Checks the web pages the SDK opens for the game. Before login, customer service and the store
 * load no float page. After login they load the local float page in XBSdkWebViewDialog with the
 * player's uid and the matching route. A failed load must keep the page shown, and an empty store
 * address gives a toast. openUrl hands addresses to the browser, falling back to Google's page
 * when the address is empty.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Customer service, the web store and web pages in the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void serviceAndStorePagesOpenForTheLoggedInPlayer() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        WDSdk.getInstance().openCustomerService();
        WDSdk.getInstance().openStore();
        // A fixed half-second wait, since the point is that no float page loads at all.
        shell.until(() -> false, 500);
        assertFalse(shell.urls.stream().anyMatch(u -> u.startsWith("http://127.0.0.1:18080/h5/float")));

        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        shell.logInOnTheLoginScreen("player01", "secret01");
        WDSdk.getInstance().openCustomerService();
        // Matching &uid=<uid>& stops a longer uid that merely starts with this one from passing.
        assertTrue(shell.until(() -> shell.urls.stream().anyMatch(u -> u.startsWith("http://127.0.0.1:18080/h5/float?usertype=")
                && u.contains("&uid=" + uid + "&") && u.endsWith("#/customerService")), 5000));
        assertTrue(XBSdkWebViewDialog.getInstance(null).isShowing());
        XBSdkWebViewDialog.getInstance(null).closeWindow();
        WDSdk.getInstance().openStore();
        assertTrue(shell.until(() -> shell.urls.stream().anyMatch(u -> u.contains("#/store?storeUrl=http://127.0.0.1:18080/h5/store")), 5000));
        // A failed image of the page leaves the page shown.
        XBSdkWebViewDialog page = XBSdkWebViewDialog.getInstance(null);
        WebView web = page.findViewById(ResourcesUtil.getViewID(page.getContext(), "wwddpluginwp_pay_webview"));
        // Reports a failed load to the page's webview, with false as the second argument; the
        // webview must stay visible afterwards.
        CommunityTest.failLoad(web, false);
        assertEquals(View.VISIBLE, web.getVisibility());
        XBSdkWebViewDialog.getInstance(null).closeWindow();

        // Empty rather than null, yet openStore still refuses and reports it in the toast below.
        WWTProxyConfig.WEB_STORE_URL = "";
        WDSdk.getInstance().openStore();
        assertEquals("WEB_STORE_URL is null.", ShadowToast.getTextOfLatestToast());

        WDSdk.getInstance().openUrl("http://127.0.0.1:18080/h5/news");
        // Robolectric records started activities instead of launching them, so the browser intent
        // can be read back.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/h5/news", browser.getDataString());
        WDSdk.getInstance().openUrl("");
        // An empty address opens Google's home page instead.
        assertEquals("https://www.google.com/", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
