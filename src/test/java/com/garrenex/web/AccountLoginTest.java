/*
 * Logs a registered player in through the account login screen. It checks the data of the newest
 * code 3 callback, the game page URL opened for that uid, and that no base dialog is left open. It
 * then removes the saved account list from settings and logs a second player in. It expects
 * player01 back in that list, restored from the cache.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Environment;

import com.quasarel.proxy.openapi.WDSdk;

import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.sdk.activity.XBLoginActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void registeredPlayerLogsInWithAccountAndPassword() throws Exception {
        shell = new Shell(true);
        // The server returns the uid for the new account, compared below with the callback data.
        String uid = shell.server.addAccount("player01", "secret01");
        shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        Dialog login = XBLoginActivity.getInstance();
        assertTrue(login.isShowing());
        Shell.type(login, "xb_et_login_account", "player01");
        Shell.type(login, "xb_et_login_password", "secret01");
        Shell.click(login, "xb_login_account_btn");
        // Waits until shell.last(3) is non-null, then reads that data.
        assertTrue(shell.until(() -> shell.last(3) != null, 10000));
        JSONObject data = shell.last(3);
        // The server's uid must come back under both uid and userid.
        assertEquals(uid, data.getString("uid"));
        assertEquals(uid, data.getString("userid"));
        assertEquals("player01", data.getString("account"));
        // Only checks that a token exists; its value comes from the server.
        assertTrue(data.getString("token").length() > 0);
        assertTrue(data.has("country") && data.has("currency"));
        // The game page must be opened with the same uid as its userid query parameter.
        assertTrue(shell.until(() -> shell.urls.stream().anyMatch(u -> u.startsWith("http://127.0.0.1:18080/h5/game?") && u.contains("&userid=" + uid)), 5000));
        // A successful login must leave no base dialog showing.
        assertTrue(WWTBaseDialog.getCurrentDialog() == null);

        // The accounts are cached in the app's own folder, and read back when the settings lose them.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tsgame").exists());
        // Opens the TSGlobalUserInfo settings file in mode 0, which is private mode.
        SharedPreferences settings = login.getContext().getSharedPreferences("TSGlobalUserInfo", 0);
        // commit writes synchronously, so the list is gone before the logout below.
        settings.edit().remove("AllLoginUser").commit();
        // A second server account lets a different player log in next.
        shell.server.addAccount("player02", "secret02");
        WDSdk.getInstance().logout();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 5000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        // Fills in and submits the login dialog for player02.
        shell.logInOnTheLoginScreen("player02", "secret02");
        assertTrue(shell.until(() -> "player02".equals(shell.last(3).optString("account")), 10000));
        // player01 appears again, quoted as JSON, although its settings entry was removed, so it
        // was read back from the cache.
        assertTrue(settings.getString("AllLoginUser", "").contains("\"player01\""));
    }
}
