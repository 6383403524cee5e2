/*
 * Shows a dialog where the signed-in user re-enters their password before the account is
 * cancelled. The account field shows the current passport as a hint that cannot be edited, and the
 * password field can be switched between masked and plain text. The verify button checks both
 * values and calls WWTHttpUtil.verifyAccount. The result arrives through a listener registered on
 * WWTProxyConfig, which on code 1 calls WWTBaseDialog.dismiss(8) and passes the response's uid to
 * WDSdk.accountCancel. One static instance is shared through getInstance and cleared on dismiss.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.config.XBProxyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class XBCancelAccountBeforeActivity extends WWTBaseDialogAct {
    public XBCancelAccountBeforeActivity(Context context) {
        super(context);
    }

    public XBCancelAccountBeforeActivity(Context context, int theme) {
        super(context, theme);
    }

    private TextView xb_tv_title;
    private ImageView ts_iv_account_delete;
    private EditText ts_et_account;
    private EditText ts_et_ca_password;
    private ImageView ts_iv_password_hide;
    private LinearLayout ts_ll_root;
    /**
     * Shared by getInstance and reset to null in dismiss, so the next getInstance call builds a
     * new dialog with the current mCtx.
     */
    private static XBCancelAccountBeforeActivity instance = null;

    /**
     * Double-checked locking. The instance is created only once while it is non-null, using the
     * one-argument constructor with mCtx.
     */
    public static XBCancelAccountBeforeActivity getInstance() {
        if (instance == null) {
            synchronized (XBCancelAccountBeforeActivity.class) {
                if (instance == null) {
                    instance = new XBCancelAccountBeforeActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(ResourcesUtil.getLayoutId(mCtx, "xb_activity_cancel_account"));
        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
        ts_ll_root = findViewById(ResourcesUtil.getViewID(mCtx, "ts_ll_root"));
        setTitleMessage(ResourcesUtil.getStringId(mCtx, "xb_cancel_account"));
        xb_tv_title = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_title"));
        xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx, "xb_cancel_account"));
        ts_et_account = findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_ca_account"));
        ts_et_ca_password = findViewById(ResourcesUtil.getViewID(mCtx, "ts_et_ca_password"));
        ts_iv_account_delete = findViewById(ResourcesUtil.getViewID(mCtx, "ts_iv_account_delete"));
        ts_iv_account_delete.setVisibility(View.GONE);
        ts_iv_password_hide = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_ca_password_hide"));
        // the logged-in account is shown as a read-only hint
        String tempAccount = WWTProxyConfig.getInstance().getUserData().getPassport();
        // The passport goes into the hint rather than the text, and removing the key listener
        // stops typing. The verify button later reads this hint, not any typed text.
        if (tempAccount != null) {
            ts_et_account.setHint(tempAccount);
            ts_et_account.setKeyListener(null);
        }
        if (getChangeTexthint()) {
            setEditTextHint(ts_et_account, 11);
            setEditTextHint(ts_et_ca_password, 11);
        }
        // Fixes the root layout at 345 by 335 after conversion through ScreenUtil.toDip, whatever
        // the layout file declares.
        ViewGroup.LayoutParams layoutParams = ts_ll_root.getLayoutParams();
        layoutParams.width = ScreenUtil.toDip(mCtx, 345.f);
        layoutParams.height = ScreenUtil.toDip(mCtx, 335.f);
        ts_ll_root.setLayoutParams(layoutParams);
    }

    @Override
    public void processLogic() {

    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        SafeSetListener("ts_iv_close", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FastClickUtils drops rapid repeat taps. Closing always dismisses dialog 8, and
                // only when CANCEL_ACCOUNT_MODE is 0 does it show dialog 0 afterwards.
                if (!FastClickUtils.isFastClick()) {
                    WWTBaseDialog.dismiss(8);
                    if (XBProxyConfig.CANCEL_ACCOUNT_MODE == 0) {
                        WWTBaseDialog.show(0);
                    }
                }

            }
        });

    }

    @Override
    public void setListener() {
        ts_et_ca_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text shows the eye icon. Clearing the field hides the icon and resets both
                // the icon and the field to the masked state, so the next entry starts hidden.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    ts_iv_password_hide.setVisibility(View.VISIBLE);
                } else {
                    ts_iv_password_hide.setVisibility(View.GONE);
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    ts_et_ca_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        SafeSetListener("xb_iv_ca_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is chosen from the current transformation method. If it is neither
                // kind, nothing changes except the cursor move below.
                if (ts_et_ca_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    // hide password
                    ts_et_ca_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                } else if (ts_et_ca_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    // show password
                    ts_et_ca_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    ts_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                }
                // Puts the cursor at the end of the text after the toggle.
                ts_et_ca_password.setSelection(ts_et_ca_password.getText().length());
            }
        });

        SafeSetListener("ts_btn_verify", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    // The account comes from the hint set in findViewById. Both values are
                    // trimmed, so a password of only spaces counts as empty.
                    String account = ts_et_account.getHint().toString().trim();
                    String password = ts_et_ca_password.getText().toString().trim();
                    // The account is checked before the password, so only one message appears per
                    // tap. That message goes both to showTipsforString and to showLoginMessage.
                    if (TextUtils.isEmpty(account)) {
                        String errMsg = ResourcesUtil.getStringFormResouse(mCtx, "xb_enter_account");
                        WWTHttpUtil.showTipsforString(errMsg);
                        showLoginMessage(errMsg);
                    } else if (TextUtils.isEmpty(password)) {
                        String errMsg = ResourcesUtil.getStringFormResouse(mCtx, "xb_enter_password");
                        WWTHttpUtil.showTipsforString(errMsg);
                        showLoginMessage(errMsg);
                    } else {
                        // mCtx must be an Activity here, or the cast fails.
                        WWTHttpUtil.verifyAccount((Activity) mCtx, account, password);
                    }
                }
            }
        });
        // The listener is registered each time setListener runs. Codes other than 1 are ignored,
        // and the dialog stays open.
        WWTProxyConfig.setVerifyAccountListener(new WWTListener.onVerifyAccountListener() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == 1) {
                    WWTBaseDialog.dismiss(8);
                    try {
                        // Expects the response to hold an object under "data" with a string "uid".
                        // If either is missing, the JSONException is rethrown as a
                        // RuntimeException after the dialog has already been dismissed.
                        String uidString = data.getJSONObject("data").getString("uid");
                        WDSdk.getInstance().accountCancel(uidString);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Clearing the static instance after the base dismiss stops getInstance from returning a
        // closed dialog.
        super.dismiss();
        instance = null;
    }
}
