/*
 * Single-method callback that hands one simpleBaseResult to the simple channel's payment caller.
 */
package com.quasarel.proxy.simpleAct.plugin;

/**
 * 简易渠道的支付回调
 */
public interface simpleCallBack {
    void onCallback(simpleBaseResult result);
}
