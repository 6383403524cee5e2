/*
 * Starts the shell with no SDK server and checks that start fails. Exactly four results, all code
 * 2, arrive within 15 seconds: the first try and three retries. None follow in the next 3 seconds,
 * and the login home never shows.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quasarel.sdk.activity.XBFirstLoginActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartServerDownTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void startWithTheServerDownFailsAndRetriesThreeTimes() throws Exception {
        shell = new Shell(false);
        shell.start();
        assertTrue(shell.until(() -> shell.codes.size() == 4, 15000));
        shell.until(() -> false, 3000);
        assertEquals(Arrays.asList(2, 2, 2, 2), shell.codes);
        assertTrue(!XBFirstLoginActivity.getInstance().isShowing());
    }
}
