/*
 * Callback interfaces for this store's login result and for payment success or failure; it has no
 * logout callback.
 */
package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * Huawei 登录和支付的结果回调
 */
public class HuaweiInterface {

    public interface HuaweiLoginListener {
        void loginResult(int code, String message);
    }

    public interface HuaweiPayListener {
        void success(int code, WDPayParam param);

        void failed(int code, String msg);
    }
}
