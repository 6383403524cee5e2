/*
 * Lazily created singleton that takes analytics calls for init, events, fixed-amount events,
 * payment start and payment, and writes each one as a debug line through WWTLogUtil. Nothing is
 * sent or queued, so the order of calls does not matter, and the lifecycle methods do nothing.
 */
package com.quasarel.proxy.framework.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.quasarel.util.base.WWTLogUtil;

import java.util.Map;

/**
 * 统计（归因）SDK 的接入层。本版本没有接入统计SDK：每个事件只写进日志。
 */
public class WwtStatistics {

    private static WwtStatistics instance;

    public static synchronized WwtStatistics getInstance() {
        if (instance == null) {
            instance = new WwtStatistics();
        }
        return instance;
    }

    public void init(Activity activity) {
        WWTLogUtil.d("WwtStatistics init");
    }

    public void initStatisticsSDK(Activity activity) {
        WWTLogUtil.d("WwtStatistics initStatisticsSDK");
    }

    public void setEvent(String eventName) {
        WWTLogUtil.d("WwtStatistics event: " + eventName);
    }

    public void setEvent(String eventName, Map<String, ?> params) {
        // The map is printed through its toString, e.g. {level=5}; a null map prints "null".
        WWTLogUtil.d("WwtStatistics event: " + eventName + " " + params);
    }

    public void setEventToFixedAmount(String eventName, Map<String, ?> params) {
        WWTLogUtil.d("WwtStatistics fixed amount event: " + eventName + " " + params);
    }

    public void setPaymentStart(String productName, String productId, String orderId, String payChannel,
                                String currencyType, String currencyAmount) {
        // productName is not logged, e.g. productId "p1", order "o1", channel "c1", amount "0.99",
        // type "USD" log "WwtStatistics payment start: p1, order o1, c1, 0.99 USD".
        WWTLogUtil.d("WwtStatistics payment start: " + productId + ", order " + orderId + ", " + payChannel
                + ", " + currencyAmount + " " + currencyType);
    }

    public void setPayment(String productName, String productId, String orderId, String payChannel,
                           String currencyType, String currencyAmount, Map<String, ?> params) {
        // Same layout as the payment start line plus the params map's toString; productName again
        // is not logged.
        WWTLogUtil.d("WwtStatistics payment: " + productId + ", order " + orderId + ", " + payChannel
                + ", " + currencyAmount + " " + currencyType + " " + params);
    }

    /**
     * The lifecycle hooks are empty, so calling them has no effect.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }
}
