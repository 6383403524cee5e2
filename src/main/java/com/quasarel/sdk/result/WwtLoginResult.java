/*
 * Extends WwtBaseResult with the logged-in user's JSON; WWTPlatform fills it with uid, account,
 * token and related keys.
 */
package com.quasarel.sdk.result;

import org.json.JSONObject;

/**
 * 登录结果，带登录用户的数据
 */
public class WwtLoginResult extends WwtBaseResult {

    private final JSONObject userInfo;

    public WwtLoginResult(int code, String msg, JSONObject userInfo) {
        super(code, msg);
        this.userInfo = userInfo;
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }
}
