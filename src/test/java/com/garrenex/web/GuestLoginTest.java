/*
 * Tests guest login. guestLogin taps the guest button, confirms the tip dialog and returns the uid
 * from the newest code 3. The test seeds a visitor record that has no password and expects a new
 * account on the server. It then saves the account card from the notice dialog, logs out, and logs
 * in as a guest again to get the same uid.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.xb.dialog.XBHintDialog;
import com.quasarel.xb.dialog.XBLoginTipDialog;

import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    private String guestLogin() throws Exception {
        // Keeping the size from before the tap lets the wait below accept only a code 3 recorded
        // after it. This matters on the second login, when an earlier 3 is already in codes.
        int before = shell.codes.size();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_guest_login");
        assertTrue(XBLoginTipDialog.getInstance().isShowing());
        Shell.click(XBLoginTipDialog.getInstance(), "xb_btn_dialog_sure");
        assertTrue(shell.until(() -> shell.codes.lastIndexOf(3) >= before, 10000));
        return shell.last(3).getString("uid");
    }

    @Test
    public void guestGetsAnOfficialAccountAndKeepsIt() throws Exception {
        shell = new Shell(true);
        TSActivityWeb game = shell.start();
        // A saved visitor record that lacks its password leads to a new account.
        try (OutputStream record = game.openFileOutput("VisitorUserData.cfg", 0)) {
            // The record holds visitor_info as a JSON string nested inside JSON, with a name and
            // no password.
            record.write("{\"visitor_info\":\"{\\\"visitor_name\\\":\\\"old.guest\\\"}\"}".getBytes());
        }
        String uid = guestLogin();
        String username = shell.last(3).getString("account");
        // The account name reported in code 3 must map on the server to the same uid.
        assertEquals(uid, shell.server.account(username).uid);

        // The notice of the guest account; its OK saves the account card in the app's own folder.
        XBHintDialog notice = (XBHintDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof XBHintDialog).findFirst().get();
        Shell.click(notice, "xb_btn_sure");
        // The card is written under the app's files folder with a name ending in "-", the account
        // name and ".jpg".
        File[] cards = new File(WWTBaseDialog.mCtx.getFilesDir(), "DCIM/Camera").listFiles();
        assertTrue(cards != null && Arrays.stream(cards).anyMatch(f -> f.getName().endsWith("-" + username + ".jpg")));
        // list() returns null for a folder that does not exist, so external storage must have no
        // DCIM/Camera at all.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list() == null);

        WDSdk.getInstance().logout();
        assertTrue(shell.until(() -> shell.codes.contains(7), 5000));
        assertEquals(uid, guestLogin());
        // After the second guest login, no SDK dialog is left current.
        assertTrue(WWTBaseDialog.getCurrentDialog() == null);
    }
}
