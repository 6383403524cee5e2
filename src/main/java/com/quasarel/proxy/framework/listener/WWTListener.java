/*
 * Nested callback interfaces, one per server request, each with a single onFinished method that
 * takes an int code. Login, registration, email registration and third-party login results also
 * deliver a UserData; binding a third-party login reports only the code; an order check adds a
 * message string before its JSON; all the rest pass a JSONObject. WWTProxyConfig keeps one held
 * listener of several of these types, and a list of customer point listeners.
 */
package com.quasarel.proxy.framework.listener;

import com.quasarel.proxy.framework.util.UserData;

import org.json.JSONObject;

/**
 * SDK与服务器交互结果的回调接口
 */
public class WWTListener {

    /**
     * These four types have identical signatures but are distinct types, so an object implementing
     * one cannot be passed where another is expected.
     */
    public interface onLoginListener { void onFinished(int code, UserData data); }

    public interface onRegisterListener { void onFinished(int code, UserData data); }

    public interface onRegisterEmailListener { void onFinished(int code, UserData data); }

    public interface onThirdLoginListener { void onFinished(int code, UserData data); }

    /**
     * Only the code is reported, with no payload.
     */
    public interface onBindThirdLoginListener { void onFinished(int code); }

    /**
     * A message string comes between the code and the data.
     */
    public interface onCheckOrderListener { void onFinished(int code, String msg, JSONObject data); }

    public interface onActiveListener { void onFinished(int code, JSONObject data); }

    public interface onOrderListener { void onFinished(int code, JSONObject data); }

    public interface onTsAccountListener { void onFinished(int code, JSONObject data); }

    public interface onCommunityListener { void onFinished(int code, JSONObject data); }

    public interface onUserBindCheckListener { void onFinished(int code, JSONObject data); }

    public interface onAgeAppropriateListener { void onFinished(int code, JSONObject data); }

    /**
     * The one type that WWTProxyConfig keeps in a list rather than in a single slot.
     */
    public interface onCustomerGetPointListener { void onFinished(int code, JSONObject data); }

    public interface onCustomerServiceListener { void onFinished(int code, JSONObject data); }

    public interface onForgetAccountListener { void onFinished(int code, JSONObject data); }

    public interface onGSCountdownListener { void onFinished(int code, JSONObject data); }

    public interface onGetBindEmailCodeListener { void onFinished(int code, JSONObject data); }

    public interface onGooglePayListener { void onFinished(int code, JSONObject data); }

    public interface onHuaweiPayListener { void onFinished(int code, JSONObject data); }

    public interface onOneStorePayListener { void onFinished(int code, JSONObject data); }

    public interface onSamsungPayListener { void onFinished(int code, JSONObject data); }

    public interface onThirdPartyPayChannelListener { void onFinished(int code, JSONObject data); }

    public interface onTsLoginHostListener { void onFinished(int code, JSONObject data); }

    public interface onTsPayHostListener { void onFinished(int code, JSONObject data); }

    public interface onVerifyAccountListener { void onFinished(int code, JSONObject data); }

    public interface onVerifyEmailCPListener { void onFinished(int code, JSONObject data); }
}
