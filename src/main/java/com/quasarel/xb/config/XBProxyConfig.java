/*
 * Static, mutable state shared by the login flow, H5 pages, the anti-addiction notice, the
 * server-open countdown, announcements and the community screens. The fields start as false, 0, ""
 * or null and are read and written directly, with no locking. WWTPlatform.login reads
 * IS_SWITCH_ACCOUNT to decide against the saved-token login.
 */
package com.quasarel.xb.config;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录界面、悬浮窗、开服倒计时、社区和防沉迷的运行状态与服务器下发的配置
 */
public class XBProxyConfig {

    // 登录流程状态
    public static boolean IS_DISPLAYING_LOGIN_PAGE = false;
    public static boolean IS_AUTO_LOGIN = false;
    /**
     * When true, WWTPlatform.login skips the saved-token login and opens the login home screen.
     */
    public static boolean IS_SWITCH_ACCOUNT = false;
    public static boolean IS_LOGGING_IN = false;
    public static boolean JYSL_SAVE_USERINFO = false;
    public static int SING_TYPE = 0;
    /** 0: 注销账号的界面关闭后回到登录首页 */
    public static int CANCEL_ACCOUNT_MODE = 0;
    /**
     * Request code 1001, matched against permission results.
     */
    public static final int REQUEST_WRITE_PERMISSION_CODE = 1001;

    // H5 页面（设置文件 H5_FLOAT_VIEW_URL / H5_USER_VIEW_URL）
    public static String H5_FLOAT_VIEW_URL = "";
    public static String H5_USER_VIEW_URL = "";

    // 防沉迷提示
    public static String JYSL_SDK_AGE_ADAPTATION_CONTENT = "";
    public static String JYSL_SDK_AGE_ADAPTATION_ICON = "";
    public static int JYSL_COORDINATE_X = 0;
    public static int JYSL_COORDINATE_Y = 0;

    // 开服倒计时与公告
    public static long JYSL_DURATION_TIME = 0;
    public static String JYSL_COUNTDOWN_BG = "";
    public static String JYSL_GS_ANNOUNCEMENT_BG = "";
    public static String JYSL_GS_ANNOUNCEMENT_TITLE_BG = "";
    public static String JYSL_GS_ANNOUNCEMENT_ICON = "";
    public static String JYSL_GS_ANNOUNCEMENT_URL = "";
    public static String JYSL_GS_ANNOUNCEMENT_CONTENT_URL = "";
    public static String JYSL_GS_COMMUNITY_ICON = "";

    // 官方社区
    public static boolean communityChoose = false;
    public static boolean isFloatWindowOpenCommunity = false;
    public static String JYSL_COMMUNITY_BG = "";
    public static String JYSL_COMMUNITY_FIRST_BG = "";
    public static String JYSL_COMMUNITY_FIRST_URL = "";
    public static String JYSL_COMMUNITY_GIFT_BG = "";
    public static String JYSL_COMMUNITY_GIFT_CODE = "";
    public static String JYSL_COMMUNITY_WEBSITE_FIRST_BG = "";
    public static String JYSL_COMMUNITY_WEBSITE_FIRST_URL = "";
    public static String JYSL_COMMUNITY_WEBSITE_SECOND_BG = "";
    public static String JYSL_COMMUNITY_WEBSITE_SECOND_URL = "";
    public static String JYSL_COMMUNITY_ARTICLE_BG = "";
    public static String JYSL_COMMUNITY_ARTICLE_CONTENT_BG = "";
    /**
     * These article fields stay null until they are assigned, so readers must handle null.
     */
    public static JSONArray JYSL_COMMUNITY_ARTICLE_CONTENT_ARRAY = null;
    public static JSONObject JYSL_COMMUNITY_ARTICLE_CONTENT_V1 = null;
    public static JSONObject JYSL_COMMUNITY_ARTICLE_CONTENT_V2 = null;
    public static JSONObject JYSL_COMMUNITY_ARTICLE_CONTENT_V3 = null;
}
