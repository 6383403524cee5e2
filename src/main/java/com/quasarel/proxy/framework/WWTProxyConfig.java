/*
 * Holds the SDK's process-wide settings, almost all in static fields: game parameters and three
 * server hosts read from the settings file by loadConfig, values from the init response, account
 * and refund state, the current role, and one callback slot per server request. Until loadConfig
 * runs, the parameter getters and hosts return empty strings, and a key missing from the file also
 * yields an empty string. Server paths are fixed relative strings meant to follow a host from
 * getHost; only the heartbeat path already includes its host. Only userData belongs to the
 * instance, and getInstance always returns the same instance.
 */
package com.quasarel.proxy.framework;

import android.content.Context;

import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.xb.config.XBProxyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK配置：设置文件里的参数、服务器接口路径、当前用户和各接口的回调
 */
public class WWTProxyConfig {

    /**
     * Created on the first getInstance call; the private constructor prevents any other instance.
     */
    private static WWTProxyConfig instance;

    // 初始化接口下发的配置
    public static int review = 0;
    /**
     * Public mutable statics with no accessors: the last write wins, and every reader sees the
     * same value.
     */
    public static String reviewUrl = "";
    public static String redirectUrl = "";
    public static String WEB_STORE_URL = "";
    public static boolean IS_BAN_SHU_PKG = false;
    public static String GAME_LANGUAGE = "";
    public static String GAME_LANGUAGES = "";
    /**
     * A string flag, not a boolean; it starts as "0", so checks have to compare text.
     */
    public static String isCacheCountryCurrency = "0";
    public static boolean IS_OPEN_PRIVACY_WINDOW = false;
    public static boolean IS_OPEN_VISITOR_WINDOW = false;
    public static boolean IS_SANDBOX_PAY = false;
    public static String qrCodeIconUrl = "";
    public static String qrCodeIconBase64 = "";
    public static String sFacebook_Fans_Url = "";
    public static String ad_Url = "";
    public static String Ts_LOADVIEW_STYLE = "";

    // 登录后的账号状态
    public static boolean IsbindEmail = false;
    /**
     * All of these start false, and XB_USER_TYPE starts at 0, until some code assigns them.
     */
    public static boolean IsopenBindEmail = false;
    public static boolean IsBindThirdPlatform = false;
    public static boolean IS_GAME_TO_BIND = false;
    public static boolean IS_CANCEL = false;
    public static int XB_USER_TYPE = 0;
    /**
     * Defaults to "visitor" rather than empty, so readers see that value before any login type is
     * stored.
     */
    public static String nowLoginType = "visitor";

    // 退款提示
    public static boolean isNeedRefund = false;
    public static String refund_tips_cont = "";
    public static String refund_tips_type = "";
    public static String refund_repair_pay_url = "";
    public static long refund_diff_time = 0;

    /**
     * Game parameters filled by loadConfig; each stays empty until it runs, and a key missing from
     * the file also gives an empty string through the default passed to getData.
     */
    private static String gameId = "";
    private static String secretKey = "";
    private static String partnerId = "";
    private static String partnerType = "";
    private static String adChannel = "";
    private static String adSubChannel = "";
    private static String pkgChannel = "";
    private static String pkgName = "";
    private static String version = "";
    private static String orientation = "";
    private static String language = "";
    private static String googlePlusId = "";
    /**
     * The array reference is final, but its three slots are reassigned by loadConfig and setHost;
     * an index outside 0..2 in getHost or setHost throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] hosts = {"", "", ""};

    /**
     * Current role, content, and the login, logout and bind flags, written through the static
     * setters further down; nothing here checks or resets them.
     */
    private static String sRoleId = "";
    private static String sServerId = "";
    private static String sRoleName = "";
    private static String contentId = "";
    private static String content = "";
    private static boolean loginState = false;
    private static boolean logoutMode = false;
    private static boolean bindMode = false;

    /**
     * The only instance field; since getInstance hands out one object, it is shared in practice,
     * and it stays null until setUserData.
     */
    private UserData userData;

