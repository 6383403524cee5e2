/*
 * Starts a sign-in with Facebook, Google, Apple or Huawei, converts the platform's answer into a
 * parameter map and passes it to WWTHttpUtil.ThirdLogin, or shows a failure tip. The state
 * argument travels as "optype", so the same path serves both plain login and binding to the
 * current account. Facebook reports success as code 1 and builds its map itself, while the other
 * platforms report success as 0 and go through handOn. Naver and Kakao only show a not-supported
 * tip.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;

import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.platform.AppleLoginPlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.HuaweiLoginPlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录：拿到平台的凭证后交给服务器登录（state 为 "is_bind" 时是给当前账号绑定该平台）
 */
public class BasicLoginLogic {

    /** Facebook 登录要的权限 */
    private static final String FB_PERMISSIONS = "email,public_profile";

    /**
     * The success info is JSON holding tokenString, userID and fb_private; optString turns a
     * missing key into "", and a parse error is reported as code -1.
     */
    public static void facebookLogin(Activity acty, String state) {
        FBOpenApi.getInstance().FBlogin(FB_PERMISSIONS, new FacebookInterface.OnFacebookLoginListener() {
            @Override
            public void onFacebookLoginFinished(int resultCode, String info) {
                WWTLogUtil.d("BasicLoginLogic facebookLogin, code: " + resultCode);
                if (resultCode != 1) {
                    loginFailed(acty, resultCode);
                    return;
                }
                try {
                    JSONObject fb = new JSONObject(info);
                    Map<String, Object> pMap = new HashMap<>();
                    // Facebook sends login_type "2" and empty partner_name and business_uid, with
                    // state as optype.
                    pMap.put("login_type", "2");
                    pMap.put("partner_token", fb.optString("tokenString"));
                    pMap.put("partner_uid", fb.optString("userID"));
                    pMap.put("partner_name", "");
                    pMap.put("business_uid", "");
                    pMap.put("fb_private", fb.optString("fb_private"));
                    pMap.put("optype", state);
                    WWTHttpUtil.ThirdLogin(acty, pMap);
                } catch (JSONException e) {
                    loginFailed(acty, -1);
                }
            }
        });
    }

    /**
     * Binding uses the same Facebook flow; only the state passed in differs.
     */
    public static void accountBindFacebookLogin(Activity acty, String state) {
        facebookLogin(acty, state);
    }

    public static void googleLogin(Activity acty, String state) {
        // The platform is initialised with the current activity on every call, before the listener
        // is set and the login begins.
        GoogleLoginPlatform.getInstance().init(acty);
        // The platform keeps the first listener only, so it reads the activity when it answers.
        GoogleLoginPlatform.getInstance().setGoogleLoginListener(state, new GoogleInterface.GoogleLoginListener() {
            @Override
            public void loginResult(int code, String message) {
                handOn(WDSdk.getInstance().getActivity(), code, message);
            }

            @Override
            public void logoutResult(int code, String message) {
                WWTLogUtil.d("BasicLoginLogic google logout: " + message);
            }
        });
        GoogleLoginPlatform.getInstance().googleLogin();
    }

    public static void appleLogin(final Activity acty, final String state) {
        AppleLoginPlatform.getInstance().login(acty, new AppleLoginPlatform.LoginListener() {
            @Override
            public void loginResult(int code, String msg) {
                // Only a success message gets optype added; a non-zero code passes the message
                // unchanged, and handOn reports it as a failure anyway.
                handOn(acty, code, code == 0 ? withOptype(msg, state) : msg);
            }
        });
    }

    public static void huaweiLogin(final Activity acty, final String state) {
        HuaweiLoginPlatform.getInstance().huaweiLogin(new HuaweiInterface.HuaweiLoginListener() {
            @Override
            public void loginResult(int code, String message) {
                handOn(acty, code, code == 0 ? withOptype(message, state) : message);
            }
        });
    }

    /**
     * Naver 没有接入SDK，告诉玩家不能使用
     */
    public static void naverGameLogin(Activity acty, String state) {
        notAvailable(acty);
    }

    /**
     * Kakao 没有接入SDK，告诉玩家不能使用
     */
    public static void kakaoLogin(Activity acty, String state) {
        notAvailable(acty);
    }

    /**
     * 平台返回 0 和凭证JSON时，把它交给服务器的第三方登录
     */
    private static void handOn(Activity acty, int code, String json) {
        WWTLogUtil.d("BasicLoginLogic platform result, code: " + code);
        if (code != 0) {
            loginFailed(acty, code);
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, Object> pMap = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                pMap.put(key, obj.isNull(key) ? null : obj.getString(key));
            }
            WWTHttpUtil.ThirdLogin(acty, pMap);
        } catch (JSONException e) {
            loginFailed(acty, -1);
        }
    }

    /**
     * Under org.json, a null state removes any optype key instead of storing null, which is what
     * the first-login screen's null state produces. Unparseable input comes back unchanged, and
     * handOn then fails on it with -1.
     */
    private static String withOptype(String json, String state) {
        try {
            return new JSONObject(json).put("optype", state).toString();
        } catch (JSONException e) {
            return json;
        }
    }

    private static void loginFailed(Activity acty, int code) {
        // Shows the platform's code together with the localized third-party-login failure text.
        WWTHttpUtil.showTips(code, ResourcesUtil.getStringFormResouse(acty, "ts_thridloginfail"));
    }

    private static void notAvailable(Activity acty) {
        WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(acty, "xb_login_unsupported"));
    }
}
