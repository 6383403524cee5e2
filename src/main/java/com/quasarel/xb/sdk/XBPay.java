/*
 * Single entry point that forwards each store's init and purchase calls to that store's platform
 * singleton, and keeps no state of its own. The pay methods take no listener; the only callback
 * this class passes on is the one given to the matching init, along with the activity. Pay calls
 * are independent per store, so initializing one store does nothing for another.
 */
package com.quasarel.xb.sdk;

import android.app.Activity;

import com.quasarel.proxy.framework.bean.WDPayParam;
import com.quasarel.xb.listener.GoogleInterface;
import com.quasarel.xb.listener.HuaweiInterface;
import com.quasarel.xb.listener.OneStoreInterface;
import com.quasarel.xb.platform.GooglePayPlatform;
import com.quasarel.xb.platform.HuaweiPayPlatform;
import com.quasarel.xb.platform.OneStorePayPlatform;
import com.quasarel.xb.platform.SamsungPayPlatform;

/**
 * 各商店支付的入口：初始化和购买交给对应的平台类
 */
public class XBPay {

    /** OneStore 订阅升级的计费方式 */
    public static final int IMMEDIATE_WITH_TIME_PRORATION = OneStorePayPlatform.IMMEDIATE_WITH_TIME_PRORATION;
    private static XBPay instance;

    /**
     * Created lazily on the first call; synchronized, so concurrent first calls share one
     * instance.
     */
    public static synchronized XBPay getInstance() {
        if (instance == null) {
            instance = new XBPay();
        }
        return instance;
    }

    public void googleInit(Activity activity, GoogleInterface.GooglePayListener listener) {
        GooglePayPlatform.getInstance().init(activity, listener);
    }

    public void googlePay(String productId, WDPayParam param) {
        GooglePayPlatform.getInstance().pay(productId, param);
    }

    /**
     * 找回已付款但没有完成的 Google 订单
     */
    public void googleQueryPurchase() {
        GooglePayPlatform.getInstance().queryPurchase();
    }

    public void huaweiInit(Activity activity, HuaweiInterface.HuaweiPayListener listener) {
        HuaweiPayPlatform.getInstance().init(activity, listener);
    }

    public void huaweiPay(String productId, WDPayParam param) {
        HuaweiPayPlatform.getInstance().pay(productId, param);
    }

    public void samsungInit(Activity activity, SamsungPayPlatform.SamsungPayListener listener) {
        SamsungPayPlatform.getInstance().init(activity, listener);
    }

    public void samsungPay(String productId, WDPayParam param) {
        SamsungPayPlatform.getInstance().pay(productId, param);
    }

    /**
     * This store's init also takes a public key, passed through unchanged with the activity and
     * listener.
     */
    public void oneStoreInit(Activity activity, String publicKey, OneStoreInterface.OneStorePayListener listener) {
        OneStorePayPlatform.getInstance().init(activity, publicKey, listener);
    }

    /**
     * prorationMode goes through unchanged; the IMMEDIATE_WITH_TIME_PRORATION constant above
     * re-exports one mode, so callers need not import the platform class.
     */
    public void oneStorePay(String productId, WDPayParam param, int prorationMode) {
        OneStorePayPlatform.getInstance().pay(productId, param, prorationMode);
    }
}
