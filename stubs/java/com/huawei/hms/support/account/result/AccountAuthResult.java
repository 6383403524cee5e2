/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in result that the sign-in screen returns in the HUAWEIID_SIGNIN_RESULT extra:
 * {"status":{"statusCode":0},"account":{"authorizationCode":"..","displayName":".."}}.
 */
public class AccountAuthResult {

    /** The account of the last successful sign-in; the game player is that account's. */
    static AuthAccount signedIn;
    private Status status;
    private AuthAccount account;

    public AccountAuthResult fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        JSONObject s = o.getJSONObject("status");
        status = new Status(s.getInt("statusCode"), s.optString("statusMessage"));
        JSONObject a = o.optJSONObject("account");
        if (a != null) {
            account = new AuthAccount(a.getString("authorizationCode"), a.optString("displayName"));
        }
        if (status.getStatusCode() == 0 && account != null) {
            signedIn = account;
        }
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public AuthAccount getAccount() {
        return account;
    }

    public static AuthAccount getSignedInAccount() {
        return signedIn;
    }
}
