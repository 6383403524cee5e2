/*
 * Callback interfaces for login, logout and payment; pay success carries only the pay parameters
 * with no code, while failure gives a code and message.
 */
package com.quasarel.xb.listener;

import com.quasarel.proxy.framework.bean.WDPayParam;

/**
 * OneStore 登录和支付的结果回调
 */
public class OneStoreInterface {

    public interface OneStoreLoginListener {
        void loginResult(int code, String message);

        void logoutResult(int code, String message);
    }

    public interface OneStorePayListener {
        void success(WDPayParam param);

        void failed(int code, String msg);
    }
}
