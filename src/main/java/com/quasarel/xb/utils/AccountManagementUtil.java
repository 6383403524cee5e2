/*
 * Asks the server to delete an account. It builds a signed form from the uid, the current session
 * token and a millisecond timestamp, and posts it to the account-cancel URI on host 0. On success
 * it logs a delete event and logs the player out through WDSdk; any other code is shown as a tip.
 */
package com.quasarel.xb.utils;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpApi;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.framework.utils.StringUtil;
import com.quasarel.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.unitls.DcLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销（删除）账号：服务器删除当前账号后退出登录
 */
public class AccountManagementUtil {

    public void accountCancel(String uid) {
        // One timestamp is used both in the form and in the signature; the two must match.
        String time = System.currentTimeMillis() + "";
        UserData userData = WWTProxyConfig.getInstance().getUserData();
        JSONObject params = WWTHttpUtil.jsonParam("", "0");
        try {
            params.put("uid", uid);
            // Without stored user data, the token field is sent empty instead of failing.
            params.put("sdk_token", userData == null ? "" : userData.getSdkToken());
            params.put("time", time);
            // The signature is an MD5 over the game id, uid, the same time and the secret key,
            // joined by fixed separators, so the server can recompute it.
            params.put("sign", StringUtil.MD5(WWTProxyConfig.getGameId() + "yah$" + uid + "yah$" + time
                    + "@" + WWTProxyConfig.getSecretKey()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = WWTProxyConfig.getHost(0) + WWTProxyConfig.getUriAccountCancel();
        new WWTHttpApi().sendForm(WWTHttpApi.ProxySdkHttpMethod.POST, url, params, false, new IHttpRequestJsonCallBack() {
            @Override
            public void callBack(JSONObject jsonObject) {
                // A response without a code field counts as -1002, so it takes the failure branch.
                int code = jsonObject.optInt("code", -1002);
                DcLogUtil.d("AccountManagementUtil accountCancel, code: " + code);
                if (code == 1) {
                    WWTHttpUtil.getAPIEventLog("delete_account_success", uid, null, null, null);
                    WDSdk.getInstance().logout();
                } else {
                    WWTHttpUtil.showTips(code, jsonObject.optString("msg"));
                }
            }

            @Override
            public void callBack(JSONArray jsonArray) {
            }
        });
    }
}
