/*
 * Tests Huawei in-app pay. With Ts_Partner 143, Google pay off and Huawei pay on, each pay starts
 * request 10007, which answerPurchaseScreen finds and answers. A nonzero returnCode must leave no
 * code 9. returnCode 0 with signed purchase data must give code 9, mark the second order paid and
 * leave the first order created.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quasarel.proxy.openapi.WDSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Huawei IAP through the HMS stand-in: the purchase screen (10007) answers cancelled unless the
 * test pays in it.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiPayTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    private void answerPurchaseScreen(ShadowActivity game, Intent answer) {
        // The one-element array lets the lambda keep the request it finds, since a local captured
        // by a lambda must be effectively final.
        ShadowActivity.IntentForResult[] screen = new ShadowActivity.IntentForResult[1];
        assertTrue(shell.until(() -> {
            // Each poll takes one request off the queue. Requests with another code are dropped,
            // so the loop stops on the first 10007 or after 5000.
            ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
            if (started != null && started.requestCode == 10007) {
                screen[0] = started;
            }
            return screen[0] != null;
        }, 5000));
        game.receiveResult(screen[0].intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void huaweiPurchaseIsPaidOnlyWhenThePurchaseScreenPays() throws Exception {
        Shell.setting("Ts_Partner", "143");
        Shell.setting("IS_GOOGLE_PAY", "false");
        Shell.setting("IS_HUAWEI_PAY", "true");
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        ShadowActivity game = shadowOf(shell.startAndLogIn("player01", "secret01"));

        WDSdk.getInstance().pay(GooglePayTest.gems());
        // returnCode 60000 is the unpaid answer; the test expects no code 9 after it.
        answerPurchaseScreen(game, new Intent().putExtra("returnCode", 60000));
        shell.until(() -> false, 2100);
        // Lets 2100 pass, so a late code 9 would be seen.
        assertFalse(shell.codes.contains(9));

        WDSdk.getInstance().pay(GooglePayTest.gems());
        // returnCode 0 with a signature and purchase data is the paid answer; its productId
        // matches the one GooglePayTest.playStore sells.
        answerPurchaseScreen(game, new Intent().putExtra("returnCode", 0).putExtra("inAppDataSignature", "sig")
                .putExtra("inAppPurchaseData", "{\"orderId\":\"HW-1\",\"productId\":\"com.tj.xxgat.gem60\","
                        + "\"purchaseToken\":\"hw-token-1\",\"purchaseState\":0,\"kind\":0,\"currency\":\"USD\",\"price\":99}"));
        assertTrue(shell.until(() -> shell.codes.contains(9), 5000));
        assertEquals(uid, shell.last(9).getString("uid"));
        assertEquals("paid", shell.server.order("XB00000002").status);
        // The first order, answered with 60000, is never paid.
        assertEquals("created", shell.server.order("XB00000001").status);
    }
}
