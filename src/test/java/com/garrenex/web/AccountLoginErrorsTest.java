/*
 * Drives the account login screen through its error cases in order: empty account, empty password,
 * then a wrong password. Each is refused with a message or a toast before the right password
 * produces callback code 3. After logout and code 7, reopening the screen must show the account
 * that last logged in.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.sdk.activity.XBLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginErrorsTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    private Dialog openAccountLogin() {
        // Waits for the first login screen, then opens the account login dialog from it.
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        // Returns the dialog's shared instance right after the click, without waiting for it to
        // show.
        return XBLoginActivity.getInstance();
    }

    @Test
    public void missingFieldsAndWrongPasswordAreRefusedAndTheLastAccountIsKept() throws Exception {
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        shell.start();
        Dialog login = openAccountLogin();

        // With both fields empty only the account message appears, so the account is checked
        // before the password.
        Shell.click(login, "xb_login_account_btn");
        assertEquals("Please enter your account.", Shell.text(login, "ts_tv_message"));
        Shell.type(login, "xb_et_login_account", "player01");
        Shell.click(login, "xb_login_account_btn");
        // Same message view as above, now holding the password prompt.
        assertEquals("Please enter your password.", Shell.text(login, "ts_tv_message"));

        // The account typed earlier stays in its field, so only the password changes between
        // attempts.
        Shell.type(login, "xb_et_login_password", "wrong-password");
        Shell.click(login, "xb_login_account_btn");
        assertTrue(shell.until(() -> "The password is wrong.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused password must not produce code 3.
        assertFalse(shell.codes.contains(3));

        Shell.type(login, "xb_et_login_password", "secret01");
        Shell.click(login, "xb_login_account_btn");
        assertTrue(shell.until(() -> shell.codes.contains(3), 5000));

        // Logs out through the SDK; the wait below needs code 7 before reopening the screen.
        WDSdk.getInstance().logout();
        assertTrue(shell.until(() -> shell.codes.contains(7), 5000));
        // openAccountLogin runs again, and its account field must already hold player01.
        assertEquals("player01", Shell.text(openAccountLogin(), "xb_et_login_account"));
    }
}
