/*
 * Registers a new player by email from the account login screen. The server issues a code for the
 * "email_reg" purpose and this address, and the test types it with a password. The screen refuses
 * to submit while the passwords differ or the agreement box is unticked. Only when both are right
 * does the game get login code 3, whose uid matches the new server account found by the email.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.sdk.activity.XBLoginActivity;
import com.quasarel.sdk.activity.XBRegisterEmailActivity;
import com.quasarel.util.base.ResourcesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailRegisterTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void newPlayerRegistersWithEmailCode() throws Exception {
        shell = new Shell(true);
        shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        Shell.click(XBLoginActivity.getInstance(), "xb_tv_register_email");
        Dialog register = XBRegisterEmailActivity.getInstance();
        assertTrue(register.isShowing());
        Shell.type(register, "xb_edt_register_email", "new.player@mail.example");
        Shell.click(register, "xb_tv_send_verification_code");
        // The code is read from the server's record, so the test types exactly what was issued.
        assertTrue(shell.until(() -> shell.server.issuedCode("email_reg", "new.player@mail.example") != null, 5000));
        Shell.type(register, "xb_edt_verification_code", shell.server.issuedCode("email_reg", "new.player@mail.example"));
        Shell.type(register, "xb_et_newpassword", "secret01");

        // A second password that differs, then an unticked agreement, are refused by the screen.
        // Typing it leaves the send-code button locked while the resend countdown runs.
        assertTrue(shell.until(() -> Shell.text(register, "xb_tv_send_verification_code").contains("("), 5000));
        Shell.type(register, "xb_et_again_newpassword", "secret02");
        // Retyping a field must not unlock the send-code button early.
        assertFalse(register.findViewById(ResourcesUtil.getViewID(register.getContext(), "xb_tv_send_verification_code")).isClickable());
        Shell.click(register, "xb_btn_login");
        assertEquals("The two passwords are different.", ShadowToast.getTextOfLatestToast());
        Shell.type(register, "xb_et_again_newpassword", "secret01");
        // The agreement starts ticked, so this click unticks it; the later click ticks it again.
        Shell.click(register, "xb_iv_agree");
        shell.pause();
        Shell.click(register, "xb_btn_login");
        assertEquals("Please agree to the user agreement and privacy policy first.", ShadowToast.getTextOfLatestToast());
        // No account exists under the email yet, so neither refused submit reached the server.
        assertTrue(shell.server.account("new.player@mail.example") == null);

        Shell.click(register, "xb_iv_agree");
        shell.pause();
        Shell.click(register, "xb_btn_login");
        assertTrue(shell.until(() -> shell.last(3) != null, 10000));
        assertEquals(shell.server.account("new.player@mail.example").uid, shell.last(3).getString("uid"));
    }
}
