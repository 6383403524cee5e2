/*
 * Switches the settings to the Samsung store, logs in and buys the gems product. The order is
 * created on the server but stays unpaid. No pay result (code 9) comes until the test fires the
 * payment answer that the IAP helper holds open. After that, the game gets code 9 with the
 * player's uid and the server marks the order paid.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasarel.proxy.openapi.WDSdk;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Samsung's Galaxy Store through the IAP stand-in: unpaid unless the test pays in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungPayTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void samsungPurchaseIsPaidOnlyWhenTheStorePays() throws Exception {
        // Set before the shell is built and started, so the whole run uses the Samsung store
        // instead of Google's.
        Shell.setting("Ts_Partner", "133");
        Shell.setting("IS_GOOGLE_PAY", "false");
        Shell.setting("IS_SAMSUNG_PAY", "true");
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        shell.startAndLogIn("player01", "secret01");

        WDSdk.getInstance().pay(GooglePayTest.gems());
        // XB00000001 is the id the test expects for the first order on a fresh server.
        assertTrue(shell.until(() -> shell.server.order("XB00000001") != null, 5000));
        // A fixed 2.1-second wait with a condition that never holds, showing that no payment
        // result arrives on its own.
        shell.until(() -> false, 2100);
        assertFalse(shell.codes.contains(9));
        assertEquals("created", shell.server.order("XB00000001").status);

        // The player pays in the store: the store answers the payment that is open.
        Field open = IapHelper.class.getDeclaredField("paymentListener");
        open.setAccessible(true);
        // Reads IapHelper's private paymentListener from the instance for this application; this
        // is the listener of the purchase the SDK started.
        OnPaymentListener payment = (OnPaymentListener) open.get(IapHelper.getInstance(RuntimeEnvironment.getApplication()));
        // The answer names the gem product and the open order XB00000001.
        payment.onPayment(new ErrorVo(0, ""), new PurchaseVo("com.tj.xxgat.gem60", "USD", 0.99, "0.99", "samsung-purchase-1", "XB00000001"));
        assertTrue(shell.until(() -> shell.codes.contains(9), 5000));
        assertEquals(uid, shell.last(9).getString("uid"));
        assertEquals("paid", shell.server.order("XB00000001").status);
    }
}
