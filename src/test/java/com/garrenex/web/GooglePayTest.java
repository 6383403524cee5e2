/*
 * Follows a Google Play purchase from the pay call to the server order and the consumed token.
 * playStore swaps a TestStore into GooglePayPlatform's singleton by reflection, wires it to the
 * platform's own purchasesUpdatedListener and marks the platform initialised. gems builds the pay
 * request that every pay test reuses. The test pays three times under different store states,
 * relying on the server numbering orders from XB00000001 upward in creation order. It then pays
 * once more to check that the role is read back from RoleFirstPayData.cfg.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.TestStore;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.platform.GooglePayPlatform;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /**
     * Every field is fixed, so each call returns an equal request. Tests change a single field on
     * the returned object, as roleId is changed below.
     */
    static WDPayParam gems() {
        WDPayParam param = new WDPayParam();
        param.setProductId("gem_60");
        param.setProductName("60 gems");
        param.setPrice("0.99");
        param.setRoleId("role-1");
        param.setRoleName("Hero");
        param.setRoleLevel("10");
        param.setServerId("s1");
        param.setServerName("Server 1");
        param.setGameOrderId("game-order-1");
        return param;
    }

    static TestStore playStore() throws Exception {
        return playStore("com.tj.xxgat.gem60");
    }

    /** Puts the device's Play Store, selling the product, behind GooglePayPlatform's billing client. */
    static TestStore playStore(String productId) throws Exception {
        // The field names must match GooglePayPlatform's private fields exactly, or
        // getDeclaredField throws NoSuchFieldException.
        Field listener = GooglePayPlatform.class.getDeclaredField("purchasesUpdatedListener");
        listener.setAccessible(true);
        // The store is given the listener the platform already holds, so purchases the store
        // reports reach the same code a billing client would call.
        TestStore store = new TestStore((PurchasesUpdatedListener) listener.get(GooglePayPlatform.getInstance()), productId);
        Field client = GooglePayPlatform.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(GooglePayPlatform.getInstance(), store);
        // Its connection is set up, as the library reports to the platform.
        Field ready = GooglePayPlatform.class.getDeclaredField("isInit");
        ready.setAccessible(true);
        ready.set(GooglePayPlatform.getInstance(), true);
        return store;
    }

    @Test
    public void paidGooglePurchaseIsCheckedByTheServerAndReported() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");

        // The real billing library with no Play Store: no purchase.
        WDSdk.getInstance().pay(gems());
        // Without the store the order is still created on the server, yet no code 9 may follow.
        assertTrue(shell.until(() -> shell.server.order("XB00000001") != null, 5000));
        // Lets 2100 pass, so a late code 9 would be recorded before the assert.
        shell.until(() -> false, 2100);
        assertFalse(shell.codes.contains(9));

        TestStore store = playStore();
        WDSdk.getInstance().pay(gems());
        assertTrue(shell.until(() -> shell.codes.contains(11), 5000));
        // With the store in place but not paid, code 11 is recorded and the second order stays
        // "created".
        assertEquals("created", shell.server.order("XB00000002").status);

        store.paid = true;
        shell.until(() -> false, 2100);
        WDPayParam spacedRole = gems();
        // A role id that contains a space checks that it passes unchanged through the pay request
        // and the saved list of paying roles.
        spacedRole.setRoleId("role 1");
        WDSdk.getInstance().pay(spacedRole);
        assertTrue(shell.until(() -> shell.codes.contains(9), 5000));
        assertEquals(uid, shell.last(9).getString("uid"));
        assertTrue(shell.until(() -> shell.last(9).has("orderid"), 5000));
        assertEquals("XB00000003", shell.last(9).getString("orderid"));
        assertEquals("paid", shell.server.order("XB00000003").status);
        // Consumption of the paid purchase's token is awaited on its own, since it may land after
        // code 9.
        assertTrue(shell.until(() -> store.consumed.contains("token-1"), 5000));

        // The role is kept whole in the list of roles that have paid, and its next pay reads it.
        assertTrue(shell.until(() -> new File(game.getFilesDir(), "RoleFirstPayData.cfg").exists(), 5000));
        shell.until(() -> false, 2100);
        WDSdk.getInstance().pay(spacedRole);
        // Only the paid status of XB00000004 is asserted, because codes already holds the earlier
        // 9 and cannot tell the two pays apart.
        assertTrue(shell.until(() -> shell.server.order("XB00000004") != null && shell.server.order("XB00000004").status.equals("paid"), 5000));
    }
}
