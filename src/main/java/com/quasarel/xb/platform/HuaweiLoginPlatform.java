/*
 * Signs a player in through Huawei Mobile Services and passes an authorization code to a listener
 * as JSON. setApplication reads the IS_HUAWEI_LOGIN switch and must run before init, which does
 * nothing unless that value is "true". init starts the game apps client and sets hasInit when that
 * succeeds. huaweiLogin goes ahead only once hasInit is set. It tries a silent sign-in first and
 * falls back to the explicit sign-in page, whose result the host activity must pass to
 * onActivityResult with request code 10005. Both routes store the code and call bindHuaweiLogin,
 * which fetches the game player and reports the code.
 */
package com.quasarel.xb.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.listener.HuaweiInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiLoginPlatform {
    public static HuaweiLoginPlatform mInstance;

    /**
     * Null until setApplication runs. Any value other than "true" makes init return early.
     */
    String IS_HUAWEI_LOGIN = null;

    Activity mActivity;

    /**
     * Set only by the init success callback; code 7401 clears it again. huaweiLogin is gated on
     * it.
     */
    boolean hasInit = false;

    /**
     * Replaced by each successful silent or explicit sign-in and read by bindHuaweiLogin when it
     * reports.
     */
    String authorizationCode = null;

    HuaweiInterface.HuaweiLoginListener loginListener;

    public static HuaweiLoginPlatform getInstance(){
        if (mInstance == null) {
            synchronized (HuaweiLoginPlatform.class) {
                if (mInstance == null) {
                    mInstance = new HuaweiLoginPlatform();
                }
            }
        }

        return mInstance;
    }

    public void setApplication(Application application){
        IS_HUAWEI_LOGIN = PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "");

        HuaweiMobileServicesUtil.setApplication(application);
    }

    public void init(Activity activity){
        // The activity is stored before the switch check, so huaweiLogin and bindHuaweiLogin still
        // have one to work with when the switch is off.
        mActivity = activity;
        WWTLogUtil.d("HuaweiLoginPlatform init.");
        if(IS_HUAWEI_LOGIN == null || !IS_HUAWEI_LOGIN.equals("true")){
            return;
        }
        if(mActivity == null){
            return;
        }
        WWTLogUtil.d("HuaweiLoginPlatform init start");
        AccountAuthParams authParams =
                AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
            }
        })).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                WWTLogUtil.d("HuaweiLoginPlatform init success");
                hasInit = true;
            }
        }).addOnFailureListener(new OnFailureListener() {
            // 接口调用异常的处理
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int errorCode = apiException.getStatusCode();
                    // Code 7401 leaves hasInit false. Code 7002 only logs. Code 907135003 calls
                    // init again at once with the same activity, with no limit on how many times.
                    // Other codes only log, and failures that are not ApiException are ignored.
                    if(errorCode == 7401){
                        WWTLogUtil.d("has reject the protocol");
                        hasInit = false;
                    } else if(errorCode == 7002) {
                        WWTLogUtil.e("HuaweiLoginPlatform, Network error");
                    } else if(errorCode == 907135003) {
                        WWTLogUtil.d("HuaweiLoginPlatform init statusCode="+errorCode);
                        init(activity);
                    } else {
                        WWTLogUtil.e("HuaweiLoginPlatform init fail. errorCode: " + errorCode + ", msg: " + apiException.getLocalizedMessage());
                    }
                }
            }
        });
    }

    /**
     * If init has not finished, this only restarts init and returns without storing the listener.
     * The caller has to call huaweiLogin again after init succeeds.
     */
    public void huaweiLogin(HuaweiInterface.HuaweiLoginListener loginListener){
        if(!hasInit){
            init(mActivity);
            return;
        }
        this.loginListener = loginListener;
        AccountAuthParamsHelper authParamsHelper = new AccountAuthParamsHelper();
        // Asks for the account ID and an authorization code; the code is what is later sent to the
        // listener.
        authParamsHelper.setId().setAuthorizationCode();
        AccountAuthParams accountAuthParams = authParamsHelper.createParams();
        AccountAuthService service = AccountAuthManager.getService(mActivity, accountAuthParams);
        Task<AuthAccount> task = service.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount authAccount) {
                authorizationCode = authAccount.getAuthorizationCode();
                WWTLogUtil.d("Authentication succeeded. display:" + authAccount.getDisplayName());
                bindHuaweiLogin();
            }
        });
        // When silent sign-in fails with an ApiException, the explicit sign-in page opens with the
        // same parameters and request code 10005. Other exception types are dropped.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    WWTLogUtil.e("signIn failed:" + apiException.getStatusCode());
                    WWTLogUtil.d("start getSignInIntent");
                    //显式授权页面
                    Intent intent = AccountAuthManager.getService(mActivity, accountAuthParams).getSignInIntent();
                    mActivity.startActivityForResult(intent, 10005);
                }
            }
        });

    }

    /**
     * resultCode is not checked. The outcome is read from the HUAWEIID_SIGNIN_RESULT JSON extra,
     * and status 0 counts as success. A missing intent, an empty extra, a non-zero status or bad
     * JSON is only logged, so the listener is not called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        if (10005 == requestCode) {
            if (null == intent) {
                WWTLogUtil.e("signIn intent is null");
                return;
            }
            String jsonSignInResult = intent.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                WWTLogUtil.e("SignIn result is empty");
                return;
            }

            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                if (0 == signInResult.getStatus().getStatusCode()) {
                    WWTLogUtil.d("Sign in success.");
                    authorizationCode = signInResult.getAccount().getAuthorizationCode();
                    bindHuaweiLogin();
                } else {
                    WWTLogUtil.e("Sign in failed: " + signInResult.getStatus().getStatusCode());
                }
            } catch (JSONException json) {
                WWTLogUtil.e("Failed to convert json from signInResult.");
            }
        } else {
            WWTLogUtil.e("unknown requestCode in onActivityResult");
        }
    }

    public void signOut(){

    }

    /**
     * Reports code 0 with authorization_code and login_type "10" only when both the code and the
     * listener are set. On failure, codes 7400 and 7018 rerun init and other errors only log. The
     * listener is never told of a failure.
     */
    void bindHuaweiLogin(){
        Games.getPlayersClient(mActivity).getGamePlayer()
                .addOnSuccessListener(new OnSuccessListener<Player>() {
                    @Override
                    public void onSuccess(Player player) {
                        WWTLogUtil.d("huawei login result. displayName: " + player.getDisplayName() + ", unionId: " + player.getUnionId() + ", openId: " + player.getOpenId());
                        if(authorizationCode != null && loginListener != null){
                            JSONObject jsonDate = new JSONObject();
                            try {
                                jsonDate.put("authorization_code", authorizationCode);
                                jsonDate.put("login_type", "10");
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            loginListener.loginResult(0, jsonDate.toString());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            WWTLogUtil.d("huawei login failure. errorCode: " + apiException.getStatusCode() + ", msg: " + e.toString());
                            apiException.getStatusCode();
                            if(7400 == apiException.getStatusCode()){
                                init(mActivity);
                            } else if(7018 == apiException.getStatusCode()){
                                init(mActivity);
                            }
                        }
                    }
                });
    }
}
