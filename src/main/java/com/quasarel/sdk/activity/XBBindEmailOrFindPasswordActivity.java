/*
 * A dialog that collects an email, a six-character verification code and a new password typed
 * twice, and then either binds the email to the signed-in account or resets a password, depending
 * on mType ("bind_email" or "reset_pwd"). The send-code button calls WWTHttpUtil for a code, and
 * the listener registered on WWTProxyConfig handles the reply. On success that listener locks the
 * email field and starts a 60-second countdown driven by timeHandler. Text watchers on the email
 * and code fields decide when the send and confirm buttons can be clicked, and confirm checks that
 * the two passwords match before sending the verify request for the current type. setType must be
 * called before the view setup runs, because the title, the confirm click and the close click all
 * call mType.equals. One shared instance comes from getInstance, and dismiss clears it.
 */
package com.quasarel.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.recharge.GarreNexDialogHelper;
import com.quasarel.proxy.framework.dialog.TipsAlertDialog;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.VerifyUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.xb.dialog.XBFloatWindow;
import com.quasarel.xb.dialog.XBFloatingWindowState;

import org.json.JSONObject;

public class XBBindEmailOrFindPasswordActivity extends WWTBaseDialogAct {
    private TextView xb_tv_title;
    private LinearLayout xb_layout_root;
    private EditText xb_email;
    private EditText xb_code;
    private TextView xb_send_code;
    private EditText xb_password;
    private EditText xb_password_again;
    private RelativeLayout xb_confirm;

    private ImageView xb_email_iv_password_hide;
    private ImageView xb_email_iv_again_password_hide;

    //计时
    private Handler timeHandler = null;
    /**
     * Seconds left before another code can be requested; each successful request resets it to 60,
     * and each timeHandler tick takes one away.
     */
    private int resendVerCodeTime = 60;

    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * built dialog; dismiss resets it to null.
     */
    private static volatile XBBindEmailOrFindPasswordActivity instance;
    /**
     * Holds "reset_pwd" or "bind_email", which picks the title, the verify request and the close
     * behaviour, and is sent with each request; any other value leaves all three unchanged.
     */
    String mType;

    /**
     * Both constructors make the dialog cancelable; getInstance uses this one with the base
     * class's mCtx.
     */
    public XBBindEmailOrFindPasswordActivity(Context context) {
        super(context);

        setCancelable(true);
    }

    public XBBindEmailOrFindPasswordActivity(Context context, int theme) {
        super(context, theme);

        setCancelable(true);
    }

