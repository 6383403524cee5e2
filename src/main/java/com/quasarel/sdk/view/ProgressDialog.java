/*
 * Non-cancelable loading spinner built from the ts_ProgressDialog style and ts_progress_dialog
 * layout, both looked up by name; createDialog returns a new dialog on each call.
 */
package com.quasarel.sdk.view;

import android.app.Dialog;
import android.content.Context;

import com.quasarel.util.base.ResourcesUtil;

/**
 * 加载中转圈对话框
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "ts_ProgressDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "ts_progress_dialog"));
        setCancelable(false);
    }

    public static ProgressDialog createDialog(Context context) {
        return new ProgressDialog(context);
    }
}
