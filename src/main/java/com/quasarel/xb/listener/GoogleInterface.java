/*
 * Callback interfaces for this store's login and logout results, and for payment success with its
 * pay parameters or failure.
 */
package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * Google 登录和支付的结果回调
 */
public class GoogleInterface {

    public interface GoogleLoginListener {
        void loginResult(int code, String message);

        void logoutResult(int code, String message);
    }

    public interface GooglePayListener {
        void success(int code, WDPayParam param);

        void failed(int code, String msg);
    }
}
