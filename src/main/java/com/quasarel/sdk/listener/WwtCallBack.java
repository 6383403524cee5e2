/*
 * Generic callback that delivers one result of type T per call.
 */
package com.quasarel.sdk.listener;

/**
 * 渠道登录、注销的结果回调
 */
public interface WwtCallBack<T> {
    void onCallback(T result);
}
