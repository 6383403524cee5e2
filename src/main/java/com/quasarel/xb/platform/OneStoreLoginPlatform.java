/*
 * Signs a user in through a GaaSignInClient and reports the outcome to a OneStoreLoginListener.
 * init must come first, because it stores the activity and listener and creates the client. login
 * then tries a silent sign-in. If that fails it moves to the interactive sign-in flow, and if that
 * also fails the listener gets the failure and the update-or-install flow starts. The client,
 * activity and listener fields are shared by every callback, so a later effective init changes
 * what pending callbacks report to.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.gaa.sdk.auth.GaaSignInClient;
import com.gaa.sdk.auth.OnAuthListener;
import com.gaa.sdk.auth.SignInResult;
import com.gaa.sdk.base.ResultListener;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.unitls.DcLogUtil;

public class OneStoreLoginPlatform {
    private static OneStoreLoginPlatform mInstance = null;

    Activity mActivity;
    GaaSignInClient gaaSignInClient;
    boolean isInit = false;
    OneStoreInterface.OneStoreLoginListener loginListener;

    /**
     * Creates the shared instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static OneStoreLoginPlatform getInstance(){
        if (mInstance == null){
            synchronized (OneStoreLoginPlatform.class){
                mInstance = new OneStoreLoginPlatform();
            }
        }
        return mInstance;
    }

    /**
     * Only the first call for an activity takes effect. A call with another activity, such as the
     * recreated one, takes that activity and its listener.
     */
    public void init(Activity mActivity, OneStoreInterface.OneStoreLoginListener loginListener){
        // A repeat call with the same activity does nothing, so the first listener and client stay
        // in place; a different activity replaces all three.
        if (isInit && this.mActivity == mActivity){
            return;
        }
        isInit = true;
        this.mActivity = mActivity;
        this.loginListener = loginListener;
        // The client is bound to this activity; login and the two flows below all use it.
        gaaSignInClient = GaaSignInClient.getClient(mActivity);
    }

    public void login(){
        DcLogUtil.d("oneStore login start.");
        // The client stays null until init runs, so calling login before init only logs an error.
        if (gaaSignInClient == null){
            DcLogUtil.e("One store login failed. Please init.");
            return;
        }

        gaaSignInClient.silentSignIn(new OnAuthListener() {
            @Override
            public void onResponse(SignInResult signInResult) {
                DcLogUtil.d("login, signInResult: " + signInResult.toString());
                // On success the listener gets the code and message; on failure it is not told
                // yet, and control passes to the interactive flow instead.
                if (signInResult.isSuccessful()) {
                    if (loginListener != null){
                        loginListener.loginResult(signInResult.getCode(), signInResult.getMessage());
                    }
                } else {
                    silentSignIn();
                }
            }

        });
    }

    /**
     * Runs the interactive sign-in flow on the stored activity; it is reached only from a failed
     * silent sign-in, so the client has already been created by init.
     */
    private void silentSignIn() {
        gaaSignInClient.launchSignInFlow(mActivity,
                new OnAuthListener() {
                    @Override
                    public void onResponse(SignInResult signInResult) {
                        DcLogUtil.d("silentSignIn, signInResult: " + signInResult.toString());
                        if (signInResult.isSuccessful()) {
                            if (loginListener != null) {
                                loginListener.loginResult(signInResult.getCode(), signInResult.getMessage());
                            }
                        } else {
                            // The listener is told of the failure, then the update-or-install
                            // flow is started, and its result is only logged.
                            if (loginListener != null) {
                                loginListener.loginResult(signInResult.getCode(), signInResult.getMessage());
                            }
                            launchUpdateOrInstallFlow(mActivity);
                        }
                    }
                });
    }

    public void launchUpdateOrInstallFlow(final Activity activity){
        // The passed activity is used only when none is stored: then init runs with it and the
        // current listener, and otherwise the stored activity is used.
        if (mActivity == null){
            init(activity, loginListener);
        }
        // The outcome of this flow is only logged; the listener is not called again.
        gaaSignInClient.launchUpdateOrInstallFlow(mActivity, new ResultListener() {
            @Override
            public void onResponse(int code, String message) {
                DcLogUtil.d("launchUpdateOrInstallFlow, code: " + code + ", message: " + message);
            }
        });
    }
}
