/*
 * Holds the click callback for WapPayDialogHelper's OK button.
 */
package com.wwdd.sdk.plugin.ui;

/**
 * 网页支付插件的确认框的回调
 */
public class WapPayAlertDailog {

    public interface GameDialogListener {
        void onclick();
    }
}
