package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.TestStore;
import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.openapi.WDSdk;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A purchase paid but never delivered is found in the store and finished; the heartbeat then
 * brings the server's purchase events. An owned pre-registration product is rewarded once.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRecoveryTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void unconsumedPurchaseIsDeliveredAndTheHeartbeatReportsIt() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        shell.startAndLogIn("player01", "secret01");
        TestStore store = GooglePayTest.playStore();

        // An order whose payment went through while the app was closed.
        WDSdk.getInstance().pay(GooglePayTest.gems());
        assertTrue(shell.until(() -> shell.codes.contains(11), 5000));
        store.owned.add(TestStore.purchase("com.tj.xxgat.gem60", "left-token", "gem_60&XB00000001&0.99&role-1&s1"));

        WWTSDK.getInstance().googleQueryPurchase();
        assertTrue(shell.until(() -> shell.codes.contains(9), 5000));
        assertEquals("paid", shell.server.order("XB00000001").status);
        assertTrue(shell.until(() -> store.consumed.contains("left-token"), 5000));

        // Five minutes on, the heartbeat reports the purchase once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(shell.until(() -> shell.server.events.stream().anyMatch(e -> e.get("event").getAsString().equals("af_purchase")
                && e.get("ext1").getAsString().equals("USD") && e.get("uid").getAsString().equals(uid)), 5000));

        // An owned pre-registration product is rewarded once to the role in the game.
        Shell.setting("PRE_REGISTRATION_PRODUCT_ID", "com.tj.xxgat.prereg");
        WDSdk.getInstance().enterGame(RoleReportTest.role("1"));
        TestStore preStore = GooglePayTest.playStore("com.tj.xxgat.prereg");
        preStore.owned.add(TestStore.purchase("com.tj.xxgat.prereg", "prereg-token", null));
        long paid = shell.codes.stream().filter(c -> c == 9).count();
        WWTSDK.getInstance().googleQueryPurchase();
        assertTrue(shell.until(() -> shell.codes.stream().filter(c -> c == 9).count() == paid + 1, 5000));
        assertEquals("com.tj.xxgat.prereg", shell.last(9).getString("productId"));
        assertEquals("role-1", shell.server.preRegistrationRewards.get("prereg-token").get("role_id").getAsString());
        assertTrue(shell.until(() -> preStore.consumed.contains("prereg-token"), 5000));

        // The same purchase coming back is not rewarded again.
        preStore.owned.add(TestStore.purchase("com.tj.xxgat.prereg", "prereg-token", null));
        long failed = shell.codes.stream().filter(c -> c == 11).count();
        WWTSDK.getInstance().googleQueryPurchase();
        assertTrue(shell.until(() -> shell.codes.stream().filter(c -> c == 11).count() == failed + 1, 5000));
        assertEquals(paid + 1, shell.codes.stream().filter(c -> c == 9).count());
        assertEquals(1, shell.server.preRegistrationRewards.size());
    }
}
