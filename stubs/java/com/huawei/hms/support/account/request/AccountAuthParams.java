/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.support.account.request;

public class AccountAuthParams {

    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams(true, false);

    final boolean id;
    final boolean authorizationCode;

    AccountAuthParams(boolean id, boolean authorizationCode) {
        this.id = id;
        this.authorizationCode = authorizationCode;
    }
}
