/*
 * Stand-in for the ONE store SDK (in-app purchase and sign-in), which is not served here. Only what
 * OneStorePayPlatform and OneStoreLoginPlatform call. No ONE store app is on this machine: the
 * store holds no purchases, a purchase reports the user cancelled and a sign-in fails.
 */
package com.gaa.sdk.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.gaa.sdk.base.ResultListener;

public class GaaSignInClient {

    /** Response codes: 2 service unavailable, 10 login needed. */
    static final int RESULT_SERVICE_UNAVAILABLE = 2;
    static final int RESULT_NEED_LOGIN = 10;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GaaSignInClient getClient(Activity activity) {
        return new GaaSignInClient();
    }

    public void silentSignIn(final OnAuthListener listener) {
        answer(listener, RESULT_NEED_LOGIN, "login needed");
    }

    public void launchSignInFlow(Activity activity, final OnAuthListener listener) {
        answer(listener, RESULT_SERVICE_UNAVAILABLE, "ONE store service is not installed");
    }

    public void launchUpdateOrInstallFlow(Activity activity, final ResultListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(RESULT_SERVICE_UNAVAILABLE, "ONE store service is not installed");
            }
        });
    }

    private void answer(final OnAuthListener listener, final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(new SignInResult(code, message));
            }
        });
    }
}
