/*
 * Logs in a player whose server account carries a refund record and checks the order of events.
 * The notice shows with the server's text before any login result (code 3) reaches the game. Only
 * pressing the notice's second button lets that login result through. The login goes through the
 * real screens: the login home first, then the account screen with name and password typed in.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.sdk.activity.XBLoginActivity;
import com.quasarel.sdk.activity.XBRefundActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefundNoticeTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void playerWhoMustRepaySeesTheNoticeBeforeEnteringTheGame() throws Exception {
        shell = new Shell(true);
        shell.server.addAccount("player01", "secret01");
        JsonObject refund = new JsonObject();
        // An isNeedRefund of 1 marks the account as one that has to repay. refund_tips_cont is the
        // text the notice must display word for word.
        refund.addProperty("isNeedRefund", 1);
        refund.addProperty("refund_tips_type", "user_refund_warning_tips");
        refund.addProperty("refund_tips_cont", "A purchase of this account was refunded.");
        refund.addProperty("refund_repair_pay_url", "http://127.0.0.1:18080/h5/repair");
        refund.addProperty("refund_diff_time", 0);
        // Attached to the account before start, so every login answer for player01 in this run
        // carries it.
        shell.server.account("player01").refund = refund;
        shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_account_login");
        Shell.type(XBLoginActivity.getInstance(), "xb_et_login_account", "player01");
        Shell.type(XBLoginActivity.getInstance(), "xb_et_login_password", "secret01");
        Shell.click(XBLoginActivity.getInstance(), "xb_login_account_btn");

        assertTrue(shell.until(() -> XBRefundActivity.getInstance().isShowing(), 5000));
        assertEquals("A purchase of this account was refunded.", Shell.text(XBRefundActivity.getInstance(), "xb_tv_dialog_message_v5"));
        // While the notice is open the game has not yet been told of a login.
        assertFalse(shell.codes.contains(3));
        // The second button continues, after which the login result follows within five seconds.
        Shell.click(XBRefundActivity.getInstance(), "xb_btn_two_v5");
        assertTrue(shell.until(() -> shell.codes.contains(3), 5000));
    }
}