    /**
     * Builds the shared dialog lazily with double-checked locking, and returns that same object
     * until dismiss clears it, so after each dismissal a caller gets a new dialog.
     */
    public static XBBindEmailOrFindPasswordActivity getInstance() {
        if (instance == null) {
            synchronized (XBBindEmailOrFindPasswordActivity.class) {
                if (instance == null) {
                    instance = new XBBindEmailOrFindPasswordActivity(mCtx);
                }
            }
        }
        return instance;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    protected void loadViewLayout() {
        //主布局
        LinearLayout ll_root = new LinearLayout(mCtx);
        ll_root.setOrientation(LinearLayout.VERTICAL);
        ll_root.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View contentView = inflater.inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_bind_email"), null, false);
        ll_root.addView(contentView);
        setContentView(ll_root);
        // A new root has no layout params until setContentView attaches it, so they are read after
        // that call and resized to 325 by 335 through ScreenUtil.toDip.
        ViewGroup.LayoutParams params = ll_root.getLayoutParams();
        params.width = ScreenUtil.toDip(mCtx, 325.0F);
        params.height = ScreenUtil.toDip(mCtx, 335.0F);
        ll_root.setOrientation(LinearLayout.VERTICAL);
        ll_root.setLayoutParams(params);

        showCloseBtn(true);
    }

    @Override
    protected void findViewById() {
        xb_tv_title = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_title"));
        // Throws NullPointerException if setType was never called, because mType is then null; a
        // type other than the two known ones keeps the title from the layout.
        if (mType.equals("reset_pwd")) {
            xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx, "xb_find_password"));
        } else if (mType.equals("bind_email")) {
            xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx, "ts_float_bind_email_title"));
        }
        xb_layout_root = findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_ll_root"));
        xb_email = findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_edt_email"));
        xb_code = findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_edt_verification_code"));
        xb_send_code = findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_tv_send_verification_code"));
        xb_password = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_email_et_password"));
        xb_email_iv_password_hide = findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_iv_password_hide"));
        xb_email_iv_again_password_hide = findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_iv_again_password_hide"));
        xb_password_again = findViewById(ResourcesUtil.getViewID(mCtx, "xb_bind_email_et_password_again"));

        xb_confirm = findViewById(ResourcesUtil.getViewID(mCtx, "xb_email_btn_find"));

        // Gives the inner root the same 335 height as the outer one.
        ViewGroup.LayoutParams params = xb_layout_root.getLayoutParams();
        params.height = ScreenUtil.toDip(mCtx, 335.0F);
        xb_layout_root.setLayoutParams(params);

    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
        WWTProxyConfig.setGetBindEmailCodeListener(new WWTListener.onGetBindEmailCodeListener() {
            @Override
            public void onFinished(int state, JSONObject data) {
                // Hides the progress bar shown by the send-code click, whatever the outcome.
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                if (state == 1) {
                    WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx, "ts_send_verification_code_success"));
                    //变灰设置
                    resendVerCodeTime = 60;
                    xb_email.setEnabled(false);
                    xb_send_code.setClickable(false);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
                    // The first tick arrives with no delay and decrements straight away, so the
                    // label first shows 59, then 58 each second after that. A tick still pending
                    // from an earlier countdown is dropped.
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessage(0);
                } else {
                    // On failure the email field and the send button are unlocked again so the
                    // user can edit and retry; their background is left unchanged.
                    xb_email.setEnabled(true);
                    xb_send_code.setClickable(true);
                }
            }
        });

        WWTProxyConfig.setVerifyEmailCPListener(new WWTListener.onVerifyEmailCPListener() {
            @Override
            public void onFinished(int state, JSONObject data) {
                if (state == 1) {
                    dismiss();
                    ToastUtil.showToast(WDSdk.getInstance().getActivity(), ResourcesUtil.getStringFormResouse(mCtx, "ts_bind_email_success"));
                } else {
                    // Only state 0 gets a failure tip, but every state other than 1 makes the code
                    // field focusable again and unlocks confirm for another try.
                    if (state == 0) {
                        WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx, "ts_bind_email_failure"));
                    }
                    xb_code.setFocusable(true);
                    xb_code.setFocusableInTouchMode(true);
                    xb_confirm.setClickable(true);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_yes_bg_v2"));
                }
            }
        });

        WWTProxyConfig.setForgetAccountListener(new WWTListener.onForgetAccountListener() {
            @Override
            public void onFinished(int state, JSONObject data) {
                // On success, and also after OK is pressed on the tip shown for state 513, dialog
                // 3 is closed and dialog 0 is shown; any other state is ignored here.
                if (state == 1) {
                    WWTBaseDialog.dismiss(3);
                    WWTBaseDialog.show(0);

                } else if (state == 513) {
                    GarreNexDialogHelper.createTipsDialog(mCtx,
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_findpw_email_error_tips"),
                            ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "ts_tips_button_ok"),
                            new TipsAlertDialog.TipsDialogListener() {
                                @Override
                                public void onclick() {
                                    WWTBaseDialog.dismiss(3);
                                    WWTBaseDialog.show(0);
                                }
                            });
                }
            }
        });

        // Each tick takes one second off and, while time remains, schedules the next tick one
        // second later. The tick that reaches 0, about 59 seconds after the first, unlocks the
        // email field and the send button and restores their label. If xb_send_code is null, a
        // tick does nothing and schedules no further tick.
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                resendVerCodeTime--;
                if (xb_send_code != null) {
                    if (resendVerCodeTime > 0) {
                        xb_send_code.setText(String.format("%s(%s)", ResourcesUtil.getStringFormResouse(mCtx, "ts_resend_verification_code"), resendVerCodeTime));
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        xb_email.setEnabled(true);
                        xb_send_code.setClickable(true);
                        xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_yes_bg_v2"));
                        xb_send_code.setText(ResourcesUtil.getStringFormResouse(mCtx, "xb_send_verification_code"));
                        // No tick is queued in this branch, so this only clears a what-0 message
                        // still pending from an overlapping countdown.
                        timeHandler.removeMessages(0);
                    }
                }
            }
        };
        xb_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both fields are read on every change, so the buttons follow the current pair of
                // values and not just the field that was edited.
                String email = xb_email.getText().toString().trim();
                String verCode = xb_code.getText().toString().trim();
                // An empty email locks both buttons. A non-empty email unlocks send-code, and
                // unlocks confirm only if the code is exactly six characters; this watcher never
                // locks confirm for a bad code, which the code watcher does.
                if (TextUtils.isEmpty(email)) {
                    xb_confirm.setClickable(false);
                    xb_send_code.setClickable(false);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
                } else {
                    xb_send_code.setClickable(true);
                    xb_send_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_yes_bg_v2"));
                    if (!TextUtils.isEmpty(verCode) && verCode.length() == 6) {
                        xb_confirm.setClickable(true);
                        xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_yes_bg_v2"));
                    }
                }
            }
        });
        xb_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String email = xb_email.getText().toString().trim();
                String verCode = xb_code.getText().toString().trim();

                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(verCode) || verCode.length() != 6) {
                    xb_confirm.setClickable(false);
                    xb_send_code.setClickable(false);
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
                } else {
                    xb_confirm.setClickable(true);
                    // locked with the email while a code request or its countdown runs
                    xb_send_code.setClickable(xb_email.isEnabled());
                    xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_yes_bg_v2"));
                }

            }
        });

        xb_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format check runs only when the text is not empty and uses the untrimmed
                // value, while the request sends the trimmed email.
                if (!TextUtils.isEmpty(xb_email.getText().toString())) {
                    if (!VerifyUtil.isEmail(xb_email.getText().toString())) {
                        WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx, "ts_emailformaterror"));
                        return;
                    }
                }
                // Locking the email field and the button before the request stops a second request
                // until the result listener unlocks them or the countdown ends.
                xb_email.setEnabled(false);
                xb_send_code.setClickable(false);
                // Shows the progress bar only if none is already up; the code-result listener
                // hides it.
                if (!ProgressBarUtil.isShow()) {
                    ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
                }
                WWTHttpUtil.getBindEmailCode(xb_email.getText().toString().trim(), mType);
            }
        });

        xb_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //重复密码判断
                String password = xb_password.getText().toString().trim();
                String againPassword = xb_password_again.getText().toString().trim();
                // Both password fields must be non-empty and equal after trimming, so "abc " and
                // "abc" pass; otherwise a toast is shown and nothing is sent.
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(againPassword)) {
                    if (!password.equals(againPassword)) {
                        ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "xb_df_password"));
                        return;
                    }
                } else {
                    ToastUtil.showMessage(mCtx, ResourcesUtil.getStringId(mCtx, "xb_enter_password"));
                    return;
                }
                // Binding sends the signed-in user's uid and passport together with the email,
                // code and password. Resetting sends null in that place and needs mCtx to be an
                // Activity, or the cast throws ClassCastException.
                if (mType.equals("bind_email")) {
                    String uid = WWTProxyConfig.getInstance().getUserData().getUid();
                    String opencode = WWTProxyConfig.getInstance().getUserData().getPassport();
                    WWTHttpUtil.verifyBindEmailCodeAndPassword(WDSdk.getInstance().getActivity(), uid, opencode, xb_email.getText().toString().trim(),
                            xb_code.getText().toString().trim(), xb_password.getText().toString().trim(), mType);
                } else if (mType.equals("reset_pwd")) {
                    WWTHttpUtil.verifyEmailToFindPassword((Activity) mCtx, null, xb_email.getText().toString().trim(),
                            xb_code.getText().toString().trim(), xb_password.getText().toString().trim(), mType);
                }
            }
        });

        initPasswordWatchers();

        //初始化设置
        xb_send_code.setClickable(false);
        //验证码少于6位之前设置不可点击
        xb_confirm.setClickable(false);
        xb_confirm.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx, "ts_canclick_no_bg_v2"));
    }

    //密码可见按钮设置
    private void initPasswordWatchers() {
        xb_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //隐藏密码显示
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    xb_email_iv_password_hide.setVisibility(View.VISIBLE);
                } else {
                    xb_email_iv_password_hide.setVisibility(View.GONE);
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    xb_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //隐藏密码显示
        xb_password_again.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //确认密码输入后显示可见按钮
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    xb_email_iv_again_password_hide.setVisibility(View.VISIBLE);
                } else {
                    xb_email_iv_again_password_hide.setVisibility(View.GONE);
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                    xb_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FastClickUtils filters out rapid repeat taps so that the dialog switches below
                // run once.
                if (!FastClickUtils.isFastClick()) {
                    if (mType.equals("reset_pwd")) {
                        WWTBaseDialog.dismiss(3);
                        WWTBaseDialog.show(0);
                    } else if (mType.equals("bind_email")) {
                        // The floating window is rebuilt and shown in its original state only when
                        // WWTProxyConfig.review is 0; dialog 10 is shown and dialog 9 dismissed in
                        // either case.
                        if (WWTProxyConfig.review == 0) {
                            XBFloatWindow.getInstance().onCreate(mCtx);
                            XBFloatWindow.getInstance().showFloatingWindow(XBFloatingWindowState.ORIGINAL_STATE);
                        }
                        WWTBaseDialog.show(10);
                        WWTBaseDialog.dismiss(9);
                    }
                }
            }
        });

        /**
         * 输入密码是否可见按钮
         */
        SafeSetListener("xb_email_iv_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches between plain and masked text; a transformation of any other kind is
                // left unchanged, although the cursor is still moved.
                if (xb_password.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                } else if (xb_password.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xb_email_iv_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                }
                // Puts the cursor back at the end of the text after the switch.
                xb_password.setSelection(xb_password.getText().length());
            }
        });

        /**
         * 确认密码是否可见按钮
         */
        SafeSetListener("xb_email_iv_again_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (xb_password_again.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_password_again.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_hide_v2"));
                } else if (xb_password_again.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_password_again.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xb_email_iv_again_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx, "ts_ico_show_v2"));
                }
                xb_password_again.setSelection(xb_password_again.getText().length());
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending countdown ticks are removed before the handler is dropped, so no tick runs on a
        // dismissed dialog; clearing instance makes the next getInstance build a new dialog.
        if (timeHandler != null) {
            timeHandler.removeMessages(0);
            timeHandler = null;
        }
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
