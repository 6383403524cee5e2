/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.support.account.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {

    /** Action of the HMS sign-in screen; no app on this machine answers it. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.signIn";
    private final Activity activity;

    public AccountAuthService(Activity activity) {
        this.activity = activity;
    }

    /**
     * Signs in without a screen: only an account signed in before (2001: not signed in).
     */
    public Task<AuthAccount> silentSignIn() {
        AuthAccount account = AccountAuthResult.getSignedInAccount();
        if (account != null) {
            return Task.forResult(account);
        }
        return Task.forException(new ApiException(new Status(2001, "not signed in")));
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }
}
