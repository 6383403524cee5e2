/*
 * Checks that a saved last user whose SDK token differs from the one given to its server account
 * is not logged in at start. The login home appears instead, and no result code 3 (the code the
 * shell's login helper waits for) reaches the game.
 */
package com.garrenex.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasarel.sdk.activity.XBFirstLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickLoginExpiredTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void anExpiredTokenOpensTheLoginHome() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        QuickLoginTest.lastUser(uid, "token-of-an-old-session");
        shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        assertFalse(shell.codes.contains(3));
    }
}
