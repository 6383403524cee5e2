/*
 * Connects a game to account, payment and platform services through one lazily created instance.
 * initChannelSDK must run first: it takes the activity from WDSdk and sets up the pay channels,
 * social login and community platforms that PlatformConfig switches on. Login, logout, pay, wallet
 * intents and the web dialogs send their results to the game through WDSdk's result callback as a
 * numeric code with a JSON payload. They share static flags in WWTProxyConfig and XBProxyConfig,
 * such as the login-page guard and the login state. A successful native login stores the sdk_token
 * and starts a five-minute heartbeat, whose response can carry purchase events for statistics;
 * logout stops it. The lifecycle, activity-result, key and new-intent methods pass those events on
 * to the platform helpers.
 */
package com.quasarel.game.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.global.FBOpenApi;
import com.quasarel.proxy.framework.global.FacebookInterface;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.recharge.AppProgressDialog;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.LanguageUtil;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.StringUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.UserDateCacheUtil;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.framework.utils.x;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.WWTPlatform;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.XBBindPlatformActivity;
import com.quasarel.sdk.activity.XBRefundActivity;
import com.quasarel.sdk.listener.WwtCallBack;
import com.quasarel.sdk.listener.XBShareListener;
import com.quasarel.sdk.result.WwtBaseResult;
import com.quasarel.sdk.result.WwtLoginResult;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;
import com.quasarel.xb.dialog.CancelDialog;
import com.quasarel.xb.dialog.XBAgeAppropriateFloatWindow;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;
import com.quasarel.xb.dialog.XBHintDialog;
import com.quasarel.xb.dialog.XBPayWayDialog;
import com.quasarel.xb.dialog.XBSdkWebViewDialog;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.platform.FirebaseAnalyzePlatform;
import com.quasarel.xb.platform.GoogleLoginPlatform;
import com.quasarel.xb.platform.GoogleReviewPlatform;
import com.quasarel.xb.platform.HuaweiLoginPlatform;
import com.quasarel.xb.platform.HuaweiPayPlatform;
import com.quasarel.xb.platform.NaverGamePlatform;
import com.quasarel.xb.platform.SamsungPayPlatform;
import com.quasarel.xb.sdk.XBGSCountdown;
import com.quasarel.xb.sdk.XBPay;
import com.quasarel.xb.sdk.XBShare;
import com.quasarel.xb.utils.AccountManagementUtil;
import com.quasarel.unitls.DcLogUtil;
import com.quasarel.xb.utils.NotchUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; its fields hold the current activity, the last logged-in uid and
 * nickname, the order in progress and the heartbeat state.
 */
public class WWTSDK {

    /**
     * Set from the user data on each successful login, and sent in the logout result; empty until
     * the first login.
     */
    private String mUid = "";
    /**
     * Holds the nickname, not the passport, of the last logged-in user; it goes into the logout
     * result under "account".
     */
    private String mAccount = "";
    private String mToken = "";
    private String TAG = "WWTSDK";
    /**
     * The order in progress. pay() sets it, and the order listener then fills in the server order
     * id and game credentials before handing it to a store.
     */
    private WDPayParam mParam = null;
    /**
     * Static, so its value also serves as the default when initChannelSDK reads DEBUG_MODE from
     * PlatformConfig.
     */
    private static boolean debugMode;

    /**
     * Only initChannelSDK assigns this, so methods called before it see null; every dialog, file
     * helper and store call below uses it.
     */
    private Activity mActivity;
    private static WWTSDK instance;

    /**
     * Taken from the login data on a native login success and sent with every heartbeat; it stays
     * null until then.
     */
    String sdkToken = null;

