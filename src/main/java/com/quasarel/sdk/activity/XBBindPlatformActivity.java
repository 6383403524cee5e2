/*
 * Binding screen that fills WWTBaseDialogAct's layout, view and listener hooks. Every button first
 * turns on bind mode in WWTProxyConfig. The email button then closes this screen and opens screen
 * 9, and the platform buttons start that platform's login with state "is_bind". The Google,
 * Facebook and Huawei buttons are shown only when their settings enable them, and the email and
 * Apple buttons keep the visibility the layout gives them.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;

/**
 * 绑定页：给当前账号绑定邮箱（界面 9）或第三方登录
 */
public class XBBindPlatformActivity extends WWTBaseDialogAct {

    /** 第三方登录的绑定状态，服务器据此把平台绑到当前账号 */
    private static final String BIND_STATE = "is_bind";
    private static XBBindPlatformActivity instance;

    public XBBindPlatformActivity(Context context) {
        super(context);
    }

    /**
     * Built once with mCtx at first use; a later change to mCtx does not rebuild this instance.
     */
    public static XBBindPlatformActivity getInstance() {
        if (instance == null) {
            synchronized (XBBindPlatformActivity.class) {
                if (instance == null) {
                    instance = new XBBindPlatformActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_bind_platform"));
    }

    @Override
    protected void findViewById() {
        // Google is shown only for a non-empty Google id, and Facebook only when IS_OPEN_FACEBOOK
        // is "true" (default "false").
        SafeSetVisible("xb_bind_google", WWTProxyConfig.getGooglePlusId().equals("") ? View.GONE : View.VISIBLE);
        SafeSetVisible("xb_bind_facebook", "true".equals(PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false")) ? View.VISIBLE : View.GONE);
        // A missing IS_HUAWEI_LOGIN defaults to "", so like any value other than "true" it hides
        // the Huawei button.
        SafeSetVisible("xb_bind_huawei", "true".equals(PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "")) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        SafeSetListener("xb_bind_email", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bind mode is set before any screen change or login starts, so it is already in
                // place when the result arrives.
                WWTProxyConfig.setBindMode(true);
                // This screen closes before screen 9 opens.
                dismiss();
                show(9);
            }
        });
        SafeSetListener("xb_bind_google", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTProxyConfig.setBindMode(true);
                googleLogin((Activity) mCtx, BIND_STATE);
            }
        });
        SafeSetListener("xb_bind_facebook", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTProxyConfig.setBindMode(true);
                accountBindFacebookLogin((Activity) mCtx, BIND_STATE);
            }
        });
        SafeSetListener("xb_bind_apple", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTProxyConfig.setBindMode(true);
                appleLogin((Activity) mCtx, BIND_STATE);
            }
        });
        SafeSetListener("xb_bind_huawei", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTProxyConfig.setBindMode(true);
                huaweiLogin((Activity) mCtx, BIND_STATE);
            }
        });
    }

    @Override
    protected void processLogic() {
    }
}
