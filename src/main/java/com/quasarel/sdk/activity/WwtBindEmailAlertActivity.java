/*
 * Shows an alert that either asks the user to bind an email or, once WWTProxyConfig.IsbindEmail is
 * true, confirms the binding. A single instance lives in a volatile static field built on demand
 * by getInstance, and dismiss clears it. The next getInstance therefore builds a new dialog, whose
 * findViewById and setListener read the bind flag again. Closing the dialog restores the floating
 * window when review is 0.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

public class WwtBindEmailAlertActivity extends WWTBaseDialogAct {

    /**
     * Cleared by dismiss, so it holds a dialog only while one is in use.
     */
    private static volatile WwtBindEmailAlertActivity instance = null;

    private Button ts_btn_goto_bind_email;
    private ImageView ts_iv_alert_close;
    private ImageView ts_iv_alert;
    private LinearLayout ts_ll_bind_email_alert;

    private TextView ts_tv_bind_email_success_title;
    private TextView ts_tv_bind_email_alert_msg;

    public static WwtBindEmailAlertActivity getInstance() {
        // Double-checked locking: the volatile field plus the second check inside the lock stop
        // two threads from each building a dialog.
        if (instance == null) {
            synchronized (WwtBindEmailAlertActivity.class) {
                if (instance == null) {
                    instance = new WwtBindEmailAlertActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public WwtBindEmailAlertActivity(Context context) {
        super(context);
    }

    public WwtBindEmailAlertActivity(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_bind_email_alert_v2"));
    }

    @Override
    protected void findViewById() {
        ts_iv_alert = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_alert"));
        ts_iv_alert_close = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_alert_close"));
        ts_btn_goto_bind_email = findViewById(ResourcesUtil.getViewID(mCtx, "ts_btn_goto_bind_email"));
        ts_tv_bind_email_success_title = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_bind_email_success_title"));
        ts_tv_bind_email_alert_msg = findViewById(ResourcesUtil.getViewID(mCtx, "ts_tv_bind_email_alert_msg"));
        ts_ll_bind_email_alert = findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_bind_email_alert"));
        // The flag is read once while the view is built. When bound, the prompt icon and bind
        // button are hidden and the success title and text are shown; otherwise the prompt is
        // shown without the title. Both texts start with two full-width space characters.
        if (WWTProxyConfig.IsbindEmail) {
            ts_iv_alert.setVisibility(View.GONE);
            ts_btn_goto_bind_email.setVisibility(View.GONE);
            ts_tv_bind_email_success_title.setVisibility(View.VISIBLE);
            ts_tv_bind_email_alert_msg.setVisibility(View.VISIBLE);
            ts_tv_bind_email_alert_msg.setText("　　" + ResourcesUtil.getStringFormResouse(mCtx, "ts_bind_success_email_alert"));
        } else {
            ts_iv_alert.setVisibility(View.VISIBLE);
            ts_btn_goto_bind_email.setVisibility(View.VISIBLE);
            ts_tv_bind_email_success_title.setVisibility(View.GONE);
            ts_tv_bind_email_alert_msg.setVisibility(View.VISIBLE);
            ts_tv_bind_email_alert_msg.setText("　　" + ResourcesUtil.getStringFormResouse(mCtx, "ts_no_bind_email_alert"));
        }
    }

    @Override
    protected void setListener() {
        ts_iv_alert_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the close icon sends the gift for the current user, and only when review is
                // 0. mCtx must be an Activity because of the cast.
                if (WWTProxyConfig.review == 0) {
                    XBFloatWindow.getInstance().onCreate(mCtx);
                    XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    String uid = WDSdk.getInstance().getUserData().getUid();
                    WWTHttpUtil.sendGift((Activity) mCtx, uid);
                }
                dismiss();
            }
        });
        ts_btn_goto_bind_email.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the bind-email screen; dismiss also releases the singleton.
                show(9);
                dismiss();
            }
        });
        if (WWTProxyConfig.IsbindEmail) {
            // In the bound state the whole panel acts as a close button, showing the floating
            // window again without a gift.
            ts_ll_bind_email_alert.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (WWTProxyConfig.review == 0) {
                        XBFloatWindow.getInstance().onCreate(mCtx);
                        XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                    }
                    dismiss();
                }
            });
        }
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the singleton here makes each later getInstance build a fresh dialog with the
        // current bind state.
        instance = null;
    }
}
