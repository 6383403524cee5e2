/*
 * Drives the Apple button on the first login screen twice. With nothing pending in FirebaseAuth
 * the click yields no login code 3. After a finished sign-in result is planted in FirebaseAuth,
 * the same click logs the player in. The planted user carries an id and an identity token, and the
 * server then holds an account under "p9_" plus the uid the game received.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.quasarel.sdk.activity.XBFirstLoginActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign in with Apple through the Firebase stand-in: a new sign-in fails, a sign-in result handed to
 * Firebase logs the player in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /** What Firebase holds after the Apple sign-in page returned to the app. */
    private static void pendingSignIn(String appleUser, String identityToken) throws Exception {
        FirebaseUser user = new FirebaseUser() {
            @Override
            public String getUid() {
                return appleUser;
            }

            @Override
            public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
                return Tasks.forResult(new GetTokenResult(identityToken));
            }
        };
        AuthResult result = new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }

            @Override
            public AdditionalUserInfo getAdditionalUserInfo() {
                Map<String, Object> profile = new HashMap<>();
                return () -> profile;
            }

            @Override
            public AuthCredential getCredential() {
                return () -> "apple.com";
            }
        };
        // The field is private, so setAccessible comes before set; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails here.
        Field pending = FirebaseAuth.class.getDeclaredField("pendingAuthResult");
        pending.setAccessible(true);
        pending.set(FirebaseAuth.getInstance(), Tasks.forResult(result));
    }

    @Test
    public void appleSignInLogsInOnlyWithASignInResult() throws Exception {
        shell = new Shell(true);
        shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_apple_login");
        // The condition never holds, so this call only lets the first attempt run on before
        // checking that no code 3 arrived.
        shell.until(() -> false, 1000);
        assertFalse(shell.codes.contains(3));

        pendingSignIn("apple-user-1", "apple-identity-token");
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_apple_login");
        assertTrue(shell.until(() -> shell.codes.contains(3), 10000));
        String uid = shell.last(3).getString("uid");
        // The reported uid must match the uid stored on the account the server created for this
        // sign-in.
        assertEquals(uid, shell.server.account("p9_" + uid).uid);
    }
}
