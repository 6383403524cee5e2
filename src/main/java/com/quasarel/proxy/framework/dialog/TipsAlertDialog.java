/*
 * Shows a non-cancelable dialog with a message and one button, building its style, layout and
 * views from resource names looked up through ResourcesUtil. Pressing the button first dismisses
 * the dialog, then calls the listener if one is set.
 */
package com.quasarel.proxy.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

/**
 * 提示框：一段提示和一个确认按钮，点确认后关闭并回调
 */
public class TipsAlertDialog extends Dialog {

    private final TextView messageView;
    private final Button commitButton;
    private TipsDialogListener listener;

    public interface TipsDialogListener {
        void onclick();
    }

    public TipsAlertDialog(Context context) {
        // The style, layout and view names have to exist in the app's resources, because they are
        // resolved here in the constructor.
        super(context, ResourcesUtil.getStyleId(context, "ts_Translucent_dialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "ts_tips_alert_dialog"));
        // Back presses and outside touches cannot close the dialog, so the button is the only way
        // out.
        setCancelable(false);
        messageView = (TextView) findViewById(ResourcesUtil.getViewID(context, "ts_tv_message"));
        commitButton = (Button) findViewById(ResourcesUtil.getViewID(context, "ts_btn_commit"));
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener can be set any time before the click; without one, the button only
                // closes the dialog.
                if (listener != null) {
                    listener.onclick();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCommitButtonMsg(String text) {
        commitButton.setText(text);
    }

    public void setDialogListener(TipsDialogListener listener) {
        this.listener = listener;
    }
}