    /**
     * One slot per callback type: a setter replaces the earlier listener, so only the last one
     * registered is held.
     */
    private static WWTListener.onActiveListener activeListener;
    private static WWTListener.onLoginListener loginListener;
    private static WWTListener.onRegisterListener registerListener;
    private static WWTListener.onRegisterEmailListener registerEmailListener;
    private static WWTListener.onThirdLoginListener thirdLoginListener;
    private static WWTListener.onBindThirdLoginListener bindThirdLoginListener;
    private static WWTListener.onCheckOrderListener checkOrderListener;
    private static WWTListener.onOrderListener orderListener;
    private static WWTListener.onTsAccountListener tsAccountListener;
    private static WWTListener.onForgetAccountListener forgetAccountListener;
    private static WWTListener.onGetBindEmailCodeListener getBindEmailCodeListener;
    private static WWTListener.onTsLoginHostListener loginHostListener;
    private static WWTListener.onTsPayHostListener payHostListener;
    private static WWTListener.onThirdPartyPayChannelListener tpPayChannelListener;
    private static WWTListener.onVerifyAccountListener verifyAccountListener;
    private static WWTListener.onVerifyEmailCPListener verifyEmailCPListener;
    /**
     * Unlike the single slots, customer point listeners are kept in a list; the getter returns
     * this list itself, so callers add and remove entries directly.
     */
    private static final List<WWTListener.onCustomerGetPointListener> customerGetPointListenerList = new ArrayList<>();

    private WWTProxyConfig() {
    }

