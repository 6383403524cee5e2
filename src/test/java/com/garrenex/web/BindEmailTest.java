/*
 * Walks a password account through email binding. A bind check before login only shows the
 * server's tip. After login, the check reports 36 with the player's uid, and the bind platform
 * screen leads to the bind email dialog. Closing that dialog shows a reminder that reopens it.
 * Submitting the email, the server-issued code and the password stores the email on the server
 * account. A last check reports 35, so 36 and 35 tell the game whether the account has an email.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WwtBindEmailAlertActivity;
import com.quasarel.sdk.activity.XBBindEmailOrFindPasswordActivity;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.sdk.activity.XBFirstLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void playerWithoutEmailIsAskedToBindAndBinds() throws Exception {
        shell = new Shell(true);
        // addAccount returns the new account's uid, kept to match the userid the bind check
        // reports.
        String uid = shell.server.addAccount("player01", "secret01");
        shell.start();
        // Before any login the check finds no account and only shows the server's tip.
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        WDSdk.getInstance().userBindCheck();
        assertTrue(shell.until(() -> "The account does not exist.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        shell.logInOnTheLoginScreen("player01", "secret01");

        WDSdk.getInstance().userBindCheck();
        assertTrue(shell.until(() -> shell.codes.contains(36), 5000));
        assertEquals(uid, shell.last(36).getString("userid"));
        WDSdk.getInstance().userBind();
        assertTrue(XBBindPlatformActivity.getInstance().isShowing());
        Shell.click(XBBindPlatformActivity.getInstance(), "xb_bind_email");
        // The bind screen and the reminder are both reached through getInstance, so each is
        // fetched after the click that shows it.
        Dialog bind = XBBindEmailOrFindPasswordActivity.getInstance();
        assertTrue(bind.isShowing());
        assertEquals("Bind email", Shell.text(bind, "xb_tv_title"));

        // Closing the bind screen leaves the reminder (10), whose button leads back to it.
        Shell.click(bind, "ts_iv_close");
        assertFalse(bind.isShowing());
        Dialog alert = WwtBindEmailAlertActivity.getInstance();
        assertTrue(alert.isShowing());
        Shell.click(alert, "ts_btn_goto_bind_email");
        bind = XBBindEmailOrFindPasswordActivity.getInstance();
        assertTrue(bind.isShowing());

        Shell.type(bind, "xb_email_edt_email", "player01@mail.example");
        Shell.click(bind, "xb_email_tv_send_verification_code");
        // The verification code is read back from the server's record for the "bind_email" purpose
        // and this address, so the test types exactly the code that was issued.
        assertTrue(shell.until(() -> shell.server.issuedCode("bind_email", "player01@mail.example") != null, 5000));
        Shell.type(bind, "xb_email_edt_verification_code", shell.server.issuedCode("bind_email", "player01@mail.example"));
        // Both password fields get the account's existing password.
        Shell.type(bind, "xb_bind_email_et_password", "secret01");
        Shell.type(bind, "xb_bind_email_et_password_again", "secret01");
        Shell.click(bind, "xb_email_btn_find");
        assertTrue(shell.until(() -> "The email is bound.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Here server.account takes the account name and exposes the email the bind stored.
        assertEquals("player01@mail.example", shell.server.account("player01").email);

        WDSdk.getInstance().userBindCheck();
        assertTrue(shell.until(() -> shell.codes.contains(35), 5000));
    }
}
