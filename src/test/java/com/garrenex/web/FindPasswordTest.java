/*
 * Resets a password through the bound email from the account login screen. An address no account
 * uses gets a tip dialog with the server's message. The bound address gets a "reset_pwd" code,
 * which the test types in with the new password. After that the old password is rejected and the
 * new one logs in with code 3.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.sdk.activity.XBBindEmailOrFindPasswordActivity;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.sdk.activity.XBLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /**
     * Fills the find-password dialog in order: the email, a code request, a wait until the server
     * has issued a "reset_pwd" code for that address, that code, the new password twice, then
     * submit. The code field is filled only after the wait, once the server holds a code.
     */
    private void reset(Dialog find, String email, String password) {
        Shell.type(find, "xb_email_edt_email", email);
        Shell.click(find, "xb_email_tv_send_verification_code");
        assertTrue(shell.until(() -> shell.server.issuedCode("reset_pwd", email) != null, 5000));
        Shell.type(find, "xb_email_edt_verification_code", shell.server.issuedCode("reset_pwd", email));
        Shell.type(find, "xb_bind_email_et_password", password);
        Shell.type(find, "xb_bind_email_et_password_again", password);
        Shell.click(find, "xb_email_btn_find");
    }

    /**
     * Requires the first login screen to show within five seconds, opens the account login from it
     * and submits "player01" with the given password.
     */
    private void login(String password) {
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 5000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        Shell.type(XBLoginActivity.getInstance(), "xb_et_login_account", "player01");
        Shell.type(XBLoginActivity.getInstance(), "xb_et_login_password", password);
        Shell.click(XBLoginActivity.getInstance(), "xb_login_account_btn");
    }

    @Test
    public void playerSetsANewPasswordWithTheBoundEmail() throws Exception {
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        // The email is set on the server account directly, making it the bound address the reset
        // must match.
        shell.server.account("player01").email = "player01@mail.example";
        shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        Shell.click(XBLoginActivity.getInstance(), "xb_tv_login_password_find");
        Dialog find = XBBindEmailOrFindPasswordActivity.getInstance();
        assertTrue(find.isShowing());

        // An email that no account has: the server answers 513 and the screen shows its tip.
        reset(find, "nobody@mail.example", "secret02");
        assertTrue(shell.until(() -> ShadowDialog.getLatestDialog() instanceof TipsAlertDialog, 5000));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("This email is not the one bound to the account.", Shell.text(tip, "ts_tv_message"));
        Shell.click(tip, "ts_btn_commit");

        // After the tip, the account login and find-password screens are opened again for the
        // reset with the bound address.
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        Shell.click(XBLoginActivity.getInstance(), "xb_tv_login_password_find");
        reset(XBBindEmailOrFindPasswordActivity.getInstance(), "player01@mail.example", "secret02");
        // The old password failing shows the reset reached the server.
        login("secret01");
        assertTrue(shell.until(() -> "The password is wrong.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The login dialog is dismissed and the first login screen shown again, so the second
        // login starts from the same entry as the first.
        XBLoginActivity.getInstance().dismiss();
        XBFirstLoginActivity.getInstance().show();
        login("secret02");
        assertTrue(shell.until(() -> shell.codes.contains(3), 5000));
    }
}
