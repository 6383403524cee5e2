/*
 * Logs a player in and checks payment on web pages. toPay opens one pay page at a time, so a
 * second call while one is open does not load. Pressing back asks for confirmation, and closing
 * the page lets the next one load. Next it opens the web-pay plugin page for the gems product.
 * Finally it feeds wallet answers to the activity as new intents, and these reach the game as
 * results carrying the wallet's code.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Paying on web pages: the game's pay page, the web-pay plugin, and the wallet's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void payPagesOpenOnceAtATimeAndTheWalletAnswerReachesTheGame() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        shell.startAndLogIn("player01", "secret01");

        WDSdk.getInstance().toPay("http://127.0.0.1:18080/h5/pay?item=1");
        WDSdk.getInstance().toPay("http://127.0.0.1:18080/h5/pay?item=2");
        assertTrue(shell.until(() -> shell.urls.contains("http://127.0.0.1:18080/h5/pay?item=1"), 5000));
        // The second toPay came while the first page was open, so its page never loaded.
        assertFalse(shell.urls.contains("http://127.0.0.1:18080/h5/pay?item=2"));

        // Back on the page asks first; closing lets the next pay page open.
        XBSdkWebViewDialog.getInstance(null).onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the next toPay is not dropped like the second one.
        assertTrue(shell.until(() -> !XBSdkWebViewDialog.getInstance(null).isShowing(), 5000));
        WDSdk.getInstance().toPay("http://127.0.0.1:18080/h5/pay?item=3");
        assertTrue(shell.until(() -> shell.urls.contains("http://127.0.0.1:18080/h5/pay?item=3"), 5000));
        XBSdkWebViewDialog.getInstance(null).closeWindow();

        WDSdk.getInstance().openWWDDPluginWP(GooglePayTest.gems());
        // The plugin page starts with the uid and carries the product id gem_60, on the #/pay
        // route.
        assertTrue(shell.until(() -> shell.urls.stream().anyMatch(u -> u.startsWith("http://127.0.0.1:18080/h5/float?uid=" + uid)
                && u.contains("productId=gem_60") && u.endsWith("#/pay")), 5000));

        // walletcode becomes the result code, and the JSON text in walletmsg becomes the result
        // data, as the orderid check below shows.
        shell.controller.newIntent(new Intent().putExtra("walletcode", 9).putExtra("walletmsg", "{orderid:'W1'}"));
        assertTrue(shell.until(() -> shell.codes.contains(9), 5000));
        assertEquals("W1", shell.last(9).getString("orderid"));
        shell.controller.newIntent(new Intent().putExtra("walletcode", 11).putExtra("walletmsg", "{msg:'failed'}"));
        // Code 11 passes through the same way as code 9.
        assertTrue(shell.until(() -> shell.codes.contains(11), 5000));
    }
}
