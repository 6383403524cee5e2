/*
 * Shows a confirmation dialog whose title and message come from the constructor, with the layout,
 * style and buttons looked up by resource name through ResourcesUtil. Cancel only dismisses. Sure
 * dismisses and then calls the listener's sure(), if setDialogListener supplied one before the
 * click.
 */
package com.quasarel.xb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

/**
 * 确认框：标题、内容、取消和确定；确定时关闭并回调 sure()
 */
public class CancelDialog extends Dialog {

    /**
     * Null until setDialogListener is called; the sure handler checks it, so without a listener
     * sure only closes the dialog.
     */
    private CancelDialogListener listener;

    public interface CancelDialogListener {
        void sure();
    }

    public CancelDialog(Context context, String title, String content) {
        super(context, ResourcesUtil.getStyleId(context, "ts_Translucent_dialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "xb_dialog_cancel"));
        ((TextView) findViewById(ResourcesUtil.getViewID(context, "ts_title_tv"))).setText(title);
        ((TextView) findViewById(ResourcesUtil.getViewID(context, "ts_tv_message"))).setText(content);
        ((Button) findViewById(ResourcesUtil.getViewID(context, "xb_btn_cancel"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) findViewById(ResourcesUtil.getViewID(context, "xb_btn_sure"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the dialog is already closed even if
                // sure() throws.
                dismiss();
                if (listener != null) {
                    listener.sure();
                }
            }
        });
    }

    public void setDialogListener(CancelDialogListener listener) {
        this.listener = listener;
    }
}
