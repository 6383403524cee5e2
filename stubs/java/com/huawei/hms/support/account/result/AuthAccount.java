/*
 * Stand-in for Huawei Mobile Services (HMS Core), which is not served here. Only what
 * HuaweiLoginPlatform and HuaweiPayPlatform call. There is no HMS on this machine.
 */
package com.huawei.hms.support.account.result;

public class AuthAccount {

    private final String authorizationCode;
    private final String displayName;

    public AuthAccount(String authorizationCode, String displayName) {
        this.authorizationCode = authorizationCode;
        this.displayName = displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getDisplayName() {
        return displayName;
    }
}
