/*
 * Receives a share outcome as a result code, a share type and an info text.
 */
package com.quasarel.sdk.listener;

/**
 * 分享结果回调
 */
public interface XBShareListener {
    void onGameShareFinished(int shareCode, int shareType, String info);
}