    /**
     * synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized WWTProxyConfig getInstance() {
        if (instance == null) {
            instance = new WWTProxyConfig();
        }
        return instance;
    }

    /**
     * 从设置文件读取游戏参数和服务器地址
     */
    public void loadConfig(Context context) {
        PlatformConfig config = PlatformConfig.getInstance();
        // Loads the settings file into PlatformConfig before the getData calls below read from it.
        config.loadConfig(context);
        gameId = config.getData("GAME_ID", "");
        secretKey = config.getData("SECRET_KEY", "");
        partnerId = config.getData("Ts_Partner", "");
        partnerType = config.getData("Ts_Partner_Type", "");
        adChannel = config.getData("AD_CHANNEL", "");
        adSubChannel = config.getData("AD_SUB_CHANNEL", "");
        pkgChannel = config.getData("PKG_CHANNEL", "");
        // Taken from the running app, not from the settings file.
        pkgName = context.getPackageName();
        version = config.getData("SDK_VERSION", "");
        orientation = config.getData("ORIENTATION", "");
        language = config.getData("LANGUAGE", "");
        googlePlusId = config.getData("GOOGLE_CLIENT_ID", "");
        // Overwrites any host set earlier through setHost, so calling loadConfig again restores
        // the file's values.
        hosts[0] = config.getData("HOST_ACCOUNT", "");
        hosts[1] = config.getData("HOST_PAY", "");
        hosts[2] = config.getData("HOST_LOG", "");
        // Also writes the two H5 page URLs into XBProxyConfig's static fields, so that class sees
        // them only after loadConfig has run.
        XBProxyConfig.H5_FLOAT_VIEW_URL = config.getData("H5_FLOAT_VIEW_URL", "");
        XBProxyConfig.H5_USER_VIEW_URL = config.getData("H5_USER_VIEW_URL", "");
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public boolean isLogin() {
        // True only when setLoginState(true) has run and a UserData is stored; either one alone
        // gives false.
        return loginState && userData != null;
    }

    public static String getGameId() { return gameId; }
    public static String getSecretKey() { return secretKey; }
    public static String getPartnerId() { return partnerId; }
    public static String getPartnerType() { return partnerType; }
    public static String getAdChannel() { return adChannel; }
    public static String getAdSubChannel() { return adSubChannel; }
    public static String getPkgChannel() { return pkgChannel; }
    public static String getPkgName() { return pkgName; }
    public static String getVERSION() { return version; }
    public static String getOrientation() { return orientation; }
    /**
     * Maps a null language to "" so this getter never returns null.
     */
    public static String getLanguage() { return language == null ? "" : language; }
    public static String getGooglePlusId() { return googlePlusId; }
    /**
     * Read from PlatformConfig on every call, not cached; only a case-insensitive "true" gives
     * true, e.g. "yes" or "1" gives false, and a missing key falls back to "false".
     */
    public static boolean isDebugMode() { return Boolean.parseBoolean(PlatformConfig.getInstance().getData("DEBUG_MODE", "false")); }
    /**
     * Same parsing rule as isDebugMode, applied to the OPEN_CHECK_PERMISSION key.
     */
    public static boolean isOpenCheckPermission() { return Boolean.parseBoolean(PlatformConfig.getInstance().getData("OPEN_CHECK_PERMISSION", "false")); }

    /**
     * @param type 0 账号, 1 支付和配置, 2 日志
     */
    public static String getHost(int type) { return hosts[type]; }
    /**
     * Replaces one slot in place; the value holds until the next setHost on that slot or the next
     * loadConfig.
     */
    public static void setHost(int type, String host) { hosts[type] = host; }

    // 服务器接口路径
    public static String getUriActive() { return "/sdk/active"; }
    /**
     * Plain relative paths with no host; a full address is a host followed by one of them, for
     * instance getHost(1) + getUriOrder() for /pay/order.
     */
    public static String getUriLogin() { return "/sdk/login"; }
    public static String getUriQuickLogin() { return "/sdk/quickLogin"; }
    public static String getUriRegister() { return "/sdk/register"; }
    public static String getUriRegisterEmail() { return "/sdk/registerEmail"; }
    public static String getUriThirdlogin() { return "/sdk/thirdlogin"; }
    public static String getUriFbloginByServer() { return "/sdk/fbloginByServer"; }
    public static String getUriEmailGetcode() { return "/sdk/emailGetcode"; }
    public static String getUrlBindEmail() { return "/sdk/bindEmail"; }
    public static String getUriResetPassword() { return "/sdk/resetPassword"; }
    public static String getUriVerifyAccount() { return "/sdk/verifyAccount"; }
    public static String getCreateAccount() { return "/sdk/createAccount"; }
    public static String getUriAccountCancel() { return "/sdk/accountCancel"; }
    public static String getUriSendGift() { return "/sdk/sendGift"; }
    public static String getUriRoleOrder() { return "/sdk/roleOrder"; }
    public static String getUriOrder() { return "/pay/order"; }
    public static String getUriPayChannel() { return "/pay/payChannel"; }
    public static String getUriQueryOrderstatus() { return "/pay/queryOrderstatus"; }
    public static String getUriGooglePayPre() { return "/pay/googlePayPre"; }
    public static String getUriGooglePay() { return "/pay/googlePay"; }
    public static String getUriSamsungPay() { return "/pay/samsungPay"; }
    public static String getUriPay() { return "/pay/pay"; }
    public static String getUriOneStorePay() { return "/pay/oneStorePay"; }
    public static String getUriAgeAppropriate() { return "/config/ageAppropriate"; }
    public static String getUriCustomerService() { return "/config/customerService"; }
    public static String getUserBindStatus() { return "/config/userBindStatus"; }
    public static String getGSCountdown() { return "/config/gsCountdown"; }
    public static String getCommunity() { return "/config/community"; }
    public static String getUriReport() { return "/log/report"; }
    public static String getFbLoginLog() { return "/log/fbLoginLog"; }
    public static String getEventLog() { return "/log/eventLog"; }
    /**
     * Unlike the other paths, this one already starts with host slot 2, read at call time: with
     * host H it returns H + "/log/heartbeat", and a later setHost(2, ...) changes the result.
     */
    public static String getUriHeartbeat() { return getHost(2) + "/log/heartbeat"; }

    // 当前角色
    public static void setsRoleId(String roleId) { sRoleId = roleId; }
    /**
     * Plain static writes with no check; a null argument is stored as null and later returned by
     * its getter.
     */
    public static void setsServerId(String serverId) { sServerId = serverId; }
    public static void setsRoleName(String roleName) { sRoleName = roleName; }
    public static String getsRoleId() { return sRoleId; }
    public static String getsServerId() { return sServerId; }
    public static void setContentId(String id) { contentId = id; }
    public static void setContent(String value) { content = value; }
    /**
     * Covers only half of isLogin: setting true with no UserData stored still leaves isLogin
     * false.
     */
    public static void setLoginState(boolean state) { loginState = state; }
    public static void setLogoutMode(boolean mode) { logoutMode = mode; }
    public static boolean isLogoutMode() { return logoutMode; }
    public static void setBindMode(boolean mode) { bindMode = mode; }

    // 回调
    public static WWTListener.onActiveListener getActiveListener() { return activeListener; }
    public static void setActiveListener(WWTListener.onActiveListener l) { activeListener = l; }
    public static WWTListener.onLoginListener getLoginListener() { return loginListener; }
    /**
     * Each setter replaces its slot's listener; passing null clears it, and a getter returns null
     * until its setter has run.
     */
    public static void setLoginListener(WWTListener.onLoginListener l) { loginListener = l; }
    public static WWTListener.onRegisterListener getRegisterListener() { return registerListener; }
    public static void setRegisterListener(WWTListener.onRegisterListener l) { registerListener = l; }
    public static WWTListener.onRegisterEmailListener getRegisterEmailListener() { return registerEmailListener; }
    public static void setRegisterEmailListener(WWTListener.onRegisterEmailListener l) { registerEmailListener = l; }
    public static WWTListener.onThirdLoginListener getThirdLoginListener() { return thirdLoginListener; }
    public static void setThirdLoginListener(WWTListener.onThirdLoginListener l) { thirdLoginListener = l; }
    public static WWTListener.onBindThirdLoginListener getBindThirdLoginListener() { return bindThirdLoginListener; }
    public static void setBindThirdLoginListener(WWTListener.onBindThirdLoginListener l) { bindThirdLoginListener = l; }
    public static WWTListener.onCheckOrderListener getCheckOrderListener() { return checkOrderListener; }
    public static WWTListener.onOrderListener getOrderListener() { return orderListener; }
    public static void setOrderListener(WWTListener.onOrderListener l) { orderListener = l; }
    public static WWTListener.onTsAccountListener getTsAccountListener() { return tsAccountListener; }
    public static void setTsAccountListener(WWTListener.onTsAccountListener l) { tsAccountListener = l; }
    public static WWTListener.onForgetAccountListener getForgetAccountListener() { return forgetAccountListener; }
    public static void setForgetAccountListener(WWTListener.onForgetAccountListener l) { forgetAccountListener = l; }
    public static WWTListener.onGetBindEmailCodeListener getGetBindEmailCodeListener() { return getBindEmailCodeListener; }
    public static void setGetBindEmailCodeListener(WWTListener.onGetBindEmailCodeListener l) { getBindEmailCodeListener = l; }
    public static WWTListener.onTsLoginHostListener getLoginHostListener() { return loginHostListener; }
    public static void setLoginHostListener(WWTListener.onTsLoginHostListener l) { loginHostListener = l; }
    public static WWTListener.onTsPayHostListener getPayHostListener() { return payHostListener; }
    public static void setPayHostListener(WWTListener.onTsPayHostListener l) { payHostListener = l; }
    public static WWTListener.onThirdPartyPayChannelListener getTPPayChannelListener() { return tpPayChannelListener; }
    public static void setTPPayChannelListener(WWTListener.onThirdPartyPayChannelListener l) { tpPayChannelListener = l; }
    public static WWTListener.onVerifyAccountListener getVerifyAccountListener() { return verifyAccountListener; }
    public static void setVerifyAccountListener(WWTListener.onVerifyAccountListener l) { verifyAccountListener = l; }
    public static WWTListener.onVerifyEmailCPListener getVerifyEmailCPListener() { return verifyEmailCPListener; }
    public static void setVerifyEmailCPListener(WWTListener.onVerifyEmailCPListener l) { verifyEmailCPListener = l; }
    /**
     * Returns the internal ArrayList, not a copy, so any listener a caller adds to it is held
     * here.
     */
    public static List<WWTListener.onCustomerGetPointListener> getCustomerGetPointListenerList() { return customerGetPointListenerList; }
}
