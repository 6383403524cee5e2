/*
 * Login home (screen 0). It cannot be cancelled, so the player has to pick a way in. The guest
 * button logs a click event, then either opens the guest tip screen 15 or registers straight away,
 * depending on IS_OPEN_VISITOR_WINDOW. The account button swaps to screen 4, and the platform
 * buttons start that platform's login without a bind state. The Google, Facebook and Huawei
 * buttons appear only when their settings enable them. isQuickLogin records whether the last
 * choice was the guest login.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.util.base.PlatformConfig;
import com.quasarel.util.base.ResourcesUtil;

/**
 * 登录首页（界面 0）：游客登录、账号登录，以及设置里打开的第三方登录
 */
public class XBFirstLoginActivity extends WWTBaseDialogAct {

    private static XBFirstLoginActivity instance;
    /** 玩家选了游客（快速）登录 */
    public boolean isQuickLogin = false;

    public XBFirstLoginActivity(Context context) {
        super(context);
    }

    /**
     * Built once with mCtx at first use; a later change to mCtx does not rebuild it.
     */
    public static XBFirstLoginActivity getInstance() {
        if (instance == null) {
            synchronized (XBFirstLoginActivity.class) {
                if (instance == null) {
                    instance = new XBFirstLoginActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_first_login"));
        // With setCancelable(false), the back key cannot close the screen without a choice being
        // made.
        setCancelable(false);
    }

    @Override
    protected void findViewById() {
        // Google needs a non-empty Google id; Facebook and Huawei need their setting to be exactly
        // "true".
        showLoginButton("xb_first_google_login", !WWTProxyConfig.getGooglePlusId().equals(""));
        showLoginButton("xb_first_facebook_login", "true".equals(PlatformConfig.getInstance().getData("IS_OPEN_FACEBOOK", "false")));
        showLoginButton("xb_first_huawei_login", "true".equals(PlatformConfig.getInstance().getData("IS_HUAWEI_LOGIN", "")));
    }

    private void showLoginButton(String id, boolean isOpen) {
        SafeSetVisible(id, isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        // 游客登录：需要提示时先打开游客登录提示（界面 15）
        SafeSetListener("xb_first_guest_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before branching; every other button sets it back to false.
                isQuickLogin = true;
                // The click event is logged before either branch.
                WWTHttpUtil.getEventLog("click_quickRegister_event", null, null);
                if (WWTProxyConfig.IS_OPEN_VISITOR_WINDOW) {
                    // Screen 0 closes through the registry before screen 15 opens.
                    dismiss(0);
                    show(15);
                } else {
                    WWTHttpUtil.Register((Activity) mCtx);
                }
            }
        });
        SafeSetListener("xb_first_account_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickLogin = false;
                dismiss(0);
                show(4);
            }
        });
        SafeSetListener("xb_first_google_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickLogin = false;
                // A null state means plain login; the bind screen passes "is_bind" instead.
                googleLogin((Activity) mCtx, null);
            }
        });
        SafeSetListener("xb_first_facebook_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickLogin = false;
                // The Facebook call here takes no state argument.
                facebookLogin((Activity) mCtx);
            }
        });
        SafeSetListener("xb_first_apple_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickLogin = false;
                appleLogin((Activity) mCtx, null);
            }
        });
        SafeSetListener("xb_first_huawei_login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isQuickLogin = false;
                huaweiLogin((Activity) mCtx, null);
            }
        });
    }

    @Override
    protected void processLogic() {
    }
}
