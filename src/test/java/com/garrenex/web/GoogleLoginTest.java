/*
 * Drives Google sign-in from end to end. signIn taps the Google button on the first login screen,
 * waits for the game activity to start request 10008, and answers it with an Intent built by
 * signInResult. The one test runs a cancelled sign-in, then four One Tap network errors passed to
 * WDSdk under request 10002, then a successful sign-in, and after logout a second sign-in with the
 * same ID token. The Shell is created inside the test, and tearDown stops it after each test.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.XBFirstLoginActivity;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Google sign-in through the real Play services library: with no Play services here it falls back
 * to the classic sign-in screen (10008), whose result Intent the test hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /** The result the sign-in screen gives: status and, on success, the account with its ID token. */
    static Intent signInResult(Status status, String idToken) {
        // The status is always put in. The account extra is added only when an ID token is given,
        // so passing null gives a result with no account, which is how the cancelled case is
        // built.
        Intent data = new Intent().putExtra("googleSignInStatus", status);
        if (idToken != null) {
            data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("g-" + idToken, idToken, "player@gmail.example",
                    "Player", "Player", "One", null, Long.MAX_VALUE / 1000, "obfuscated", new HashSet<>()));
        }
        return data;
    }

    private void signIn(TSActivityWeb game, Intent result) {
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_google_login");
        ShadowActivity shadow = shadowOf(game);
        // peek does not remove the request, so both calls see the same head of the queue. A
        // pending request with another code at the head keeps this wait false until the 10000 runs
        // out.
        assertTrue(shell.until(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().requestCode == 10008, 10000));
        // getNextStartedActivityForResult takes the request off the queue before its result is
        // delivered, so later drains do not count it.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    @Test
    public void googleAccountLogsInAsNewThenKnownPlayer() throws Exception {
        shell = new Shell(true);
        TSActivityWeb game = shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));

        signIn(game, signInResult(new Status(CommonStatusCodes.CANCELED), null));
        shell.until(() -> false, 1000);
        // A cancelled status with no account must lead to no code 3.
        assertFalse(shell.codes.contains(3));

        // One Tap network errors start the sign-in again, three times at most.
        Intent networkError = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new Status(CommonStatusCodes.NETWORK_ERROR), networkError, "status");
        ShadowActivity shadow = shadowOf(game);
        // Drains every request still queued, so the count below sees only the restarts that the
        // network errors cause.
        while (shadow.getNextStartedActivityForResult() != null) {
            // what the cancelled sign-in left
        }
        // Four errors against a limit of three restarts: the fourth must start nothing, so the
        // drain below counts exactly 3.
        for (int i = 0; i < 4; i++) {
            WDSdk.getInstance().onActivityResult(10002, Activity.RESULT_OK, networkError);
            shell.until(() -> false, 1000);
        }
        int restarts = 0;
        while (shadow.getNextStartedActivityForResult() != null) {
            restarts++;
        }
        assertEquals(3, restarts);

        signIn(game, signInResult(Status.RESULT_SUCCESS, "google-id-token-1"));
        assertTrue(shell.until(() -> shell.codes.contains(3), 10000));
        String uid = shell.last(3).getString("uid");
        // The server keeps the Google account under "p6_" followed by the uid reported in code 3.
        assertEquals(uid, shell.server.account("p6_" + uid).uid);

        WDSdk.getInstance().logout();
        assertTrue(shell.until(() -> shell.codes.contains(7) && XBFirstLoginActivity.getInstance().isShowing(), 5000));
        signIn(game, signInResult(Status.RESULT_SUCCESS, "google-id-token-1"));
        // lastIndexOf(3) > indexOf(7) needs a code 3 recorded after the logout's code 7, so the
        // first login cannot satisfy this wait.
        assertTrue(shell.until(() -> shell.codes.lastIndexOf(3) > shell.codes.indexOf(7), 10000));
        // Signing in again with the same token must return the same uid, not create a new account.
        assertEquals(uid, shell.last(3).getString("uid"));
    }
}
