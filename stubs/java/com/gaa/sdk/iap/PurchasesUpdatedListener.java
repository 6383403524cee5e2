/*
 * Stand-in for the ONE store SDK (in-app purchase and sign-in), which is not served here. Only what
 * OneStorePayPlatform and OneStoreLoginPlatform call. No ONE store app is on this machine: the
 * store holds no purchases, a purchase reports the user cancelled and a sign-in fails.
 */
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, List<PurchaseData> purchases);
}
