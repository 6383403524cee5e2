/*
 * Runs the Facebook SDK's own login path from the first login screen. The first click starts the
 * Facebook login activity for a result, which the test answers as cancelled, and no code 3
 * follows. After a current access token is set, the same click logs in, and the server holds an
 * account under "p2_" plus the reported uid. All https traffic the SDK opens is answered
 * in-process.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.internal.FacebookInitProvider;
import com.quasarel.sdk.activity.XBFirstLoginActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook login through the real SDK: a cancelled login screen, then a player whose access token
 * the SDK holds. The profile request to Facebook's Graph API is answered inside the test, so
 * nothing leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    /** Answers every https request of the SDK here: Graph's /me with the player's profile. */
    private static void answerGraphRequests() {
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                return new HttpURLConnection(url) {
                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }

                    @Override
                    public int getResponseCode() {
                        return url.getHost().equals("graph.facebook.com") ? 200 : 404;
                    }

                    @Override
                    public InputStream getInputStream() {
                        String me = "{\"id\":\"fb-user-1\",\"name\":\"Player\",\"email\":\"player@fb.example\"}";
                        return new ByteArrayInputStream(me.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    @Test
    public void facebookPlayerLogsInAndACancelledLoginDoesNot() throws Exception {
        answerGraphRequests();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.tj.xxgat.google.FacebookInitProvider");
        shell = new Shell(true);
        TSActivityWeb game = shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));

        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_facebook_login");
        ShadowActivity shadow = shadowOf(game);
        assertTrue(shell.until(() -> shadow.peekNextStartedActivityForResult() != null, 5000));
        // The started intent comes back as RESULT_CANCELED with no data, the result of a player
        // leaving the Facebook screen.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The condition never holds, so this only gives the cancelled result time to be handled
        // before checking that no code 3 arrived.
        shell.until(() -> false, 1000);
        assertFalse(shell.codes.contains(3));

        // The token carries the email and public_profile permissions and expires one hour
        // (3,600,000 ms) after now, so it is still valid at the second click.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-access-token", "100000000001001", "fb-user-1",
                Arrays.asList("email", "public_profile"), Collections.emptyList(), Collections.emptyList(),
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), new Date(), null));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_facebook_login");
        assertTrue(shell.until(() -> shell.codes.contains(3), 10000));
        String uid = shell.last(3).getString("uid");
        // The reported uid must equal the uid of the account stored under the "p2_" key.
        assertEquals(uid, shell.server.account("p2_" + uid).uid);
    }
}
