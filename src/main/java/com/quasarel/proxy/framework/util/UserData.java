/*
 * Holds one logged-in user's account, session and display settings; strings default to empty and
 * numbers to zero. An instance is built either from login fields through the 14-argument
 * constructor or from the JSON text that toString writes. Both toString and the JSON constructor
 * use the same nineteen keys, so each field written is read back under its own key. After
 * construction, only six values can change through setters: password, review, wapPayRoleLevel,
 * fbBut, fbHomeUrl and user_roleLevel.
 */
package com.quasarel.proxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户的数据；toString 给出 JSON，UserData(String) 从它读回
 */
public class UserData {

    /**
     * These empty defaults matter only for fields a constructor does not assign, such as fbHomeUrl
     * under the field constructor.
     */
    private String uid = "";
    private String userid = "";
    private String username = "";
    private String nickname = "";
    private String password = "";
    private String sessionid = "";
    private String sdk_token = "";
    private String passport = "";
    private String bind_email = "";
    private String fb_private = "";
    private String new_user = "";
    private String login_type = "";
    private String bindArray = "";
    private boolean isTSUserLogin;
    /**
     * review, wapPayRoleLevel, fbBut and user_roleLevel stay zero until a setter or the JSON
     * constructor assigns them.
     */
    private int review;
    private int wapPayRoleLevel;
    private int fbBut;
    private String fbHomeUrl = "";
    private int user_roleLevel;

    /**
     * Stores each argument as given, null included. review, wapPayRoleLevel, fbBut, fbHomeUrl and
     * user_roleLevel keep their defaults.
     */
    public UserData(String uid, String userid, String username, String nickname, String password,
                    String sessionid, String sdk_token, String passport, String bind_email,
                    String fb_private, String new_user, String login_type, String bindArray,
                    boolean isTSUserLogin) {
        this.uid = uid;
        this.userid = userid;
        this.username = username;
        this.nickname = nickname;
        this.password = password;
        this.sessionid = sessionid;
        this.sdk_token = sdk_token;
        this.passport = passport;
        this.bind_email = bind_email;
        this.fb_private = fb_private;
        this.new_user = new_user;
        this.login_type = login_type;
        this.bindArray = bindArray;
        this.isTSUserLogin = isTSUserLogin;
    }

    public UserData(String json) {
        JSONObject o;
        try {
            o = new JSONObject(json);
        } catch (JSONException e) {
            // Text that is not a JSON object, such as an empty string, gives an empty object, so
            // every field then reads as empty, zero or false.
            o = new JSONObject();
        }
        // optString returns an empty string for a missing key, so missing fields never become
        // null; optInt and optBoolean give 0 and false.
        uid = o.optString("uid");
        userid = o.optString("userid");
        username = o.optString("username");
        nickname = o.optString("nickname");
        password = o.optString("password");
        sessionid = o.optString("sessionid");
        sdk_token = o.optString("sdk_token");
        passport = o.optString("passport");
        bind_email = o.optString("bind_email");
        fb_private = o.optString("fb_private");
        new_user = o.optString("new_user");
        login_type = o.optString("login_type");
        bindArray = o.optString("bindArray");
        isTSUserLogin = o.optBoolean("isTSUserLogin");
        review = o.optInt("review");
        wapPayRoleLevel = o.optInt("wapPayRoleLevel");
        fbBut = o.optInt("fbBut");
        fbHomeUrl = o.optString("fbHomeUrl");
        user_roleLevel = o.optInt("user_roleLevel");
    }

    public String getUid() {
        return uid;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Despite the underscore in the name, this returns the bindArray field, which is stored under
     * the key bindArray.
     */
    public String getBind_array() {
        return bindArray;
    }

    /** 账号名：没有单独的 passport 时就是用户名 */
    public String getPassport() {
        // Example: passport "" and username "u1" give "u1"; passport "p1" gives "p1" whatever the
        // username.
        return passport == null || passport.isEmpty() ? username : passport;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getSdkToken() {
        return sdk_token;
    }

    public String getEmail() {
        return bind_email;
    }

    public String getFb_private() {
        return fb_private;
    }

    public String getNewuser() {
        return new_user;
    }

    /** 登录方式 */
    public String getAccountType() {
        return login_type;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public void setWapPayRoleLevel(int wapPayRoleLevel) {
        this.wapPayRoleLevel = wapPayRoleLevel;
    }

    public int getFbBut() {
        return fbBut;
    }

    public void setFbBut(int fbBut) {
        this.fbBut = fbBut;
    }

    public String getFbHomeUrl() {
        return fbHomeUrl;
    }

    public void setFbHomeUrl(String fbHomeUrl) {
        this.fbHomeUrl = fbHomeUrl;
    }

    public int getUser_roleLevel() {
        return user_roleLevel;
    }

    public void setUser_roleLevel(int user_roleLevel) {
        this.user_roleLevel = user_roleLevel;
    }

    @Override
    public String toString() {
        // Writes all nineteen fields under the keys the JSON constructor reads. A null string
        // field is left out by JSONObject.put, so it comes back as empty.
        JSONObject o = new JSONObject();
        try {
            o.put("uid", uid);
            o.put("userid", userid);
            o.put("username", username);
            o.put("nickname", nickname);
            o.put("password", password);
            o.put("sessionid", sessionid);
            o.put("sdk_token", sdk_token);
            o.put("passport", passport);
            o.put("bind_email", bind_email);
            o.put("fb_private", fb_private);
            o.put("new_user", new_user);
            o.put("login_type", login_type);
            o.put("bindArray", bindArray);
            o.put("isTSUserLogin", isTSUserLogin);
            o.put("review", review);
            o.put("wapPayRoleLevel", wapPayRoleLevel);
            o.put("fbBut", fbBut);
            o.put("fbHomeUrl", fbHomeUrl);
            o.put("user_roleLevel", user_roleLevel);
        } catch (JSONException e) {
            // A failed put is only logged; the keys written before it are still returned.
            e.printStackTrace();
        }
        return o.toString();
    }
}