    /**
     * The no-arg Handler binds to the Looper of the thread that first calls getInstance, so that
     * thread needs a Looper, and the heartbeat runs on it.
     */
    final Handler handler = new Handler();
    /**
     * Self-rescheduling loop: each run sends one heartbeat and queues the next one, until
     * handleLoginLogic or bindLogout removes it.
     */
    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            heartbeatData();
            // 5 * 60 * 1000 = 300000 ms, so heartbeats go out five minutes apart, counted from the
            // end of the previous run.
            handler.postDelayed(this, 5*60*1000);
        }
    };

    private WWTSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; there is no
     * locking, so first use should come from a single thread.
     */
    public static WWTSDK getInstance() {
        if (instance == null) {
            instance = new WWTSDK();
        }
        return instance;
    }

    public void init() {

    }

    /**
     * Must run before the other entry points, because it captures the activity that they use.
     * After the first-open check and the language setup, each pay channel or platform is
     * initialized only when its own config flag or keys allow it.
     */
    public void initChannelSDK() {
        mActivity = WDSdk.getInstance().getActivity();
        // Boolean.valueOf yields true only for "true", in any letter case; any other or missing
        // DEBUG_MODE value gives false.
        debugMode = Boolean.valueOf(PlatformConfig.getInstance().getData("DEBUG_MODE", String.valueOf(debugMode)));
        WWTLogUtil.setIsDebugMode(debugMode);
        // The DcLogUtil logger is switched to debug regardless of DEBUG_MODE.
        DcLogUtil.setIsDebugMode(true);

        // A flag file marks whether the app has been opened before; the default "false" makes a
        // fresh install count as a first open.
        String isFirstOpen = AppUtil.getInstance(mActivity).getDataFromFile("accountFirstOpenFile.cfg", "is_first_open", "false");
        Log.d(TAG, "initChannelSDK, isFirstOpen :" + isFirstOpen);
        // Null, empty or "false" all count as a first open. Saving "true" right away means the
        // first_open event is logged once per install, unless the file is cleared.
        if (isFirstOpen == null || isFirstOpen.equals("") || isFirstOpen.equals("false")) {
            Log.d(TAG, "initChannelSDK, first open.");
            AppUtil.getInstance(mActivity).saveDataToFile("accountFirstOpenFile.cfg", "is_first_open", "true", 0);

            // The first open is reported twice: to the statistics plugin and to the server event
            // log.
            WwtStatistics.getInstance().setEvent("first_open");
            WWTHttpUtil.getAPIEventLog("first_open", null, null, null, null);
        }

        // Resolves GAME_LANGUAGE before the platforms initialize, so that they can read it.
        onChangeAppLanguage();
        try {
            boolean isDebug = WWTProxyConfig.isDebugMode();
            WWTLogUtil.d("isDebug :" + isDebug);

            // Base platform setup runs before the optional pay channels; an exception from any
            // step in this block is dropped by the empty catch below.
            WWTPlatform.getInstance().initSDK(mActivity);

            // Each store is gated by its own flag, which must equal "true" exactly, so several
            // stores can be initialized in the same run.
            String isGooglePay = PlatformConfig.getInstance().getData("IS_GOOGLE_PAY", "false");
            if (isGooglePay != null && !isGooglePay.equals("") && isGooglePay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize Google Pay.");
                // Both Google callbacks end at the game: a success goes through paySuccess (result
                // 9), and a failure returns result 11 with a fixed message.
                XBPay.getInstance().googleInit(mActivity, new GoogleInterface.GooglePayListener() {
                    @Override
                    public void success(int code, WDPayParam param) {
                        paySuccess(param);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        // StringUtil.toJSON turns this single-quoted literal into the failure
                        // payload; the failure code and message from the store are not passed on.
                        JSONObject jsonObject = StringUtil.toJSON("{msg:'支付失败'}");
                        WDSdk.getInstance().getResultCallback().onResult(11, jsonObject);
                    }
                });
            }

            String isOneStorePay = PlatformConfig.getInstance().getData("IS_ONES_PAY", "false");
            if (isOneStorePay != null && !isOneStorePay.equals("") && isOneStorePay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize OneStore Pay.");
                // OneStore setup needs a public key from config; with ONES_PUBLIC_KEY empty or
                // absent it logs an error and returns from initChannelSDK.
                String one_public_key = PlatformConfig.getInstance().getData("ONES_PUBLIC_KEY", "");
                if (one_public_key == null || one_public_key.equals("")) {
                    DcLogUtil.e("WWTSDK:Pay: Initialize OneStore Pay failed.");
                    return;
                }
                XBPay.getInstance().oneStoreInit(mActivity, one_public_key, new OneStoreInterface.OneStorePayListener() {
                    @Override
                    public void success(WDPayParam param) {
                        paySuccess(param);
                    }

                    @Override
                    public void failed(int code, String msg) {
                        JSONObject jsonObject = StringUtil.toJSON("{msg:'支付失败'}");
                        WDSdk.getInstance().getResultCallback().onResult(11, jsonObject);
                    }
                });

            }

            String isSamsungPay = PlatformConfig.getInstance().getData("IS_SAMSUNG_PAY", "false");
            if (isSamsungPay != null && !isSamsungPay.equals("") && isSamsungPay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize Samsung Pay.");
                // Samsung reports success and failure through a single callback; only code 0
                // reaches paySuccess, and every code is logged.
                XBPay.getInstance().samsungInit(mActivity, new SamsungPayPlatform.SamsungPayListener() {
                    @Override
                    public void result(int code, String message, WDPayParam param) {
                        // On a non-zero code the game gets no result callback from this listener,
                        // only the log line below.
                        if (code == 0) {
                            paySuccess(param);
                        }
                        DcLogUtil.d("Samsung，result：code: " + code + ", message: " + message);
                    }
                });
            }

            String isHuaweiPay = PlatformConfig.getInstance().getData("IS_HUAWEI_PAY", "false");
            // Unlike the other stores, this check does not test for an empty string separately;
            // equals("true") already rules it out.
            if (isHuaweiPay != null && isHuaweiPay.equals("true")) {
                DcLogUtil.d("WWTSDK:Pay: Initialize Huawei Pay.");
                // A Huawei success is sent to the game through paySuccess, and a failure is only
                // logged, so the game gets no result 11 for it.
                XBPay.getInstance().huaweiInit(mActivity, new HuaweiInterface.HuaweiPayListener() {
                    @Override
                    public void success(int responseCode, WDPayParam param) {
                        paySuccess(param);
                        DcLogUtil.d("Huawei pay, result：code: " + responseCode + ", param: " + param);
                    }

                    @Override
                    public void failed(int returnCode, String message) {
                        DcLogUtil.d("Huawei, result：code: " + returnCode + ", message: " + message);
                    }
                });
            }

            // The Facebook platform initializes only when IS_OPEN_FACEBOOK is "true"; the
            // lifecycle forwards below call FBOpenApi either way.
            String isFBOpen = PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false");
            if (isFBOpen != null && !isFBOpen.equals("") && isFBOpen.equals("true")) {
                //platform init
                FBOpenApi.getInstance().initSdk(mActivity);
            }

            // Naver needs all three values, the client id, the secret and the lounge id; if any of
            // them is empty, it is skipped. onDestroy repeats the same test before calling
            // onFinish.
            String naverGameClientId = PlatformConfig.getInstance().getData("NAVERGAME_CLIENT_ID", "");
            String naverGameSecretId = PlatformConfig.getInstance().getData("NAVERGAME_SECRET", "");
            String naverGameNumber = PlatformConfig.getInstance().getData("NAVERGAME_LOUNGE_ID", "");
            if (naverGameClientId != null && !naverGameClientId.equals("") &&
                    naverGameSecretId != null && !naverGameSecretId.equals("")
                    && naverGameNumber != null && !naverGameNumber.equals("")) {
                NaverGamePlatform.init(mActivity, naverGameNumber, naverGameClientId, naverGameSecretId);
            }
        } catch (Exception ex) {

        }
        // Runs after the try block, including after an exception that the empty catch dropped. On
        // API levels below 33 it does nothing.
        askNotificationPermission();
    }

    /**
     * Sends one heartbeat POST with the current sdkToken. When the reply has code 1, it forwards
     * any af_purchase and first_purchase events in data.event to the statistics plugin and the
     * server event log.
     */
    private void heartbeatData() {
        DcLogUtil.d("开始心跳");
        // Before any native login, sdkToken is null, and that null goes into the heartbeat
        // parameters as is.
        JSONObject jsonObject = WWTHttpUtil.createHeartbeatParams(sdkToken);
        String url = WWTProxyConfig.getUriHeartbeat();
        WWTLogUtil.d(url);
        // Form POST; only the JSONObject callback has a body, so a reply parsed as an array is
        // ignored.
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, jsonObject, false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject response) {
                DcLogUtil.d("heartbeatData, response: "+response);
                try {
                    // A reply without "code" gets -1002, which fails the code == 1 test, so
                    // nothing is forwarded.
                    int code = -1002;
                    if (response.has("code")) {
                        code = response.getInt("code");
                    }

                    String msg = "";
                    if (response.has("msg")) {
                        msg = response.getString("msg");
                    }

                    // optJSONObject returns null when "data" is not an object, and then the event
                    // handling is skipped.
                    JSONObject jsonObj = null;
                    if (response.has("data")) {
                        jsonObj = response.optJSONObject("data");
                    }
                    // Event handling needs code 1, a data object and an event object inside it; if
                    // any is missing, the reply is only logged.
                    if (code == 1) {
                        if(jsonObj != null) {
                            JSONObject jsonEvent = null;
                            if (jsonObj.has("event")) {
                                jsonEvent = jsonObj.optJSONObject("event");
                            }
                            if(jsonEvent != null){
                                // Each af_purchase entry becomes one payment record, one
                                // fixed-amount purchase event and one server event log, in that
                                // order.
                                if (jsonEvent.has("af_purchase")) {
                                    JSONArray afPurchase = jsonEvent.getJSONArray("af_purchase");
                                    for(int i=0; i<afPurchase.length(); i++){
                                        JSONObject prjson = afPurchase.getJSONObject(i);
                                        // orderid, outOrderid, productId, orderMoney,
                                        // orderCurrency, truePayMoney and truePayCurrency are
                                        // required here. getString throws on a missing one, which
                                        // the outer catch rethrows, so the entries after it are
                                        // not sent.
                                        String xbOrderId = prjson.getString("orderid");
                                        // gameOrderid and channelCode are optional, and each
                                        // defaults to an empty string.
                                        String gameOrderId = "";
                                        if(prjson.has("gameOrderid")){
                                            gameOrderId = prjson.getString("gameOrderid");
                                        }
                                        String outOrderId = prjson.getString("outOrderid");
                                        String productId = prjson.getString("productId");

                                        String orderDollar = prjson.getString("orderMoney");
                                        String orderCurrency = prjson.getString("orderCurrency");
                                        String currencyAmount = prjson.getString("truePayMoney");
                                        String currencyType = prjson.getString("truePayCurrency");

                                        String paymentChannel = "";
                                        if(prjson.has("channelCode")){
                                            paymentChannel = prjson.getString("channelCode");
                                        }

                                        // Field map for the statistics plugin; the uid stays ""
                                        // when no user data is cached.
                                        Map<String, String> map = new HashMap<>();
                                        UserData userData = WWTProxyConfig.getInstance().getUserData();
                                        String uid = "";
                                        if (userData != null) {
                                            uid = userData.getUid();
                                        }
                                        map.put("uid", uid);
                                        map.put("gameOrderId", gameOrderId);
                                        map.put("platformOrderId", outOrderId);
                                        map.put("dollar", orderDollar);
                                        map.put("currencyAmount", currencyAmount);
                                        map.put("currencyType", currencyType);
                                        map.put("payChannel", paymentChannel);
                                        //AF同步统计日志
                                        Map<String, String> amsMap = new HashMap<>();
                                        // The server log gets its own ext fields. For example,
                                        // truePayMoney "4.99" and truePayCurrency "USD" give ext4
                                        // "4.99USD".
                                        amsMap.put("ext1", orderCurrency);
                                        amsMap.put("ext2", paymentChannel);
                                        amsMap.put("ext4", currencyAmount + currencyType);
                                        // The read of "orderid" here is wrapped so that a failure
                                        // leaves ext3 unset instead of ending the loop.
                                        try {
                                            if(jsonObj.has("orderid")){
                                                amsMap.put("ext3", jsonObj.getString("orderid")); }
                                        }catch (Exception ignored){ }

                                        // The first argument is an empty string, and the paid
                                        // amount and currency go in as strings.
                                        WwtStatistics.getInstance().setPayment("", productId, xbOrderId, paymentChannel, currencyType, currencyAmount + "", map);
                                        WwtStatistics.getInstance().setEventToFixedAmount("purchase", map);
                                        // orderMoney is passed as the fourth argument, beside the
                                        // ext map.
                                        WWTHttpUtil.getAPIEventLog("af_purchase", uid, null, orderDollar, amsMap);
                                    }
                                }

                                // first_purchase entries are handled after af_purchase, with their
                                // own required keys: orderid, outOrderid, productId, truePayMoney
                                // and truePayCurrency.
                                if (jsonEvent.has("first_purchase")) {
                                    JSONArray firstPurchase = jsonEvent.getJSONArray("first_purchase");

                                    for(int i=0; i<firstPurchase.length(); i++){
                                        JSONObject prjson = firstPurchase.getJSONObject(i);
                                        String orderId = prjson.getString("orderid");
                                        String outOrderId = prjson.getString("outOrderid");
                                        String xbProductId = prjson.getString("productId");
                                        String currencyAmount = prjson.getString("truePayMoney");
                                        String currencyType = prjson.getString("truePayCurrency");
                                        String paymentChannel = "";
                                        if(prjson.has("channelCode")){
                                            paymentChannel = prjson.getString("channelCode");
                                        }

                                        //统计首次订单参数
                                        UserData userData = WWTProxyConfig.getInstance().getUserData();
                                        String uid = userData != null ? userData.getUid() : "";
                                        // productName is always put as null; the other values come
                                        // from the entry, and channelCode defaults to "".
                                        Map<String,Object> afFirstPurchaseMap = new HashMap<>();
                                        //商品id（苹果商品id，安卓商品id）
                                        afFirstPurchaseMap.put("productId", xbProductId);
                                        //商品名
                                        afFirstPurchaseMap.put("productName", null);
                                        //订单号
                                        afFirstPurchaseMap.put("orderId", orderId);
                                        //渠道ID
                                        afFirstPurchaseMap.put("payChannel", paymentChannel);
                                        //货币类型
                                        afFirstPurchaseMap.put("currencyType", currencyType);
                                        //订单金额
                                        afFirstPurchaseMap.put("currencyAmount", currencyAmount);

                                        WwtStatistics.getInstance().setEvent("first_purchase", afFirstPurchaseMap);
                                        // The server log receives both the order id and the
                                        // outside order id, with the channel.
                                        WWTHttpUtil.getEventLog("first_purchase", uid, null, paymentChannel, orderId,outOrderId);
                                    }
                                }
                            }
                        }
                    }
                }catch (JSONException e) {
                    // A JSONException from a missing required field is rethrown unchecked and
                    // propagates out of the callback, so it is not logged here.
                    throw new RuntimeException(e);
                }
            }
            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * Opens the in-app review flow only when IS_OPEN_GOOGLE_REVIEW is "true".
     */
    public void googleReview() {
        WWTLogUtil.d("WWTSDK, googleReview state.");
        String isOpenReview = PlatformConfig.getInstance().getData("IS_OPEN_GOOGLE_REVIEW", "false");
        if (isOpenReview != null && isOpenReview.equals("true")) {
            new GoogleReviewPlatform().googleReview(mActivity);
        }
    }

    /**
     * Delegates to XBPay, which handles the pending-purchase query and its results.
     */
    public void googleQueryPurchase() {
        XBPay.getInstance().googleQueryPurchase();
    }

    /**
     * Shared success path for the store listeners. With a null param it reports result 11;
     * otherwise it reports pay success to WDSdk and then gives the game result 9 with uid,
     * orderid, productID, server_id and roleid.
     */
    private void paySuccess(WDPayParam param) {
        if (param == null) {
            JSONObject jsonObject = StringUtil.toJSON("{msg:'支付失败'}");
            WDSdk.getInstance().getResultCallback().onResult(11, jsonObject);
            return;
        }
        String uid = param.getUid();
        String orderId = param.getOrderID();
        String serverId = param.getServerId();
        String roleid = param.getRoleId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("orderid", orderId);
            jsonObject.put("productID", param.getProductId());
            jsonObject.put("server_id", serverId);
            jsonObject.put("roleid", roleid);
        } catch (JSONException e) {
            // A failed put is only printed, and result 9 is still sent with whatever keys went in
            // before it.
            e.printStackTrace();
        }

        // The success report comes before the game callback, so it is made even if the game's
        // handler throws.
        WDSdk.getInstance().reportPaySuc();
        WDSdk.getInstance().getResultCallback().onResult(9, jsonObject);
    }

    /**
     * Processes the native login result. Code 1 sets the login state, windows, first-login events
     * and sdkToken, restarts the heartbeat, and then either shows the refund notice or sends
     * result 3. Code -1 sends result 4. Any other code only hides the progress bar and clears
     * logout mode.
     */
    private void handleLoginLogic(WwtLoginResult loginResult) {
        // The cached login type is used only to choose the log line in the switches below.
        String loginType = UserDateCacheUtil.getLoginType(WDSdk.getInstance().getActivity());
        // The progress bar is hidden and logout mode cleared for every result code, before the
        // code is checked.
        ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
        WWTProxyConfig.setLogoutMode(false);
        switch (loginResult.getCode()) {
            case 1:
                // Closes every open SDK activity before any post-login window appears.
                WWTBaseDialog.closeAllActivity();

                // The login state is set only when the result carries user info; the rest of the
                // success path runs either way.
                if (loginResult.getUserInfo() != null) {
                    WWTProxyConfig.setLoginState(true);
                }

                XBAgeAppropriateFloatWindow.getInstance().showHealthTip();
                // The floating window is created only when review is 0.
                if(WWTProxyConfig.review == 0){
                    XBFloatWindow.getInstance().onCreate(mActivity);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                }

                String uid = "";
                UserData userData = WWTProxyConfig.getInstance().getUserData();
                if (userData != null) {
                    uid = userData.getUid();
                    mUid = uid;
                    mAccount = userData.getNickname();
                }

                //account login log
                String isFirstLogin = AppUtil.getInstance(mActivity).getDataFromFile("accountFirstLoginFile.cfg", "is_first_login", "false");
                Log.d(TAG, "SDK login success, isFirstLogin :" + isFirstLogin);
                // On the first login it logs registration; on later logins it may open the bind
                // page, but only when bind-email is switched on and neither an email nor a
                // third-party account is bound yet.
                if (isFirstLogin == null || isFirstLogin.equals("") || isFirstLogin.equals("false")) {
                    AppUtil.getInstance(mActivity).saveDataToFile("accountFirstLoginFile.cfg", "is_first_login", "true", 0);
                    WwtStatistics.getInstance().setEvent("Registration");
                    WWTHttpUtil.getAPIEventLog("af_complete_registration", uid,null, "all", null);
                } else if (WWTProxyConfig.IsopenBindEmail && !WWTProxyConfig.IsbindEmail
                        && !WWTProxyConfig.IsBindThirdPlatform) {
                    // 未绑定邮箱或第三方平台时显示绑定页
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XBBindPlatformActivity.getInstance().show();
                        }
                    });
                }

                // The login is reported to WDSdk before the result data is built.
                WDSdk.getInstance().reportLoginSuc();
                // loginResultData adds country, currency and userid to the user info, or to a new
                // empty object when there is none.
                JSONObject loginData = loginResultData(loginResult.getUserInfo());
                try {
                    // If sdk_token is missing, the exception is only printed, and sdkToken keeps
                    // its earlier value, possibly null.
                    sdkToken = loginData.getString("sdk_token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // one heartbeat loop a session: the loop of an earlier login is dropped
                handler.removeCallbacks(heartbeatRunnable);
                // post queues the first heartbeat to run right away; the runnable then repeats
                // every five minutes.
                handler.post(heartbeatRunnable);

                // Only the log line depends on the login type; "2", "6", "7", "8" and "9" have
                // their own lines, and every other type gets the default.
                switch (loginType) {
                    case "2":
                        WWTLogUtil.d("success FBLogin log");
                        break;
                    case "6":
                        WWTLogUtil.d("success GoogleLogin log");
                        break;
                    case "7":
                        WWTLogUtil.d("success NaverGameLogin log");
                        break;
                    case "8":
                        WWTLogUtil.d("success KakaoLogin log");
                        break;
                     case "9":
                         WWTLogUtil.d("success AppleLogin log");
                        break;
                    default:
                        WWTLogUtil.d("success wdlogin log");
                        break;
                }

                // With a refund pending, the refund activity gets the login data, and the break
                // skips both result 3 and the countdown below.
                if (WWTProxyConfig.isNeedRefund) {
                    // The refund notice enters the game (result 3) when the player may go on.
                    XBRefundActivity.getInstance().setLoginData(loginData);
                    XBRefundActivity.getInstance().show();
                    break;
                }
                // Result 3 carries the enriched login data; the countdown window follows it.
                WDSdk.getInstance().getResultCallback().onResult(3, loginData);
                XBGSCountdown.getInstance().showCountdown();
                break;
            case -1:
                // Result 4 is sent before the log switch, so the game sees the failure even if a
                // later step throws.
                WDSdk.getInstance().getResultCallback().onResult(4, StringUtil.toJSON("{msg:'登录失败'}"));

                switch (loginType) {
                    case "2":
                        WWTLogUtil.d("fail FBlogin log");
                        break;
                    case "6":
                        WWTLogUtil.d("fail Googlelogin log");
                        break;
                    case "7":
                        WWTLogUtil.d("fail NaverGameLogin log");
                        break;
                    case "8":
                        WWTLogUtil.d("fail KakaoLogin log");
                        break;
                    case "9":
                        WWTLogUtil.d("fail AppleLogin log");
                        break;
                    default:
                        WWTLogUtil.d("fail wdlogin log");
                        break;
                }

                break;
            default:
                break;
        }
    }

    /**
     * Adds the country and currency to the login payload, and copies uid into userid. For example,
     * {"uid":"42"} becomes {"uid":"42","country":…,"currency":…,"userid":"42"}.
     */
    private JSONObject loginResultData(JSONObject userInfo) {
        // a login result without user info still gets its country and currency
        if (userInfo == null) {
            userInfo = new JSONObject();
        }
        try {
            // The device locale supplies the default values; the caching below can override them.
            String nowCountry = LanguageUtil.getLocalCountry();
            String nowCurrency = LanguageUtil.getLocalCurrency();
            // When caching is on, the first login saves the current country and currency, and
            // every later login reuses the saved values. For example, a first login in KR stores
            // KR, so a later login abroad still reports KR.
            if (WWTProxyConfig.isCacheCountryCurrency.equals("1")) {
                String cacheCountry = AppUtil.getInstance(mActivity).getDataFromFile("XBGameCountryInfo.cfg", "XBGameCacheCountry", "");
                String cacheCurrency = AppUtil.getInstance(mActivity).getDataFromFile("XBGameCountryInfo.cfg", "XBGameCacheCurrency", "");
                // A missing or empty cached value is filled from the device; a stored one replaces
                // the device value.
                if (cacheCountry == null || cacheCountry.equals("")) {
                    AppUtil.getInstance(mActivity).saveDataToFile("XBGameCountryInfo.cfg", "XBGameCacheCountry", nowCountry, 0);
                } else {
                    nowCountry = cacheCountry;
                }
                if (cacheCurrency == null || cacheCurrency.equals("")) {
                    AppUtil.getInstance(mActivity).saveDataToFile("XBGameCountryInfo.cfg", "XBGameCacheCurrency", nowCurrency, 0);
                } else {
                    nowCurrency = cacheCurrency;
                }
            }
            userInfo.put("country", nowCountry);
            userInfo.put("currency", nowCurrency);

            //返回值添加userid参数：uid赋值给userid，名称不同意义相同
            if(userInfo.has("uid")){
                userInfo.put("userid", userInfo.getString("uid")); }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The same object that was passed in is filled and returned, so the caller's userInfo is
        // changed in place.
        return userInfo;
    }

    /**
     * Starts a login unless a login page is already up. It takes the native platform flow, or the
     * web flow for the IS_BAN_SHU_PKG build.
     */
    public void login() {
        // IS_DISPLAYING_LOGIN_PAGE guards against stacked login pages; it is cleared by the native
        // callback or by onLoginSuccess.
        if(XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE) {
            WWTLogUtil.d("WWTSDK:login. IS_DISPLAYING_LOGIN_PAGE: TRUE");
            return;
        }

        // The guard is set before the branch, so the web login also keeps it until onLoginSuccess
        // clears it.
        XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE = true;
        if(WWTProxyConfig.IS_BAN_SHU_PKG) {
            vietnamLogin();
            return;
        }

        // The native platform login reports back through this callback, which hands the result to
        // handleLoginLogic.
        WWTPlatform.getInstance().login(this.mActivity, new WwtCallBack<WwtLoginResult>() {
            @Override
            public void onCallback(WwtLoginResult loginResult) {
                WWTLogUtil.d("WWTSDK:Login onCallback. result: " + loginResult );
                handleLoginLogic(loginResult);
                // The guard is cleared after handleLoginLogic, so a login() started from within
                // that handling returns early.
                XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE = false;
            }
        });
    }

    /**
     * Does nothing when WDSdk has no user data; otherwise it asks the server to send the gift for
     * that uid.
     */
    public void sendGift() {
        if(WDSdk.getInstance().getUserData() != null) {
            String uid = WDSdk.getInstance().getUserData().getUid();
            WWTHttpUtil.sendGift(mActivity,uid);
        }
    }

    /**
     * Logs out and then logs in again: IS_AUTO_LOGIN true makes the logout callback call login().
     */
    public void logoutToLogin() {
        XBProxyConfig.IS_AUTO_LOGIN = true;
        bindLogout();
    }

    /**
     * Plain logout: with IS_AUTO_LOGIN false, the logout callback does not start a new login, and
     * IS_SWITCH_ACCOUNT becomes true.
     */
    public void logout() {
        XBProxyConfig.IS_AUTO_LOGIN = false;
        bindLogout();
    }

    /**
     * Shared logout path. It resets the SDK flags, asks the platform to log out, and on success
     * clears the login state, stops the heartbeat and sends result 7.
     */
    private void bindLogout(){
        // The refund notice is dismissed first, so it does not outlive the session.
        if (WWTProxyConfig.isNeedRefund) { XBRefundActivity.getInstance().dismiss(); }

        // The login type resets to "visitor" before the platform reply, whatever that reply is.
        WWTProxyConfig.nowLoginType = "visitor";
        // IS_SWITCH_ACCOUNT is the inverse of auto-login: true after logout(), false after
        // logoutToLogin().
        XBProxyConfig.IS_SWITCH_ACCOUNT = !XBProxyConfig.IS_AUTO_LOGIN;

        XBProxyConfig.isFloatWindowOpenCommunity = false;
        WWTPlatform.getInstance().logout(this.mActivity, new WwtCallBack<WwtBaseResult>() {
            @Override
            public void onCallback(WwtBaseResult result) {
                // Code 1 completes the logout; code -1 sends result 8; any other code leaves the
                // state as it is.
                switch (result.getCode()) {
                    case 1:
                        WWTProxyConfig.setLoginState(false);
                        WWTProxyConfig.setLogoutMode(true);
                        JSONObject json = new JSONObject();
                        try {
                            // The uid and nickname of the last native login go into the result;
                            // they are empty strings if there was none.
                            json.put("uid", mUid);
                            json.put("account", mAccount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // the heartbeat of the session ends with it
                        handler.removeCallbacks(heartbeatRunnable);
                        // Result 7 reaches the game before any automatic new login starts.
                        WDSdk.getInstance().getResultCallback().onResult(7, json);
                        // The new login starts before the countdown and the float window are torn
                        // down below.
                        if(XBProxyConfig.IS_AUTO_LOGIN) {
                            login();
                        }
                        XBGSCountdown.getInstance().closeCountdown();
                        XBFloatWindow.getInstance().onDestroy();
                        break;
                    case -1:
                        WDSdk.getInstance().getResultCallback().onResult(8, StringUtil.toJSON("{msg:'注销失败'}"));
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Reads the wallet result that arrives by intent: walletcode 9 reports pay success and sends
     * result 9, walletcode 11 sends result 11, and 0, missing or any other code is ignored.
     */
    public void receiveWallet(Intent intent) {
        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int walletcode = bundle.getInt("walletcode", 0);
            // walletmsg is turned into the payload by StringUtil.toJSON; it defaults to "".
            String walletMsg = bundle.getString("walletmsg", "");
            switch (walletcode) {
                case 9:
                    WDSdk.getInstance().reportPaySuc();
                    WDSdk.getInstance().getResultCallback().onResult(9, StringUtil.toJSON(walletMsg));
                    break;
                case 11:
                    WDSdk.getInstance().getResultCallback().onResult(11, StringUtil.toJSON(walletMsg));
                default:
                    break;
            }
        }
    }

    /**
     * Starts a purchase. With no logged-in user it opens the login instead, and this purchase is
     * not resumed afterwards. Otherwise it registers the order listener, then requests a server
     * order, whose reply picks the store or the pay-way dialog.
     */
    public void pay(Activity activity, final WDPayParam param) {
        if (WDSdk.getInstance().getUserData() == null) {
            login();
            return;
        }

        // A second tap that isFastClick rejects is dropped without any result.
        if(FastClickUtils.isFastClick()) {
            return;
        }

        // Kept in a field so that the asynchronous order listener can write the server order id
        // and game credentials into it.
        mParam = param;
        // The listener is registered before getOrder below, so it is in place when the order reply
        // arrives.
        WWTProxyConfig.setOrderListener(new WWTListener.onOrderListener() {
            @Override
            public void onFinished(int code, JSONObject message) {
                // The progress dialog opened after getOrder is closed first, on both success and
                // failure.
                AppProgressDialog.closeSecDialog();
                if (code == 1) {
                    DcLogUtil.d("获取订单成功---message: "+ message);
                    // optString gives "" for any missing field, so a reply without orderid leaves
                    // the param with an empty order id.
                    String xbOrderId = message.optString("orderid", "");
                    mParam.setOrderID(xbOrderId);
                    String uid = message.optString("uid", "");
                    String product_id = message.optString("product_id", "");
                    String app_product_id = "";
                    if(message.has("app_product_id")){
                        app_product_id = message.optString("app_product_id", ""); }
                    // With no app_product_id in the reply, the product id from the caller's param
                    // is used instead.
                    if(app_product_id == null || app_product_id.equals("")){ app_product_id = param.getApplePrdId(); }
                    mParam.setGameId(WWTProxyConfig.getGameId());
                    mParam.setGameKey(WWTProxyConfig.getSecretKey());
                    mParam.setOrientation(WWTProxyConfig.getOrientation());
                    FirebaseAnalyzePlatform.getInstance(mActivity).checkIsRoleFirstPay(param.getRoleId());

                    // Without isSwitchPayWay the store is chosen directly; payWayList stays an
                    // empty array unless the reply has one.
                    int isSwitchPayWay = 0;
                    JSONArray payWayList = new JSONArray();
                    try {
                        if(message.has("isSwitchPayWay")){
                            isSwitchPayWay = message.getInt("isSwitchPayWay");}
                        if(message.has("payWayList")){
                            payWayList = message.getJSONArray("payWayList");
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }

                    //显示支付引导框
                    if(isSwitchPayWay == 1){
                        // With isSwitchPayWay 1, the dialog shows the server's pay-way list and
                        // makes the store call itself.
                        XBPayWayDialog paywayWindow = new XBPayWayDialog(mActivity, payWayList);
                        paywayWindow.setParam(uid, mParam, app_product_id);
                        paywayWindow.show();
                    }else{
                        // Ts_Partner picks the store: "1" Google, "143" Huawei, "133" Samsung and
                        // "134" OneStore, with "1" as the default when the key is missing.
                        String partner = PlatformConfig.getInstance().getData("Ts_Partner", "1");
                        switch (partner){
                            case "1":
                                XBPay.getInstance().googlePay(app_product_id, mParam);
                                break;
                            case "143":
                                XBPay.getInstance().huaweiPay(app_product_id, mParam);
                                break;
                            case "133":
                                XBPay.getInstance().samsungPay(app_product_id, mParam);
                                break;
                            case "134":
                                // OneStore also takes XBPay's proration-mode constant.
                                XBPay.getInstance().oneStorePay(app_product_id, mParam, XBPay.IMMEDIATE_WITH_TIME_PRORATION);
                                break;
                            // An unknown partner still goes to the Google purchase, with a toast
                            // on top.
                            default:
                                XBPay.getInstance().googlePay(app_product_id, mParam);
                                ToastUtil.showMessage(mActivity, "This version does not support the current payment method.");
                                break;
                        }
                    }
                } else {
                    try {
                        WWTLogUtil.d("获取订单失败---code: "+ code );
                        // A failed order request sends result 11 with a fixed message, and no
                        // store is called.
                        WDSdk.getInstance().getResultCallback().onResult(11, new JSONObject("{\"msg\":\"获取订单失败\"}"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // These fields are set before getOrder sends mParam, and Ts_Partner is read again here
        // with "" as its default.
        mParam.setPayWay("2");
        String channelId = PlatformConfig.getInstance().getData("Ts_Partner", "");
        mParam.setPayChannel(channelId);
        // The user is checked again. The progress dialog opens only after the request is sent, and
        // the order listener closes it.
        if (WDSdk.getInstance().getUserData() != null) {
            mParam.setUid(WDSdk.getInstance().getUserData().getUid());
            WWTHttpUtil.getOrder(mActivity, mParam.getUid(), WDSdk.getInstance().getOnEnterRoleInfo(), mParam);
            AppProgressDialog.showSecDialog(WDSdk.getInstance().getActivity());
        }
    }

    /**
     * Forwards to the Facebook helper; like onStart, onStop and onPause it runs whether or not
     * Facebook was initialized.
     */
    public void onResume() {
        FBOpenApi.getInstance().onResume();
    }

    public void onStart() {
        FBOpenApi.getInstance().onStart();
    }

    public void onStop() {
        FBOpenApi.getInstance().onStop();
    }

    /**
     * A new intent can carry a wallet result, so it is routed to receiveWallet.
     */
    public void onNewIntent(Intent intent) {
        this.receiveWallet(intent);
    }

    public void onPause() {
        FBOpenApi.getInstance().onPause();
    }

    /**
     * Calls Naver's onFinish only under the same three-value test as initChannelSDK, then forwards
     * destroy to the Facebook helper.
     */
    public void onDestroy() {
        String naverGameClientId = PlatformConfig.getInstance().getData("NAVERGAME_CLIENT_ID", "");
        String naverGameSecretId = PlatformConfig.getInstance().getData("NAVERGAME_SECRET", "");
        String naverGameNumber = PlatformConfig.getInstance().getData("NAVERGAME_LOUNGE_ID", "");
        if (naverGameClientId != null && !naverGameClientId.equals("") &&
                naverGameSecretId != null && !naverGameSecretId.equals("")
                && naverGameNumber != null && !naverGameNumber.equals("")) {
            NaverGamePlatform.onFinish();
        }
        FBOpenApi.getInstance().onDestroy();
    }

    /**
     * Routes activity results by request code. 10002, 10003 and 10008 go only to Google sign-in
     * and return. Every other code goes to Facebook and the float window, and 10006/10007 also go
     * to Huawei pay and 10005 to Huawei login.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WWTLogUtil.i("requestCode==" + requestCode + ",resultCode==" + resultCode + ",data==" + data);
        // The early return keeps the Google sign-in codes away from the Facebook and float-window
        // handlers.
        if ((requestCode == 10002) || (requestCode == 10003) || (requestCode == 10008)) {
            GoogleLoginPlatform.getInstance().handleSignInResult(requestCode, resultCode, data);
            return;
        }

        FBOpenApi.getInstance().onActivityResult(requestCode, resultCode, data);
        XBFloatWindow.getInstance().onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10007 || requestCode == 10006 ) {
            HuaweiPayPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 10005) {
            HuaweiLoginPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only logs the request code, so the notification permission request (1000001) has no
     * follow-up here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WWTLogUtil.d("onRequestPermissionsResult requestCode: " + requestCode);
    }

    /**
     * Consumes the back key by returning true. If the game does not handle exit itself, the SDK
     * exit dialog opens; otherwise result 37 is sent with uid and passport, or an empty object
     * when no user is logged in. All other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!(WDSdk.getInstance().isCpExitGame())) {
                this.onExitGame();
            }else {
                JSONObject json = new JSONObject();
                try {
                    if (WDSdk.getInstance().getUserData() != null) {
                        json.put("uid", WDSdk.getInstance().getUserData().getUid());
                        json.put("account", WDSdk.getInstance().getUserData().getPassport());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                WWTLogUtil.i("returnGame onKeyDown, keyCode==" + keyCode);
                WDSdk.getInstance().getResultCallback().onResult(37, json);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the web store in the SDK web view. It needs WEB_STORE_URL to be set and a logged-in
     * user; otherwise it shows a toast or a log line and returns.
     */
    public void openStore() {
        WWTLogUtil.d("WWTSDK, openStore state.");
        if (WWTProxyConfig.WEB_STORE_URL.equals("")) {
            ToastUtil.showToast(mActivity, "WEB_STORE_URL is null.");
            return;
        }

        UserData userData = WWTProxyConfig.getInstance().getUserData();
        if (userData == null) {
            WWTLogUtil.d("WWTSDK, openStore. userData is null.");
            return;
        }

        String gameId = WWTProxyConfig.getGameId();
        // The uuid is "afid_" plus the stored id; with no stored id it is just "afid_".
        String uuid = "afid_" + AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
        String partnerID = PlatformConfig.getInstance().getData("Ts_Partner", "");
        String partnerType = PlatformConfig.getInstance().getData("Ts_Partner_Type", "");
        String gameUrl = XBProxyConfig.H5_FLOAT_VIEW_URL;
        Integer usertype = WWTProxyConfig.XB_USER_TYPE;
        String uid = userData.getUid();
        String country = LanguageUtil.getLocalCountry();
        String currency = LanguageUtil.getLocalCurrency();
        String gameLanguage = WWTProxyConfig.GAME_LANGUAGE;
        String nickname = userData.getNickname();
        String accountType = userData.getAccountType();
        String email = userData.getEmail();
        String sessionid = userData.getSessionid();
        String sdkToken = userData.getSdkToken();

        // The query string carries the user, game and locale parameters, and the fragment routes
        // the page to the store with storeUrl. Only the nickname and email go through Uri.encode,
        // so a space or an ampersand in them cannot split the query.
        String wapUrl = gameUrl + String.format("?usertype=%s&gameid=%s&uid=%s&uuid=%s&partnerId=%s&partnerType=%s&country=%s&currency=%s"
                        + "&language=%s&nickName=%s&accountType=%s&email=%s&token=%s&sdk_token=%s#/store?storeUrl=%s",
                usertype, gameId, uid, uuid, partnerID, partnerType, country, currency, gameLanguage, Uri.encode(nickname), accountType,
                Uri.encode(email), sessionid, sdkToken, WWTProxyConfig.WEB_STORE_URL);

        // The URL is set before show; each opener in this class sets its URL and close listener
        // just before showing the dialog.
        XBSdkWebViewDialog.getInstance(mActivity).setWapurl(wapUrl);
        // 链接含登录令牌，日志只记录页面地址
        WWTLogUtil.d("WWTSDK, openStore. gameUrl: " + gameUrl);
        XBSdkWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkWebViewDialog.CloseListener() {
            @Override
            public void onClose() { }
        });
        XBSdkWebViewDialog.getInstance(mActivity).show();
    }

    /**
     * Asks for confirmation first; only the dialog's sure button dismisses it and ends the
     * process.
     */
    public void onExitGame() {
        final XBHintDialog dialog = new XBHintDialog(mActivity, 1);
        dialog.setDialogListener(new XBHintDialog.HintDialogListener() {
            @Override
            public void sure() {
                dialog.dismiss();
                exitGame();
            }
        });
        dialog.show();
    }

    /**
     * Finishes the activity, then kills the process; System.exit after killProcess is only reached
     * if the kill has not yet taken effect.
     */
    private void exitGame() {
        Activity activity = this.mActivity;
        if (activity != null) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Only "official" and "navergame" open anything; null and every other value are ignored.
     */
    public void openCommunity(String type) {
        if (type == null) { return; }

        if (type.equals("official")) {
            showOfficialCommunity();
        } else if (type.equals("navergame")){
            showNaverGameCommunity();
        }
    }

    /**
     * Opens the Naver community home; it relies on NaverGamePlatform.init having run in
     * initChannelSDK.
     */
    public void showNaverGameCommunity() {
        NaverGamePlatform.startHome(mActivity);
    }

    /**
     * Shows the official community dialog at most once a day per role, unless it is opened from
     * the float window. The stored value per role is a millisecond timestamp, or "0" when the role
     * has none.
     */
    public void showOfficialCommunity() {
        // 判断用户有无在有效时间内加入过官置社区
        // 0表示没有点击过，否则为时间戳
        String timestampOldStr = AppUtil.getInstance(mActivity)
                .getDataFromFile("communityChoose.cfg", WWTProxyConfig.getsRoleId(), "0");
        WWTLogUtil.d("WWTSDK, roleID：" + WWTProxyConfig.getsRoleId() + ", 存起来的时间戳，timestampOldStr：" + timestampOldStr);
        // "0" or empty means no timestamp, and the dialog is always requested.
        if (timestampOldStr != null && !timestampOldStr.equals("")  &&!timestampOldStr.equals("0")) {
            // For example, a timestamp stored two hours ago gives a difference of 7200000, which
            // is under 86400000 ms, so the method returns unless isFloatWindowOpenCommunity is
            // set.
            long timestampOld = Long.parseLong(timestampOldStr);
            long timestampNew = System.currentTimeMillis();
            // 一天有效期内不再展示，除非从悬浮窗打开
            if (timestampNew - timestampOld < (24 * 60 * 60 * 1000) && !XBProxyConfig.isFloatWindowOpenCommunity) {
                // 不做处理
                return;
            }
        }

        // The config request is started from a worker thread, and the dialog is later shown
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WWTHttpUtil.getCommunityConfig(new WWTListener.onCommunityListener() {
                    @Override
                    public void onFinished(int code, JSONObject obj) {
                        WWTLogUtil.i("showOfficialCommunity, jsobj: " + obj);
                        // Only code 1 with a non-null body continues; otherwise nothing is shown
                        // and the config is unchanged.
                        if (code == 1 && obj != null) {
                            try{
                                JSONObject jsonObject = null;
                                if (obj.has("data")) {
                                    jsonObject = obj.getJSONObject("data"); }
                                if(jsonObject == null) {
                                    WWTLogUtil.e("showOfficialCommunity, data: " + jsonObject);
                                    return;
                                }
                                WWTLogUtil.i("showOfficialCommunity, after data: " + jsonObject);
                                // Each picture, URL and gift field falls back to "" when the key
                                // is absent, so stale values from an earlier call are overwritten.
                                XBProxyConfig.JYSL_COMMUNITY_BG = jsonObject.has("community_page_bg") ? jsonObject.optString("community_page_bg") : "";
                                XBProxyConfig.JYSL_COMMUNITY_FIRST_BG = jsonObject.has("community_cover_pic") ? jsonObject.optString("community_cover_pic") : "";
                                XBProxyConfig.JYSL_COMMUNITY_FIRST_URL = jsonObject.has("community_cover_url") ? jsonObject.optString("community_cover_url") : "";
                                XBProxyConfig.JYSL_COMMUNITY_GIFT_BG = jsonObject.has("community_gift_pic") ? jsonObject.optString("community_gift_pic") : "";
                                XBProxyConfig.JYSL_COMMUNITY_GIFT_CODE = jsonObject.has("community_gift_code") ? jsonObject.optString("community_gift_code") : "";
                                XBProxyConfig.JYSL_COMMUNITY_WEBSITE_FIRST_BG = jsonObject.has("community_official_pic1") ? jsonObject.optString("community_official_pic1") : "";
                                XBProxyConfig.JYSL_COMMUNITY_WEBSITE_FIRST_URL = jsonObject.has("community_official_url1") ? jsonObject.optString("community_official_url1") : "";
                                XBProxyConfig.JYSL_COMMUNITY_WEBSITE_SECOND_BG = jsonObject.has("community_official_pic2") ? jsonObject.optString("community_official_pic2") : "";
                                XBProxyConfig.JYSL_COMMUNITY_WEBSITE_SECOND_URL = jsonObject.has("community_official_url2") ? jsonObject.optString("community_official_url2") : "";


                                // article_list stays null when it is absent or not an array.
                                XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_ARRAY = jsonObject.has("article_list") ? jsonObject.optJSONArray("article_list") : null;
                                XBProxyConfig.JYSL_COMMUNITY_ARTICLE_BG = jsonObject.has("article_page_bg") ? jsonObject.optString("article_page_bg") : "";
                                XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_BG = jsonObject.has("article_text_box_bg") ? jsonObject.optString("article_text_box_bg") : "";

                                // The three slots are cleared first, so a shorter list does not
                                // leave entries from an earlier call behind.
                                XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V1 = null;
                                XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V2 = null;
                                XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V3 = null;
                                // Only the first three articles fill slots V1 to V3. For example,
                                // a list of five sets all three and ignores the last two, while a
                                // list of one leaves V2 and V3 null.
                                if(XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_ARRAY != null){
                                    for(int i = 0; i < XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_ARRAY.length(); i++){
                                        if(i == 0){
                                            XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V1 = XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_ARRAY.getJSONObject(i);
                                        }else if(i == 1){
                                            XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V2 = XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_ARRAY.getJSONObject(i);
                                        }else if(i == 2){
                                            XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_V3 = XBProxyConfig.JYSL_COMMUNITY_ARTICLE_CONTENT_ARRAY.getJSONObject(i);
                                        }
                                    }
                                }
                                // Dialog 13 is shown on the UI thread after every config field has
                                // been written.
                                WDSdk.getInstance().getActivity().runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       WWTBaseDialog.show(13);
                                   }
                                });
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Collects the notch height, brand, model and memory on the UI thread. It sends result 41, or
     * result 42 with the partial object if a put fails.
     */
    public void getPhoneDeviceInfo() {
        WDSdk.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {

                    String notchState = NotchUtils.getInstance().checkIsHasNotch();
                    int notchHeight = NotchUtils.getInstance().getNotchHeight();
                    WWTLogUtil.d("getPhoneDeviceInfo, notch: " + notchState + ", notchHeight: " + notchHeight);
                    jsonObject.put("notchHeight", notchHeight);

                    String brand = Build.BRAND;
                    String model = Build.MODEL;

                    jsonObject.put("brand", brand);
                    jsonObject.put("model", model);

                    // ActivityManager fills the memory info; totalMem and availMem are byte
                    // counts.
                    ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
                    Context context = x.app();
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    am.getMemoryInfo(mem);
                    jsonObject.put("brand",brand);
                    jsonObject.put("model",model);
                    // Bytes are divided by 1048576 and "M" is appended. For example, a totalMem of
                    // 4294967296 gives "4096M".
                    jsonObject.put("maxMemory",mem.totalMem/(1024 * 1024) + "M");
                    jsonObject.put("lowMemory",mem.availMem/(1024 * 1024) + "M");
                    WDSdk.getInstance().getResultCallback().onResult(41, jsonObject);
                } catch (JSONException e) {
                    WDSdk.getInstance().getResultCallback().onResult(42, jsonObject);
                    DcLogUtil.d("内存信息获取不成功");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the QR code URL and base64 image from WWTProxyConfig as result 43, or result 44 if a
     * put fails.
     */
    public void getSvipInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("qrCodeIconUrl", WWTProxyConfig.qrCodeIconUrl);
            jsonObject.put("qrCodeIconBase64", WWTProxyConfig.qrCodeIconBase64);
            WDSdk.getInstance().getResultCallback().onResult(43, jsonObject);
        } catch (JSONException e) {
            WDSdk.getInstance().getResultCallback().onResult(44, jsonObject);
            e.printStackTrace();
        }
    }

    /**
     * Starts account deletion for a uid. An empty or null uid is ignored; otherwise the popup is
     * logged and a confirmation dialog opens, and only its sure button calls the cancel request.
     */
    public void accountCancel(String uid) {
        DcLogUtil.d("WWTSDK:accountCancel start.");
        if (uid == null || uid.equals("")) {
            DcLogUtil.d("WWTSDK:accountCancel. uid is null");
            return;
        }

        // The popup exposure is logged before the dialog is built, so it is counted even if the
        // player backs out.
        WwtStatistics.getInstance().setEvent("delete_account_popup_exp");
        WWTHttpUtil.getAPIEventLog("delete_account_popup_exp", uid, null, null, null);

        // The title and message come from string resources looked up by name, through the main
        // activity.
        String title = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "xb_cancel_account");
        String content = ResourcesUtil.getStringFormResouse(ResourcesUtil.getMainActivity(), "xb_cancel_account_msg");
        GarreNexDialogHelper.createCancelDialog(mActivity, title, content, new CancelDialog.CancelDialogListener() {
            @Override
            public void sure() {
                // The uid captured at call time is the one sent to the cancel request.
                new AccountManagementUtil().accountCancel(uid);
            }
        });
    }

    public void applicationOnCreate(Context context) {
    }

    /**
     * Asks for POST_NOTIFICATIONS only on API 33 or higher, only when it is not yet granted, and
     * only when no rationale is due. The request uses code 1000001, which
     * onRequestPermissionsResult only logs.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // already granted
            } else if (mActivity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // rationale case: nothing is requested
            } else {
                // Directly ask for the permission
                ActivityCompat.requestPermissions(mActivity, new String[] { Manifest.permission.POST_NOTIFICATIONS }, 1000001);
            }
        }
    }

    public void attachBaseContext(Context base) {
    }

    /**
     * Opens a payment URL in the SDK web view. isOpening blocks repeat calls until the dialog's
     * close listener clears it, so a dialog that never closes keeps later calls out.
     */
    public void toPay(String url){
        if(isOpening){
            return;
        }
        WWTLogUtil.d("XBSdkWebViewDialog show. isOpening==: " + isOpening);
        // Set before show, so a second call made while the dialog opens returns at the check
        // above.
        isOpening = true;
        XBSdkWebViewDialog.getInstance(mActivity).setWapurl(url);
        XBSdkWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkWebViewDialog.CloseListener() {
            @Override
            public void onClose() {
                WWTLogUtil.d("XBSdkWebViewDialog show. isOpening: " + isOpening);
                isOpening = false;
            }
        });
        XBSdkWebViewDialog.getInstance(mActivity).show();
    }

    /**
     * Opens the customer-service page in the SDK web view with the same user and locale parameters
     * as openStore. It needs user data and does nothing without it.
     */
    public void openCustomerService() {
        WWTLogUtil.d("WWTSDK, openCustomerService state.");
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        if (userData == null) {
            WWTLogUtil.d("XBSdkWebViewDialog show. userData is " + userData);
            return;
        }

        String gameId = WWTProxyConfig.getGameId();
        // The uuid is "afid_" plus the stored id, or just "afid_" when no id is stored.
        String uuid = "afid_" + AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID", "");
        String partnerID = PlatformConfig.getInstance().getData("Ts_Partner", "");
        String partnerType = PlatformConfig.getInstance().getData("Ts_Partner_Type", "");
        String gameUrl = XBProxyConfig.H5_FLOAT_VIEW_URL;
        Integer usertype = WWTProxyConfig.XB_USER_TYPE;
        String uid = userData.getUid();
        String country = LanguageUtil.getLocalCountry();
        String currency = LanguageUtil.getLocalCurrency();
        String gameLanguage = WWTProxyConfig.GAME_LANGUAGE;
        String nickname = userData.getNickname();
        String accountType = userData.getAccountType();
        String email = userData.getEmail();
        String sessionid = userData.getSessionid();
        String sdkToken = userData.getSdkToken();

        // Same query as openStore, with the fragment routed to customerService and no storeUrl;
        // the nickname and email go in as they are.
        String wapUrl = gameUrl + String.format("?usertype=%s&gameid=%s&uid=%s&uuid=%s&partnerId=%s&partnerType=%s&country=%s&currency=%s"
                        + "&language=%s&nickName=%s&accountType=%s&email=%s&token=%s&sdk_token=%s#/customerService",
                usertype, gameId, uid, uuid, partnerID, partnerType, country, currency, gameLanguage, nickname, accountType, email, sessionid, sdkToken);

        XBSdkWebViewDialog.getInstance(mActivity).setWapurl(wapUrl);
        // 链接含登录令牌，日志只记录页面地址
        WWTLogUtil.d("WWTSDK, openCustomerService. gameUrl: " + gameUrl);
        XBSdkWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkWebViewDialog.CloseListener() {
            @Override
            public void onClose() {
            }
        });
        XBSdkWebViewDialog.getInstance(mActivity).show();
    }

    /**
     * Web login: it loads the user page with the game id and a login route, and the page's result
     * comes back through onLoginSuccess.
     */
    private void vietnamLogin() {
        String gameId = WWTProxyConfig.getGameId();

        String gameUrl = XBProxyConfig.H5_USER_VIEW_URL;
        // The format string adds only "gameid=…" and the login fragment to H5_USER_VIEW_URL.
        String wapUrl = gameUrl + String.format("gameid=%s#/login", gameId);

        XBSdkWebViewDialog.getInstance(mActivity).setWapurl(wapUrl);
        WWTLogUtil.d("WWTSDK, vietnamLogin. wapUrl: " + wapUrl);
        XBSdkWebViewDialog.getInstance(mActivity).setCloseListener(new XBSdkWebViewDialog.CloseListener() {
            @Override
            public void onClose() {
            }
        });
        XBSdkWebViewDialog.getInstance(mActivity).show();
    }


    /**
     * 网页登录成功后，整理登录数据并回调给游戏
     * @param result 网页返回的登录数据
     */
    public void onLoginSuccess(String result) {
        // The login-page guard is cleared first, so it is released even if parsing fails below.
        WWTLogUtil.d("onLoginSuccess 登录成功并回调");
        XBProxyConfig.IS_DISPLAYING_LOGIN_PAGE = false;
        JSONObject jsonObject = new JSONObject();
        try {
            // Only uid, username, token, review and fb_private are copied. username becomes
            // "account" and fb_private becomes "fb_info"; for example, {"uid":"7","username":"a"}
            // becomes {"uid":"7","account":"a"}.
            JSONObject jsonObj = new JSONObject(result);

            if(jsonObj.has("uid")){
                jsonObject.put("uid", jsonObj.getString("uid")); }
            if(jsonObj.has("username")){
                jsonObject.put("account", jsonObj.getString("username")); }
            if(jsonObj.has("token")){
                jsonObject.put("token", jsonObj.getString("token")); }

            if(jsonObj.has("review")){
                jsonObject.put("review", jsonObj.getString("review")); }

            if(jsonObj.has("fb_private")){
                jsonObject.put("fb_info", jsonObj.getString("fb_private")); }

        } catch (JSONException e) {
            // Malformed JSON from the page is rethrown unchecked, so no result 3 is sent.
            throw new RuntimeException(e);
        }

        // The same enrichment as the native login adds the country, the currency and userid.
        JSONObject loginData = loginResultData(jsonObject);
        // Result 3 is sent before the health tip opens and the web view closes.
        WDSdk.getInstance().getResultCallback().onResult(3, loginData);

        // 显示游戏防沉迷窗口
        XBAgeAppropriateFloatWindow.getInstance().showHealthTip();
        XBSdkWebViewDialog.getInstance(mActivity).closeWindow();
    }

    /**
     * Asks the server whether the user has a bound account. Bound gives result 35 with is_bind 1,
     * unbound gives result 36 with is_bind 0, and isShowBindPlatformView records the outcome for
     * userBind.
     */
    public void userBindCheck() {
        // Set before the request, to mark that the bind flow was started by the game.
        WWTProxyConfig.IS_GAME_TO_BIND = true;
        WWTHttpUtil.onUserBindCheck(new WWTListener.onUserBindCheckListener() {
            @Override
            public void onFinished(int code, JSONObject message) {
                try {
                    JSONObject jsonObject = message.optJSONObject("data");
                    // a failed check, such as with no player logged in, only shows its tip
                    if (code != 1 || jsonObject == null || WWTProxyConfig.getInstance().getUserData() == null) {
                        WWTHttpUtil.showTips(code, message.optString("msg"));
                        return;
                    }
                    JSONObject jsObjResult = new JSONObject();
                    jsObjResult.put("userid", WWTProxyConfig.getInstance().getUserData().getUid());
                    // Anything other than is_bind 1, including a missing key, counts as unbound.
                    if(jsonObject.has("is_bind") && jsonObject.getInt("is_bind") == 1){
                        jsObjResult.put("is_bind", 1);
                        isShowBindPlatformView = false;
                        WDSdk.getInstance().getResultCallback().onResult(35, jsObjResult);
                    }else{
                        jsObjResult.put("is_bind", 0);
                        isShowBindPlatformView = true;
                        WDSdk.getInstance().getResultCallback().onResult(36, jsObjResult);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
    /**
     * Guards toPay against opening the payment web view twice; only its close listener resets it.
     */
    boolean isOpening = false;
    /**
     * True only after the last userBindCheck found no bound account; userBind does nothing until
     * then.
     */
    boolean isShowBindPlatformView = false;
    /**
     * Opens the bind page, but only after a bind check found the account unbound.
     */
    public void userBind() {
        if(!isShowBindPlatformView) {
            return;
        }

        WWTProxyConfig.IS_GAME_TO_BIND = true;
        XBBindPlatformActivity.getInstance().show();
    }

    /**
     * Reports the supported game languages as result 39. A null, empty or "[]" config sends a null
     * payload; otherwise the raw string goes under languageConf.
     */
    public void gameSupportLanguages() {
        if(WWTProxyConfig.GAME_LANGUAGES == null || WWTProxyConfig.GAME_LANGUAGES.equals("")
                || WWTProxyConfig.GAME_LANGUAGES.equals("[]")) {
            WDSdk.getInstance().getResultCallback().onResult(39, null);
            return;
        }

        JSONObject jsobj = new JSONObject();
        try {
            // GAME_LANGUAGES is passed as a string, not parsed into an array.
            jsobj.put("languageConf", WWTProxyConfig.GAME_LANGUAGES);
            WDSdk.getInstance().getResultCallback().onResult(39, jsobj);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves the game's chosen language and applies it right away. Because the file is saved,
     * onChangeAppLanguage picks it up on the next init instead of the device language; null is
     * ignored.
     */
    public void onGameLanguage(String json) {
        if(json == null) { return; }
        AppUtil.getInstance(mActivity).saveDataToFile("XBGameLanguage.cfg", "XBGameLanguage", json, 0);
        WWTProxyConfig.GAME_LANGUAGE = json;
    }

    /**
     * Sets GAME_LANGUAGE from the saved choice, or else from the app language. Chinese gets a
     * region suffix: for example, "zh" with country HK, TW or MO becomes "zh-TW", and "zh"
     * anywhere else becomes "zh-CN".
     */
    private void onChangeAppLanguage() {
        WWTLogUtil.d("WWTSDK onChangeAppLanguage start.");
        String localLanguage = LanguageUtil.getAppLanguage(mActivity);
        if(localLanguage != null && localLanguage.equals("zh")) {
            String nowCountry = LanguageUtil.getLocalCountry();
            // getAppLanguage is called again, so the suffix goes on its current value, which is
            // "zh" here.
            localLanguage = LanguageUtil.getAppLanguage(mActivity) + "-CN";
            if(nowCountry != null && (nowCountry.equals("HK") || nowCountry.equals("TW") || nowCountry.equals("MO"))) {
                localLanguage = LanguageUtil.getAppLanguage(mActivity) + "-TW";
            }
        }

        WWTLogUtil.d("WWTSDK onChangeAppLanguage. localLanguage: " + localLanguage);
        // A language saved by onGameLanguage takes precedence; the computed locale language is
        // only the default for the file read.
        WWTProxyConfig.GAME_LANGUAGE = AppUtil.getInstance(mActivity).getDataFromFile("XBGameLanguage.cfg", "XBGameLanguage", localLanguage);
        // If the file read yields null, the computed language is used.
        if(WWTProxyConfig.GAME_LANGUAGE == null) {
            WWTProxyConfig.GAME_LANGUAGE = localLanguage;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestart() {
    }

    /**
     * Builds a fixed link-share payload with share type 0 and passes it to XBShare. The Facebook
     * share callback only logs, and the generic share listener does nothing.
     */
    private void share() {
        XBShare xbShare = new XBShare();
        int shareType = 0;
        JSONObject result = new JSONObject();
        try {
            result.put("SDKHostUrl", "http://landing.example/ldy/");
            result.put("ImageUrl", null);
            result.put("Type", "share_type_link");
            result.put("quote", "测试quote。");
            result.put("message", "测试内容信息!!!");

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // The payload goes in as a JSON string; ImageUrl is put as null, and JSONObject.put drops
        // a key whose value is null.
        xbShare.share(mActivity, shareType, result.toString(), new FacebookInterface.OnFacebookGameShareListener() {
            @Override
            public void onFacebookGameShareFinished(int resultCode, String info) {
                WWTLogUtil.d("分享回调结果：resultCode: " + resultCode + ", info: " + info);
            }
        }, new XBShareListener() {
            @Override
            public void onGameShareFinished(int shareCode, int shareType, String info) {
            }
        });
    }
}
