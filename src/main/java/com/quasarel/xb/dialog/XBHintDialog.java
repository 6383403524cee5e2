/*
 * Shows a non-cancelable hint with two buttons, whose message is chosen by type; views and strings
 * are looked up by resource name. Cancel dismisses. Sure hands control to the listener without
 * dismissing, and dismisses only when no listener is set.
 */
package com.quasarel.xb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.util.base.ResourcesUtil;

/**
 * 提示框：type 1 是否退出游戏, type 2 游客账号须知。确定时回调 sure()，取消只关闭
 */
public class XBHintDialog extends Dialog {

    private HintDialogListener listener;

    public interface HintDialogListener {
        void sure();
    }

    public XBHintDialog(Context context, int type) {
        super(context, ResourcesUtil.getStyleId(context, "ts_Translucent_dialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "xb_dialog_hint"));
        // Back presses and outside taps do nothing, so only the two buttons close the dialog.
        setCancelable(false);
        // Type 1 picks the exit-game message; any other value, not just 2, picks the guest-account
        // message.
        String message = type == 1 ? "xb_hint_exit_game" : "xb_hint_guest_account";
        ((TextView) findViewById(ResourcesUtil.getViewID(context, "ts_tv_message")))
                .setText(ResourcesUtil.getStringId(context, message));
        ((Button) findViewById(ResourcesUtil.getViewID(context, "xb_btn_cancel"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((Button) findViewById(ResourcesUtil.getViewID(context, "xb_btn_sure"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that wants the dialog closed must dismiss it itself.
                if (listener != null) {
                    listener.sure();
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setDialogListener(HintDialogListener listener) {
        this.listener = listener;
    }
}
