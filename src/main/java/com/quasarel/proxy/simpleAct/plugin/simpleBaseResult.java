package com.quasarel.proxy.simpleAct.plugin;

/**
 * 简易渠道的支付结果
 */
public class simpleBaseResult {
}
