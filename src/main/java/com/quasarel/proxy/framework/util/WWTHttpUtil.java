/*
 * Builds the signed JSON request bodies for the SDK's account, login, payment, report and config
 * endpoints, sends them through WWTHttpApi, and turns each reply into listener calls, toasts or
 * dialogs. Every builder starts from jsonParam, which adds device, locale and stored device-id
 * fields; most then add a millisecond time and a sign, the MD5 of chosen values joined by "yah$"
 * and ended with "@" plus the secret key. Reply handlers read code, counting a missing one as
 * -1002. The account and order handlers branch on code 1 and report -1003 when parsing fails,
 * while the pay-report and config handlers pass the code and the whole reply to their listener.
 * Login and registration replies are stored through saveLocalUserInfo or saveLocalThridUserInfo
 * and copied into static WWTProxyConfig flags, and mActivity and isOpenNetWorkDialog are static
 * state shared by all callbacks.
 */
package com.quasarel.proxy.framework.util;

import com.quasarel.xb.utils.SharePreferencesHelper;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.framework.bean.WDRoleParam;
import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.plugin.WwtStatistics;
import com.quasarel.proxy.framework.utils.DcDeviceUtil;
import com.quasarel.proxy.framework.utils.NetUtils;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与API交互获取数据类
 */
public class WWTHttpUtil {
    /**
     * Guards the no-network dialog. getHostUrl sets it to true just before calling
     * showDialogNotNetwork, and while it is true that method shows neither the dialog again nor
     * its -1003 parse-failure tip. A successful host reply or a tap on the dialog's button sets it
     * back to false.
     */
    private static boolean isOpenNetWorkDialog;
    private static String contact_email = "service@mail.example";
    /**
     * Activity remembered by sendGift, quickLogin, login, Register, ThirdLogin and
     * FBLoginByServer, each call replacing the previous one. Later callbacks look up tip strings
     * through it, and the no-network and frozen-account dialogs prefer it over the SDK activity.
     * It stays null until one of those methods has run.
     */
    private static Activity mActivity;
    /**
     * Starting value for the code variable in the reply handlers. When parsing fails before a code
     * has been read, this is the number that appears in the ", code: " part of the unknown-error
     * tip.
     */
    private static int result_code = -100000000;

