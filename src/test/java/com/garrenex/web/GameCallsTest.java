package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.KeyEvent;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.xb.dialog.XBHintDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The back key, the gift of the role, the storage permission check and the store review.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void backKeyGiftPermissionCheckAndReview() throws Exception {
        Shell.setting("OPEN_CHECK_PERMISSION", "true");
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");

        // The shell handles exit itself: the back key goes to the game as 37.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(uid, shell.last(37).getString("uid"));
        assertEquals("player01", shell.last(37).getString("account"));
        // A game that does not: the SDK asks whether to leave.
        WDSdk.getInstance().setIsCpExitGame(false);
        WDSdk.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        XBHintDialog leave = (XBHintDialog) ShadowDialog.getLatestDialog();
        assertEquals("Leave the game?", Shell.text(leave, "ts_tv_message"));
        Shell.click(leave, "xb_btn_cancel");
        assertFalse(leave.isShowing() || game.isFinishing());

        WDSdk.getInstance().enterGame(RoleReportTest.role("10"));
        WWTSDK.getInstance().sendGift();
        assertTrue(shell.until(() -> shell.server.gifts.stream().anyMatch(g -> g.get("uid").getAsString().equals(uid)
                && g.get("role_id").getAsString().equals("role-1") && g.get("server_id").getAsString().equals("s1")), 5000));

        // Back from the settings without the storage permission: asked again.
        game.onActivityResult(428, Activity.RESULT_OK, null);
        assertEquals(428, shadowOf(game).getLastRequestedPermission().requestCode);
        assertTrue(shell.until(() -> shell.server.events.stream().anyMatch(e -> e.get("event").getAsString().equals("open_permisson_event")), 5000));
        // With it, an init that has not run goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WDSdk.getInstance().setInit(false);
        game.onActivityResult(428, Activity.RESULT_OK, null);
        assertTrue(shell.until(() -> shell.codes.stream().filter(c -> c == 1).count() == 2, 5000));

        // Without Play Store the review flow fails and the game hears nothing.
        WDSdk.getInstance().googleReview();
        shell.until(() -> false, 1000);
        assertFalse(shell.codes.contains(31));

        // Confirming the exit finishes the game (the process exit is stopped here).
        WDSdk.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        XBHintDialog exit = (XBHintDialog) ShadowDialog.getLatestDialog();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        String exited = null;
        try {
            Shell.click(exit, "xb_btn_sure");
        } catch (SecurityException expected) {
            exited = expected.getMessage();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exited);
        assertTrue(game.isFinishing());
    }
}
