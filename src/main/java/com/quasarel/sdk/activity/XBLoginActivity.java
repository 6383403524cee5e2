/*
 * Builds the account login dialog: a fixed-size box around an inflated layout, with the account
 * field filled in from the last stored user. Setup follows the base class hooks, and the listeners
 * set in setListener read the views and the isAgree flag prepared by the earlier steps. Login is
 * refused until the agreement box is ticked and both fields are non-empty after trimming; after
 * that, WWTHttpUtil.login takes over. Other buttons close this dialog and open another through the
 * base class's numbered show calls. dismiss always clears the static instance.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.UserData;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

public class XBLoginActivity extends WWTBaseDialogAct{

    /**
     * getInstance creates this lazily from the base-class context, and every dismiss resets it to
     * null, so reopening after a close builds new views.
     */
    private static XBLoginActivity instance;
    EditText xb_et_login_account;
    ImageView xb_iv_login_account_delete;
    EditText xb_et_login_password;
    ImageView xb_iv_login_password_hide;
    RelativeLayout xb_tv_login_password_find;
    RelativeLayout xb_tv_register_email;
    RelativeLayout xb_login_account_btn;
    ImageView xb_iv_agree;
    TextView xb_tv_agree;
    TextView xb_tv_permission;
    /**
     * Login gate: it is true by default and flipped by the agreement icon. The login button
     * refuses to proceed while it is false.
     */
    private boolean isAgree = true;


    public XBLoginActivity(Context context) {
        super(context);
    }

    /**
     * Double-checked creation: the second check inside the lock stops two threads from both
     * building a dialog. mCtx must be set before the first call.
     */
    public static XBLoginActivity getInstance() {
        if (instance == null) {
            synchronized (XBLoginActivity.class) {
                if (instance == null) {
                    instance = new XBLoginActivity(mCtx);
                }
            }
        }
        return instance;
    }

    @Override
    protected void loadViewLayout() {
        // Wrapping the inflated layout in a LinearLayout lets its size be forced after
        // setContentView. The params read back are the ones attached by setContentView; they are
        // then overwritten with 325 by 335 passed through ScreenUtil.toDip.
        LinearLayout ll = new LinearLayout(mCtx);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);
        View main = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_login"), null, false);
        ll.addView(main);
        setContentView(ll);
        ViewGroup.LayoutParams params = ll.getLayoutParams();
        params.width = ScreenUtil.toDip(mCtx, 325);
        params.height = ScreenUtil.toDip(mCtx, 335);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(params);
    }

    @Override
    protected void findViewById() {
        xb_et_login_account = findViewById(ResourcesUtil.getViewID(mCtx, "xb_et_login_account"));
        // The prefill comes from the last saved user of the activity that WDSdk returns, not from
        // mCtx. Account types "1" and "3" show the email when one is stored; every other case
        // shows the nickname. For example, type "3" with an empty email falls back to the
        // nickname.
        UserData userData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getLastUserData();
        WWTLogUtil.i("xbLoginActivity userdata: " + userData);
        if (userData != null) {
            WWTLogUtil.i("xbLoginActivity username: " + userData.getNickname());
            if ((userData.getAccountType().equals("1") || userData.getAccountType().equals("3"))
                    && (userData.getEmail() != null) && !userData.getEmail().equals("")) {
                xb_et_login_account.setText(userData.getEmail());
            } else {
                xb_et_login_account.setText(userData.getNickname());
            }
        }
        xb_iv_login_account_delete = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_login_account_delete"));
        // 给空间添加删除内容的功能
        setEditTextWithDelete(xb_et_login_account, xb_iv_login_account_delete);

        xb_et_login_password = findViewById(ResourcesUtil.getViewID(mCtx, "xb_et_login_password"));
        xb_iv_login_password_hide = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_login_password_hide"));
        xb_tv_login_password_find = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_login_password_find"));
        xb_tv_register_email = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_register_email"));
        xb_login_account_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_login_account_btn"));

        xb_iv_agree = findViewById(ResourcesUtil.getViewID(mCtx, "xb_iv_agree"));
        xb_tv_agree = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_agree"));
        xb_tv_permission = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_permission"));

        // 默认是同意
        this.isAgree = true;

    }

    @Override
    protected void setListener() {
        // 关闭界面
        SafeSetListener("xb_account_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(4);
                show(0);
            }
        });

        // 登录
        SafeSetListener("xb_login_account_btn", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement check comes first, so while the box is unticked no click event is
                // logged and the fields are not read.
                if(!isAgree) {
                    ToastUtil.showToast(mCtx, ResourcesUtil.getStringFormResouse(mCtx, "xb_agree_tips"));
                } else {
                    WWTHttpUtil.getAPIEventLog("click_login",null,null, "account", null);

                    // Both fields are trimmed, so whitespace-only input counts as empty and
                    // surrounding spaces are never sent. Each empty case shows the same tip
                    // through both WWTHttpUtil.showTipsforString and showLoginMessage, then
                    // returns before login.
                    String account = xb_et_login_account.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        String tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputaccout");
                        WWTHttpUtil.showTipsforString(tips);
                        showLoginMessage(tips);
                        return;
                    }
                    String password = xb_et_login_password.getText().toString().trim();
                    if (TextUtils.isEmpty(password)) {
                        String tips = ResourcesUtil.getStringFormResouse(mCtx, "ts_inputpw");
                        WWTHttpUtil.showTipsforString(tips);
                        showLoginMessage(tips);
                        return;
                    }
                    WWTLogUtil.d("wd click first login log");
                    WWTHttpUtil.getEventLog("click_WDlogin_event",null,null);
                    // Receives the trimmed account and password; anything that follows, including
                    // a change of dialog, comes from WWTHttpUtil.login.
                    WWTHttpUtil.login((Activity) mCtx, account, password, false);
                }
            }
        });

        // 清空账号数据
        SafeSetListener("xb_iv_login_account_delete", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon is hidden here as well as the text being cleared.
                xb_et_login_account.setText("");
                xb_iv_login_account_delete.setVisibility(View.GONE);
            }
        });

        // 给密码输入框绑定输入事件
        xb_et_login_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field hides the toggle and also resets it to the masked state, so text
                // typed next always starts hidden, whatever was toggled before.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    xb_iv_login_password_hide.setVisibility(View.VISIBLE);
                } else {
                    xb_iv_login_password_hide.setVisibility(View.GONE);
                    xb_iv_login_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    // 隐藏密码明文
                    xb_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 明文与隐文切换
        SafeSetListener("xb_iv_login_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current transformation method serves as the toggle state: plain text
                // switches to masked and masked to plain, each with its matching icon. If the
                // field has neither method, only the cursor moves.
                if (xb_et_login_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    // 隐藏密码明文
                    xb_et_login_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xb_iv_login_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                } else if (xb_et_login_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    // 显示密码明文
                    xb_et_login_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xb_iv_login_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                }

                // 将光标移到密码末尾
                xb_et_login_password.setSelection(xb_et_login_password.getText().length());
            }
        });

        // 找回密码按钮
        SafeSetListener("xb_tv_login_password_find", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(4);
                show(3);
            }
        });

        // 注册按钮
        SafeSetListener("xb_tv_register_email", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(4);
                show(2);
            }
        });

        // 是否同意
        SafeSetListener("xb_iv_agree", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the flag and swaps the icon to match it.
                if(!isAgree) {
                    isAgree = true;
                    xb_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_yes"));
                } else {
                    isAgree = false;
                    xb_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx, "xb_agree_no"));
                }
            }
        });

        //用户协议
        SafeSetListener("xb_tv_agree", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is set on the shared content dialog before show(6) opens it: 1 for this
                // agreement link and 2 for the privacy link below. Unlike the navigation buttons,
                // these links leave this dialog open.
                WwtServiceContentActivity.getInstance().setType(1);
                show(6);
            }
        });

        //隐私政策
        SafeSetListener("xb_tv_permission", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwtServiceContentActivity.getInstance().setType(2);
                show(6);
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void dismiss() {
        // The instance is cleared whether or not this object is the current one.
        super.dismiss();
        instance = null;
    }
}
