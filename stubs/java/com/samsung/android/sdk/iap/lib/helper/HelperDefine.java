/*
 * Stand-in for Samsung In-App Purchase (IAP SDK), which is not served here. Only what
 * SamsungPayPlatform calls. No Galaxy Store is on this machine: a payment reports the user
 * cancelled, and the player owns nothing.
 */
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_PAYMENT_IS_CANCELED = 1;

    public enum OperationMode {
        OPERATION_MODE_PRODUCTION, OPERATION_MODE_TEST, OPERATION_MODE_TEST_FAILURE
    }
}
