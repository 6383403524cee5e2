/*
 * Builds and shows a platform alert with a message, an OK button that calls the listener, and an
 * optional cancel button.
 */
package com.wwdd.sdk.plugin.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 网页支付插件的确认框
 */
public class WapPayDialogHelper {

    /**
     * @param showCancel 是否同时给出取消按钮
     */
    public static AlertDialog createGameDialog(Context context, String content, boolean showCancel,
                                               final WapPayAlertDailog.GameDialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed; OK then only closes the dialog, since alert
                        // buttons dismiss by default.
                        if (listener != null) {
                            listener.onclick();
                        }
                    }
                });
        if (showCancel) {
            // With a null listener, cancel only dismisses.
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        // show() creates and displays the dialog, so callers get one that is already on screen.
        return builder.show();
    }
}
