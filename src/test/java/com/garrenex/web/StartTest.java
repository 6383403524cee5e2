/*
 * Starts the shell against a running server. The first result the game gets must be code 1, with
 * redirectUrl pointing at the local server's game page, and the login home must then appear.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasarel.sdk.activity.XBFirstLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void startInitialisesAndShowsTheLoginHome() throws Exception {
        shell = new Shell(true);
        shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        assertEquals(Integer.valueOf(1), shell.codes.get(0));
        assertEquals("http://127.0.0.1:18080/h5/game", shell.results.get(0).getString("redirectUrl"));
    }
}
