/*
 * Signs the user in with Apple through Firebase Authentication's generic OAuth provider and
 * reports the result to a caller's listener as a state code and a message. init builds the
 * provider once and tags it with the current language as the locale. login calls init if needed,
 * then either completes a sign-in already pending in FirebaseAuth or starts a new sign-in flow.
 * XBProxyConfig.IS_LOGGING_IN is set while a login runs and cleared on each success or failure
 * path, and the FirebaseAuth kept by login is what logout signs out.
 */
package com.quasarel.xb.platform;

import android.app.Activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.OAuthProvider;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.proxy.framework.util.LanguageUtil;
import com.quasarel.unitls.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AppleLoginPlatform {
    public static AppleLoginPlatform sInstance;

    private FirebaseAuth mAuth;
    private OAuthProvider.Builder provider = null;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static AppleLoginPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new AppleLoginPlatform();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        // Builds the provider only on the first call with a non-null activity; later calls keep
        // the first locale even if the language changes.
        if (provider == null) {
            if (activity != null) {
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                if (null != firebaseApp) {
                    firebaseApp = FirebaseApp.initializeApp(activity);
                }

                provider = OAuthProvider.newBuilder("apple.com");
                String localLanguage = LanguageUtil.getCurrentLanguage();
                DcLogUtil.d("AppleLoginPlatform:init,localLanguage: " + localLanguage);
                provider.addCustomParameter("locale", localLanguage);
            }
        }
    }

    public void login(Activity activity, LoginListener loginListener) {
        // A null activity returns without calling the listener or setting the logging-in flag.
        if (activity == null) {
            return;
        }

        // Set before any async work; every success and failure path below clears it again.
        XBProxyConfig.IS_LOGGING_IN = true;

        if (provider == null) {
            init(activity);
        }

        mAuth = FirebaseAuth.getInstance();
        Task<AuthResult> pendingResultTask = mAuth.getPendingAuthResult();
        DcLogUtil.d("login:start:mAuth.getUid: " + mAuth.getUid());
        // A non-null pending task means an earlier sign-in flow was started and its result is
        // still to be delivered, so it is completed instead of launching a second flow.
        if (pendingResultTask != null) {
            // There's something already here! Finish the sign-in for your user.

            pendingResultTask.addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    // User is signed in.
                                    DcLogUtil.d("checkPending:onSuccess");
                                    loginCallback(authResult, loginListener);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Reports state 1 for a failed pending sign-in, after showing
                                    // a tip with code -1008.
                                    WWTHttpUtil.showTips(-1008, ResourcesUtil.getStringFormResouse(activity, "ts_thridloginfail"));
                                    DcLogUtil.w(String.format("checkPending:onFailure, msg: %s", e));
                                    XBProxyConfig.IS_LOGGING_IN = false;
                                    loginListener.loginResult(1, String.format("checkPending:onFailure, msg: %s", e));
                                }
                            });
        } else {
            // There's no pending result so you need to start the sign-in flow.
            mAuth.startActivityForSignInWithProvider(activity, provider.build())
                    .addOnSuccessListener(
                            new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    // Sign-in successful!
                                    DcLogUtil.d("startActivityForSignInWithProvider:onSuccess");
                                    loginCallback(authResult, loginListener);
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    DcLogUtil.w(String.format("activitySignIn:onFailure, msg: %s", e));
                                    XBProxyConfig.IS_LOGGING_IN = false;
                                    // State 2 marks a failure of the newly started flow; unlike
                                    // the pending path, no tip is shown.
                                    loginListener.loginResult(2, String.format("activitySignIn:onFailure, msg: %s", e));
                                }
                            });
        }
    }

    /**
     * Called from both success listeners, this sends state 0 with a JSON string. The JSON holds
     * login_type "9", the cached Firebase ID token read without forcing a refresh, and the
     * Firebase uid under userID.
     */
    void loginCallback(AuthResult loginResult, LoginListener loginListener) {
        DcLogUtil.d(String.format("activitySignIn:onSuccess: user.getUid: %s, userInfo.getProfile: %s, credential: %s", loginResult.getUser().getUid(), loginResult.getAdditionalUserInfo().getProfile(), loginResult.getCredential().getSignInMethod()));
        FirebaseUser user = loginResult.getUser();
        if (loginListener != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("login_type", "9");
                jsonObject.put("identityToken", ((GetTokenResult) user.getIdToken(false).getResult()).getToken());
                jsonObject.put("userID", user.getUid());
            } catch (JSONException e) {
                // A JSONException is rethrown unchecked, so the flag reset below would not run.
                throw new RuntimeException(e);
            }
            loginListener.loginResult(0, jsonObject.toString());
        }
        XBProxyConfig.IS_LOGGING_IN = false;
    }

    public void logout() {
        // mAuth is only assigned by login, so logout before any login just logs an error.
        if (mAuth == null) {
            DcLogUtil.e("logout:onFailure, msg: auth is null.");
            return;
        }
        mAuth.signOut();
    }

    public interface LoginListener {
        /**
         * state is 0 on success with the JSON payload in msg, or 1 or 2 on failure with the
         * exception text.
         */
        void loginResult(int state, String msg);
    }
}
