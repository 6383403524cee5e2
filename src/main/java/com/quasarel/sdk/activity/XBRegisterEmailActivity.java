/*
 * Shows a fixed-size dialog where a user registers an account by email: they enter an address,
 * request a verification code, type a password twice and accept the terms before submitting. The
 * address text decides whether the send-code button is enabled. A tap on it checks the address,
 * locks the field and the button, and calls WWTHttpUtil.getBindEmailCode. The callback registered
 * in setListener then either starts a Handler-driven countdown that later unlocks them, or unlocks
 * them at once on failure. The register button checks the agreement flag, and emailRegister checks
 * the four fields before calling WWTHttpUtil.RegisterEmail. One shared instance is kept in a
 * static field and cleared in dismiss, so the next getInstance builds a fresh dialog.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.ProgressBarUtil;
import com.quasarel.proxy.framework.util.ScreenUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.VerifyUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.util.FastClickUtils;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;

import org.json.JSONObject;

public class XBRegisterEmailActivity extends WWTBaseDialogAct {

    private EditText xb_edt_register_email,xb_edt_verification_code,xb_et_newpassword,xb_et_again_newpassword;

    private TextView xb_tv_title,xb_tv_send_verification_code;

    private ImageView xb_iv_email_delete,xb_iv_register_email_password_hide,xb_iv_register_again_email_password_hide,xb_iv_agree;

    /**
     * Whether the terms are accepted. It starts true, the agreement icon flips it, and the
     * register button refuses to submit while it is false.
     */
    private boolean isAgree = true;

    /**
     * Seconds left before a code can be requested again. Each successful send resets it to 60,
     * each Handler tick decrements it, and dismiss reads it, where a value below 60 means a
     * countdown has run.
     */
    private int resendVerCodeTime = 60;

    /**
     * Drives the resend countdown. It is created in setListener after the send-code callback is
     * registered, and the callback dereferences it, so that callback relies on setListener having
     * completed.
     */
    private Handler timeHandler = null;

    public XBRegisterEmailActivity(Context context) {
        super(context);
    }

    /**
     * Shared dialog instance, set lazily by getInstance and cleared in dismiss.
     */
    private static XBRegisterEmailActivity instance = null;
    /**
     * Double-checked lazy creation using the context held in mCtx. After a dismiss, the next call
     * builds a new dialog with fresh views and state.
     */
    public static XBRegisterEmailActivity getInstance()
    {
        if(null == instance)
        {
            synchronized (XBRegisterEmailActivity.class)
            {
                if(null == instance)
                {
                    instance = new XBRegisterEmailActivity(mCtx);
                }
            }
        }

        return instance;
    }

    @Override
    protected void loadViewLayout() {
        // Wraps the inflated layout in a vertical, horizontally centred LinearLayout so the fixed
        // size set below applies to this wrapper.
        LinearLayout centerLayout = new LinearLayout(mCtx);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        View contentView = LayoutInflater.from(mCtx).inflate(ResourcesUtil.getLayoutId(mCtx, "xb_activity_register_email_v2"),
                null, false);

        centerLayout.addView(contentView);

        this.setContentView(centerLayout);

        // centerLayout only gets layout params once setContentView has attached it, so they are
        // read after that call.
        ViewGroup.LayoutParams layoutParams = centerLayout.getLayoutParams();
        // Fixes the content at 325 by 335, scaled through ScreenUtil.toDip.
        layoutParams.width = ScreenUtil.toDip(mCtx, 325);
        layoutParams.height = ScreenUtil.toDip(mCtx,335);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        centerLayout.setLayoutParams(layoutParams);

        showCloseBtn(true);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById() {

        initEmailView();
        // Resets the agreement flag to its starting value of true each time the views are looked
        // up.
        isAgree = true;

    }


    private void initEmailView(){

        xb_tv_title = findViewById(ResourcesUtil.getViewID(mCtx,"xb_tv_title"));
        xb_tv_title.setText(ResourcesUtil.getStringFormResouse(mCtx,"xb_register_email"));
        xb_edt_register_email = findViewById(ResourcesUtil.getViewID(mCtx,"xb_edt_register_email"));
        xb_edt_verification_code = findViewById(ResourcesUtil.getViewID(mCtx,"xb_edt_verification_code"));
        xb_tv_send_verification_code = findViewById(ResourcesUtil.getViewID(mCtx,"xb_tv_send_verification_code"));
        xb_et_newpassword = findViewById(ResourcesUtil.getViewID(mCtx,"xb_et_newpassword"));
        xb_et_again_newpassword = findViewById(ResourcesUtil.getViewID(mCtx,"xb_et_again_newpassword"));
        xb_iv_email_delete = findViewById(ResourcesUtil.getViewID(mCtx,"xb_iv_email_delete"));
        xb_iv_register_email_password_hide = findViewById(ResourcesUtil.getViewID(mCtx,"xb_iv_register_email_password_hide"));
        xb_iv_register_again_email_password_hide = findViewById(ResourcesUtil.getViewID(mCtx,"xb_iv_register_again_email_password_hide"));
        xb_iv_agree = findViewById(ResourcesUtil.getViewID(mCtx,"xb_iv_agree"));


        // When getChangeTexthint reports true, the address field and both password fields are
        // passed to setEditTextHint with a length of 11. The code field keeps its laid-out hint.
        if(getChangeTexthint()) {
            int maxTextLength = 11;
            setEditTextHint(xb_edt_register_email,maxTextLength);
            setEditTextHint(xb_et_newpassword, maxTextLength);
            setEditTextHint(xb_et_again_newpassword, maxTextLength);
        }

        //注册邮箱输入框
        setEditTextWithDelete(xb_edt_register_email, xb_iv_email_delete);

        // Enables the send-code button only while the trimmed address is non-empty. For example, "
        // " counts as empty, so the button becomes unclickable and gets the no-click background.
        xb_edt_register_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(TextUtils.isEmpty(xb_edt_register_email.getText().toString().trim())) {
                    xb_tv_send_verification_code.setClickable(false);
                    xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_no_bg_v2"));
                }else{
                    xb_tv_send_verification_code.setClickable(true);
                    xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));
                }
            }
        });

        //获取邮箱验证码
        xb_tv_send_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-empty address that fails VerifyUtil.isEmail is rejected with the format
                // tip. An empty one falls through to the next check, which also passes its tip to
                // showLoginMessage.
                if (!TextUtils.isEmpty(xb_edt_register_email.getText().toString()) && !VerifyUtil.isEmail(xb_edt_register_email.getText().toString())) {
                    String emailError = ResourcesUtil.getStringFormResouse(mCtx,"ts_emailformaterror");
                    WWTHttpUtil.showTipsforString(emailError);
                    return;
                }

                // Setting a click listener makes the view clickable, so until the address text
                // first changes, this check is what blocks a request for an empty field.
                if (TextUtils.isEmpty(xb_edt_register_email.getText().toString())) {
                    String emailTips = ResourcesUtil.getStringFormResouse(mCtx,"xb_input_account_email");
                    WWTHttpUtil.showTipsforString(emailTips);
                    showLoginMessage(emailTips);
                    return;
                }

                // Locks the address and the button before the request, so the address cannot
                // change and no second request starts while this one is in flight. The callback in
                // setListener unlocks them, either on failure or when the countdown ends.
                xb_edt_register_email.setEnabled(false);
                xb_tv_send_verification_code.setClickable(false);

                // Avoids stacking a second progress bar if one is already showing. The callback
                // hides it when the result arrives.
                if(!ProgressBarUtil.isShow()) {
                    ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
                }
                // Sends the trimmed address with the "email_reg" tag, although the checks above
                // used the untrimmed text.
                WWTHttpUtil.getBindEmailCode(xb_edt_register_email.getText().toString().trim(),"email_reg");

            }
        });


        //注册邮箱密码输入框
        xb_et_newpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon appears once the field has any text. When the field is cleared, the
                // icon is hidden and reset and masking is forced back on, so the next entry always
                // starts hidden.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    xb_iv_register_email_password_hide.setVisibility(View.VISIBLE);
                } else {
                    xb_iv_register_email_password_hide.setVisibility(View.GONE);
                    xb_iv_register_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_hide_v2"));
                    xb_et_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //再次注册确认邮箱密码输入框
        xb_et_again_newpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same eye-icon handling as the first password field, applied to the confirmation
                // field.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().length() > 0) {
                    xb_iv_register_again_email_password_hide.setVisibility(View.VISIBLE);
                } else {
                    xb_iv_register_again_email_password_hide.setVisibility(View.GONE);
                    xb_iv_register_again_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_hide_v2"));
                    xb_et_again_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While a code request or its resend countdown runs, the address is locked and the
                // send-code button stays locked with it.
                if (!xb_edt_register_email.isEnabled()) {
                    return;
                }
                // Edits in the confirmation field also re-evaluate the send-code button from the
                // address, using the same rule as the address watcher.
                if(TextUtils.isEmpty(xb_edt_register_email.getText().toString().trim())) {
                    xb_tv_send_verification_code.setClickable(false);
                    xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_no_bg_v2"));
                }else{
                    xb_tv_send_verification_code.setClickable(true);
                    xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));
                }
            }
        });

        SafeSetListener("xb_iv_email_delete", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the address watcher, which makes the send-code button
                // unclickable again.
                xb_edt_register_email.setText("");
                xb_iv_email_delete.setVisibility(View.GONE);
            }
        });


        SafeSetListener("xb_iv_register_email_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between showing the text (HideReturnsTransformationMethod) and masking
                // it. If the field has any other transformation, nothing changes.
                if (xb_et_newpassword.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_et_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xb_iv_register_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_hide_v2"));
                } else if (xb_et_newpassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_et_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xb_iv_register_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_show_v2"));
                }

                // Keeps the cursor at the end of the text after the switch.
                xb_et_newpassword.setSelection(xb_et_newpassword.getText().length());
            }
        });

        SafeSetListener("xb_iv_register_again_email_password_hide", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same show/mask toggle for the confirmation field.
                if (xb_et_again_newpassword.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
                    xb_et_again_newpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    xb_iv_register_again_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_hide_v2"));
                } else if (xb_et_again_newpassword.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    xb_et_again_newpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    xb_iv_register_again_email_password_hide.setImageResource(ResourcesUtil.getDrawableId(mCtx,"ts_ico_show_v2"));
                }

                xb_et_again_newpassword.setSelection(xb_et_again_newpassword.getText().length());
            }
        });

        SafeSetListener("xb_btn_login", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FastClickUtils.isFastClick filters rapid repeat taps, so a burst of taps does
                // not start several submissions.
                if (!FastClickUtils.isFastClick()) {
                    if(!isAgree){
                        ToastUtil.showToast(mCtx,ResourcesUtil.getStringFormResouse(mCtx,"xb_agree_tips"));
                        return;
                    }
                    WWTLogUtil.d("wd click first register log");
                    // The click event is logged before emailRegister validates the fields, so it
                    // is recorded even when the form is then rejected.
                    WWTHttpUtil.getAPIEventLog("click_login", null, null, "email_register", null);
                    // All four fields are trimmed, so for example " abc" and "abc" are treated as
                    // the same password when compared and sent.
                    String email = xb_edt_register_email.getText().toString().trim();
                    String verificationCode = xb_edt_verification_code.getText().toString().trim();
                    String  password = xb_et_newpassword.getText().toString().trim();
                    String  againPassword = xb_et_again_newpassword.getText().toString().trim();
                    emailRegister(email,verificationCode,password,againPassword);
                }
            }
        });


        SafeSetListener("xb_iv_agree", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the icon to match, so the icon always shows the current
                // agreement state.
                if(!isAgree){
                    isAgree = true;
                    xb_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx,"xb_agree_yes"));
                }else{
                    isAgree = false;
                    xb_iv_agree.setImageResource(ResourcesUtil.getDrawableId(mCtx,"xb_agree_no"));
                }
            }
        });

        SafeSetListener("xb_tv_agree", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects the content type (1 here, 2 for the permission link) on the shared
                // service-content dialog before dialog 6 is shown.
                WwtServiceContentActivity.getInstance().setType(1);
                WWTBaseDialog.show(6);
            }
        });


        SafeSetListener("xb_tv_permission", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WwtServiceContentActivity.getInstance().setType(2);
                WWTBaseDialog.show(6);
            }
        });
    }

    @Override
    protected void setBaseListener() {
        super.setBaseListener();
        // Closing goes through WWTBaseDialog: dialog 2 is dismissed and dialog 4 is shown. Repeat
        // taps are filtered.
        SafeSetListener("ts_iv_close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!FastClickUtils.isFastClick()) {
                    WWTBaseDialog.dismiss(2);
                    WWTBaseDialog.show(4);

                }
            }
        });
    }

    @Override
    protected void setListener() {

        // Handles the result of the request started by the send-code button. An err of 1 is
        // treated as success, and every result first hides the progress bar.
        WWTProxyConfig.setGetBindEmailCodeListener(new WWTListener.onGetBindEmailCodeListener() {
            @Override
            public void onFinished(int err, JSONObject json) {
                ProgressBarUtil.hideProgressBar(WDSdk.getInstance().getActivity());
                if (err == 1) {
                    // Restarting at 60 on each success means the label counts 59 down to 1. The
                    // button unlocks on the tick that reaches 0, about 59 seconds after the first
                    // tick.
                    resendVerCodeTime = 60;
                    xb_edt_register_email.setEnabled(false);
                    xb_tv_send_verification_code.setClickable(false);
                    xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_no_bg_v2"));
                    WWTHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(mCtx,"ts_send_verification_code_success"));
                    // The first tick is posted with no delay, so the label changes to the
                    // countdown at once. A tick still pending from an earlier countdown is dropped.
                    timeHandler.removeMessages(0);
                    timeHandler.sendEmptyMessage(0);
                } else {
                    // On any other err, the address and the button are unlocked at once so the
                    // user can retry.
                    xb_edt_register_email.setEnabled(true);
                    xb_tv_send_verification_code.setClickable(true);
                }

            }
        });

        // Countdown for the resend button, ticking once per second
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each tick decrements first, so the immediate tick posted after a success already
                // shows 59.
                resendVerCodeTime--;

                // If the label is null, the count still drops but no further tick is posted, so
                // the countdown stops there.
                if (xb_tv_send_verification_code != null) {
                    if (resendVerCodeTime > 0) {
                        xb_tv_send_verification_code.setText(String.format("%s(%s)", ResourcesUtil.getStringFormResouse(mCtx,"ts_resend_verification_code"), resendVerCodeTime));
                        // Reposts itself one second later while time remains. This self-repeating
                        // chain is the whole countdown.
                        timeHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // At 0 the address and the button are unlocked, the original label is
                        // restored and any pending tick is removed.
                        xb_edt_register_email.setEnabled(true);
                        xb_tv_send_verification_code.setClickable(true);
                        xb_tv_send_verification_code.setBackgroundResource(ResourcesUtil.getDrawableId(mCtx,"ts_canclick_yes_bg_v2"));
                        xb_tv_send_verification_code.setText(ResourcesUtil.getStringFormResouse(mCtx,"xb_send_verification_code"));
                        timeHandler.removeMessages(0);
                    }
                }
            }
        };
    }


    /**
     * 邮箱注册的验证
     * @param email
     * @param emailCode
     * @param password
     * @param rePassword
     */
    private void emailRegister(String email,String emailCode,String password,String rePassword){
        // Checks run in order: address, code, password, confirmation, then equality. The first
        // failure shows its tip and stops. The address format is checked only by the send-code
        // button, not here.
        if (TextUtils.isEmpty(email)) {
            String emailTips = ResourcesUtil.getStringFormResouse(mCtx, "xb_input_account_email");
            WWTHttpUtil.showTipsforString(emailTips);
            showLoginMessage(emailTips);
            return;
        }

        if(TextUtils.isEmpty(emailCode)){
            String emailCodeTips = ResourcesUtil.getStringFormResouse(mCtx, "xb_email_code_null");
            WWTHttpUtil.showTipsforString(emailCodeTips);
            showLoginMessage(emailCodeTips);
            return;
        }

        if(TextUtils.isEmpty(password)){
            String passwordTips = ResourcesUtil.getStringFormResouse(mCtx, "xb_enter_password");
            WWTHttpUtil.showTipsforString(passwordTips);
            showLoginMessage(passwordTips);
            return;
        }

        if(TextUtils.isEmpty(rePassword)){
            // An empty confirmation reuses the same tip as an empty password.
            String passwordTips = ResourcesUtil.getStringFormResouse(mCtx, "xb_enter_password");
            WWTHttpUtil.showTipsforString(passwordTips);
            showLoginMessage(passwordTips);
            return;
        }

        // The comparison is exact and case-sensitive on the trimmed values.
        if(!password.equals(rePassword)){

            ToastUtil.showMessage(mCtx,ResourcesUtil.getStringId(mCtx,"xb_df_password"));
            return;

        }

        // The address is passed as both of the first two values. mCtx is cast to Activity here, so
        // it must be one.
        WWTHttpUtil.RegisterEmail((Activity) mCtx,email,email,emailCode,password);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // A pending tick is removed only once a countdown has started, that is, once the value has
        // dropped below 60. This stops later ticks from updating the dismissed dialog's views.
        if (resendVerCodeTime < 60) {
            if (timeHandler != null)
                timeHandler.removeMessages(0);
        }

        // Clearing the singleton makes the next getInstance build a new dialog, with the countdown
        // and the agreement flag back at their defaults.
        if(null != instance)
        {
            instance = null;
        }
    }

}
