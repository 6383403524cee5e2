/*
 * Tests that logout ends the session, and that both logout and logoutToLogin return to the first
 * login screen. The test logs in with a countdown of 600 set in the server data, so the countdown
 * screen shows. It then logs out and checks code 7, the heartbeat, the floating buttons, the
 * countdown, the web view and isLogin. Finally it logs back in through the account screen and
 * calls logoutToLogin.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.view.View;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.sdk.activity.XBGameServerCountdownActivity;
import com.quasarel.sdk.activity.XBLoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    private static int floatingButtons(TSActivityWeb game) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_CONTENT_DESCRIPTION matches views whose content description contains
        // "Service", ignoring case. The count is therefore of the floating buttons that carry that
        // description.
        game.getWindow().getDecorView().findViewsWithText(found, "Service", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.size();
    }

    @Test
    public void logoutAndSwitchAccountReturnToTheLoginHome() throws Exception {
        shell = new Shell(true);
        // A countdown of 600 makes the countdown screen show after login, so the logout can be
        // seen to close it.
        shell.server.data().getAsJsonObject("gsCountdown").addProperty("duration_time", 600);
        String uid = shell.server.addAccount("player01", "secret01");
        TSActivityWeb game = shell.startAndLogIn("player01", "secret01");
        assertTrue(shell.until(() -> XBGameServerCountdownActivity.getInstance().isShowing(), 5000));

        WDSdk.getInstance().logout();
        assertTrue(shell.until(() -> shell.codes.contains(7), 5000));
        assertEquals(uid, shell.last(7).getString("uid"));
        // The heartbeat of the session stops with it.
        Field heartbeat = WWTSDK.class.getDeclaredField("heartbeatRunnable");
        Field handler = WWTSDK.class.getDeclaredField("handler");
        handler.setAccessible(true);
        heartbeat.setAccessible(true);
        // Reads WWTSDK's private handler and heartbeatRunnable and asserts the runnable is no
        // longer posted. Handler.hasCallbacks needs API 29 or later.
        assertFalse(((Handler) handler.get(WWTSDK.getInstance())).hasCallbacks((Runnable) heartbeat.get(WWTSDK.getInstance())));
        assertEquals(0, floatingButtons(game));
        assertFalse(XBGameServerCountdownActivity.getInstance().isShowing());
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 5000));
        // The game's web view must have been sent to about:blank.
        assertTrue(shell.urls.contains("about:blank"));
        assertFalse(WDSdk.getInstance().isLogin());

        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        // Only the password is typed; the account field is left as the screen fills it.
        Shell.type(XBLoginActivity.getInstance(), "xb_et_login_password", "secret01");
        Shell.click(XBLoginActivity.getInstance(), "xb_login_account_btn");
        // A code 3 after the first 7 proves the new login took place.
        assertTrue(shell.until(() -> shell.codes.lastIndexOf(3) > shell.codes.indexOf(7), 5000));

        // Counting codes here lets the wait look only at entries added by logoutToLogin, since a
        // code 7 is already in the list.
        int logins = shell.codes.size();
        WDSdk.getInstance().logoutToLogin();
        assertTrue(shell.until(() -> shell.codes.subList(logins, shell.codes.size()).contains(7)
                && XBFirstLoginActivity.getInstance().isShowing(), 5000));
    }
}
