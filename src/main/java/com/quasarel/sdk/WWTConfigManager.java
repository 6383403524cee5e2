/*
 * Keeps one login callback in a static field; setCallBack is package-private, so only
 * com.quasarel.sdk code can replace it, while any code can read it.
 */
package com.quasarel.sdk;

import com.quasarel.sdk.listener.WwtCallBack;

/**
 * 保存当前登录请求的回调，登录界面把结果交给它
 */
public class WWTConfigManager {

    private static WwtCallBack callBack;

    public static WwtCallBack getCallBack() {
        return callBack;
    }

    static void setCallBack(WwtCallBack loginCallBack) {
        callBack = loginCallBack;
    }
}
