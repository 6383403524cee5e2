/*
 * Runs Google sign-in as a chain of three fallbacks and reports the result to one registered
 * listener as a JSON string. init builds a One Tap client and a request that offers both saved
 * passwords and Google ID tokens. googleLogin starts that request. If it cannot begin, signUp
 * retries One Tap with an ID-token-only request. If that also fails, signIn opens the classic
 * Google Sign-In screen. The host activity must pass its activity results to handleSignInResult,
 * which tells the three paths apart by request codes 10002, 10003 and 10008.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.unitls.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginPlatform {
    public static GoogleLoginPlatform sInstance;
    /**
     * Static and set only by init. Because init returns early once oneTapClient exists, this stays
     * the activity from the first init call even if a later call passes another activity. It is
     * used for launching UI, hiding the progress bar and scoping Task listeners.
     */
    private static Activity mActivity;
    private BeginSignInRequest signInRequest;
    private BeginSignInRequest signUpRequest;
    private SignInClient oneTapClient;
    /**
     * Empty until init runs. It is used as the server client ID on all three sign-in paths and is
     * sent back as client_id in the success JSON.
     */
    private String serverId = "";

    GoogleInterface.GoogleLoginListener loginListener;
    /**
     * Automatic retries left after One Tap network errors on the 10002 path. It is reset to 3 on
     * success or cancel. For example, three network errors in a row cause three retries, and a
     * fourth error is only logged.
     */
    int tryAgainLoginNum = 3;
    /**
     * Static, so the op type from the latest setGoogleLoginListener call goes into the optype
     * field of every success JSON.
     */
    private static String mOpType;

    /**
     * Created lazily with no locking, so a single instance is shared by all callers that reach it
     * from one thread.
     */
    public static GoogleLoginPlatform getInstance(){
        if(sInstance == null){
            sInstance = new GoogleLoginPlatform();
        }
        return sInstance;
    }

    public void init(Activity activity){
        // Later calls do nothing once a client exists. signUp replaces the client but never clears
        // it, so init stays a no-op after that as well.
        if(oneTapClient != null){
            return;
        }
        mActivity = activity;
        serverId = WWTProxyConfig.getGooglePlusId();
        oneTapClient = Identity.getSignInClient(activity);
        // The request does not limit results to accounts that already authorized the app.
        // Auto-select lets One Tap return a single matching credential without showing a chooser.
        signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build())
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(serverId)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(true)
                .build();
    }

    /**
     * Needs init first; otherwise it only logs. The progress bar is shown on the SDK's current
     * activity but hidden through mActivity.
     */
    public void googleLogin(){
        if (oneTapClient != null && !oneTapClient.equals("")) {
            if(!ProgressBarUtil.isShow()){
                ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
            }
            // Raised here and lowered when a result arrives in handleSignInResult or when starting
            // fails.
            XBProxyConfig.IS_LOGGING_IN = true;
            // On success the One Tap UI starts with request code 10002, so its result goes to the
            // login branch. If the request cannot begin, the failure listener moves on to signUp.
            oneTapClient.beginSignIn(signInRequest)
                    .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                        @Override
                        public void onSuccess(BeginSignInResult result) {
                            if(ProgressBarUtil.isShow()){
                                ProgressBarUtil.hideProgressBar(mActivity);
                            }
                            try {
                                mActivity.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), 10002, null, 0, 0, 0);
                            } catch (Exception e) {
                                // A failed launch ends the attempt: the listener gets code 1 with
                                // "google", and no fallback is tried.
                                DcLogUtil.e("Couldn't start One Tap UI: " + e.getLocalizedMessage());
                                XBProxyConfig.IS_LOGGING_IN = false;
                                if(loginListener != null){
                                    loginListener.loginResult(1, "google");
                                }
                            }
                        }
                    })
                    .addOnFailureListener(mActivity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if(ProgressBarUtil.isShow()){
                                ProgressBarUtil.hideProgressBar(mActivity);
                            }
                            XBProxyConfig.IS_LOGGING_IN = false;
                            DcLogUtil.e("Google login failed. error: " + e.getLocalizedMessage());
                            // The listener is not told of this failure. The chain continues with
                            // the sign-up request, and IS_LOGGING_IN stays false while that runs.
                            signUp();
                        }
                    });
        } else {
            DcLogUtil.e("Login failed, please initialize first.");
        }
    }

    /**
     * resultCode is never read; success or failure comes only from the data intent. IS_LOGGING_IN
     * is cleared first, so it is also cleared for request codes that no case handles.
     */
    public void handleSignInResult(int requestCode, int resultCode, Intent data){
        DcLogUtil.d("Google login result, requestCode: " + requestCode);
        XBProxyConfig.IS_LOGGING_IN = false;
        switch (requestCode) {
            case 10008:
                // Result of the classic sign-in started by signIn. An ApiException reports
                // -100000101 with its message, and nothing is retried.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    signInSuccess(account);
                } catch (ApiException e) {
                    DcLogUtil.e("signInResult:failed code=" + e.getStatusCode());
                    if(loginListener != null){
                        loginListener.loginResult(-100000101, e.getLocalizedMessage());
                    }
                }
                break;
            case 10002:
                try {
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    // Resetting here gives the next session a fresh set of network retries.
                    tryAgainLoginNum = 3;
                    DcLogUtil.d("Google login success.");
                    loginOrSignUpSuccess(credential);
                } catch (ApiException e) {
                    // Every failure except a cancel first reports its raw status code. The switch
                    // then decides on logging and retries. A cancel instead hides the progress
                    // bar, shows the failure tip, logs events and reports -100000101.
                    if(loginListener != null && e.getStatusCode() != CommonStatusCodes.CANCELED){
                        loginListener.loginResult(e.getStatusCode(), "google");
                    }
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            tryAgainLoginNum = 3;
                            DcLogUtil.d("One-tap dialog was closed.");
                            loginFail("GG_cancel_event", true);
                            if(loginListener != null){
                                loginListener.loginResult(-100000101, e.getLocalizedMessage());
                            }
                            WWTHttpUtil.getAPIEventLog("cancel_login_google", null, null, "google", null);
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            DcLogUtil.e("One-tap encountered a network error.");
                            // A retry calls googleLogin again, which can itself fall back to
                            // signUp. When the counter reaches 0, the error is only logged, but
                            // the listener has already had the status code from the check above.
                            if(tryAgainLoginNum > 0){
                                tryAgainLoginNum--;
                                googleLogin();
                                WWTHttpUtil.getAPIEventLog("platform_result_fail", null, null, "google", null);
                            }
                            break;
                        default:
                            DcLogUtil.e("Couldn't get credential from result." + e.getLocalizedMessage());
                            WWTHttpUtil.getAPIEventLog("platform_result_fail", null, null, "google", null);
                            break;
                    }
                }
                break;
            case 10003:
                try {
                    // Result of the sign-up request from bingSignUp. It is handled like 10002,
                    // except that network errors are not retried and tryAgainLoginNum is left as
                    // it is.
                    SignInCredential credential = oneTapClient.getSignInCredentialFromIntent(data);
                    DcLogUtil.d("Google singUp success.");
                    loginOrSignUpSuccess(credential);
                } catch (ApiException e) {
                    if(loginListener != null && e.getStatusCode() != CommonStatusCodes.CANCELED){
                        loginListener.loginResult(e.getStatusCode(), "google");
                    }
                    switch (e.getStatusCode()) {
                        case CommonStatusCodes.CANCELED:
                            DcLogUtil.d("One-tap dialog was closed.");
                            loginFail("GG_cancel_event", true);
                            WWTHttpUtil.getAPIEventLog("cancel_login_google", null, null, "google", null);
                            if(loginListener != null){
                                loginListener.loginResult(-100000101, e.getLocalizedMessage());
                            }
                            break;
                        case CommonStatusCodes.NETWORK_ERROR:
                            DcLogUtil.e("One-tap encountered a network error.");
                            WWTHttpUtil.getAPIEventLog("platform_result_fail", null, null, "google", null);
                            break;
                        default:
                            DcLogUtil.e("Couldn't get credential from result." + e.getLocalizedMessage());
                            WWTHttpUtil.getAPIEventLog("platform_result_fail", null, null, "google", null);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Builds the same JSON as loginOrSignUpSuccess (login_type "6", the ID token, serverId as
     * client_id and the op type) and passes it with code 0. A null token is only logged, so the
     * listener gets no call.
     */
    void signInSuccess(GoogleSignInAccount account){
        String idToken = account.getIdToken();
        if (idToken != null) {
            if(loginListener != null){
                JSONObject jsonDate = new JSONObject();
                try {
                    jsonDate.put("login_type", "6");
                    jsonDate.put("IdToken", idToken);
                    jsonDate.put("client_id", serverId);
                    jsonDate.put("optype", mOpType);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                loginListener.loginResult(0, jsonDate.toString());
            }
        } else {
            DcLogUtil.e("signInResult:failed idToken=null");
        }
    }

    /**
     * A null credential only logs a failure event. A credential without a Google ID token, such as
     * a saved password allowed by the 10002 request, logs a success event but still reports
     * nothing to the listener.
     */
    void loginOrSignUpSuccess(SignInCredential credential){
        if(credential == null){
            WWTHttpUtil.getAPIEventLog("platform_result_fail", null, null, "google", null);
            return;
        }
        WWTHttpUtil.getAPIEventLog("platform_result_success", null, null, "google", null);
        String idToken = credential.getGoogleIdToken();
        DcLogUtil.d("Google Login's username: " + credential.getId());
        if (idToken !=  null) {
            if(loginListener != null){
                JSONObject jsonDate = new JSONObject();
                try {
                    jsonDate.put("login_type", "6");
                    jsonDate.put("IdToken", idToken);
                    jsonDate.put("client_id", serverId);
                    jsonDate.put("optype", mOpType);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                loginListener.loginResult(0, jsonDate.toString());
            }
        }
    }

    /**
     * Every call shown passes isCancel true, so result code 4 is skipped while the tip and the
     * event log still run.
     */
    void loginFail(String value, boolean isCancel){
        ProgressBarUtil.hideProgressBar(mActivity);
        WWTHttpUtil.showTips(-1008, ResourcesUtil.getStringFormResouse(mActivity,"ts_thridloginfail"));
        if(!isCancel){
            WDSdk.getInstance().getResultCallback().onResult(4, null);
        }
        WWTHttpUtil.getEventLog(value, null, null);
    }

    /**
     * Reports success to the listener as soon as sign-out is requested, without waiting for the
     * task that signOut returns.
     */
    public void signOut(){
        if (oneTapClient != null && !oneTapClient.equals("")) {
            oneTapClient.signOut();
            if(loginListener != null){
                loginListener.logoutResult(0, "logout success.");
            }
        } else {
            DcLogUtil.e("Google signOut failed. oneTapClient is null.");
        }
    }

    /**
     * Replaces oneTapClient with a new client from mActivity. The ID-token-only request has no
     * password option and no auto-select.
     */
    private void signUp() {
        oneTapClient = Identity.getSignInClient(mActivity);
        signUpRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        .setServerClientId(serverId)
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .build();
        bingSignUp();
    }

    /**
     * Sends its result to the sign-up case. If the request cannot begin, it moves on to signIn,
     * the last fallback.
     */
    private void bingSignUp(){
        oneTapClient.beginSignIn(signUpRequest)
                .addOnSuccessListener(mActivity, new OnSuccessListener<BeginSignInResult>() {
                    @Override
                    public void onSuccess(BeginSignInResult result) {
                        try {
                            // Code 10003 sends the result to the sign-up case. If the launch
                            // fails, the listener is told as in googleLogin.
                            mActivity.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), 10003, null, 0, 0, 0);
                        } catch (Exception e) {
                            DcLogUtil.e("Couldn't start One Tap UI: " + e.getLocalizedMessage());
                            XBProxyConfig.IS_LOGGING_IN = false;
                            if(loginListener != null){
                                loginListener.loginResult(1, "google");
                            }
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DcLogUtil.e("Google signUp failed. error: " + e.getLocalizedMessage());
                        // The listener is not called here. It hears later, through case 10008 of
                        // handleSignInResult.
                        signIn();
                    }
                });
    }

    /**
     * Asks for an ID token for serverId plus the email address. A new client is built on each
     * call, and the result comes back as request code 10008.
     */
    private void signIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverId)
                .requestEmail()
                .build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, 10008);
    }

    /**
     * The op type is replaced on every call, but only the first listener is stored. Nothing clears
     * it, so any later listener is ignored.
     */
    public void setGoogleLoginListener(String optype, GoogleInterface.GoogleLoginListener listener){
        GoogleLoginPlatform.mOpType = optype;
        if(this.loginListener == null){
            this.loginListener = listener;
        }
    }
}