    /**
     * Builds the common body that every builder here extends: config ids, the stored device id as
     * uuid and idfv, device and network details, country, currency, time zone and language.
     * eventName only matters when it equals "SDKInit", which adds the install flag; it must not be
     * null, since equals is called on it. A JSON error is printed and the fields written so far
     * are returned.
     */
    public static JSONObject jsonParam(String eventName, String switchValue) {
        JSONObject jsonObject = new JSONObject();
        try {
            // 获取cp在官网申请的游戏ID
            String gameId = WWTProxyConfig.getGameId();
            jsonObject.put("gameid", gameId);
            String referer = WWTProxyConfig.getAdChannel();
            jsonObject.put("referer", referer);
            String partnerType = WWTProxyConfig.getPartnerType();
            jsonObject.put("partner_type", partnerType);

            // The first call on a device finds no saved id, picks one and saves it bare, without a
            // prefix, together with a loginType. Later calls rebuild uuid from that saved pair, so
            // from then on the saved file, not the current device state, decides what is sent.
            String  uuid = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg", "uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                // The advertising id is the first choice when it is non-empty and not "0". uuid
                // becomes "gaid_" plus the id, idfv is the bare id, and loginType "1" is saved.
                // Example: ad id "abc" sends uuid "gaid_abc" and idfv "abc". getGoogleAdId is
                // called again for each use rather than stored once.
                if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) && !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
                    jsonObject.put("uuid", "gaid_" + DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
                    jsonObject.put("idfv", DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "uuid", DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()), 0);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "loginType", "1", 0);
                } else {
                    // AppsFlyerID 不存在时改用 IMEI
                    String deviceId = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID","");
                    // If TSGlobalAFId.cfg holds an id, uuid is "afid_" plus that id and idfv is
                    // the id itself. Otherwise the IMEI from DcDeviceUtil goes out bare as uuid,
                    // and idfv is "0".
                    if(!TextUtils.isEmpty(deviceId)) {
                        WWTLogUtil.d("WWTHttpUtil:jsonParam. appsFlyerId: " + deviceId);
                        jsonObject.put("uuid", "afid_" + deviceId);
                        jsonObject.put("idfv", deviceId );
                    }else{
                        deviceId = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                        WWTLogUtil.d("WWTHttpUtil:jsonParam. getImei: " + deviceId);
                        jsonObject.put("uuid", deviceId);
                        jsonObject.put("idfv", "0");
                    }
                    // Whichever source was used, the bare value is saved together with loginType
                    // "0". The next call reads that pair back in the branch below.
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "uuid", deviceId, 0);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "loginType", "0", 0);
                }
            } else {
                // A saved id without a saved loginType is not used. The IMEI is read again,
                // falling back to a fixed constant when it is null or empty, and that value is
                // sent and saved over the old id together with loginType "0".
                String loginType = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg", "loginType", "");
                if (TextUtils.isEmpty(loginType)) {
                    String imei = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                    String value = imei;
                    if (imei == null || imei.equals("")) {
                        value = "0000000000000000";
                    }
                    jsonObject.put("uuid", value);
                    jsonObject.put("idfv", "0");
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "uuid", value, 0);
                    AppUtil.getInstance(WDSdk.getInstance().getActivity()).saveDataToFile("TSGlobalUUID.cfg", "loginType", "0", 0);
                } else {
                    // When both values are saved, loginType "0" adds the "afid_" prefix and any
                    // other value adds "gaid_", while idfv carries the bare saved id. Example:
                    // saved uuid "x1" with loginType "1" sends uuid "gaid_x1" and idfv "x1". The
                    // prefix depends only on loginType, so an IMEI saved with loginType "0" is
                    // sent as "afid_" plus the IMEI on later calls.
                    if ("0".equals(loginType)) {
                        jsonObject.put("uuid", "afid_" + uuid);
                        jsonObject.put("idfv", uuid);
                    } else {
                        jsonObject.put("uuid", "gaid_" + uuid);
                        jsonObject.put("idfv", uuid);
                    }
                }
            }
            // 获取手机mac地址
            jsonObject.put("mac", DeviceUtil.getMInfo());
            // 获取手机型号
            jsonObject.put("mode", DeviceUtil.getDeviceName());
            // 获取操作系统版本
            jsonObject.put("os_ver", DeviceUtil.getSystemVer());
            // 获取cp项目包名
            jsonObject.put("game_pkg", WWTProxyConfig.getPkgName());
            // 获取SDK版本号
            jsonObject.put("sdk_ver", WWTProxyConfig.getVERSION());
            // 获取cp游戏版本号
            jsonObject.put("game_ver", DeviceUtil.getVersionCode(null));
            // 获取sp中保存的值 用来判断是否是第一次启动
            String installValue = SharePreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), 0,
                    "TSProxySdkData", "TSProxySdkInstall", "1");
            // The install flag comes from the TSProxySdkData preferences, defaulting to "1" when
            // nothing is stored. It is sent only in the "SDKInit" body, which createActivieParams
            // and createHeartbeatParams request.
            if (eventName.equals("SDKInit")) {
                jsonObject.put("install", installValue);
            }
            // 获取网络类型
            jsonObject.put("net_type", NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            // 获取SIM卡运营商
            jsonObject.put("wifi", NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));
            // 获取国家
            jsonObject.put("country", LanguageUtil.getLocalCountry());
            // 获取币种
            jsonObject.put("currency", LanguageUtil.getLocalCurrency());
            // 获取时区
            jsonObject.put("areaZoneGmt", AppUtil.getZoneGmName());
            // 获取 ZoneId，一个时区的 ZoneId 是唯一标识，用来表示一个特定时区的 TimeZone 实例
            jsonObject.put("areaZone", AppUtil.getZoneId());
            jsonObject.put("areaZoneUtc", "");
            // 获取系统语言 并拼接语言参数
            String language = LanguageUtil.getAppLanguage(WDSdk.getInstance().getActivity()) + "-" + LanguageUtil.getLocalCountry();

            // 获取游戏语言,添加游戏语言
            String gameLanguage = WWTProxyConfig.GAME_LANGUAGE;
            // A configured GAME_LANGUAGE wins, even when it is empty. Only when it is null is the
            // app language joined to the country with "-": app language "zh" and country "TW" give
            // "zh-TW".
            jsonObject.put("language", (gameLanguage != null) ? gameLanguage : language);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Chooses only an idfv value for analytics, using the same source order as jsonParam but
     * adding no prefix and saving nothing. A saved uuid with a saved loginType gives the bare
     * saved uuid, and a saved uuid without a loginType gives "0". With nothing saved, the result
     * is the advertising id, else the id in TSGlobalAFId.cfg, else "0"; in that last case the IMEI
     * is read only to be logged.
     */
    public static Map<String, Object> analyticsMapParam() {
        Map<String, Object> params = new HashMap<>();
        String  uuid = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg", "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) && !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
                params.put("idfv", DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
            } else {
                String appsFlyerId = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalAFId.cfg", "AppsFlyerID","");
                if(!TextUtils.isEmpty(appsFlyerId)) {
                    WWTLogUtil.d("WWTHttpUtil:analyticsMapParam. appsFlyerId: " + appsFlyerId);
                    params.put("idfv", appsFlyerId );
                }else{
                    String imei = DcDeviceUtil.getImei(WDSdk.getInstance().getActivity());
                    WWTLogUtil.d("WWTHttpUtil:analyticsMapParam. imei: " + imei);
                    params.put("idfv", "0");
                }
            }
        } else {
            String loginType = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("TSGlobalUUID.cfg", "loginType", "");
            if (TextUtils.isEmpty(loginType)) {
                params.put("idfv", "0");
            } else {
                params.put("idfv", uuid);
            }
        }
        return params;
    }

    /**
     * 初始化相关参数
     *
     * @return
     */
    public static JSONObject createActivieParams() {
        // One time string feeds both the time field and the sign, so the body and the sign always
        // agree on it.
        String time = System.currentTimeMillis() + "";
        // 获取cp项目在平台申请的id
        String gameId = WWTProxyConfig.getGameId();
        // 获取cp在平台申请的密钥
        String secretKey = WWTProxyConfig.getSecretKey();

        // "SDKInit" makes jsonParam add the install flag, which only this body and the heartbeat
        // body carry.
        JSONObject jsonObject = jsonParam("SDKInit", "0");
        try {
            // 获取手机屏幕高度
            jsonObject.put("hpixels", DeviceUtil.getHeightPixels(WDSdk.getInstance().getActivity()));
            // 获取手机屏幕宽度
            jsonObject.put("wpixels", DeviceUtil.getWidthPixels(WDSdk.getInstance().getActivity()));
            // 获取时间戳
            jsonObject.put("time", time);
            // 组合上面的字段按照特定的字段获取sign参数
            String signStr = gameId + "yah$" + time + "@" + secretKey;
            // 将组合好的字段进行md5加密生成加密的sign
            String sign = StringUtil.MD5(signStr);

            // 将sign放入请求参数
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 自动注册相关参数
     *
     * @return
     */
    public static JSONObject createRegisterParams() {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        // Reads the visitor record that Register and verifyBindEmailCodeAndPassword write to
        // VisitorUserData.cfg. Its visitor_user_id is sent as pf_uid, so a device that registers
        // again names the visitor uid it saved before.
        String userString = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("VisitorUserData.cfg", "visitor_info", "");
        String user_id = null;
        if (userString != null && !userString.equals("")) {
            try {
                user_id = new JSONObject(userString).getString("visitor_user_id");
            } catch (JSONException e) {
                // a saved visitor record without its id registers with none
                e.printStackTrace();
            }
        }
        // An empty event name keeps the install flag out of the body; every builder except the
        // init and heartbeat ones passes "".
        JSONObject jsonObject = jsonParam("", "0");

        try {
            jsonObject.put("time", time);
            // With no saved record, or one without an id, user_id is null, and org.json's put with
            // a null value removes the key, so pf_uid is then absent rather than empty.
            jsonObject.put("pf_uid",user_id);
            String signStr = gameId + "yah$" + time + "@" + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 获取订单ID相关参数
     *
     * @param userId
     * @param role
     * @param order
     * @return
     */
    public static JSONObject createOrderIdParams(String userId, WDRoleParam role, WDPayParam order) {
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        String time = System.currentTimeMillis() + "";

        JSONObject jsonObject = jsonParam("", "0");
        try {
            // Role, server, product and price all come from the order; role is only consulted for
            // its pay notify URL.
            jsonObject.put("uid", userId);
            jsonObject.put("role_id", order.getRoleId());
            jsonObject.put("role_name", order.getRoleName());
            jsonObject.put("role_level", order.getRoleLevel());
            jsonObject.put("server_id", order.getServerId());
            jsonObject.put("server_name", order.getServerName());
            jsonObject.put("pext", order.getExtension());
            jsonObject.put("pay_way", order.getPayWay());
            jsonObject.put("product_id", order.getProductId());
            jsonObject.put("game_orderid", order.getGameOrderId());
            jsonObject.put("money", order.getPrice());
            // The notify URL is chosen by precedence: the role's when a role is given and its URL
            // is non-empty, else the order's when that is non-empty, else the key is left out.
            // Example: role URL "" and order URL "u" send "u".
            if (role != null && !role.getPayNotifyUrl().equals("")) {
                jsonObject.put("pay_notify_url", role.getPayNotifyUrl());
            } else if (!order.getPayNotifyUrl().equals("")) {
                jsonObject.put("pay_notify_url", order.getPayNotifyUrl());
            }
            jsonObject.put("time", time);
            //参与签名的参数：游戏ID、玩家ID、时间、密钥
            String signStr = gameId + "yah$"
                    + userId + "yah$"
                    + time + "@"
                    + secretKey;
            // Only gameId, the user id and the time are signed here; the role, product and price
            // fields go out unsigned.
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 获得支付方式参数  非谷歌支付
     *
     * @param uid
     * @param channel
     * @param out_orderid
     * @param product_id
     * @return
     */
    public static JSONObject createPayChannelParams(String uid, String channel, String out_orderid, String product_id) {
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("channel", channel);
            // gameid is written again with the value jsonParam already put. This body has no time
            // field, and its sign covers the order id, uid and channel instead.
            jsonObject.put("gameid", gameId);
            jsonObject.put("orderid", out_orderid);
            jsonObject.put("product_id", product_id);
            // Example: gameId "g1", order "o9", uid "u2", channel "c" and secret "s" sign the
            // string "g1yah$o9yah$u2yah$c@s".
            String signStr = gameId + "yah$"
                    + out_orderid + "yah$"
                    + uid + "yah$"
                    + channel + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 获得支付方式参数  谷歌支付
     *
     * @return
     */
    public static JSONObject createGooglePayPreParams(String package_name, String product_id, String role_id, String server_id, String partner_token) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        // partner is read once from PlatformConfig's Ts_Partner entry, empty when unset, and that
        // one value is both sent as partner_id and signed.
        String partner = PlatformConfig.getInstance().getData("Ts_Partner", "");
        try {
            jsonObject.put("gameId", gameId);
            jsonObject.put("role_id", role_id);
            jsonObject.put("partner_id", partner);
            jsonObject.put("server_id", server_id);
            jsonObject.put("package_name", package_name);
            jsonObject.put("product_id", product_id);
            jsonObject.put("partner_token", partner_token);
            jsonObject.put("time", time);

            // Signed in the order gameId, role_id, partner, server_id, time; package_name,
            // product_id and partner_token are sent unsigned.
            String signStr = gameId + "yah$"
                    + role_id + "yah$"
                    + partner + "yah$"
                    + server_id + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 支付上报  谷歌支付
     *
     * @return
     */
    public static JSONObject createGooglePayParams(String uid, String orderid, String out_orderid, String server_id,
                                                   String package_name, String product_id, float money, String currency,
                                                   String partner_token) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        // An empty out_orderid is replaced by "test" plus the request time, e.g. "test1000". A
        // null out_orderid throws NullPointerException here, before the try. out_orderid is not
        // part of the sign.
        if (out_orderid.equals("")) {
            out_orderid = "test" + time;
        }
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("orderid", orderid);
            jsonObject.put("out_orderid", out_orderid);
            jsonObject.put("server_id", server_id);
            jsonObject.put("package_name", package_name);
            jsonObject.put("product_id", product_id);
            // money is a float, so this call resolves to put(String, double) and the float's
            // rounding shows in the JSON: 0.99f goes out as 0.9900000095367432.
            jsonObject.put("truePayMoney", money);
            jsonObject.put("truePayCurrency", currency);
            jsonObject.put("partner_token", partner_token);
            jsonObject.put("time", time);

            // Signs gameId, uid, partner_token and time; the order ids, product and amount are not
            // signed.
            String signStr = gameId + "yah$"
                    + uid + "yah$"
                    + partner_token + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 支付上报  三星支付
     *
     * @return
     */
    public static JSONObject createSamsungPayParams(String uid, String orderid, String out_orderid, String server_id,
                                                   String package_name, String product_id, String purchaseId, String extend) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        // Same rule as the Google report: an empty out_orderid becomes "test" plus the time, and a
        // null one throws.
        if (out_orderid.equals("")) {
            out_orderid = "test" + time;
        }
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("orderid", orderid);
            jsonObject.put("out_orderid", out_orderid);
            jsonObject.put("server_id", server_id);
            jsonObject.put("package_name", package_name);
            jsonObject.put("product_id", product_id);
            jsonObject.put("purchaseId", purchaseId);
            jsonObject.put("extend", extend);
            jsonObject.put("time", time);

            // purchaseId takes the token's place in this sign: gameId, uid, purchaseId, time.
            // extend is sent but not signed.
            String signStr = gameId + "yah$"
                    + uid + "yah$"
                    + purchaseId + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 支付上报  onestore支付
     *
     * @return
     */
    public static JSONObject createOnesPayParams(String uid, String orderid, String out_orderid, String server_id,
                                                    String package_name, String product_id, float money, String currency,
                                                    String purchase_token, String extra) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        if (out_orderid.equals("")) {
            out_orderid = "test" + time;
        }
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("orderid", orderid);
            jsonObject.put("out_orderid", out_orderid);
            jsonObject.put("server_id", server_id);
            // This report uses camelCase keys (packageName, productId, purchaseToken) where the
            // Google report uses snake_case ones.
            jsonObject.put("packageName", package_name);
            jsonObject.put("productId", product_id);
            jsonObject.put("truePayMoney", money);
            jsonObject.put("truePayCurrency", currency);
            jsonObject.put("purchaseToken", purchase_token);
            jsonObject.put("time", time);

            // Signed in the order gameId, uid, package, product, purchase token, time. The amount,
            // currency and order ids are sent unsigned.
            String signStr = gameId + "yah$"
                    + uid + "yah$"
                    + package_name + "yah$"
                    + product_id + "yah$"
                    + purchase_token + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 支付上报  华为支付
     *
     * @return
     */
    public static JSONObject createHuaweiPayParams(String uid, String orderid, String product_id, String purchase_token) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("uid", uid);
            jsonObject.put("orderid", orderid);
            jsonObject.put("productId", product_id);
            jsonObject.put("purchaseToken", purchase_token);
            jsonObject.put("time", time);

            // The purchase token comes before product_id in this sign, the reverse of their order
            // in the body.
            String signStr = gameId + "yah$"
                    + uid + "yah$"
                    + purchase_token + "yah$"
                    + product_id + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * 第三方登录相关参数（ 登陆类型 ）
     *
     * @return
     */
    public static JSONObject createThirdLoginParams(Map<String, Object> pMap) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        // The uid of the user stored as current, if any, is added to every branch below. With no
        // stored user it stays "" and is still sent; it is left out only when the stored user's
        // uid is null.
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        String uid = "";
        if (userData != null) {
            uid = userData.getUid();
        }

        JSONObject jsonObject = jsonParam("", "0");
        // 获取loginType 为 第三方登陆用户来源（2：FB，6：Google，7：Naver，8：Kakao，9：Apple，10：华为）
        String login_type = (String) pMap.get("login_type");
        switch (Integer.valueOf(login_type)) {
            // Facebook登陆
            case 2:
                try {
                    // Map values are cast to String, so a value of another type throws
                    // ClassCastException. A missing value makes put drop that key from the body.
                    String partner_token = (String) pMap.get("partner_token");
                    jsonObject.put("login_type", login_type);
                    jsonObject.put("partner_uid", (String) pMap.get("partner_uid"));
                    jsonObject.put("partner_name", (String) pMap.get("partner_name"));
                    jsonObject.put("business_uid", (String) pMap.get("business_uid"));
                    jsonObject.put("fb_private", (String) pMap.get("fb_private"));
                    if (uid != null) {
                        jsonObject.put("uid", uid);
                    }
                    jsonObject.put("partner_token", partner_token);
                    // Only the exact optype "is_bind" is forwarded, and any other value is
                    // dropped. ThirdLogin's reply handler checks the reply's optype for the same
                    // word and then treats the reply as a bind.
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsonObject.put("optype", "is_bind");
                    }
                    jsonObject.put("time", time);
                    // Each branch signs gameId, its own platform credential and the time. Here the
                    // credential is partner_token: token "t" with gameId "g1", time "1000" and
                    // secret "s" signs "g1yah$tyah$1000@s".
                    String signStr = gameId + "yah$"
                            + partner_token + "yah$"
                            + time + "@"
                            + secretKey;
                    String sign = StringUtil.MD5(signStr);
                    jsonObject.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // naver登陆
            case 7:
                try {
                    // Cases 7 and 8 build the same body from access_token; only the login_type
                    // value differs.
                    String access_token = (String) pMap.get("access_token");
                    WWTLogUtil.d("WWTHttpUtil:createThirdLoginParams");
                    jsonObject.put("login_type", login_type);
                    jsonObject.put("access_token", access_token);
                    jsonObject.put("time", time);
                    if (uid != null) {
                        jsonObject.put("uid", uid);
                    }
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsonObject.put("optype", "is_bind");
                    }
                    String signStr = gameId + "yah$"
                            + access_token + "yah$"
                            + time + "@" + secretKey;
                    String sign = StringUtil.MD5(signStr);
                    jsonObject.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 谷歌登陆
            case 6:
                try {
                    // Case 6 reads the IdToken key with exactly that casing, signs it, and
                    // forwards client_id unsigned.
                    String id_token = (String) pMap.get("IdToken");
                    jsonObject.put("login_type", login_type);
                    jsonObject.put("client_id", (String) pMap.get("client_id"));
                    jsonObject.put("IdToken", id_token);
                    jsonObject.put("time", time);
                    if (uid != null) {
                        jsonObject.put("uid", uid);
                    }
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsonObject.put("optype", "is_bind");
                    }
                    String signStr = gameId + "yah$"
                            + id_token + "yah$"
                            + time + "@" + secretKey;
                    String sign = StringUtil.MD5(signStr);
                    jsonObject.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // kakao登陆
            case 8:
                try {
                    String access_token = (String) pMap.get("access_token");
                    jsonObject.put("login_type", login_type);
                    jsonObject.put("access_token", access_token);
                    jsonObject.put("time", time);
                    if (uid != null) {
                        jsonObject.put("uid", uid);
                    }
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsonObject.put("optype", "is_bind");
                    }
                    String signStr = gameId + "yah$"
                            + access_token + "yah$"
                            + time + "@" + secretKey;
                    String sign = StringUtil.MD5(signStr);
                    jsonObject.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // 苹果登陆
            case 9:
                try {
                    // Case 9 signs identityToken; userID is sent but not signed.
                    String identity_token = (String) pMap.get("identityToken");
                    jsonObject.put("login_type", login_type);
                    jsonObject.put("userID", (String) pMap.get("userID"));
                    jsonObject.put("identityToken", identity_token);
                    jsonObject.put("time", time);
                    if (uid != null) {
                        jsonObject.put("uid", uid);
                    }
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsonObject.put("optype", "is_bind");
                    }
                    String signStr = gameId + "yah$"
                            + identity_token + "yah$"
                            + time + "@" + secretKey;
                    String sign = StringUtil.MD5(signStr);
                    jsonObject.put("sign", sign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // 华为登陆
            case 10:
                try {
                    String authorization_code = (String) pMap.get("authorization_code");
                    jsonObject.put("login_type", login_type);
                    jsonObject.put("time", time);
                    if (uid != null) {
                        jsonObject.put("uid", uid);
                    }
                    String optype = (String) pMap.get("optype");
                    if (optype != null && optype.equals("is_bind")) {
                        jsonObject.put("optype", "is_bind");
                    }
                    // The sign is computed over the raw authorization code, while the body below
                    // carries its UTF-8 URL-encoded form. Example: code "a b/c" is signed as "a
                    // b/c" but sent as "a+b%2Fc".
                    String signStr = gameId + "yah$"
                            + authorization_code + "yah$"
                            + time + "@" + secretKey;
                    String sign = StringUtil.MD5(signStr);
                    jsonObject.put("sign", sign);
                    String ob_authorization_code = null;
                    try {
                        ob_authorization_code = URLEncoder.encode(authorization_code, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // If encoding failed, ob_authorization_code is still null and put drops the
                    // key.
                    jsonObject.put("authorization_code", ob_authorization_code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return jsonObject;
    }

    /**
     * 第三方登录相关参数 （ facebook ）
     *
     * @return
     */
    public static JSONObject createFBLoginParams(Map<String, Object> pMap) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        // 获取loginType 为 第三方登陆用户来源（2：FB）
        String login_type = (String) pMap.get("login_type");
        Integer.valueOf(login_type);
        try {
            // Unlike the type-2 branch of createThirdLoginParams, uid comes from the map and is
            // what gets signed, with gameId and time. No partner_token is sent.
            String uid = (String) pMap.get("uid");
            jsonObject.put("login_type", login_type);
            jsonObject.put("partner_uid", (String) pMap.get("partner_uid"));
            jsonObject.put("partner_name", (String) pMap.get("partner_name"));
            jsonObject.put("business_uid", (String) pMap.get("business_uid"));
            jsonObject.put("fb_private", (String) pMap.get("fb_private"));
            jsonObject.put("uid", uid);
            jsonObject.put("time", time);
            String signStr = gameId + "yah$"
                    + uid + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * facebook日志上报相关参数
     *
     * @return
     */
    public static JSONObject createFBLoginLogParams(String logs_type, String code) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");

        try {
            jsonObject.put("logs_type", logs_type);
            jsonObject.put("code", code);
            jsonObject.put("time", time);

            // Only gameId and time are signed; logs_type and code travel unsigned.
            String signStr = gameId + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 礼包任务赠送相关参数
     *
     * @param userId
     * @param roleId
     * @param serverId
     * @return
     */
    public static JSONObject sendGiftParams(String userId, String roleId, String serverId) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        // partner is read once and used for both the partner_id field and the sign.
        String partner = PlatformConfig.getInstance().getData("Ts_Partner", "");

        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("uid", userId);
            jsonObject.put("role_id", roleId);
            jsonObject.put("server_id", serverId);
            jsonObject.put("partner_id", partner);
            jsonObject.put("time", time);

            // The logged text is the sign input without its "@" and secret-key tail.
            WWTLogUtil.d("参与签名前的参数：" + gameId + "yah$"
                    + userId + "yah$"
                    + roleId + "yah$"
                    + serverId + "yah$"
                    + partner + "yah$"
                    + time);

            String signStr = gameId + "yah$"
                    + userId + "yah$"
                    + roleId + "yah$"
                    + serverId + "yah$"
                    + partner + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 快速登录游戏相关参数
     *
     * @param sdkToken
     * @param type
     * @param uid
     * @return
     */
    public static JSONObject quickLoginParams(String sdkToken, String type, String uid) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("sdk_token", sdkToken);
            jsonObject.put("login_type", type);

            jsonObject.put("uid", uid);
            jsonObject.put("time", time);
            //参与签名：游戏ID、sdk_token、uid、时间、游戏密钥
            String signStr = gameId + "yah$"
                    + sdkToken + "yah$"
                    + uid + "yah$"
                    + time + "@"
                    + secretKey;
            // Signed in the order gameId, sdk_token, uid, time; login_type is sent but not signed.
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 登录相关参数，参与加密
     *
     * @param account
     * @param pwd
     * @return
     */
    public static JSONObject createLoginParams(String account, String pwd) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        // Only the MD5 of the password goes into the body. The sign covers the account name, not
        // the password.
        String password = StringUtil.MD5(pwd);

        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("username", account);
            jsonObject.put("password", password);
            jsonObject.put("time", time);
            //参与签名：游戏ID、时间、游戏密钥, 游戏id+"yah$"+用户名+"yah$"+时间+"@"+密钥
            String signStr = gameId + "yah$"
                    + account + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 忘记密码相关参数
     *
     * @param user
     * @param email
     * @return
     */
    public static JSONObject createForgetpasswordParams(String user, String email) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("username", user);
            jsonObject.put("email", email);
            jsonObject.put("time", time);
            //参与签名：游戏ID、时间、游戏密钥, 游戏id+"yah$"+用户名+"yah$"+时间+"@"+密钥
            String signStr = gameId + "yah$"
                    + user + "yah$"
                    + time + "@"
                    + secretKey;
            // email is sent but only the user name is signed.
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 检查订单状态相关参数
     *
     * @param orderId
     * @return
     */
    public static JSONObject createCheckOrderIdParams(String orderId) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = jsonParam("", "0");

        try {
            jsonObject.put("orderid", orderId);
            jsonObject.put("time", time);
            //参与签名：游戏ID、订单ID、时间、游戏密钥
            String signStr = gameId + "yah$"
                    + orderId + "yah$"
                    + time + "@"
                    + secretKey;
            // Signs gameId, the order id and time.
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 获取玩家信息相关参数
     *
     * @param userId
     * @param role
     * @param type
     * @return
     */
    public static JSONObject CreateSendParams(String userId, WDRoleParam role, int type) {
        JSONObject jsonObject = jsonParam("", "0");
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        // This try catches Exception rather than only JSONException. A null role therefore throws
        // NullPointerException inside it, and the method returns the common body plus uid only.
        try {
            jsonObject.put("uid", userId);
            jsonObject.put("role_id", role.getRoleId());
            jsonObject.put("role_name", role.getRoleName());
            jsonObject.put("role_level", role.getRoleLevel());
            jsonObject.put("server_id", role.getServerId());
            jsonObject.put("server_name", role.getServerName());
            // type goes in as the int data_type, unlike the string "4" used by the event bodies.
            jsonObject.put("data_type", type);
            jsonObject.put("time", time);
            //参与签名的参数：游戏ID、玩家ID、时间、密钥
            String signStr = gameId + "yah$"
                    + userId + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * email登陆——获取验证码——接口
     *
     * @param email
     * @param type
     */
    public static JSONObject createGetBindEmailCodeParams(String email, String type) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("type", type);
            jsonObject.put("gameid", gameId);
            jsonObject.put("email", email);
            jsonObject.put("time", time);
            // Example: gameId "g1", email "e", type "t", time "1000" and secret "s" sign
            // "g1yah$eyah$tyah$1000@s".
            String signStr = gameId + "yah$"
                    + email + "yah$"
                    + type + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 绑定邮箱相关参数
     *
     * @param email
     * @param emailCode
     * @param password
     * @return
     */
    public static JSONObject createRegisterEmailParams(String email, String emailCode, String password) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        // The password is hashed first, and the hash is both sent and signed.
        String passwordMd5 = StringUtil.MD5(password);
        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("email", email);
            jsonObject.put("code", emailCode);
            jsonObject.put("password", passwordMd5);
            jsonObject.put("time", time);
            // The email code and the password hash are both part of this sign, so the code must be
            // the exact text that goes into the code field.
            String signStr = gameId + "yah$"
                    + email + "yah$"
                    + emailCode + "yah$"
                    + passwordMd5 + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 绑定邮箱、忘记密码相关参数
     *
     * @param uid        玩家ID
     * @param name       账号
     * @param email      邮箱
     * @param emailCode  邮箱验证码
     * @param password   密码
     * @param type       bind_email 绑定邮箱，reset_pwd 忘记密码
     * @return
     */
    public static JSONObject createVerifyBindEmailCPParams(String uid, String name, String email, String emailCode, String password, String type) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        String passwordMd5 = StringUtil.MD5(password);
        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("email", email);
            jsonObject.put("code", emailCode);
            jsonObject.put("password", passwordMd5);
            jsonObject.put("time", time);
            // type chooses both the extra fields and the sign layout. "bind_email" adds uid and
            // username and signs gameId, uid, name, email, code, hash, time; "reset_pwd" signs
            // gameId, email, code, hash, time. Any other non-null type gets no sign at all, and a
            // null type throws NullPointerException.
            if (type.equals("bind_email")) {
                jsonObject.put("uid", uid);
                jsonObject.put("username", name);
                String signStr = gameId + "yah$"
                        + uid + "yah$"
                        + name + "yah$"
                        + email + "yah$"
                        + emailCode + "yah$"
                        + passwordMd5 + "yah$"
                        + time + "@"
                        + secretKey;
                String sign = StringUtil.MD5(signStr);
                jsonObject.put("sign", sign);
            } else if (type.equals("reset_pwd")) {
                String signStr = gameId + "yah$"
                        + email + "yah$"
                        + emailCode + "yah$"
                        + passwordMd5 + "yah$"
                        + time + "@"
                        + secretKey;
                String sign = StringUtil.MD5(signStr);
                jsonObject.put("sign", sign);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 邮箱登录——验证邮箱——接口
     *
     * @param uid
     * @param email
     * @param code
     * @param loginType
     */
    public static JSONObject createVerifyBindEmailCodeParams(String uid, String email, String code, String loginType) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("gameid", gameId);
            jsonObject.put("email", email);
            jsonObject.put("code", code);
            jsonObject.put("login_type", loginType);
            jsonObject.put("time", time);
            // This sign starts with the email instead of gameId: email, code, time, then "@" and
            // the secret. uid and login_type are sent unsigned.
            String signStr = email + "yah$"
                    + code + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 修改密码—验证账号是否存在—接口相关参数
     *
     * @param username
     * @param password
     */
    public static JSONObject createVerifyAccountParams(String username, String password) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        String passwordMd5 = StringUtil.MD5(password);
        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("username", username);
            jsonObject.put("gameId", gameId);
            jsonObject.put("password", passwordMd5);
            jsonObject.put("time", time);
            String signStr = gameId + "yah$"
                    + username + "yah$"
                    + passwordMd5 + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 绑定手机相关参数
     *
     * @param userId
     * @param phoneNumber
     * @return
     */
    public static JSONObject createVerifyBindPhoneCodeParams(String userId, String phoneNumber, String pnCode) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        String partner_type = WWTProxyConfig.getPartnerType();
        JSONObject jsonObject = jsonParam("", "0");
        try {
            jsonObject.put("uid", userId);
            jsonObject.put("gameid", gameId);
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("code", pnCode);
            jsonObject.put("time", time);
            // partner_type is written again with the value jsonParam already put.
            jsonObject.put("partner_type", partner_type);
            // Like the email-code check, this sign leaves out gameId: phone, code, time, then "@"
            // and the secret.
            String signStr = phoneNumber + "yah$"
                    + pnCode + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取wwt官方账号相关参数
     *
     * @return
     */
    public static JSONObject getAccountParams() {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        try {
            // 获取时间戳
            jsonObject.put("time", time);
            // Signs only gameId and time, as the init and event bodies do.
            String signStr = gameId + "yah$" + time + "@" + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;

    }


    /**
     * 将数据打包
     */
    public static JSONObject getEventLogParams(String event, String uid,
                                               WDRoleParam role, String type, String partner_uid, String event_value) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = jsonParam("", "0");
        try {
            //ts平台用户uid
            if (uid != null && uid.length() > 0) {
                jsonObject.put("uid", uid);
            } else {
                // A null or empty uid is sent as "", so the key is always present; this overload
                // has no fallback to the stored user.
                jsonObject.put("uid", "");
            }

            // ext1 to ext3 carry type, partner_uid and event_value; a null value is dropped from
            // the body by put.
            jsonObject.put("ext1", type);
            jsonObject.put("ext2", partner_uid);
            jsonObject.put("ext3", event_value);

            if (role != null) {
                jsonObject.put("role_id", role.getRoleId());
                // the role id stands in only for a missing event value
                jsonObject.put("ext3", event_value != null ? event_value : role.getRoleId());
                jsonObject.put("role_name", role.getRoleName());
                //玩家区服id
                jsonObject.put("server_id", role.getServerId());
                //玩家角色等级
                jsonObject.put("role_level", role.getRoleLevel());
            } else {
                // Without a role, all four role fields are the number 0, role_name included.
                jsonObject.put("role_id", 0);
                jsonObject.put("role_name", 0);
                jsonObject.put("server_id", 0);
                jsonObject.put("role_level", 0);
            }
            // data_type is the string "4" in both event bodies.
            jsonObject.put("data_type", "4");
            jsonObject.put("event", event);

            jsonObject.put("time", time);
            String signStr = gameId + "yah$"
                    + time + "@"
                    + secretKey;
            // Event bodies sign only gameId and time, so none of the event fields are covered by
            // the sign.
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject getEventLogParams(String event, String uid,
                                               WDRoleParam role) {
        UserData info = WWTProxyConfig.getInstance().getUserData();
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = jsonParam("", "0");
        try {
            //ts平台用户uid
            if (uid != null && uid.length() > 0) {
                jsonObject.put("uid", uid);
            } else {
                // An empty uid argument falls back to the uid of the user stored as current, and
                // to "" when there is none.
                if (info != null) {
                    uid = info.getUid();
                } else {
                    uid = "";
                }
                jsonObject.put("uid", uid);
            }

            if (role != null) {
                jsonObject.put("role_id", role.getRoleId());
                jsonObject.put("role_name", role.getRoleName());
                //玩家区服id
                jsonObject.put("server_id", role.getServerId());
                //玩家角色等级
                jsonObject.put("role_level", role.getRoleLevel());
            } else {
                jsonObject.put("role_id", 0);
                jsonObject.put("role_name", 0);
                jsonObject.put("server_id", 0);
                jsonObject.put("role_level", 0);
            }
            jsonObject.put("data_type", "4");
            jsonObject.put("event", event);

            jsonObject.put("time", time);
            String signStr = gameId + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONObject createPartnerOrderIdParams(String userId, WDRoleParam role, WDPayParam order, JSONObject json) {
        String time = System.currentTimeMillis() + "";
        // 获取cp项目在平台申请的id
        String gameId = WWTProxyConfig.getGameId();
        // 获取cp在平台申请的密钥
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");

        try {
            if (json != null) {
                // combineJson parses both objects from their text, so neither the common body nor
                // the caller's json is changed. json's keys are merged in first, so every field
                // written below overrides a same-named key from json, while json's other keys stay
                // in the body as strings.
                jsonObject = combineJson(jsonObject.toString(), json.toString());
            }

            jsonObject.put("uid", userId);
            jsonObject.put("app_subject", order.getProductName());
            jsonObject.put("app_description", order.getProductDesc());
            jsonObject.put("role_id", order.getRoleId());
            jsonObject.put("role_name", order.getRoleName());
            jsonObject.put("role_level", order.getRoleLevel());
            jsonObject.put("server_id", order.getServerId());
            jsonObject.put("server_name", order.getServerName());
            jsonObject.put("pext", order.getExtension());
            jsonObject.put("pay_way", order.getPayWay());
            jsonObject.put("product_id", order.getProductId());
            jsonObject.put("game_orderid", order.getGameOrderId());
            jsonObject.put("money", order.getPrice());
            // partner carries the partner type, the same value jsonParam already sent as
            // partner_type.
            jsonObject.put("partner", WWTProxyConfig.getPartnerType());
            // Same notify-URL precedence as createOrderIdParams: the role's non-empty URL, else
            // the order's non-empty URL, else none.
            if (role != null && !role.getPayNotifyUrl().equals("")) {
                jsonObject.put("pay_notify_url", role.getPayNotifyUrl());
            } else if (!order.getPayNotifyUrl().equals("")) {
                jsonObject.put("pay_notify_url", order.getPayNotifyUrl());
            }
            jsonObject.put("time", time);
            //参与签名的参数：游戏ID、玩家ID、时间、密钥
            String signStr = gameId + "yah$"
                    + userId + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject createAutLoginParams(JSONObject json) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");
        try {
            // json must not be null, since toString is called on it. Its keys overwrite the common
            // fields, and time and sign are written afterwards, so any time or sign already in
            // json is replaced.
            jsonObject = combineJson(jsonObject.toString(), json.toString());
            // 获取时间戳
            jsonObject.put("time", time);
            String signStr = gameId + "yah$"
                    + time + "@"
                    + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Parses fresh objects from both texts before merging, so the originals stay untouched. Text
     * that is not valid JSON throws JSONException to the caller.
     */
    private static JSONObject combineJson(String json1, String json2) throws JSONException {
        JSONObject jsonObject1 = new JSONObject(json1);
        JSONObject jsonObject2 = new JSONObject(json2);
        return combineJson(jsonObject1, jsonObject2);
    }

    /**
     * Copies every key of json2 into json1, replacing existing keys, and returns json1. Values go
     * through optString, so numbers, booleans and nested objects arrive as strings: json1
     * {"uid":"a"} merged with json2 {"uid":"b","n":5} gives {"uid":"b","n":"5"}.
     */
    private static JSONObject combineJson(JSONObject json1, JSONObject json2) throws JSONException {
        Iterator<String> keys = json2.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = json2.optString(key);
            json1.put(key, value);
        }
        return json1;
    }

    /**
     * init 接口
     *
     * @param successCallback
     */
    public static void init(final SuccessCallback successCallback) {
        // Sends the createActivieParams body to host 0 plus the active URI. On code 1 the callback
        // copies the server switches in data into static WWTProxyConfig fields, and only then
        // calls successCallback and the active listener, so both already see the new values.
        JSONObject jsonObject = WWTHttpUtil.createActivieParams();
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriActive();
        WWTLogUtil.d(mUrl);
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, jsonObject, false, new IHttpRequestJsonCallBack() {

            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("getUriActive, jsObj: " + jsonObject);
                WWTListener.onActiveListener activeListener = WWTProxyConfig.getActiveListener();
                try {
                    String msg;
                    int code;
                    // A reply without code counts as -1002 and takes the failure path below.
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    //提示语
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }
                    // Any code other than 1 sends an active_fail_event report, passes the server
                    // message to onFaile, shows it as a tip and gives the active listener the code
                    // with null data. None of the config fields below are touched on this path.
                    if(code != 1){
                        WWTHttpUtil.getEventLog("active_fail_event", null, null);
                        if (null != successCallback) {
                            successCallback.onFaile(msg);
                        }
                        WWTHttpUtil.showTips(code, msg);

                        if (activeListener != null) {
                            activeListener.onFinished(code, null);
                        }
                        return;
                    }
                    JSONObject data = null;
                    if (jsonObject.has("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                    // webStoreUrl is taken only when it is present, non-empty and different from
                    // the fixed query string in this condition; otherwise the previous
                    // WEB_STORE_URL stays.
                    if(data.has("webStoreUrl") && (data.getString("webStoreUrl") != null && !data.getString("webStoreUrl").equals("")) && !data.getString("webStoreUrl").equals("?partner_type=100001&country=TW&currency=TWD&language=zh-TW")){
                        WWTProxyConfig.WEB_STORE_URL = data.getString("webStoreUrl");
                    }

                    // True only when isBanShuPkg is present and equals 1. A reply without the key
                    // sets it to false, so every successful init overwrites it.
                    WWTProxyConfig.IS_BAN_SHU_PKG = data.has("isBanShuPkg") && data.getInt("isBanShuPkg") == 1;

                    // 更改redirectUrl
                    if (data.has("review") && data.getInt("review") == 0) {

                        // review 0 clears reviewUrl and uses redirectUrl; review 1 does the
                        // reverse. A missing or other review value leaves all three fields as they
                        // were.
                        WWTProxyConfig.review = 0;
                        WWTProxyConfig.reviewUrl = "";

                        WWTProxyConfig.redirectUrl = data.getString("redirectUrl");
                        // A language value is appended only when it is non-empty and not the text
                        // "null". containsStringInUrl picks the separator: a URL that already has
                        // a query gets "&language=ko", and one without gets "?language=ko".
                        if (data.has("language")
                                && data.getString("language") != null && !data.getString("language").equals("null")
                                && !data.getString("language").equals("")) {
                            //判断域名里是否包含 "?"
                            String separator = WWTHttpUtil.containsStringInUrl(WWTProxyConfig.redirectUrl, "?") ? "&" : "?";
                            WWTProxyConfig.redirectUrl = WWTProxyConfig.redirectUrl + separator + "language=" + data.getString("language");
                        }

                    } else if (data.has("review") && data.getInt("review") == 1) {

                        WWTProxyConfig.review = 1;
                        WWTProxyConfig.reviewUrl = data.getString("reviewUrl");
                        WWTProxyConfig.redirectUrl = "";
                        if (data.has("language")
                                && data.getString("language") != null && !data.getString("language").equals("null")
                                && !data.getString("language").equals("")) {
                            //判断域名里是否包含 "?"
                            String separator = WWTHttpUtil.containsStringInUrl(WWTProxyConfig.reviewUrl, "?") ? "&" : "?";
                            WWTProxyConfig.reviewUrl = WWTProxyConfig.reviewUrl + separator + "language=" + data.getString("language");
                        }

                    }

                    //是否缓存 国家，币种，语言
                    if (data.has("isCacheCountryCurrency")) {
                        // Stored as the raw text from the reply; nothing here turns it into a
                        // boolean.
                        WWTProxyConfig.isCacheCountryCurrency = data.getString("isCacheCountryCurrency");
                    }

                    //获取游戏语言配置 languageConf
                    if (data.has("languageConf") && !data.getString("languageConf").equals("[]")) {
                        // An empty list "[]" keeps the previous GAME_LANGUAGES.
                        WWTProxyConfig.GAME_LANGUAGES = data.getString("languageConf");
                    }

                    // Both window flags become true only for a value of 1 and are reset to false
                    // by any successful reply that lacks them.
                    WWTProxyConfig.IS_OPEN_PRIVACY_WINDOW = data.has("isPrivacyConfirmEnabled") && data.getInt("isPrivacyConfirmEnabled") == 1;

                    WWTProxyConfig.IS_OPEN_VISITOR_WINDOW = data.has("isVisitorConfirmEnabled") && data.getInt("isVisitorConfirmEnabled") == 1;
                    if(data.has("isSandBoxPayReportAf")) {
                        String isSandBoxPayReportAf = data.getString("isSandBoxPayReportAf");
                        // Only the string "1" turns IS_SANDBOX_PAY on, and nothing in this handler
                        // turns it off again.
                        if(isSandBoxPayReportAf.equals("1")) {
                            //向af传递Sandbox支付的相关事件
                            WWTProxyConfig.IS_SANDBOX_PAY = true;
                        }
                    }
                    if(data.has("qrCodeIconUrl")) {
                        WWTProxyConfig.qrCodeIconUrl  = data.getString("qrCodeIconUrl");
                    }
                    if(data.has("qrCodeIconBase64")) {
                        WWTProxyConfig.qrCodeIconBase64  = data.getString("qrCodeIconBase64");
                    }

                    // successCallback receives the whole reply, while the active listener receives
                    // only data.
                    if (null != successCallback) {
                        successCallback.onSuccess(jsonObject);
                    }
                    if (activeListener != null) {
                        activeListener.onFinished(code, data);
                    }
                } catch (JSONException e) {
                    // A JSON error reports "SDK init failed" to the callback and -1003 to the
                    // listener. Config fields set before the failing read keep their new values.
                    if (null != successCallback) {
                        successCallback.onFaile("SDK init failed");
                    }
                    if (activeListener != null) {
                        activeListener.onFinished(-1003, null);
                    }
                    WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror"));
                    e.printStackTrace();

                }

            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * Returns true only when url is accepted by java.net.URL and contains str. Text that is not a
     * valid URL always gives false, so callers then append with "?" even when it already holds
     * one.
     */
    private static boolean containsStringInUrl(String url, String str) {
        try {
            new URL(url);
            return url.contains(str);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 上报玩家角色信息
     *
     * @param dataType
     * @param role
     */
    public static void SendPlayerInfo(int dataType, WDRoleParam role) {
        // The role level must be a decimal integer string; parseInt throws NumberFormatException
        // otherwise, before anything is sent. The level is also written into the user stored as
        // current, which must exist.
        int roleLevel = Integer.parseInt(role.getRoleLevel());
        WWTLogUtil.d("当前角色等级:" + roleLevel);
        WWTProxyConfig.getInstance().getUserData().setUser_roleLevel(roleLevel);
        // Host 2 is the same host the event reports use; the reply is ignored.
        String mUrl = WWTProxyConfig.getHost(2) + WWTProxyConfig.getUriReport();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, CreateSendParams(WWTProxyConfig.getInstance().getUserData().getUid(), role, dataType), true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    public static void SendFBLoginInfo(String logs_type, String code) {
        WWTLogUtil.d("Facebook日志上报-->logs_type:" + logs_type + " -->code:" + code);
        // The reply to this log report is ignored; only the outgoing values are logged.
        String mUrl = WWTProxyConfig.getHost(2) + WWTProxyConfig.getFbLoginLog();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createFBLoginLogParams(logs_type, code), true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 发送礼包
     *
     * @param activity
     * @param userId
     */
    public static void sendGift(Activity activity, String userId) {
        mActivity = activity;
        String roleId = WWTProxyConfig.getsRoleId();
        String serverId = WWTProxyConfig.getsServerId();
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriSendGift();
        // Role and server ids come from WWTProxyConfig, not from arguments. If either is null or
        // empty nothing is sent, and only a log line is written.
        if (roleId != null && !roleId.equals("") && serverId != null && !serverId.equals("")) {
            WWTHttpApi httpApi = new WWTHttpApi();
            httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, sendGiftParams(userId, roleId, serverId), false, new IHttpRequestJsonCallBack() {
                @Override
                public void callBack(JSONObject jsonObject) {
                    WWTLogUtil.d("WWTHttpsUtil:sendGift. result: " + jsonObject);
                }

                @Override
                public void callBack(JSONArray jsonArray) {
                }
            });
        } else {
            WWTLogUtil.d("sendGift failed. role is null");
        }

    }


    /**
     * 快速登录游戏
     *
     * @param activity
     * @param sdkToken
     * @param type     登录方式
     * @param uid
     * @param referer
     * @param password 保存到本地用户信息中的密码
     * @param loginListener
     */
    public static void quickLogin(Activity activity, String sdkToken, String type,
                                  String uid, String referer, String password, final QuickLoginListener loginListener) {
        mActivity = activity;
        // The progress bar shown here is hidden first thing in the reply callback, whatever the
        // reply holds.
        ProgressBarUtil.showProgressBar(activity);

        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriQuickLogin();
        // The before-login event carries ext1 "token", matching the success and fail events this
        // method sends.
        getAPIEventLog("sdk_login_before", null, null, "token", null);

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, quickLoginParams(sdkToken, type, uid), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTLogUtil.d("WWTHttpsUtil:quickLogin. result: " + jsonObject);
                // A null reply only fails the caller's listener; the SDK login listener is not
                // told.
                if(jsonObject == null){
                    if (loginListener != null) {
                        loginListener.failed();
                    }
                    return;
                }
                WWTListener.onLoginListener screenLoginListener = WWTProxyConfig.getLoginListener();
                try {
                    int code;
                    String msg;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // nowLoginType takes the server's userRegType, or "visitor" when the key
                        // is absent. It is set before the cancel check, so it changes even when
                        // that path returns early.
                        WWTProxyConfig.nowLoginType = data.has("userRegType") ? data.getString("userRegType") : "visitor";
                        String uid;
                        String userid = "";
                        String username;
                        String sessionid;
                        String sdk_token = "";
                        String fb_private;
                        String newuser = "";
                        String bindArray = "";
                        String bindEmail = "";

                        // While an account cancellation is pending, the reply is only used to
                        // confirm the account in cancelPlatformAccount. No user is saved and
                        // neither listener is called.
                        if (WWTProxyConfig.IS_CANCEL) {
                            WWTHttpUtil.cancelPlatformAccount(data);
                            return;
                        }
                        // 获取返回的uid
                        uid = data.optString("uid");
                        // 获取返回的userid，请求的类型:游客
                        if (data.has("userid") && (data.getString("userid") != null)) {
                            userid = data.optString("userid");
                        }

                        // 获取返回的用户名
                        username = data.optString("username");
                        // 获取返回的token
                        sessionid = data.optString("token");
                        //邮箱
                        if (data.has("bind_email") && (data.getString("bind_email") != null)) {
                            bindEmail = data.getString("bind_email");
                        }
                        //SDK Token
                        if (data.has("sdk_token") && (data.getString("sdk_token") != null)) {
                            sdk_token = data.getString("sdk_token");
                        }
                        //获取返回的fb_private
                        fb_private = data.optString("fb_private");
                        //获取返回的新用户标识
                        if (data.has("newuser")) {
                            newuser = data.getString("newuser");
                        }
                        //获取绑定账号类型列表
                        if (data.has("bind_array")) {
                            bindArray = data.getString("bind_array");
                        }
                        // The user is saved and made current here, with the caller's password and
                        // the caller's type as the login type, before the remaining reply fields
                        // are read.
                        UserData userData = WWTHttpUtil.saveLocalUserInfo(activity, uid, userid, username, password, sessionid, sdk_token, "", bindEmail, fb_private, newuser, type, bindArray,true);
                        // is_bind_partner_uid only ever sets IsBindThirdPlatform to true; the
                        // handlers in this class never set it back to false, so a true left by an
                        // earlier login in the same process also counts in the checks below.
                        if (data.has("is_bind_partner_uid") && data.getInt("is_bind_partner_uid") == 1) {
                            WWTProxyConfig.IsBindThirdPlatform = true;
                        }
                        if (data.has("usertype")) {
                            WWTProxyConfig.XB_USER_TYPE = data.getInt("usertype");
                        }
                        WWTHttpUtil.refund(data);
                        WWTHttpUtil.getAPIEventLog("sdk_login_success", uid, null, "token", null);

                        // review is read with getInt, so a reply without it jumps to the catch,
                        // which reports failure after the user has already been saved and the
                        // success event sent.
                        userData.setReview(data.getInt("review"));
                        JSONObject config = data.optJSONObject("config");
                        userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                        userData.setFbBut(config.optInt("fbBut"));
                        userData.setFbHomeUrl(config.optString("fbHome"));
                        // 是否绑定邮箱
                        WWTProxyConfig.IsbindEmail = (data.has("is_bind_email") ? data.optInt("is_bind_email") : 0) == 1;
                        // 是否开启强制绑定邮箱
                        WWTProxyConfig.IsopenBindEmail = (data.has("is_pop") ? data.optInt("is_pop") : 0) == 1;
                        // 如果游戏接入 参数 is_game_to_bind 为 1 点击登陆之后，也会出现 绑定相关弹窗
                        if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                            // 快速登陆 已经绑定 0： 未绑定，1：已绑定
                            WWTHttpUtil.gameToBindResult(uid, 1);
                        } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                            // 快速登陆 未绑定 0： 未绑定，1：已绑定
                            WWTHttpUtil.gameToBindResult(uid, 0);
                        }
                        WWTLogUtil.d("quickLogin success code: " + code);
                        // On success the SDK login listener is told first, then the caller's
                        // listener.
                        if (screenLoginListener != null) {
                            screenLoginListener.onFinished(1, userData);
                        }
                        if (loginListener != null) {
                            loginListener.success();
                        }

                    } else if (code == 1001) {
                        // Code 1001 shows a one-button dialog. The caller's listener fails only
                        // when that button is tapped, and the SDK login listener is not told on
                        // this path. The fail event carries the uid argument, since no reply uid
                        // has been read here.
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        } else {
                            msg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish");
                        }
                        WWTHttpUtil.getAPIEventLog("sdk_login_fail", uid, null, "token", null);
                        WWTLogUtil.d("账号已注销");
                        TipsAlertDialog alertDialog = new TipsAlertDialog(activity);
                        alertDialog.setMessage(msg);
                        alertDialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
                        alertDialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                            @Override
                            public void onclick() {
                                if (loginListener != null) {
                                    WWTLogUtil.d("快速自动登录失败，账号已注销");
                                    loginListener.failed();
                                }
                            }
                        });
                        alertDialog.show();
                    } else {
                        WWTHttpUtil.getAPIEventLog("sdk_login_fail", null, null, "token", null);
                        WWTLogUtil.d("quickLogin code: " + code);
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                            WWTHttpUtil.showTips(code, msg);
                        }
                        if (screenLoginListener != null) {
                            screenLoginListener.onFinished(code, null);
                        }
                        if (loginListener != null) {
                            loginListener.failed();
                        }
                        // The data of a failed reply may carry contact_email; optString gives ""
                        // for a missing key, so a data object without it still overwrites the
                        // stored value with "".
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            WWTHttpUtil.contact_email = data.optString("contact_email");
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure sends a fail event, fails the caller's listener and shows
                    // the generic unknown-error tip; the SDK login listener is not told.
                    WWTHttpUtil.getAPIEventLog("sdk_login_fail", null, null, "token", null);
                    WWTLogUtil.d("quickLogin JSONException: " + e);
                    if (loginListener != null) {
                        loginListener.failed();
                    }
                    WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror"));
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 登陆接口
     *
     * @param activity
     * @param user          用户名（含 @ 时按邮箱登陆打点）
     * @param pwd           密码
     * @param isEmail
     */
    public static void login(final Activity activity, String user, String pwd, boolean isEmail ){

        // An empty user name returns at once: no event, no request and no listener call.
        if(TextUtils.isEmpty(user)) {
            return;
        }

        // Any name containing "@" is reported as an email login, and every other name as a visitor
        // login.
        if (Pattern.compile(".*@.*").matcher(user).matches()) {
            //邮箱登陆
            getAPIEventLog("sdk_login_before", null, null, "email", null);
        } else {
            //游客登陆
            getAPIEventLog("sdk_login_before", null, null, "visitor", null);
        }
        WWTLogUtil.d("WWTHttpsUtil:login start. userName: " + user);
        mActivity = activity;

        ProgressBarUtil.showProgressBar(activity);

        // Host 0 plus the login URI; createLoginParams puts the password's MD5 in the body, never
        // the password itself.
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriLogin();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createLoginParams(user, pwd), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTLogUtil.d("WWTHttpsUtil:login. result: " + jsonObject);

                WWTListener.onLoginListener loginListener = WWTProxyConfig.getLoginListener();
                // 进入登陆成功流程前保持默认值，出错时用于提示
                int code = result_code;
                String msg;
                try {
                    int responseCode;
                    if (jsonObject.has("code")) {
                        responseCode = jsonObject.getInt("code");
                    } else {
                        responseCode = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }
                    if(responseCode == 1){
                        code = responseCode;
                        JSONObject data = jsonObject.optJSONObject("data");
                        WWTProxyConfig.nowLoginType = data.has("userRegType") ? data.getString("userRegType") : "visitor";
                        String uid;
                        String userid = "";
                        String username;
                        String sessionid;
                        String sdk_token = "";
                        String fb_private;
                        String newuser = "";
                        String bindArray = "";
                        String bindEmail = "";

                        uid = data != null ? data.optString("uid") : "";
                         // 获取返回的userid
                        if (data != null && data.has("userid") && (data.getString("userid") != null)) {
                            userid = data.optString("userid");
                        }
                        // 获取返回的用户名
                        username = data != null ? data.optString("username") : "";
                        // 获取返回token
                        sessionid = data != null ? data.optString("token") : "";
                        // 获取邮箱
                        if (data != null && data.has("bind_email") && (data.getString("bind_email") != null)) {
                            bindEmail = data.getString("bind_email");
                        }
                        //SDK Token
                        if (data != null && data.has("sdk_token") && (data.getString("sdk_token") != null)) {
                            sdk_token = data.getString("sdk_token");
                        }
                        //获取返回的fb_private
                        fb_private = data != null ? data.optString("fb_private") : "";
                        //获取返回的新用户标识
                        if (data != null && data.has("newuser")) {
                            newuser = data.getString("newuser");
                        }
                        //获取绑定账号类型列表
                        if (data != null && data.has("bind_array")) {
                            bindArray = data.getString("bind_array");
                        }
                        JSONObject config = data != null ? data.optJSONObject("config") : null;
                        // 是否绑定邮箱
                        WWTProxyConfig.IsbindEmail = ((data != null && data.has("is_bind_email")) ? data.optInt("is_bind_email") : 0) == 1;
                        // 是否开启强制绑定邮箱
                        WWTProxyConfig.IsopenBindEmail = ((data != null && data.has("is_pop")) ? data.optInt("is_pop") : 0) == 1;
                        //判断游戏是否已经绑定平台用户
                        if (data != null && data.has("is_bind_partner_uid") && data.getInt("is_bind_partner_uid") == 1) {
                            WWTProxyConfig.IsBindThirdPlatform = true;
                        }
                        
                        if (data != null && data.has("usertype")) {
                            WWTProxyConfig.XB_USER_TYPE = data.getInt("usertype");
                        }
                        // The success event goes out as "email" when the email is bound, and as
                        // "visitor" when neither email nor third platform is bound. When only a
                        // third platform is bound, no success event is sent.
                        if (WWTProxyConfig.IsbindEmail) {
                            WWTHttpUtil.getAPIEventLog("sdk_login_success", uid, null, "email", null);
                        } else if(!WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform){
                            WWTHttpUtil.getAPIEventLog("sdk_login_success", uid, null, "visitor", null);
                        }

                        // 登陆类型：1 账号登陆，3 已绑定邮箱或第三方平台
                        String logintype = "1";
                        // Example: email unbound but third platform bound gives logintype "3",
                        // which is also the type saved with the user below.
                        if (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform) {
                            logintype = "3";
                        }
                        if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                            WWTHttpUtil.gameToBindResult(uid, 1);
                        } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                            WWTHttpUtil.gameToBindResult(uid, 0);
                        }
                        // refund copies the refund prompt fields from data into WWTProxyConfig
                        // before the user is saved.
                        WWTHttpUtil.refund(data);
                        Map<String, Object> params = new HashMap<>();
                        params.put("loginType", logintype);
                        WwtStatistics.getInstance().setEvent("sdk_login_start", params);
                        // pwd is saved exactly as the caller passed it, while the request itself
                        // carried only its MD5.
                        UserData userData = WWTHttpUtil.saveLocalUserInfo(activity, uid, userid, username, pwd, sessionid, sdk_token, "", bindEmail, fb_private, newuser, logintype, bindArray,true);

                        // Any failure from here on reaches the catch with code already set to 1,
                        // so a tip shown there carries code 1.
                        userData.setReview(data.getInt("review"));

                        userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                        userData.setFbBut(config.optInt("fbBut"));
                        userData.setFbHomeUrl(config.optString("fbHome"));

                        if (loginListener != null) {
                            loginListener.onFinished(1, userData);
                        }
                    } else if (responseCode == 1001) {
                        // For 1001 the SDK login listener gets 1001 with null data, but only after
                        // the dialog's button is tapped.
                        WWTHttpUtil.getAPIEventLog("sdk_login_fail", null, null, "visitor_or_email", null);
                        WWTLogUtil.d("账号已注销");
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        } else {
                            msg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish");
                        }
                        TipsAlertDialog alertDialog = new TipsAlertDialog(activity);
                        alertDialog.setMessage(msg);
                        alertDialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
                        alertDialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                            @Override
                            public void onclick() {
                                if (loginListener != null) {
                                    WWTLogUtil.d("官方登录失败，账号已注销");
                                    loginListener.onFinished(1001, null);
                                }
                            }
                        });
                        alertDialog.show();
                    }else{
                        // Every other code sends a fail event, shows the server message through
                        // showTips and passes the code to the login listener.
                        WWTHttpUtil.getAPIEventLog("sdk_login_fail", null, null, "visitor_or_email", null);
                        WWTHttpUtil.showTips(responseCode, msg);
                        if (loginListener != null) {
                            loginListener.onFinished(responseCode, null);
                        }
                    }

                } catch (JSONException e) {
                    // The catch first tries to show the reply's msg, falling back to the
                    // unknown-error tip with the current code, and then reports -1003. All of this
                    // happens only when a login listener is set; the fail event is sent either
                    // way.
                    WWTHttpUtil.getAPIEventLog("sdk_login_fail", null, null, "visitor_or_email", null);
                    if (loginListener != null) {
                        try {
                            if (jsonObject.has("msg")) {
                                WWTHttpUtil.showTips(code, jsonObject.getString("msg"));
                            }
                        } catch (Exception e1) {
                            WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + "," + "code：" + code);
                            e1.printStackTrace();
                        }
                        loginListener.onFinished(-1003, null);
                    }
                    e.printStackTrace();
                }

            }

            // A JSON-array reply only hides the progress bar, and no listener is told.
            @Override
            public void callBack(JSONArray jsonArray) {
                ProgressBarUtil.hideProgressBar(activity);
            }
        });
    }

    /**
     * 邮箱注册接口
     *
     * @param activity
     * @param uid
     * @param email         邮箱
     * @param emailCod      邮箱验证码
     * @param pwd           密码
     */
    public static void RegisterEmail(final Activity activity, String uid, String email, String emailCod, String pwd) {
        // The uid argument is passed to bindLoginOrRegister as its user parameter, which is
        // replaced there by the server's username, so it never reaches the saved user.
        getAPIEventLog("sdk_register_before", null, null, "email", null);
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRegisterEmail();
        ProgressBarUtil.showProgressBar(activity);
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, WWTHttpUtil.createRegisterEmailParams(email, emailCod, pwd), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("RegisterEmail, jsObj = " + jsonObject.toString());
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onRegisterEmailListener onRegisterEmailListener = WWTProxyConfig.getRegisterEmailListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }

                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }
                    // isLimitReg true shows the message and stops: no fail event is sent and the
                    // listener is not called.
                    boolean isLimitReg = jsonObject.has("isLimitReg") ? jsonObject.optBoolean("isLimitReg") : false;
                    if (isLimitReg) {
                        WWTHttpUtil.showTips(code, msg);
                        return;
                    }

                    if (code == 1) {
                        // Success sets XB_USER_TYPE to 1 before the reply is parsed into a user.
                        WWTProxyConfig.XB_USER_TYPE = 1;
                        WWTHttpUtil.bindLoginOrRegister(jsonObject, activity, uid, pwd, onRegisterEmailListener);
                    } else {
                        WWTHttpUtil.getAPIEventLog("sdk_register_fail", null, null, "email", null);
                        WWTHttpUtil.showTips(code, msg);
                        if (onRegisterEmailListener != null) {
                            onRegisterEmailListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    WWTHttpUtil.getAPIEventLog("sdk_register_fail", null, null, "email", null);
                    // The listener and the tip are handled only when a listener is registered; the
                    // fail event is sent either way.
                    if (onRegisterEmailListener != null) {
                        onRegisterEmailListener.onFinished(-1003, null);
                        if (msg != null && !msg.equals("")) {
                            WWTHttpUtil.showTips(code, msg);
                        } else {
                            WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                        }
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }


    /**
     * 邮箱注册成功后，解析并保存登陆用户信息
     *
     * @param activity
     * @param user          用户名（使用服务端返回的用户名）
     * @param pwd           密码
     * @param onRegisterEmailListener 接口回调方法
     */
    private static void bindLoginOrRegister(JSONObject jsonObject, final Activity activity, String user, String pwd, WWTListener.onRegisterEmailListener onRegisterEmailListener) {
        // Parses the registration reply again from scratch: code, msg and data. Without data it
        // shows a tip, either the server msg or the unknown-error text with the code, and returns
        // without calling the listener.
        int code = result_code;
        try {
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            } else {
                code = -1002;
            }

            JSONObject data = jsonObject.optJSONObject("data");

            String msg = "";
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }

            if (data == null) {
                if (msg != null && !msg.equals("")) {
                    WWTHttpUtil.showTips(code, msg);
                } else {
                    WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                }
                return;
            }

            // nowLoginType takes userRegType, or "visitor" when the key is absent, before any
            // other field is read.
            WWTProxyConfig.nowLoginType = data.has("userRegType") ? data.getString("userRegType") : "visitor";
            String uid = "";
            String userid = "";
            String sessionid;
            String sdk_token = "";
            String fb_private;
            String newuser = "";
            String bindArray = "";
            String bindEmail = "";
            // 获取返回的uid
            uid = data.optString("uid");
            // 获取返回的userid
            if (data.has("userid") && (data.getString("userid") != null)) {
                userid = data.optString("userid");
            }
            // 获取返回的用户名
            user = data.optString("username");
            // 获取返回的token
            sessionid = data.optString("token");
            //邮箱
            if (data.has("bind_email") && (data.getString("bind_email") != null)) {
                bindEmail = data.getString("bind_email");
            }
            //SDK Token
            if (data.has("sdk_token") && (data.getString("sdk_token") != null)) {
                sdk_token = data.getString("sdk_token");
            }
            //获取返回的fb_private
            fb_private = data.optString("fb_private");
            //获取返回的新用户标识
            if (data.has("newuser")) {
                newuser = data.getString("newuser");
            }
            //获取绑定账号类型列表
            if (data.has("bind_array")) {
                bindArray = data.getString("bind_array");
            }
            // Registration statistics are sent only when newuser is exactly "1".
            if (newuser.equals("1")) {
                WwtStatistics.getInstance().setEvent("sdk_register_result_succ");
                WWTHttpUtil.getAPIEventLog("sdk_register_success", null, null, "email", null);
            }
            JSONObject config = data.optJSONObject("config");
            // 是否绑定邮箱
            WWTProxyConfig.IsbindEmail = (data.has("is_bind_email") ? data.optInt("is_bind_email") : 0) == 1;
            // 是否开启强制绑定邮箱
            WWTProxyConfig.IsopenBindEmail = (data.has("is_pop") ? data.optInt("is_pop") : 0) == 1;
            // 如果游戏接入 参数 is_game_to_bind 为 1 点击登陆之后，也会出现 绑定相关弹窗
            if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                // 邮箱登陆 已经绑定 0： 未绑定，1：已绑定
                WWTHttpUtil.gameToBindResult(uid, 1);
            } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                // 邮箱登陆 未绑定 0： 未绑定，1：已绑定
                WWTHttpUtil.gameToBindResult(uid, 0);
            }

            // This path fixes the login-start statistic and the saved login type to "3", whatever
            // the bind flags say.
            Map<String, Object> params = new HashMap<>();
            // 邮箱登陆
            params.put("loginType", "3");
            WwtStatistics.getInstance().setEvent("sdk_login_start", params);
            WWTHttpUtil.refund(data);
            // pwd is saved as given; hashing happened only in the request body.
            UserData userData = WWTHttpUtil.saveLocalUserInfo(activity, uid, userid, user, pwd, sessionid, sdk_token, "", bindEmail, fb_private, newuser, "3", bindArray,true);
            // A reply without review makes getInt throw, and the catch reports -1003 even though
            // the user has already been saved.
            userData.setReview(data.getInt("review"));
            userData.setWapPayRoleLevel(config.optInt("roleLevel"));
            userData.setFbBut(config.optInt("fbBut"));
            userData.setFbHomeUrl(config.optString("fbHome"));

            if (onRegisterEmailListener != null) {
                onRegisterEmailListener.onFinished(1, userData);
            }
        } catch (JSONException e) {
            if (onRegisterEmailListener != null) {
                onRegisterEmailListener.onFinished(-1003, null);
                WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
            }
            e.printStackTrace();

        }
    }

    /**
     * 注册接口
     *
     * @param activity
     */
    public static void Register(final Activity activity) {
        // The request carries only the common body, time, sign and the saved visitor uid as
        // pf_uid; no name or password is sent.
        mActivity = activity;
        WWTLogUtil.d("wd quick register log, userNameRegister");
        // The progress bar is shown on the SDK activity, and only when it is not already showing,
        // but it is hidden on the activity argument.
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        getAPIEventLog("sdk_register_before", null, null, "visitor", null);
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriRegister();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createRegisterParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onRegisterListener registerListener = WWTProxyConfig.getRegisterListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = null;
                    }
                    // A reply without msg leaves msg null, and showTips shows nothing for null, so
                    // such a failure reaches the user only through the listener.
                    if (code != 1) {
                        WWTHttpUtil.getAPIEventLog("sdk_register_fail", null, null, "visitor", null);
                        WWTHttpUtil.showTips(code, msg);
                        if (registerListener != null) {
                            registerListener.onFinished(code, null);
                        }
                        return;
                    }

                    JSONObject data = jsonObject.optJSONObject("data");

                    String uid = data.optString("uid");
                    String userid = "";
                    if (data.has("userid") && (data.getString("userid") != null)) {
                        userid = data.optString("userid");
                    }
                    String user = data.optString("username");
                    String sessionid = data.optString("token");
                    String bindEmail = "";
                    if (data.has("bind_email") && (data.getString("bind_email") != null)) {
                        bindEmail = data.getString("bind_email");
                    }
                    String sdk_token = "";
                    if (data.has("sdk_token") && (data.getString("sdk_token") != null)) {
                        sdk_token = data.getString("sdk_token");
                    }

                    if (data.has("usertype")) {
                        WWTProxyConfig.XB_USER_TYPE = data.getInt("usertype");
                    }
                    String fb_private = data.optString("fb_private");
                    String newuser = "";
                    if (data.has("newuser")) {
                        newuser = data.getString("newuser");
                    }
                    String bind_array = "";
                    if (data.has("bind_array")) {
                        bind_array = data.getString("bind_array");
                    }

                    JSONObject config = data.optJSONObject("config");
                    // 是否绑定邮箱
                    WWTProxyConfig.IsbindEmail = (data.has("is_bind_email") ? data.optInt("is_bind_email") : 0) == 1;
                    // 是否开启强制绑定邮箱
                    WWTProxyConfig.IsopenBindEmail = (data.has("is_pop") ? data.optInt("is_pop") : 0) == 1;
                    // 如果游戏接入 参数 is_game_to_bind 为 1 点击登陆之后，也会出现 绑定相关弹窗
                    String loginType = "1";
                    // Unlike login, only a bound email switches the type to "3" here; a bound
                    // third platform does not.
                    if (WWTProxyConfig.IsbindEmail) {
                        loginType = "3";
                    }
                    if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                        // 快速登陆 已经绑定 0： 未绑定，1：已绑定
                        WWTHttpUtil.gameToBindResult(uid, 1);
                    } else if (WWTProxyConfig.IS_GAME_TO_BIND && (!WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform)) {
                        // 快速登陆 未绑定 0： 未绑定，1：已绑定
                        WWTHttpUtil.gameToBindResult(uid, 0);
                    }
                    WWTHttpUtil.refund(data);

                    Map<String, Object> params = new HashMap<>();
                    params.put("loginType", loginType);
                    WwtStatistics.getInstance().setEvent("sdk_login_start", params);
                    // The new visitor is saved with a null password.
                    UserData userData = WWTHttpUtil.saveLocalUserInfo(activity, uid, userid, user, null, sessionid,
                            sdk_token, "", bindEmail, fb_private, newuser, loginType, bind_array,true);
                    // 如果是新用户，则触发新用户事件
                    if (newuser.equals("1")) {
                        WwtStatistics.getInstance().setEvent("sdk_register_result_succ");
                        WWTHttpUtil.getAPIEventLog("sdk_register_success", uid, null, "visitor", null);
                    }
                    //保存游客账号 当前语言的用户名，用户ID，邮箱
                    JSONObject filejsonObject = new JSONObject();
                    // This record is what createRegisterParams later reads back as pf_uid and what
                    // the password flows update. Its password starts as "".
                    filejsonObject.put("visitor_name", user);
                    filejsonObject.put("visitor_user_id", uid);
                    filejsonObject.put("visitor_password", "");
                    filejsonObject.put("visitor_email", bindEmail);
                    AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg", "visitor_info", filejsonObject.toString(), 0);
                    WWTLogUtil.d("wd quick register log. userName: " + user + ", uid: " + uid + ", password: null");
                    userData.setReview(data.getInt("review"));

                    userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                    userData.setFbBut(config.optInt("fbBut"));
                    userData.setFbHomeUrl(config.optString("fbHome"));

                    if (registerListener != null) {
                        registerListener.onFinished(1, userData);
                    }
                } catch (JSONException e) {
                    WWTHttpUtil.getAPIEventLog("sdk_register_fail", null, null, "visitor", null);
                    if (registerListener != null) {
                        registerListener.onFinished(-1003, null);
                        if (msg != null && !msg.equals("")) {
                            WWTHttpUtil.showTips(code, msg);
                        } else {
                            WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                        }
                    }
                    e.printStackTrace();

                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
                ProgressBarUtil.hideProgressBar(activity);
            }
        });
    }

    /**
     * 验证邮箱地址，并重置密码
     *
     * @param activity
     * @param uid      玩家ID
     * @param eMail    邮箱
     * @param emailCod 验证码
     * @param rePwd    重置密码
     * @param type
     */
    public static void verifyEmailToFindPassword(final Activity activity, String uid, String eMail, String emailCod, String rePwd, String type) {
        // Resets a password through createVerifyBindEmailCPParams with a null user name. With type
        // "reset_pwd" neither the name nor uid is added to the body.
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriResetPassword();
        ProgressBarUtil.showProgressBar(activity);
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createVerifyBindEmailCPParams(uid, null, eMail, emailCod, rePwd, type), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("verifyEmailToFindPassword = " + jsonObject.toString());
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onForgetAccountListener forgetAccountListener = WWTProxyConfig.getForgetAccountListener();
                int code = result_code;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    String msg;
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }
                    if (code == 1) {
                        //保存游客账号 当前语言的用户名，用户ID，密码
                        String userString = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("VisitorUserData.cfg", "visitor_info", "");
                        if (userString != null && !userString.equals("")) {
                            try {
                                JSONObject jsonObject2 = new JSONObject(userString);
                                String user_name = jsonObject2.getString("visitor_name");
                                String user_id = jsonObject2.getString("visitor_user_id");
                                String user_email = jsonObject2.getString("visitor_email");
                                // The saved visitor record is rewritten only when its email equals
                                // the email just verified; the new plain password replaces the old
                                // one and the other fields are copied. A record missing any of the
                                // three keys throws inside this inner try and is left unchanged.
                                if (user_email != null && user_email.equals(eMail)) {
                                    JSONObject jsonObject3 = new JSONObject();
                                    jsonObject3.put("visitor_name", user_name);
                                    jsonObject3.put("visitor_user_id", user_id);
                                    jsonObject3.put("visitor_password", rePwd);
                                    jsonObject3.put("visitor_email", user_email);
                                    AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg", "visitor_info", jsonObject3.toString(), 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // On success the listener gets the whole reply rather than only data.
                        if (forgetAccountListener != null) {
                            forgetAccountListener.onFinished(code, jsonObject);
                        }
                    } else {
                        WWTHttpUtil.showTips(code, msg);
                        if (forgetAccountListener != null) {
                            forgetAccountListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (forgetAccountListener != null) {
                        forgetAccountListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }


    /**
     * 三方登录接口（ Facebook、google、navergame、kakao、apple、华为等渠道 ）
     *
     * @param activity
     * @param pMap     渠道参数传递集合
     */
    public static void ThirdLogin(final Activity activity, Map<String, Object> pMap) {
        mActivity = activity;
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriThirdlogin();

        // login_type from the map decides the ext1 name of every third-platform event, and those
        // events are skipped when it is null.
        String login_type = (String) pMap.get("login_type");
        if (login_type != null) {
            // 发送打点： 开始点击登录平台方法时
            WWTHttpUtil.sendThirdPlatformEvent(login_type, "sdk_login_before", null);
        }

        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createThirdLoginParams(pMap), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("ThirdLogin callBack. jsObj: " + jsonObject);
                WWTListener.onThirdLoginListener onThirdLoginListener = WWTProxyConfig.getThirdLoginListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }
                    WWTLogUtil.d("ThirdLogin callBack. code: " + code);
                    // Code 1 leaves this chain and goes on to the success handling after it; every
                    // other code returns inside the chain.
                    if (code == 1) {
                    } else if (code == 1001) {
                        // 发送打点： 第三方平台登录失败时
                        if (login_type != null) {
                            WWTHttpUtil.sendThirdPlatformEvent(login_type, "sdk_login_fail", null);
                        }

                        WWTLogUtil.d("账号已注销");
                        if (jsonObject.has("msg")) {
                            msg = jsonObject.getString("msg");
                        } else {
                            msg = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_cancel_account_finish");
                        }
                        TipsAlertDialog alertDialog = new TipsAlertDialog(activity);
                        alertDialog.setMessage(msg);
                        alertDialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
                        alertDialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                            @Override
                            public void onclick() {
                                if (onThirdLoginListener != null) {
                                    WWTLogUtil.d("WWTHttpUtil, ThirdLogin 第三方自动登录失败，账号已注销");
                                    onThirdLoginListener.onFinished(1001, null);
                                }
                            }
                        });
                        alertDialog.show();
                        return;
                    } else {
                        // 发送打点： 第三方平台登录失败时
                        if (login_type != null) {
                            WWTHttpUtil.sendThirdPlatformEvent(login_type, "sdk_login_fail", null);
                        }

                        // 508 on login type "2" shows a fixed localized tip instead of the server
                        // message; 508 on other types shows no tip. Either way the listener gets
                        // the code.
                        if (code == 508) {
                            if (login_type.equals("2")) {
                                WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_fbloginfail"));
                            }
                        } else {
                            if (msg != null) {
                                WWTHttpUtil.showTips(code, msg);
                            }
                        }
                        if (onThirdLoginListener != null) {
                            onThirdLoginListener.onFinished(code, null);
                        }
                        return;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");

                    // XB_USER_TYPE is set to 1 before the bind and cancel checks, so it changes
                    // even when those paths return early.
                    WWTProxyConfig.XB_USER_TYPE = 1;

                    String uid = "";
                    // ts平台用户uid
                    uid = data.optString("uid");

                    String optype = "";
                    if (data.has("optype")) {
                        optype = data.getString("optype");
                    }
                    WWTProxyConfig.nowLoginType = data.has("userRegType") ? data.getString("userRegType") : "visitor";
                    // A reply whose optype is "is_bind" is treated as a bind, which
                    // createThirdLoginParams requests with the same optype. It reports result 33
                    // to the game, passes 3 to the bind listener, which must be set, and returns
                    // without replacing the current user.
                    if (optype != null && !optype.equals("") && optype.equals("is_bind")) {
                        WWTHttpUtil.gameToBindResult(uid, 1);
                        WWTProxyConfig.getBindThirdLoginListener().onFinished(3);
                        return;
                    }
                    if (WWTProxyConfig.IS_CANCEL) {
                        WWTHttpUtil.cancelPlatformAccount(data);
                        return;
                    }
                    // 是否绑定第三方平台
                    if (data.has("is_bind_partner_uid") && data.getInt("is_bind_partner_uid") == 1) {
                        WWTProxyConfig.IsBindThirdPlatform = true;
                    }

                    String userid = "";
                    // 获取返回的userid
                    if (data.has("userid") && (data.getString("userid") != null)) {
                        userid = data.optString("userid");
                    }
                    // This event uses getEventLog's three-argument form, whose uid falls back to
                    // the user still stored as current, since this login's user is only saved
                    // further down.
                    WWTHttpUtil.getEventLog("platform_user_after_succ_event", null, null);

                    // 发送打点： 第三方平台登录成功时
                    if (login_type != null) {
                        WWTHttpUtil.sendThirdPlatformEvent(login_type, "sdk_login_success", uid);
                    }

                    String username = null;
                    String password = null;
                    String sessionid = null;
                    String usertype = null;
                    String bindEmail = "";
                    String sdk_token = "";

                    // 用户名
                    username = data.optString("username");
                    // 密码
                    password = data.optString("pass");
                    // token
                    sessionid = data.optString("token");
                    // usertype
                    usertype = data.optString("status");
                    // 邮箱
                    if (data.has("bind_email") && (data.getString("bind_email") != null)) {
                        bindEmail = data.getString("bind_email");
                    }
                    // SDK Token
                    if (data.has("sdk_token") && (data.getString("sdk_token") != null)) {
                        sdk_token = data.getString("sdk_token");
                    }
                    // 获取返回的fb_private
                    String fb_private = data.optString("fb_private");

                    //获取返回的新用户标记
                    String newuser = "";
                    if (data.has("newuser")) {
                        newuser = data.getString("newuser");
                    }

                    // 判断是是不是新用户来区分打点
                    if (newuser != null && !newuser.equals("")) {
                        if (newuser.equals("1")) {
                            WwtStatistics.getInstance().setEvent("sdk_register_result_succ");

                            // 发送打点： 第三方平台注册成功时
                            if (login_type != null) {
                                WWTHttpUtil.sendThirdPlatformEvent(login_type, "sdk_register_success", uid);
                            }
                        }
                    }

                    String bindArray = "";
                    if (data.has("bind_array")) {
                        bindArray = data.getString("bind_array");
                    }

                    // 兼容 xb 登陆状态
                    UserData userData = WWTHttpUtil.saveLocalThridUserInfo(activity, uid, userid, username, "", sessionid,
                            sdk_token, "", bindEmail, fb_private, newuser, login_type, bindArray,true, usertype);

                    Map<String, Object> params = new HashMap<>();
                    // The statistic's loginType is the raw platform number, e.g. "6", not a name.
                    params.put("loginType", login_type);
                    WwtStatistics.getInstance().setEvent("sdk_login_start", params);

                    userData.setReview(data.getInt("review"));
                    JSONObject config = data.optJSONObject("config");
                    userData.setWapPayRoleLevel(config.optInt("roleLevel"));

                    userData.setFbBut(config.optInt("fbBut"));
                    userData.setFbHomeUrl(config.optString("fbHome"));
                    // 是否绑定邮箱
                    WWTProxyConfig.IsbindEmail = (data.has("is_bind_email") ? data.optInt("is_bind_email") : 0) == 1;
                    // 是否开启强制绑定邮箱
                    WWTProxyConfig.IsopenBindEmail = (data.has("is_pop") ? data.optInt("is_pop") : 0) == 1;
                    // 如果游戏接入 参数 is_game_to_bind 为 1 点击登陆之后，也会出现 绑定相关弹窗
                    if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                        // 第三方登陆 已经绑定 0： 未绑定，1：已绑定
                        WWTHttpUtil.gameToBindResult(uid, 1);
                    } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                        // 第三方登陆 未绑定 0： 未绑定，1：已绑定
                        WWTHttpUtil.gameToBindResult(uid, 0);
                    }

                    WWTHttpUtil.refund(data);
                    // pass from the reply is set only here, after saveLocalThridUserInfo has
                    // stored the user and its caches with an empty password.
                    userData.setPassword(password);
                    // For login type "2", the platform uid from the request map and the account
                    // uid are kept in the "data" preferences.
                    if (login_type.equals("2")) {
                        // FB登陆成功，缓存uid partner_uid
                        String partner_uid = (String) pMap.get("partner_uid");
                        SharePreferencesHelper.getInstance().setCommonPreferences(activity, 0, "data", "fb_partner_uid", partner_uid);
                        SharePreferencesHelper.getInstance().setCommonPreferences(activity, 0, "data", "fb_uid", uid);
                    }
                    if (onThirdLoginListener != null) {
                        WWTLogUtil.d("ThirdLogin 第三方登录成功");
                        onThirdLoginListener.onFinished(1, userData);
                    }
                } catch (JSONException e) {
                    // 发送打点： 第三方平台登录失败时
                    if (login_type != null) {
                        WWTHttpUtil.sendThirdPlatformEvent(login_type, "sdk_login_fail", null);
                    }
                    if (onThirdLoginListener != null) {
                        onThirdLoginListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    /**
     * 绑定结果返回
     */
    private static void gameToBindResult(String uid, int isBind) {
        // Reports the bind state to the game through the SDK result callback: isBind 1 sends
        // result 33 and anything else 34, each with {"userid": uid, "is_bind": isBind}. The
        // callback must be set, and a JSON error is rethrown as an unchecked exception. The login
        // handlers call this only when IS_GAME_TO_BIND is set, except for ThirdLogin's is_bind
        // reply, which always sends 1.
        JSONObject json_data = new JSONObject();
        try {
            json_data.put("userid", uid);
            json_data.put("is_bind", isBind);
            if (isBind == 1) {
                WDSdk.getInstance().getResultCallback().onResult(33, json_data);
            } else {
                // 未绑定
                WDSdk.getInstance().getResultCallback().onResult(34, json_data);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * FB Login By Server 接口（ Facebook账号授权渠道 ）
     *
     * @param activity
     * @param pMap     渠道参数传递集合
     */
    public static void FBLoginByServer(Activity activity, Map<String, Object> pMap) {
        mActivity = activity;
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriFbloginByServer();
        // login_type is only used in the callback for the 508 check; this method sends no events.
        String login_type = (String) pMap.get("login_type");
        WWTHttpApi httpApi = new WWTHttpApi();
        // The callback hides a progress bar that this method never shows itself. Code 1001 gets no
        // dialog here and goes through the general failure branch.
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createFBLoginParams(pMap), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onThirdLoginListener onThirdLoginListener = WWTProxyConfig.getThirdLoginListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        WWTProxyConfig.nowLoginType = data.has("userRegType") ? data.getString("userRegType") : "visitor";
                        String uid = "";
                        String userid = "";
                        String username = null;
                        String sessionid = null;
                        String usertype = null;
                        String bindEmail = "";
                        String sdk_token = "";

                        // 注销判断
                        if (WWTProxyConfig.IS_CANCEL) {
                            WWTHttpUtil.cancelPlatformAccount(data);
                            return;
                        }
                        // 获取返回的uid
                        uid = data.optString("uid");
                        // 获取返回的userid
                        if (data.has("userid") && (data.getString("userid") != null)) {
                            userid = data.optString("userid");
                        }
                        // 用户名
                        username = data.optString("username");
                        // token
                        sessionid = data.optString("token");
                        // usertype
                        usertype = data.optString("status");
                        // 邮箱
                        if (data.has("bind_email") && (data.getString("bind_email") != null)) {
                            bindEmail = data.getString("bind_email");
                        }
                        // SDK Token
                        if (data.has("sdk_token") && (data.getString("sdk_token") != null)) {
                            sdk_token = data.getString("sdk_token");
                        }
                        WWTProxyConfig.XB_USER_TYPE = 1;
                        // 获取返回的fb_private
                        String fb_private = data.optString("fb_private");

                        //获取返回的新用户标记
                        String newuser = "";
                        if (data.has("newuser")) {
                            newuser = data.getString("newuser");
                        }
                        String bindArray = "";
                        if (data.has("bind_array")) {
                            bindArray = data.getString("bind_array");
                        }
                        // 兼容 xb 登陆状态
                        UserData userData = WWTHttpUtil.saveLocalThridUserInfo(activity, uid, userid, username, "", sessionid,
                                sdk_token, "", bindEmail, fb_private, newuser, login_type, bindArray,true, usertype);

                        userData.setReview(data.getInt("review"));
                        // A successful reply always marks the third platform as bound, before the
                        // bind flags below are read.
                        WWTProxyConfig.IsBindThirdPlatform = true;
                        JSONObject config = data.optJSONObject("config");
                        userData.setWapPayRoleLevel(config.optInt("roleLevel"));
                        userData.setFbBut(config.optInt("fbBut"));
                        userData.setFbHomeUrl(config.optString("fbHome"));
                        // 是否绑定邮箱
                        WWTProxyConfig.IsbindEmail = (data.has("is_bind_email") ? data.optInt("is_bind_email") : 0) == 1;
                        // 是否开启强制绑定邮箱
                        WWTProxyConfig.IsopenBindEmail = (data.has("is_pop") ? data.optInt("is_pop") : 0) == 1;
                        // 如果游戏接入 参数 is_game_to_bind 为 1 点击登陆之后，也会出现 绑定相关弹窗
                        if (WWTProxyConfig.IS_GAME_TO_BIND && (WWTProxyConfig.IsbindEmail || WWTProxyConfig.IsBindThirdPlatform)) {
                            // 第三方登陆 已经绑定 0： 未绑定，1：已绑定
                            WWTHttpUtil.gameToBindResult(uid, 1);
                        } else if (WWTProxyConfig.IS_GAME_TO_BIND && !WWTProxyConfig.IsbindEmail && !WWTProxyConfig.IsBindThirdPlatform) {
                            // 第三方登陆 未绑定 0： 未绑定，1：已绑定
                            WWTHttpUtil.gameToBindResult(uid, 0);
                        }

                        WWTHttpUtil.refund(data);
                        if (onThirdLoginListener != null) {
                            WWTLogUtil.d("ThirdLogin uid登录方式 第三方登录成功");
                            onThirdLoginListener.onFinished(1, userData);
                        }
                    } else {
                        if (code == 508) {
                            if (login_type.equals("2")) {
                                WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(activity, "ts_fbloginfail"));
                            }
                        } else {
                            if (msg != null) {
                                WWTHttpUtil.showTips(code, msg);
                            }
                        }
                        if (onThirdLoginListener != null) {
                            onThirdLoginListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (onThirdLoginListener != null) {
                        onThirdLoginListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    /**
     * 注销账号的处理
     *
     * @param data
     */
    private static void cancelPlatformAccount(JSONObject data) {
        // Confirms a pending cancellation only when the reply's uid equals the current user's uid
        // and its username equals that user's passport; then IS_CANCEL is cleared and
        // accountCancel runs. A mismatch shows a toast, since code -1 never opens the 514 dialog,
        // and leaves IS_CANCEL set, so the next login reply is checked again. A current user must
        // exist.
        if (WWTProxyConfig.IS_CANCEL) {
            String uid = data.optString("uid");
            String username = data.optString("username");
            if (uid != null && uid.equals(WWTProxyConfig.getInstance().getUserData().getUid())) {
                if (username != null && username.equals(WWTProxyConfig.getInstance().getUserData().getPassport())) {
                    WWTProxyConfig.IS_CANCEL = false;
                    WDSdk.getInstance().accountCancel(uid);
                } else {
                    WWTHttpUtil.showTips(-1, ResourcesUtil.getStringFormResouse(mActivity, "xb_certificate_fail"));
                }
            } else {
                WWTHttpUtil.showTips(-1, ResourcesUtil.getStringFormResouse(mActivity, "xb_certificate_fail"));
            }
        }
    }

    /**
     * 获取订单ID
     *
     * @param activity
     * @param uid
     * @param role
     * @param order
     */
    public static void getOrder(Activity activity, String uid, WDRoleParam role, WDPayParam order) {
        // Orders go to host 1. The listener gets data on code 1 and null otherwise, and a failure
        // also shows the server message.
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriOrder();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createOrderIdParams(uid, role, order), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("getorder = " + jsonObject.toString());
                WWTListener.onOrderListener onOrderListener = WWTProxyConfig.getOrderListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }

                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }
                    if (code == 1) {

                        JSONObject data = jsonObject.optJSONObject("data");

                        if (onOrderListener != null) {
                            onOrderListener.onFinished(code, data);
                        }
                    } else {
                        WWTHttpUtil.showTips(code, msg);
                        if (onOrderListener != null) {
                            onOrderListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (onOrderListener != null) {
                        onOrderListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    /**
     * 获取第三方支付链接 wap
     *
     * @param activity
     * @param uid
     * @param chanel
     */
    public static void getTPPayChannel(Activity activity, String uid, String chanel, String out_orderid, String product_id) {
        // channel is both a query parameter, appended without URL-encoding, and a signed body
        // field.
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriPayChannel() + "?channel=" + chanel;
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createPayChannelParams(uid, chanel, out_orderid, product_id), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("getTPPayChannel = " + jsonObject.toString());
                WWTListener.onThirdPartyPayChannelListener onThirdPartyPayChannelListener = WWTProxyConfig.getTPPayChannelListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data.has("transaction_url")) {
                            data.getString("transaction_url");
                        }
                        if (onThirdPartyPayChannelListener != null) {
                            onThirdPartyPayChannelListener.onFinished(code, data);
                        }
                    } else {
                        WWTHttpUtil.showTips(code, msg);
                        if (onThirdPartyPayChannelListener != null) {
                            onThirdPartyPayChannelListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (onThirdPartyPayChannelListener != null) {
                        onThirdPartyPayChannelListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    /**
     * 提交邮箱地址，获取验证码
     *
     * @param email
     * @param type
     */
    public static void getBindEmailCode(String email, String type) {
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriEmailGetcode();
        WWTHttpApi httpApi = new WWTHttpApi();
        // The listener gets null data whether or not the code was sent; on failure it is told
        // before the tip appears.
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createGetBindEmailCodeParams(email, type), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("getBindEmailCode = " + jsonObject.toString());
                WWTListener.onGetBindEmailCodeListener onGetBindEmailCodeListener = WWTProxyConfig.getGetBindEmailCodeListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }
                    if (code == 1) {
                        if (onGetBindEmailCodeListener != null) {
                            onGetBindEmailCodeListener.onFinished(code, null);
                        }
                    } else {
                        if (onGetBindEmailCodeListener != null) {
                            onGetBindEmailCodeListener.onFinished(code, null);
                        }
                        WWTHttpUtil.showTips(code, msg);
                    }
                } catch (JSONException e) {
                    if (onGetBindEmailCodeListener != null) {
                        onGetBindEmailCodeListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }


    /**
     * 绑定邮箱
     * 验证用户账号（含游客账号）验证通过后，绑定用户邮箱成功返回 sdktoken
     *
     * @param activity
     * @param uid
     * @param userName
     * @param email
     * @param emailCode 邮箱验证码
     * @param rePwd     密码
     * @param type      bind_email 绑定邮箱，reset_pwd 忘记密码
     */
    public static void verifyBindEmailCodeAndPassword(final Activity activity, String uid, String userName, String email, String emailCode, String rePwd, String type) {
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUrlBindEmail();
        ProgressBarUtil.showProgressBar(activity);
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createVerifyBindEmailCPParams(uid, userName, email, emailCode, rePwd, type), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("verifyBindEmailCode = " + jsonObject.toString());
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onVerifyEmailCPListener onVerifyEmailCPListener = WWTProxyConfig.getVerifyEmailCPListener();
                int code = result_code;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    String msg;
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }
                    if (code == 1) {
                        // When IS_GAME_TO_BIND is set, success reports result 33 and failure
                        // result 34 for the uid argument.
                        WWTProxyConfig.XB_USER_TYPE = 1;

                        // 发送绑定邮箱成功结果
                        if (WWTProxyConfig.IS_GAME_TO_BIND) {
                            WWTHttpUtil.gameToBindResult(uid, 1);
                        }
                        JSONObject data;
                        String sdk_token = "";
                        if (jsonObject.has("data")) {
                            data = jsonObject.getJSONObject("data");
                        } else {
                            // A reply without data is read as an empty object, so sdk_token stays
                            // "" and the login type falls back to "visitor".
                            data = new JSONObject();
                        }
                        // SDK Token
                        if (data.has("sdk_token")) {
                            sdk_token = data.getString("sdk_token");
                        }

                        WWTProxyConfig.nowLoginType = data.has("userRegType") ? data.getString("userRegType") : "visitor";
                        // 保存游客账号 当前语言的用户名，用户ID，密码
                        JSONObject filejsonObject = new JSONObject();
                        // The visitor record is overwritten with the given name, uid, plain
                        // password and email, replacing whatever Register saved.
                        filejsonObject.put("visitor_name", userName);
                        filejsonObject.put("visitor_user_id", uid);
                        filejsonObject.put("visitor_password", rePwd);
                        filejsonObject.put("visitor_email", email);
                        AppUtil.getInstance(activity).saveDataToFile("VisitorUserData.cfg", "visitor_info", filejsonObject.toString(), 0);

                        // bindEmail rebuilds the current user from the cached one; it is called
                        // after the visitor record has been written.
                        WWTHttpUtil.bindEmail(jsonObject, activity, email, rePwd, sdk_token, code, onVerifyEmailCPListener);

                    } else {
                        // 发送绑定邮箱失败结果
                        if (WWTProxyConfig.IS_GAME_TO_BIND) {
                            WWTHttpUtil.gameToBindResult(uid, 0);
                        }
                        WWTHttpUtil.showTips(code, msg);
                        if (onVerifyEmailCPListener != null) {
                            onVerifyEmailCPListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (onVerifyEmailCPListener != null) {
                        onVerifyEmailCPListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    /**
     * 绑定用户邮箱成功后，更新并保存当前用户信息
     *
     * @param activity
     * @param email    邮箱地址
     * @param rePwd    密码
     * @param code     code
     */
    private static void bindEmail(JSONObject jsonObject, final Activity activity, String email, String rePwd, String sdk_token, int code, WWTListener.onVerifyEmailCPListener onVerifyEmailCPListener) {
        // Rebuilds the current user with the new password, email and sdk_token and login type "3",
        // keeping the other cached values; a current user must exist. IsbindEmail is set only
        // after the save, and the listener receives the whole reply.
        UserData cacheUser = WWTProxyConfig.getInstance().getUserData();

        UserData userData = WWTHttpUtil.saveLocalUserInfo(activity, cacheUser.getUid(), cacheUser.getUserid(), cacheUser.getNickname(),
                rePwd, cacheUser.getSessionid(), sdk_token, "", email, cacheUser.getFb_private(),
                cacheUser.getNewuser(), "3", cacheUser.getBind_array(),true);
        userData.setReview(cacheUser.getReview());
        userData.setWapPayRoleLevel(cacheUser.getUser_roleLevel());
        userData.setFbBut(cacheUser.getFbBut());
        userData.setFbHomeUrl(cacheUser.getFbHomeUrl());
        WWTProxyConfig.IsbindEmail = true;
        if (onVerifyEmailCPListener != null) {
            onVerifyEmailCPListener.onFinished(code, jsonObject);
        }
    }

    /**
     * 修改密码—验证账号是否存在—接口
     *
     * @param activity
     * @param username 账号
     * @param rePwd    密码
     */
    public static void verifyAccount(final Activity activity, String username, String rePwd) {

        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriVerifyAccount();
        ProgressBarUtil.showProgressBar(activity);
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createVerifyAccountParams(username, rePwd), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("verifyAccount = " + jsonObject.toString());
                ProgressBarUtil.hideProgressBar(activity);
                WWTListener.onVerifyAccountListener onVerifyAccountListener = WWTProxyConfig.getVerifyAccountListener();
                int code = result_code;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    String msg;
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }
                    if (code == 1) {
                        if (onVerifyAccountListener != null) {
                            onVerifyAccountListener.onFinished(code, jsonObject);
                        }
                    } else {
                        // A failure is recorded twice, as a local statistic and as an API event
                        // with the current user's uid, which requires a current user.
                        WwtStatistics.getInstance().setEvent("security_verification_failed");
                        WWTHttpUtil.getAPIEventLog("security_verification_failed", WWTProxyConfig.getInstance().getUserData().getUid(), null, null, null);

                        WWTHttpUtil.showTips(code, msg);
                        if (onVerifyAccountListener != null) {
                            onVerifyAccountListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    if (onVerifyAccountListener != null) {
                        onVerifyAccountListener.onFinished(-1003, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();

                }
            }


            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 请求指定链接，并将结果回调给所有监听
     *
     * @param checkUrl 拼接好url的链接
     */
    public static void customerGetPoint(String checkUrl) {
        // Sends a GET to a URL the caller built in full; no body or sign is added. Every listener
        // in WWTProxyConfig's list is called, and null entries are skipped.
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, checkUrl, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("customerGetPoint = " + jsonObject.toString());
                List<WWTListener.onCustomerGetPointListener> onCustomerGetPointListenerList = WWTProxyConfig.getCustomerGetPointListenerList();
                int code = result_code;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    String msg;
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = "";
                    }

                    JSONObject data = null;
                    if (jsonObject.has("data")) {
                        data = jsonObject.optJSONObject("data");
                    }

                    // an error reply without data still reaches the listeners below
                    if (code == 1 && data == null) {
                        WWTHttpUtil.showTips(code, msg);
                        return;
                    }

                    // Code 1 with data hands data to each listener, and other codes hand null. A
                    // missing or empty list ends the handling quietly.
                    if (code == 1) {
                        if (onCustomerGetPointListenerList == null || onCustomerGetPointListenerList.size() == 0) {
                            return;
                        }
                        for (WWTListener.onCustomerGetPointListener onCustomerGetPointListener : onCustomerGetPointListenerList) {
                            if (onCustomerGetPointListener != null) {
                                onCustomerGetPointListener.onFinished(code, data);
                            }
                        }
                    } else {
                        if (onCustomerGetPointListenerList == null || onCustomerGetPointListenerList.size() == 0) {
                            return;
                        }
                        for (WWTListener.onCustomerGetPointListener onCustomerGetPointListener : onCustomerGetPointListenerList) {
                            if (onCustomerGetPointListener != null) {
                                onCustomerGetPointListener.onFinished(code, null);
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (onCustomerGetPointListenerList != null && onCustomerGetPointListenerList.size() != 0) {
                        for (WWTListener.onCustomerGetPointListener onCustomerGetPointListener : onCustomerGetPointListenerList) {
                            if (onCustomerGetPointListener != null) {
                                onCustomerGetPointListener.onFinished(-1003, null);
                            }
                        }
                    }
                    // The parse-failure tip is shown even when no listener is registered.
                    WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 查询订单状态
     *
     * @param activity
     * @param callback
     * @param orderId
     */
    public static void checkOrderIdStatus(Activity activity, String callback, String orderId) {
        // callback is not sent to the server; it is only handed back unchanged to the listener
        // together with the result.
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriQueryOrderstatus();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createCheckOrderIdParams(orderId), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTListener.onCheckOrderListener onCheckOrderListener = WWTProxyConfig.getCheckOrderListener();
                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }

                    if (code == 1) {

                        if (onCheckOrderListener != null) {
                            onCheckOrderListener.onFinished(code, callback, jsonObject);
                        }

                    } else {
                        WWTHttpUtil.showTips(code, msg);
                        if (onCheckOrderListener != null) {
                            onCheckOrderListener.onFinished(code, callback, null);
                        }
                    }
                } catch (JSONException e) {
                    if (onCheckOrderListener != null) {
                        onCheckOrderListener.onFinished(-1003, callback, null);
                        WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 谷歌支付 获取pre-order-id
     */
    public static void getGoogleGamePre(String package_name,
                                        String product_id, String role_id, String server_id, String partner_token, final WWTListener.onGooglePayListener listener) {
        // Like the other pay and config requests below, this one passes any code and the whole
        // reply to its listener and shows no tip. A code that is not an int goes to the catch, and
        // the listener then hears nothing.
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriGooglePayPre();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createGooglePayPreParams(package_name, product_id, role_id, server_id, partner_token), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                int code;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 谷歌支付 上报支付结果
     *
     * @return
     */
    public static void getGoogleGamePay(String uid, String orderid, String out_orderid, String server_id,
                                        String package_name, float money, String currency, String product_id,
                                        String partner_token, final WWTListener.onGooglePayListener listener) {
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriGooglePay();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createGooglePayParams(uid, orderid, out_orderid,
                server_id, package_name, product_id, money, currency, partner_token), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                // Logged with android.util.Log under the tag "TAG" rather than through WWTLogUtil.
                Log.d("TAG", "getGoogleGamePay,jsObj：" + jsonObject);
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getOrder Success : sendGooglePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
                // A JSON-array reply is only logged; the listener is not called.
                Log.e("TAG", "getGoogleGamePay,jsonArray：" + jsonArray);
            }
        });
    }

    /**
     * 三星支付 获取pon
     *
     * @return
     */
    public static void getSamsungPay(String uid, String orderid, String out_orderid, String server_id,
                                     String package_name, String product_id, String purchaseId,
                                     String extend, final WWTListener.onSamsungPayListener listener) {
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriSamsungPay();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createSamsungPayParams(uid, orderid, out_orderid,
                server_id, package_name, product_id, purchaseId, extend), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getOrder Success : sendSamsungPaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * onestore支付上报
     *
     * @return
     */
    public static void getOneStorePay(String uid, String orderid, String out_orderid, String server_id,
                                      String package_name, float money, String currency, String product_id, String purchase_token,
                                      String extra, final WWTListener.onOneStorePayListener listener) {
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriOneStorePay();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createOnesPayParams(uid, orderid, out_orderid,
                server_id, package_name, product_id, money, currency, purchase_token, extra), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getOrder Success : sendOneStorePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });

    }

    /**
     * 华为支付上报
     *
     * @return
     */
    public static void getHuaweiGamePay(String uid, String orderid, String product_id, String purchase_token, final WWTListener.onHuaweiPayListener listener) {
        // The Huawei report uses the generic pay URI with a fixed channel=huawei query.
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriPay() + "?channel=huawei";
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createHuaweiPayParams(uid, orderid, product_id, purchase_token), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getOrder Success : sendHuaweiGamePaySuccess = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }


    /**
     * 获取wwt官方账号
     *
     * @param activity
     */
    public static void getOfficialAccount(final Activity activity) {
        String mUrl = WWTProxyConfig.getHost(0) + WWTProxyConfig.getCreateAccount();
        // The progress bar is shown on the SDK activity only when not already showing; the
        // JSON-object reply hides it there too.
        if (!ProgressBarUtil.isShow()) {
            ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        }
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, getAccountParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                WWTListener.onTsAccountListener onTsAccountListener = WWTProxyConfig.getTsAccountListener();
                int code = result_code;
                String msg;
                try {
                    WWTLogUtil.d("WWTHttpsUtil:createAccount. result: " + jsonObject);
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = null;
                    }
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // refund reads data, so a code-1 reply without data throws
                        // NullPointerException inside it, and this catch of Exception turns that
                        // into the unknown-error tip.
                        WWTHttpUtil.refund(data);
                        if (onTsAccountListener != null) {
                            onTsAccountListener.onFinished(1, jsonObject);
                        }

                    } else if (onTsAccountListener != null) {
                        // the listener shows the tip
                        onTsAccountListener.onFinished(code, jsonObject);
                    } else {
                        WWTHttpUtil.showTips(code, msg);
                    }
                } catch (Exception e) {
                    WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                    WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
                ProgressBarUtil.hideProgressBar(activity);
            }
        });
    }

    /**
     * 注册打点
     */
    public static void getAPIEventLog(final String event, String uid, WDRoleParam role, String type, Map<String, String> map) {
        // Builds the three-argument event body, whose uid falls back to the stored user, then sets
        // ext1 to type and copies the map entries. Those entries are written after the sign and
        // replace any key of the same name.
        String mUrl = WWTProxyConfig.getHost(2) + WWTProxyConfig.getEventLog();
        JSONObject jsonObject = WWTHttpUtil.getEventLogParams(event, uid, role);
        try {
            if (type != null) {
                jsonObject.put("ext1", type);
            }
            if (map != null) {
                for (Map.Entry<String, String> content : map.entrySet()) {
                    jsonObject.put(content.getKey(), content.getValue());
                }
            }
        } catch (JSONException e) {
            // Unlike the builders, which print JSON errors and carry on, this rethrows them as an
            // unchecked exception.
            throw new RuntimeException(e);
        }

        WWTHttpApi httpApi = new WWTHttpApi();
        // The reply is only logged; nothing reacts to a failed report.
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, jsonObject, true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    WWTLogUtil.d("event = " + event + " jsObj = " + jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    WWTLogUtil.d("event = " + event + " jsObj = " + jsonObject);
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
                WWTLogUtil.d("event = " + event + " jsArr = " + jsonArray);
            }
        });
    }

    /**
     * 三方平台注册，登陆打点
     *
     * @param login_type 第三方平台类型
     */
    public static void sendThirdPlatformEvent(String login_type, String eventType, String userID) {
        // 发送打点
        switch (login_type) {
            // Maps a platform number to the ext1 name of the event: "2" facebook, "6" google, "7"
            // navergame, "8" kakao, "9" apple, "10" huawei. Any other number sends nothing, and a
            // null login_type would throw, so callers check it first.
            case "8":
                WWTHttpUtil.getAPIEventLog(eventType, userID, null, "kakao", null);
                break;
            case "7":
                WWTHttpUtil.getAPIEventLog(eventType, userID, null, "navergame", null);
                break;
            case "6":
                WWTHttpUtil.getAPIEventLog(eventType, userID, null, "google", null);
                break;
            case "9":
                WWTHttpUtil.getAPIEventLog(eventType, userID, null, "apple", null);
                break;
            case "10":
                WWTHttpUtil.getAPIEventLog(eventType, userID, null, "huawei", null);
                break;
            case "2":
                WWTHttpUtil.getAPIEventLog(eventType, userID, null, "facebook", null);
                break;
        }
    }

    /**
     * 获取各种事件打点
     */
    public static void getEventLog(final String event, String uid, WDRoleParam role, String type, String partner_uid, String event_value) {
        String mUrl = WWTProxyConfig.getHost(2) + WWTProxyConfig.getEventLog();
        WWTHttpApi httpApi = new WWTHttpApi();
        // Uses the six-argument body, so uid is sent as given, with "" for null or empty and no
        // stored-user fallback.
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, getEventLogParams(event, uid, role, type, partner_uid, event_value), true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    WWTLogUtil.d("event = " + event + " jsObj = " + jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    WWTLogUtil.d("event = " + event + " jsObj = " + jsonObject);
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 获取各种事件打点
     */
    public static void getEventLog(final String event, String uid, WDRoleParam role) {
        String mUrl = WWTProxyConfig.getHost(2) + WWTProxyConfig.getEventLog();
        WWTHttpApi httpApi = new WWTHttpApi();
        // Uses the three-argument body, where an empty uid falls back to the user stored as
        // current.
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, getEventLogParams(event, uid, role), true, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    WWTLogUtil.d("event = " + event + " jsObj = " + jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    WWTLogUtil.d("event = " + event + " jsObj = " + jsonObject);
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }


    /**
     * 获取url的各项信息
     */
    public static void getHostUrl(final int type) {

        // type 0 reports to the login-host listener and 1 to the pay-host listener; any other type
        // reaches neither, though tips and the no-network dialog still happen.
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.GET, "", new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("getHostUrl = " + jsonObject.toString());
                WWTListener.onTsLoginHostListener onTsLoginHostListener = null;
                WWTListener.onTsPayHostListener onTsPayHostListener = null;
                switch (type) {
                    case 0:
                        onTsLoginHostListener = WWTProxyConfig.getLoginHostListener();
                        break;
                    case 1:
                        onTsPayHostListener = WWTProxyConfig.getPayHostListener();
                        break;
                }

                int code = result_code;
                //提示语
                String msg = null;
                try {
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (jsonObject.has("msg")) {
                        msg = jsonObject.getString("msg");
                    }

                    if (code == 1) {
                        // Any successful reply clears the flag, so a later failure can show the
                        // no-network dialog again.
                        WWTHttpUtil.isOpenNetWorkDialog = false;
                        if (onTsLoginHostListener != null) {
                            onTsLoginHostListener.onFinished(code, jsonObject);
                        }
                        if (onTsPayHostListener != null) {
                            onTsPayHostListener.onFinished(code, jsonObject);
                        }

                    } else {
                        // -1002, a reply without code, opens the dialog only when no user is
                        // logged in and the dialog is not already showing. -1002 never produces a
                        // tip.
                        if (code == -1002 && !WWTHttpUtil.isOpenNetWorkDialog && !WDSdk.getInstance().isLogin()) {
                            WWTHttpUtil.isOpenNetWorkDialog = true;
                            WWTHttpUtil.showDialogNotNetwork();
                        }

                        if (code != -1002) {
                            WWTHttpUtil.showTips(code, msg);
                        }
                        if (onTsLoginHostListener != null) {
                            onTsLoginHostListener.onFinished(code, null);
                        }
                        if (onTsPayHostListener != null) {
                            onTsPayHostListener.onFinished(code, null);
                        }
                    }
                } catch (JSONException e) {
                    WWTLogUtil.d("解析json数据出现问题 ： " + e.getMessage());
                    if (onTsLoginHostListener != null) {
                        onTsLoginHostListener.onFinished(-1003, null);
                    }
                    if (onTsPayHostListener != null) {
                        onTsPayHostListener.onFinished(-1003, null);
                    }
                    // While the no-network dialog is showing, the parse-failure tip is skipped.
                    if (isOpenNetWorkDialog) {
                        return;
                    }
                    WWTHttpUtil.showTips(-1003, ResourcesUtil.getStringFormResouse(mActivity, "ts_unknownerror") + ", code: " + code);
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {

            }
        });
    }

    /**
     * 提示对话框，无网络情况
     */
    public static void showDialogNotNetwork() {

        // Prefers mActivity over the SDK activity as the dialog's host and does nothing when both
        // are null. The button ends the app: it finishes mActivity, kills the process and calls
        // System.exit.
        Activity activity = WDSdk.getInstance().getActivity();

        if (mActivity != null) {
            activity = mActivity;
        }
        if (activity != null) {
            TipsAlertDialog alertDialog = new TipsAlertDialog(activity);
            alertDialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_not_network"));
            alertDialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_sure"));
            alertDialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                @Override
                public void onclick() {

                    WWTHttpUtil.isOpenNetWorkDialog = false;
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            alertDialog.show();
        }

    }

    /**
     * 保存当前用户信息
     *
     * @param activity   activity
     * @param uid        uid
     * @param userid     userid
     * @param username   用户名
     * @param password   password
     * @param sessionid  token
     * @param sdk_token  sdk_token
     * @param passport   passport 游客用户名
     * @param bind_email 绑定邮箱
     * @param fb_private fb_private
     * @param new_user   new_user
     * @param login_type login_type 登陆类型
     * @param bindArray  获取绑定账号类型列表
     * @return
     */

    public static UserData saveLocalUserInfo(Activity activity, String uid, String userid, String username, String password, String sessionid, String sdk_token, String passport, String bind_email, String fb_private, String new_user, String login_type, String bindArray , boolean isTSUserLogin) {
        // username fills both name slots of UserData. The user is stored through AppUtil and
        // UserDateCacheUtil before it becomes WWTProxyConfig's current user.
        UserData userData = new UserData(uid, userid, username, username, password, sessionid, sdk_token, passport, bind_email, fb_private, new_user, login_type, bindArray, isTSUserLogin);
        AppUtil.getInstance(activity).saveAllUserData(userData);
        UserDateCacheUtil.saveLoginUser(activity, uid, username, password, bindArray, false);


        WWTProxyConfig.getInstance().setUserData(userData);

        return userData;
    }

    /**
     * 保存当前用户信息 （ 第三方登陆用 ）
     *
     * @param activity   activity
     * @param uid        uid
     * @param passport   passport 游客用户名
     * @param bind_email 绑定邮箱
     * @param fb_private fb_private
     * @param new_user   new_user
     * @param login_type login_type 登陆类型
     * @param bindArray  获取绑定账号类型列表
     * @param status     status
     * @return
     */

    public static UserData saveLocalThridUserInfo(Activity activity, String uid, String userid, String username, String password, String sessionid, String sdk_token, String passport, String bind_email, String fb_private, String new_user, String login_type, String bindArray, boolean isTSUserLogin, String status) {
        // 缓存三方 用户信息 token，状态
        UserDateCacheUtil.saveThirdLoginUser(activity, uid, login_type, sessionid, username, bindArray, status);

        // The order differs from saveLocalUserInfo: the third-party cache is written first, then
        // the user becomes current, and only then is it stored through AppUtil.
        UserData userData = new UserData(uid, userid, username, username, password, sessionid, sdk_token, passport, bind_email, fb_private, new_user, login_type, bindArray, isTSUserLogin);

        WWTProxyConfig.getInstance().setUserData(userData);
        AppUtil.getInstance(activity).saveAllUserData(userData);

        return userData;
    }

    /**
     * 检查角色首充相关参数
     *
     * @param uid
     * @param roleId
     */
    public static JSONObject checkRoleFirstPayParams(String uid, String roleId) {
        String time = System.currentTimeMillis() + "";
        String gameId = WWTProxyConfig.getGameId();
        String secretKey = WWTProxyConfig.getSecretKey();

        JSONObject jsonObject = jsonParam("", "0");

        try {
            jsonObject.put("gameId", gameId);
            jsonObject.put("uid", uid);
            jsonObject.put("roleid", roleId);
            jsonObject.put("time", time);
            // Signs gameId, uid, roleId and time; example with gameId "g1", uid "u", role "r",
            // time "1000" and secret "s": "g1yahjuyah$ryah$1000@s" becomes
            // "g1yah$uyah$ryah$1000@s" before hashing.
            String signStr = gameId + "yah$"
                    + uid + "yah$"
                    + roleId + "yah$"
                    + time + "@"
                    + secretKey;
            String md5Str = StringUtil.MD5(signStr);
            jsonObject.put("sign", md5Str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 提示信息
     *
     * @param code
     * @param msg
     */
    public static void showTips(int code, String msg) {
        // Shows nothing for a null or empty msg, or when the SDK has no activity. Code 514 ignores
        // msg and opens the frozen-account dialog; every other code shows msg as a toast.
        if (msg != null && !msg.equals("") && WDSdk.getInstance().getActivity() != null) {
            if(code == 514) {
                showAlertDialog();
            }else{
                ToastUtil.showToast(WDSdk.getInstance().getActivity(), msg);
            }
        }
    }

    /**
     * 提示信息
     *
     * @param strMsg
     */
    public static void showTipsforString(String strMsg) {
        // There is no empty check here, so an empty string still produces a toast.
        if (WDSdk.getInstance().getActivity() != null) {
            ToastUtil.showToast(WDSdk.getInstance().getActivity(), strMsg);
        }
    }

    /**
     * 提示账户已被冻结
     */
    public static void showAlertDialog() {
        // Picks the host activity the same way as the no-network dialog. The message and button
        // text are fixed resources, and the button's handler does nothing.
        Activity activity = WDSdk.getInstance().getActivity();
        if (mActivity != null) {
            activity = mActivity;
        }
        if (activity != null) {
            TipsAlertDialog alertDialog = new TipsAlertDialog(activity);
            alertDialog.setMessage(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "xb_freeze_account"));
            alertDialog.setCommitButtonMsg(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"));
            alertDialog.setDialogListener(new TipsAlertDialog.TipsDialogListener() {
                @Override
                public void onclick() {

                }
            });
            alertDialog.show();
        }

    }


    /**
     * 获取游戏年龄限制配置信息
     *
     * @param listener
     */
    public static void getAgeAppropriateConfig(final WWTListener.onAgeAppropriateListener listener) {
        // Sent to host 1; the listener gets any code with the whole reply.
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriAgeAppropriate();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createAgeAppropriateParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getAgeAppropriateConfig Success : gameID = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    public static JSONObject createAgeAppropriateParams() {
        // 获取当前时间戳
        String time = System.currentTimeMillis() + "";
        // 从配置文件中读取的平台分配的gameId
        String gameId = WWTProxyConfig.getGameId();
        // 从配置文件中读取的平台分配的secretKey
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = WWTHttpUtil.jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("time", time);
            // Signs only gameId and time.
            String signStr = gameId + "yah$" + time + "@" + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /** 获取客服url
     */
    public static void getUriCustomerServiceConfig(final String uid, final String roleId, final String serverId, final String serverName, final String roleName,final WWTListener.onCustomerServiceListener listener) {
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUriCustomerService();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createCustomerServiceParams(uid, roleId, serverId,serverName,roleName), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getUriCustomerServiceConfig Success : gameID = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    public static JSONObject createCustomerServiceParams(String uid,String roleId,String serverId,String serverName,String roleName) {
        // 获取当前时间戳
        String time = System.currentTimeMillis() + "";
        // 从配置文件中读取的平台分配的gameId
        String gameId = WWTProxyConfig.getGameId();
        // 从配置文件中读取的平台分配的secretKey
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = WWTHttpUtil.jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("uid", uid);
            jsonObject.put("server_id", serverId);
            jsonObject.put("role_id", roleId);
            jsonObject.put("server_name", serverName);
            jsonObject.put("role_name", roleName);
            // from and channel are fixed values; only gameId, uid and time are signed.
            jsonObject.put("from", "game");
            jsonObject.put("channel", 1);
            jsonObject.put("time", time);
            String signStr = gameId + "yah$" + uid + "yah$" + time + "@" + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /*
    账号绑定状态检查
     */
    public static void onUserBindCheck(final WWTListener.onUserBindCheckListener listener) {
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getUserBindStatus();
        WWTHttpApi httpApi = new WWTHttpApi();
        httpApi.sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, mUrl, createUserBindCheckParams(), false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    public static JSONObject createUserBindCheckParams() {
        UserData info = WWTProxyConfig.getInstance().getUserData();

        // uid comes from the user stored as current, or stays "" when there is none, and the sign
        // is built from that same value.
        String uid = "";
        if(info != null){
            uid = info.getUid() ;
        }
        // 获取当前时间戳
        String time = System.currentTimeMillis() + "";
        // 从配置文件中读取的平台分配的gameId
        String gameId = WWTProxyConfig.getGameId();
        // 从配置文件中读取的平台分配的secretKey
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = WWTHttpUtil.jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("uid", uid);
            jsonObject.put("time", time);
            String signStr = gameId + "yah$" + uid + "yah$" + time + "@" + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    // 获取游戏开始倒计时信息
    public static void getGSCountdownConfig(final WWTListener.onGSCountdownListener listener) {
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getGSCountdown();
        WWTHttpApi httpApi = new WWTHttpApi();
        // This request goes through postResult instead of sendForm; the reply handling is the same
        // pass-the-code pattern.
        httpApi.postResult(mUrl, createGSCountdownParams(), new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("getGSCountdownConfig Success : callBack = " + jsonObject);
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getGSCountdownConfig Success : gameId = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    /*
    游戏开始倒计时参数
    * */
    public static JSONObject createGSCountdownParams() {
        // 获取当前时间戳
        String time = System.currentTimeMillis() + "";
        // 从配置文件中读取的平台分配的gameId
        String gameId = WWTProxyConfig.getGameId();
        // 从配置文件中读取的平台分配的secretKey
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = WWTHttpUtil.jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("time", time);
            String signStr = gameId + "yah$" + time + "@" + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
            WWTLogUtil.d("getGSCountdownConfig, createGSCountdownParams : gameid = " + gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /*
     获取社区信息
     */
    public static void getCommunityConfig(final WWTListener.onCommunityListener listener) {
        String mUrl = WWTProxyConfig.getHost(1) + WWTProxyConfig.getCommunity();
        WWTHttpApi httpApi = new WWTHttpApi();
        // Also sent through postResult; the listener gets any code with the whole reply.
        httpApi.postResult(mUrl, createCommunityParams(), new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                WWTLogUtil.d("getCommunityConfig Success : callBack = " + jsonObject);
                try {
                    int code;
                    if (jsonObject.has("code")) {
                        code = jsonObject.getInt("code");
                    } else {
                        code = -1002;
                    }
                    if (listener != null) {
                        listener.onFinished(code, jsonObject);
                        WWTLogUtil.d("getCommunityConfig Success : gameId = " + WWTProxyConfig.getGameId());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }

    /*
    社区信息参数
    * */
    public static JSONObject createCommunityParams() {
        // 获取当前时间戳
        String time = System.currentTimeMillis() + "";
        // 从配置文件中读取的平台分配的gameId
        String gameId = WWTProxyConfig.getGameId();
        // 从配置文件中读取的平台分配的secretKey
        String secretKey = WWTProxyConfig.getSecretKey();
        JSONObject jsonObject = WWTHttpUtil.jsonParam("", "0");
        try {
            jsonObject.put("gameid", gameId);
            jsonObject.put("time", time);
            String signStr = gameId + "yah$" + time + "@" + secretKey;
            String sign = StringUtil.MD5(signStr);
            jsonObject.put("sign", sign);
            WWTLogUtil.d("getCommunityConfig, createCommunityParams : gameid = " + gameId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 心跳相关参数
     * @param sdk_token
     * @return
     */
    public static JSONObject createHeartbeatParams(String sdk_token) {
        String uid = "";
        // 从配置文件中读取的平台分配的gameId
        String gameId = WWTProxyConfig.getGameId();
        UserData info = WWTProxyConfig.getInstance().getUserData();
        if(info != null){
            uid = info.getUid() ;
        }

        // Uses the "SDKInit" body so the install flag is included, then replaces partner_type with
        // getPartnerId's value. No time or sign is added.
        JSONObject jsonObject = WWTHttpUtil.jsonParam("SDKInit", "0");

        try {
            jsonObject.put("uid", uid);
            jsonObject.put("gameid", gameId);
            jsonObject.put("partner_type", WWTProxyConfig.getPartnerId());
            jsonObject.put("sdk_token", sdk_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Callback for init: onFaile receives the server message, or "SDK init failed" after a parse
     * error, and onSuccess receives the whole init reply.
     */
    public interface SuccessCallback {
        void onFaile(String responsee);

        void onSuccess(JSONObject response);
    }

    /**
     * Caller-side result of quickLogin. success follows a fully handled code 1. failed follows a
     * null reply, any other failure code, a parse error, or a tap on the 1001 dialog's button.
     */
    public interface QuickLoginListener {
        void failed();
        void success();
    }

    /**
     * 登录数据里的退款提示：玩家需要补款时，登录后先显示退款提示
     */
    private static void refund(JSONObject data){
        // Copies the refund prompt fields from login data into WWTProxyConfig, overwriting them on
        // every call; missing keys give false, "" and 0. data must not be null. Example:
        // isNeedRefund 1 and refund_diff_time 300 set isNeedRefund true and refund_diff_time 300.
        WWTProxyConfig.isNeedRefund = data.optInt("isNeedRefund") == 1;
        WWTProxyConfig.refund_tips_type = data.optString("refund_tips_type");
        WWTProxyConfig.refund_tips_cont = data.optString("refund_tips_cont");
        WWTProxyConfig.refund_repair_pay_url = data.optString("refund_repair_pay_url");
        WWTProxyConfig.refund_diff_time = data.optLong("refund_diff_time");
    }
}
