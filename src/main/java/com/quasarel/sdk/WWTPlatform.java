/*
 * Game-facing entry point for init, login and logout. initSDK and login both store the game
 * activity in WWTBaseDialog.mCtx before any SDK screen can be built, because the screens are
 * constructed with that context. initSDK routes the active listener's result into WDSdk's result
 * callback and then initialises the Huawei platform. login saves the game's callback in
 * WWTConfigManager for the login screens, then either tries a saved-token quick login or opens
 * screen 0. logout signs out of the third-party platform matching the account type, clears the
 * current user and reports success.
 */
package com.quasarel.sdk;

import android.app.Activity;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.result.WwtBaseResult;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.platform.AppleLoginPlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.HuaweiLoginPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道的初始化、登录和注销
 */
public class WWTPlatform {

    private static WWTPlatform instance;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static synchronized WWTPlatform getInstance() {
        if (instance == null) {
            instance = new WWTPlatform();
        }
        return instance;
    }

    /**
     * 初始化接口的结果交给游戏：成功为 1（带初始化数据），失败为 2
     */
    public void initSDK(Activity activity) {
        WWTBaseDialog.mCtx = activity;
        WWTProxyConfig.setActiveListener(new WWTListener.onActiveListener() {
            @Override
            public void onFinished(int code, JSONObject data) {
                WWTLogUtil.d("WWTPlatform initSDK result, code: " + code);
                // Code 1 passes through as 1 and every other code, such as 0 or -1, is reported as
                // 2; the data object is forwarded unchanged.
                WDSdk.getInstance().getResultCallback().onResult(code == 1 ? 1 : 2, data);
            }
        });
        HuaweiLoginPlatform.getInstance().init(activity);
    }

    /**
     * 有上次登录的账号且玩家没有注销或切换账号时，用保存的令牌自动登录；否则（或自动登录失败）打开登录首页
     */
    public void login(final Activity activity, final WwtCallBack<WwtLoginResult> callBack) {
        WWTBaseDialog.mCtx = activity;
        // The callback is stored before branching so that a login screen opened by show(0) can
        // still reach it through WWTConfigManager.getCallBack().
        WWTConfigManager.setCallBack(callBack);
        UserData lastUser = AppUtil.getInstance(activity).getLastUserData();
        // Any one of these sends the player to the login home screen: no saved user, the
        // switch-account flag, logout mode, or a null or empty token; the null check must precede
        // equals to avoid a NullPointerException.
        if (lastUser == null || XBProxyConfig.IS_SWITCH_ACCOUNT || WWTProxyConfig.isLogoutMode()
                || lastUser.getSdkToken() == null || lastUser.getSdkToken().equals("")) {
            WWTBaseDialog.show(0);
            return;
        }
        WWTHttpUtil.quickLogin(activity, lastUser.getSdkToken(), lastUser.getAccountType(), lastUser.getUid(),
                WWTProxyConfig.getAdChannel(), lastUser.getPassword(), new WWTHttpUtil.QuickLoginListener() {
                    @Override
                    public void failed() {
                        // On failure the callback is not called here; the login home screen takes
                        // over and answers later.
                        WWTBaseDialog.show(0);
                    }

                    @Override
                    public void success() {
                        // A login screen that registered the login listener has already answered.
                        if (WWTProxyConfig.getLoginListener() == null) {
                            // Success is code 1 with the localized success text; the data comes
                            // from the current user in WWTProxyConfig, not from lastUser.
                            callBack.onCallback(new WwtLoginResult(1,
                                    ResourcesUtil.getStringFormResouse(activity, "ts_loginsuccess"),
                                    loginData(WWTProxyConfig.getInstance().getUserData())));
                        }
                    }
                });
    }

    /**
     * Maps the user to the JSON the game receives: uid, account (passport), token (session id),
     * sdk_token, review and fb_info. data must be non-null, and on a JSONException the keys put so
     * far are still returned.
     */
    private static JSONObject loginData(UserData data) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", data.getUid());
            json.put("account", data.getPassport());
            json.put("token", data.getSessionid());
            json.put("sdk_token", data.getSdkToken());
            json.put("review", data.getReview());
            json.put("fb_info", data.getFb_private());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 退出当前账号所用的第三方平台，清掉当前用户
     */
    public void logout(Activity activity, WwtCallBack<WwtBaseResult> callBack) {
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        // With no current user the type is "", which falls to default so that no platform sign-out
        // runs.
        String loginType = userData == null ? "" : userData.getAccountType();
        // Account types map to platforms here: "2" Facebook, "6" Google, "9" Apple, "10" Huawei.
        switch (loginType) {
            case "2":
                FBOpenApi.getInstance().FBlogout("", new FacebookInterface.OnFacebookLogoutListener() {
                    @Override
                    public void onFacebookLogoutFinished(int resultCode, String info) {
                        // The Facebook outcome is only logged; it does not affect the result given
                        // to the game.
                        WWTLogUtil.d("WWTPlatform logout facebook: " + info);
                    }
                });
                break;
            case "6":
                GoogleLoginPlatform.getInstance().signOut();
                break;
            case "9":
                AppleLoginPlatform.getInstance().logout();
                break;
            case "10":
                HuaweiLoginPlatform.getInstance().signOut();
                break;
            default:
                break;
        }
        // The user is cleared after the platform call, so the switch above still reads the old
        // account type.
        WWTProxyConfig.getInstance().setUserData(null);
        // The game always receives code 1 with "logout", whatever the platform sign-out did.
        callBack.onCallback(new WwtBaseResult(1, "logout"));
    }
}
