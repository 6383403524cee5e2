/*
 * Tests ONE store pay. With Ts_Partner 134, Google pay off, ONE store pay on and a public key set,
 * a pay creates order XB00000001 without code 9. Code 9 comes only after the test reports a
 * purchase to OneStorePayPlatform's own purchasesUpdatedListener, which it reads by reflection.
 * The server must then mark that order paid.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.platform.OneStorePayPlatform;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ONE store through its stand-in: a purchase is cancelled unless the test pays in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class OneStorePayTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void oneStorePurchaseIsPaidOnlyWhenTheStorePays() throws Exception {
        Shell.setting("Ts_Partner", "134");
        Shell.setting("IS_GOOGLE_PAY", "false");
        Shell.setting("IS_ONES_PAY", "true");
        Shell.setting("ONES_PUBLIC_KEY", "local-public-key");
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        shell.startAndLogIn("player01", "secret01");

        WDSdk.getInstance().pay(GooglePayTest.gems());
        assertTrue(shell.until(() -> shell.server.order("XB00000001") != null, 5000));
        // Lets 2100 pass, so a late code 9 would be caught before the assert.
        shell.until(() -> false, 2100);
        assertFalse(shell.codes.contains(9));

        // The player pays in the store: the store reports the purchase to the app's listener.
        Field updated = OneStorePayPlatform.class.getDeclaredField("purchasesUpdatedListener");
        updated.setAccessible(true);
        // developerPayload carries XB00000001, the order id of the pay above, which ties this
        // purchase to that order.
        PurchaseData purchase = new PurchaseData("{\"orderId\":\"ONE-1\",\"packageName\":\"com.tj.xxgat.google\","
                + "\"productId\":\"com.tj.xxgat.gem60\",\"purchaseToken\":\"one-token-1\",\"developerPayload\":\"XB00000001\"}", "sig");
        ((PurchasesUpdatedListener) updated.get(OneStorePayPlatform.getInstance()))
                .onPurchasesUpdated(new IapResult(IapResult.RESULT_OK, "ok"), Collections.singletonList(purchase));
        assertTrue(shell.until(() -> shell.codes.contains(9), 5000));
        assertEquals(uid, shell.last(9).getString("uid"));
        // The order created before the store paid is the one now marked paid; no second order is
        // made.
        assertEquals("paid", shell.server.order("XB00000001").status);
    }
}
