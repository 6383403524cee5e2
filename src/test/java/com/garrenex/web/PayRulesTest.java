/*
 * Checks three pay rules in one session. A pay before login creates no order and leaves the first
 * login screen up. Three pays issued together produce a single order. The first_purchase event for
 * a role is sent only once across two paid orders. firstPurchaseEvents counts such events in the
 * server's log, and GooglePayTest.playStore supplies a paying store once the player is logged in.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.TestStore;
import com.google.gson.JsonObject;
import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules around a purchase: login first, no double pay, and the first purchase of a role.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    private long firstPurchaseEvents() {
        // The has check skips events with no "event" field instead of failing on them.
        return shell.server.events.stream().filter(e -> e.has("event") && e.get("event").getAsString().equals("first_purchase")).count();
    }

    @Test
    public void payNeedsLoginIsNotDoubledAndReportsTheFirstPurchaseOfARoleOnce() throws Exception {
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        WDSdk.getInstance().pay(GooglePayTest.gems());
        shell.until(() -> false, 500);
        // After the 500 wait no order may exist, and the login screen must still be showing.
        assertNull(shell.server.order("XB00000001"));
        assertTrue(XBFirstLoginActivity.getInstance().isShowing());
        // Waits 2100 before the next pays, as the other pay tests do between pays.
        shell.until(() -> false, 2100);

        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        shell.logInOnTheLoginScreen("player01", "secret01");
        TestStore store = GooglePayTest.playStore();
        store.paid = true;

        // Twice at once: the second call is dropped (WDSdk), as is a double tap on the channel.
        WDSdk.getInstance().pay(GooglePayTest.gems());
        WDSdk.getInstance().pay(GooglePayTest.gems());
        // The third call goes straight to the WWTSDK channel, past WDSdk, and must be dropped as
        // well.
        WWTSDK.getInstance().pay(game, GooglePayTest.gems());
        assertTrue(shell.until(() -> shell.codes.contains(9), 5000));
        assertNotNull(shell.server.order("XB00000001"));
        // Only one order for the three calls: XB00000002 must not exist.
        assertNull(shell.server.order("XB00000002"));
        assertTrue(shell.until(() -> firstPurchaseEvents() == 1, 5000));
        // The paying role is recorded in RoleFirstPayData.cfg, where the later pay of the same
        // role finds it.
        assertTrue(AppUtil.getInstance(game).getArrayDataFromFile("RoleFirstPayData.cfg").contains("role-1"));

        // Codes up to here are skipped, so the wait needs a new 9 from the second paid pay.
        int paid = shell.codes.size();
        shell.until(() -> false, 2100);
        WDSdk.getInstance().pay(GooglePayTest.gems());
        assertTrue(shell.until(() -> shell.codes.subList(paid, shell.codes.size()).contains(9), 5000));
        assertEquals("paid", shell.server.order("XB00000002").status);
        // Waits 1000, so a late second first_purchase event would show before the count is
        // checked.
        shell.until(() -> false, 1000);
        assertEquals(1, firstPurchaseEvents());
    }
}
