/*
 * Lazily created singleton whose pay hands the parameters, together with the activity held by
 * WDSdk, to the WWTSDK singleton. init does nothing.
 */
package com.quasarel.proxy.framework.plugin;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.proxy.openapi.WDSdk;

/**
 * 支付插件：交给本版本的渠道 WWTSDK
 */
public class WwtPay {

    private static WwtPay instance;

    public static synchronized WwtPay getInstance() {
        if (instance == null) {
            instance = new WwtPay();
        }
        return instance;
    }

    public void init() {
    }

    public void pay(WDPayParam payParam) {
        WWTSDK.getInstance().pay(WDSdk.getInstance().getActivity(), payParam);
    }
}
