/*
 * Tests Huawei account login. With IS_HUAWEI_LOGIN set and the platform given the application, the
 * Huawei button starts request 10005. The test answers it with a result whose JSON holds status
 * code 0 and an authorization code. The SDK must then log in, and the server must keep the account
 * under "p10_" plus the uid.
 */
package com.garrenex.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quasarel.sdk.activity.XBFirstLoginActivity;
import com.quasarel.xb.platform.HuaweiLoginPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Huawei sign-in through the HMS stand-in: no account is signed in, so the sign-in screen (10005)
 * opens, and its result carries the authorization code.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiLoginTest {

    private Shell shell;

    @After
    public void tearDown() {
        shell.stop();
    }

    @Test
    public void huaweiAccountLogsInWithTheCodeOfTheSignInScreen() throws Exception {
        // The setting and setApplication come before new Shell, so both are in place when the
        // shell starts the game.
        Shell.setting("IS_HUAWEI_LOGIN", "true");
        HuaweiLoginPlatform.getInstance().setApplication(RuntimeEnvironment.getApplication());
        shell = new Shell(true);
        TSActivityWeb game = shell.start();
        assertTrue(shell.until(() -> XBFirstLoginActivity.getInstance().isShowing(), 10000));
        Shell.click(XBFirstLoginActivity.getInstance(), "xb_first_huawei_login");
        ShadowActivity shadow = shadowOf(game);
        // The first request started must be the sign-in; any other request at the head fails the
        // check on 10005.
        assertTrue(shell.until(() -> shadow.peekNextStartedActivityForResult() != null, 5000));
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(10005, signIn.requestCode);
        // The authorization code contains "/" and "+", characters that need escaping in a URL or
        // form body, and the login must still succeed with them.
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("HUAWEIID_SIGNIN_RESULT",
                "{\"status\":{\"statusCode\":0},\"account\":{\"authorizationCode\":\"hw/code+1\",\"displayName\":\"Player\"}}"));
        assertTrue(shell.until(() -> shell.codes.contains(3), 10000));
        String uid = shell.last(3).getString("uid");
        // The server keeps the Huawei account under "p10_" followed by the reported uid.
        assertEquals(uid, shell.server.account("p10_" + uid).uid);
    }
}
