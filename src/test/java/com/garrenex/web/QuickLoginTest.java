/*
 * Tests the automatic login at start. lastUser writes a user into the app's private LastUserData
 * file, as an earlier run would leave it. The test gives the server account that same SDK token,
 * so the SDK logs the player in without showing any screen. Success is result code 3 carrying the
 * account's uid, with the login home never shown.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.sdk.activity.XBFirstLoginActivity;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

/**
 * At start the last player logs in again with the saved token.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /** What an earlier run of the app left: the last user with its SDK token. */
    static void lastUser(String uid, String sdkToken) throws Exception {
        // The arguments follow UserData's constructor. Only uid and the SDK token vary; the name
        // and password match what the tests register with addAccount.
        UserData saved = new UserData(uid, uid, "player01", "player01", "secret01", "old-session", sdkToken,
                "", "", "", "0", "1", "", true);
        // Mode 0 is Context.MODE_PRIVATE, so each call replaces the file rather than appending to
        // it.
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("LastUserData", 0)) {
            out.write(saved.toString().getBytes());
        }
    }

    @Test
    public void lastPlayerLogsInAgainWithTheSavedToken() throws Exception {
        shell = new Shell(true);
        String uid = shell.server.addAccount("player01", "secret01");
        SdkServer.Account account = shell.server.account("player01");
        // Must equal the token lastUser saves. QuickLoginExpiredTest leaves the two different to
        // get the opposite outcome.
        account.sdkToken = "saved-sdk-token";
        lastUser(uid, "saved-sdk-token");
        shell.start();
        assertTrue(shell.until(() -> shell.last(3) != null, 10000));
        assertEquals(uid, shell.last(3).getString("uid"));
        assertFalse(XBFirstLoginActivity.getInstance().isShowing());
    }
}
