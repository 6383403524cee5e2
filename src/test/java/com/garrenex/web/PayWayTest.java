/*
 * Tests the pay-way picker. With isSwitchPayWay 1 and a list of google and myCard in the server's
 * payWay data, a pay opens XBPayWayDialog showing only the listed ways. Picking myCard opens the
 * server's H5 pay page for the new order in XBSdkWebViewDialog and records myCard as that order's
 * channel.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonArray;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBPayWayDialog;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pay-way picker the server asks for; a web channel pays on the server's transaction page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWayTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void serverListsPayWaysAndMyCardOpensItsTransactionPage() throws Exception {
        shell = new Shell(true);
        JsonArray ways = new JsonArray();
        ways.add("google");
        ways.add("myCard");
        shell.server.data().getAsJsonObject("payWay").addProperty("isSwitchPayWay", 1);
        // The list replaces any payWayList already in the server data, so exactly google and
        // myCard are offered.
        shell.server.data().getAsJsonObject("payWay").add("payWayList", ways);
        shell.server.addAccount("player01", "secret01");
        shell.startAndLogIn("player01", "secret01");

        WDSdk.getInstance().pay(GooglePayTest.gems());
        assertTrue(shell.until(() -> ShadowDialog.getLatestDialog() instanceof XBPayWayDialog, 5000));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The Google button is visible because "google" is listed; the Samsung button, not listed,
        // is gone.
        assertEquals(View.VISIBLE, picker.findViewById(ResourcesUtil.getViewID(picker.getContext(), "xb_btn_google_pay")).getVisibility());
        assertEquals(View.GONE, picker.findViewById(ResourcesUtil.getViewID(picker.getContext(), "xb_btn_samsung_pay")).getVisibility());

        shell.pause();
        Shell.click(picker, "xb_btn_mycard_pay");
        // The page URL carries the channel and the order id the server gave this pay.
        String page = "http://127.0.0.1:18080/h5/pay?channel=myCard&orderid=XB00000001";
        assertTrue(shell.until(() -> shell.urls.contains(page), 5000));
        assertTrue(XBSdkWebViewDialog.getInstance(null).isShowing());
        // Choosing a way sets that order's channel on the server to the chosen name.
        assertEquals("myCard", shell.server.order("XB00000001").channel);
    }
}
