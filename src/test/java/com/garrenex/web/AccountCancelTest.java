/*
 * Checks account deletion end to end against the test shell's server. An empty uid must open no
 * confirmation, while a real uid opens CancelDialog. Confirming must produce callback code 7 and
 * mark the account deleted on the server. A later login with the old password must show a
 * deleted-account tip and add no code 3.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.xb.dialog.CancelDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountCancelTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void deletedAccountIsLoggedOutAndCannotLogInAgain() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        shell.startAndLogIn("player01", "secret01");

        // With an empty uid, the latest dialog must not be a CancelDialog, so no confirmation may
        // open.
        WDSdk.getInstance().accountCancel("");
        assertFalse(ShadowDialog.getLatestDialog() instanceof CancelDialog);

        WDSdk.getInstance().accountCancel(uid);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CancelDialog);
        // Presses the dialog's sure button by its resource name, which dismisses it and calls its
        // listener.
        Shell.click(confirm, "xb_btn_sure");
        // Waits for code 7 before reading the server's record, which is checked only after that
        // callback.
        assertTrue(shell.until(() -> shell.codes.contains(7), 5000));
        assertTrue(shell.server.account("player01").deleted);

        // The first login screen must come back after deletion before the login can be retried.
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 5000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        // Notes how many codes exist now, so the last check sees only codes from this attempt.
        int before = shell.codes.size();
        // Only the password is typed; the test relies on the account field still holding player01.
        Shell.type(com.quasarel.sdk.activity.XBLoginActivity.getInstance(), "xb_et_login_password", "secret01");
        Shell.click(com.quasarel.sdk.activity.XBLoginActivity.getInstance(), "xb_login_account_btn");
        // The refusal must arrive as a TipsAlertDialog with the deleted-account message, not as a
        // toast.
        assertTrue(shell.until(() -> ShadowDialog.getLatestDialog() instanceof TipsAlertDialog, 5000));
        assertEquals("This account has been deleted.", Shell.text(ShadowDialog.getLatestDialog(), "ts_tv_message"));
        // The sublist from before to the end holds only codes added by this attempt, and it must
        // not contain 3.
        assertFalse(shell.codes.subList(before, shell.codes.size()).contains(3));
    }
}
