/*
 * Stand-in for Samsung In-App Purchase (IAP SDK), which is not served here. Only what
 * SamsungPayPlatform calls. No Galaxy Store is on this machine: a payment reports the user
 * cancelled, and the player owns nothing.
 */
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;

import java.util.ArrayList;

public interface OnConsumePurchasedItemsListener {
    void onConsumePurchasedItems(ErrorVo errorVo, ArrayList<ConsumeVo> consumeList);
}
