/*
 * Builds a tips dialog or a cancel dialog, sets its text and listener, shows it at once and
 * returns it so the caller can dismiss it later.
 */
package com.quasarel.proxy.framework.recharge;

import android.app.Activity;
import android.content.Context;

import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.xb.dialog.CancelDialog;

/**
 * 创建并显示提示框和确认框
 */
public class GarreNexDialogHelper {

    public static TipsAlertDialog createTipsDialog(Context context, String message, String buttonText,
                                                   TipsAlertDialog.TipsDialogListener listener) {
        // Message, button text and listener are all set before show().
        TipsAlertDialog dialog = new TipsAlertDialog(context);
        dialog.setMessage(message);
        dialog.setCommitButtonMsg(buttonText);
        dialog.setDialogListener(listener);
        dialog.show();
        return dialog;
    }

    public static CancelDialog createCancelDialog(Activity activity, String title, String content,
                                                  CancelDialog.CancelDialogListener listener) {
        // The activity, title and content go to the constructor; only the listener is set
        // afterwards.
        CancelDialog dialog = new CancelDialog(activity, title, content);
        dialog.setDialogListener(listener);
        dialog.show();
        return dialog;
    }
}
