/*
 * Shows a prompt that offers a guest player the choice to sign in, with a cancel and a confirm
 * button. Cancel logs an event and swaps base dialog 15 for dialog 0. Confirm logs an event and
 * closes dialog 15. It then logs in again with the visitor account saved in VisitorUserData.cfg,
 * or, when that record is incomplete, asks the server for a new account and handles the reply in a
 * listener set right after the request. A successful reply may show an XBHintDialog that stores
 * the credentials, then runs the name and password through length checks before calling
 * WWTHttpUtil.Register. The view hooks depend on each other in order: the layout comes first, then
 * view lookup, then listeners, because each uses what the previous one set.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.proxy.framework.listener.WWTListener;
import com.quasarel.proxy.framework.util.AppUtil;
import com.quasarel.proxy.framework.util.ToastUtil;
import com.quasarel.proxy.framework.util.WWTHttpUtil;
import com.quasarel.proxy.openapi.WDSdk;
import com.quasarel.sdk.activity.WWTBaseDialog;
import com.quasarel.sdk.activity.WWTBaseDialogAct;
import com.quasarel.sdk.activity.WwtCatchUserInfoActivity;
import com.quasarel.util.base.ResourcesUtil;
import com.quasarel.util.base.WWTLogUtil;
import com.quasarel.xb.config.XBProxyConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class XBLoginTipDialog extends WWTBaseDialogAct {

    private TextView title_tv;
    private TextView message_tv;
    private Button cancel_btn;
    private Button sure_btn;
    /**
     * Lazily created shared dialog, kept for the life of the class once built.
     */
    private static XBLoginTipDialog instance;

    /**
     * The first call builds the dialog from mCtx as it is at that moment. Every later call returns
     * that same object, even if mCtx has changed since.
     */
    public static XBLoginTipDialog getInstance() {
        if (instance == null) {
            synchronized (XBLoginTipDialog.class) {
                if (instance == null) {
                    instance = new XBLoginTipDialog(mCtx);
                }
            }
        }
        return instance;
    }

    public XBLoginTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void loadViewLayout() {
        // The layout is inflated with a null parent, so the XML root's own layout params are
        // dropped. The wrapping vertical LinearLayout then lays the content out centred
        // horizontally with default params.
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        LinearLayout v = new LinearLayout(mCtx);
        v.setOrientation(LinearLayout.VERTICAL);
        v.setGravity(Gravity.CENTER_HORIZONTAL);
        View contentView = inflater.inflate(ResourcesUtil.getLayoutId(mCtx, "xb_login_tip_dialog"), null, false);
        v.addView(contentView);
        setContentView(v);

    }

    @Override
    protected void findViewById() {
        // This needs the content view from loadViewLayout to be set already. Otherwise each lookup
        // returns null and the setText calls throw.
        title_tv = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_dialog_title"));
        title_tv.setText(ResourcesUtil.getStringId(mCtx, "ts_kind_tips"));
        message_tv = findViewById(ResourcesUtil.getViewID(mCtx, "xb_tv_dialog_message"));
        message_tv.setText(ResourcesUtil.getStringId(mCtx, "xb_login_tip_mes"));
        cancel_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_btn_dialog_cancel"));
        sure_btn = findViewById(ResourcesUtil.getViewID(mCtx, "xb_btn_dialog_sure"));
    }

    @Override
    protected void setListener() {
        //取消按钮
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the cancel click, then hands back to base dialog 0 after closing this one
                // (id 15).
                WWTHttpUtil.getAPIEventLog("click_cancel_guest_Tips", null, null, null, null);
                WWTBaseDialog.dismiss(15);
                WWTBaseDialog.show(0);
            }
        });
        //登录按钮
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTHttpUtil.getAPIEventLog("click_confirm_guest_Tips", null, null, null, null);
                WWTBaseDialog.dismiss(15);

                WWTLogUtil.d("XBLoginTipDialog, wd quick register log");
                String visitorUserName = null;
                String visitorUserId = null;
                String visitorPassword = null;
                // Reads the stored visitor record. An absent record comes back as the empty
                // default, which skips parsing and leads to the new-account path.
                String visitorData = AppUtil.getInstance(WDSdk.getInstance().getActivity()).getDataFromFile("VisitorUserData.cfg", "visitor_info", "");
                if(visitorData != null && !visitorData.equals("")) {
                    try {
                        JSONObject visitorObj = new JSONObject(visitorData);
                        visitorUserName = visitorObj.getString("visitor_name");
                        visitorUserId = visitorObj.getString("visitor_user_id");
                        visitorPassword = visitorObj.getString("visitor_password");

                    } catch (JSONException e) {
                        // If the saved record isn't valid JSON, or lacks any of the three keys
                        // (getString throws on a missing key), a key left null below leads to the
                        // new-account path.
                        e.printStackTrace();
                    }
                }
                WWTLogUtil.d("XBLoginTipDialog, wd quick register log. visitorUserName: " + visitorUserName + ", visitorUserId: " + visitorUserId);
                // All three stored values must be present and non-empty to reuse the account. For
                // example, a record with visitor_user_id set to "" falls through to the else
                // branch and requests a fresh account.
                if(visitorUserName != null && visitorUserId != null && visitorPassword != null && !visitorUserName.equals("") && !visitorUserId.equals("") && !visitorPassword.equals("")) {
                    // A reused account has already been saved, so the save flag is cleared before
                    // logging in with the stored name and password.
                    XBProxyConfig.JYSL_SAVE_USERINFO = false;
                    WWTHttpUtil.login((Activity) WWTBaseDialog.mCtx, visitorUserName, visitorPassword, false);
                } else {
                    // Asks the server for a new account. The reply is handled by the listener
                    // installed just below.
                    WWTHttpUtil.getOfficialAccount((Activity) WWTBaseDialog.mCtx);
                    WWTProxyConfig.setTsAccountListener(new WWTListener.onTsAccountListener() {
                        @Override
                        public void onFinished(int code, JSONObject jsObj) {
                            // The catch at the end of this block takes any exception thrown here,
                            // including a reply with code 1 but no data object. In that case a
                            // stack trace is printed and nothing else happens.
                            try {
                                String msg = null;
                                if (jsObj.has("msg")) {
                                    msg = jsObj.getString("msg");
                                }
                                if (code == 1) {
                                    JSONObject data = jsObj.optJSONObject("data");
                                    String user = "";
                                    String email = "";
                                    String pass = "";
                                    // Each of user, pass and email stays "" when its key is
                                    // missing from data.
                                    if (data.has("user"))
                                        user = data.optString("user");
                                    if (data.has("pass")) {
                                        pass = data.optString("pass");
                                    }
                                    if (data.has("email")) {
                                        email = data.optString("email");
                                    }
                                    boolean isLimitReg = false;
                                    if (jsObj.has("isLimitReg"))
                                        isLimitReg = jsObj.optBoolean("isLimitReg");
                                    // When the reply marks registration as limited, no credentials
                                    // are saved or registered; only the server message is shown.
                                    if (!isLimitReg) {
                                        XBProxyConfig.JYSL_SAVE_USERINFO = true;
                                        // The hint dialog only appears with a live context and
                                        // with email binding off. userNameRegister below runs
                                        // whether or not the dialog is shown.
                                        if (WWTBaseDialog.mCtx != null && !WWTProxyConfig.IsopenBindEmail) {
                                            XBHintDialog dialog = new XBHintDialog(WWTBaseDialog.mCtx, 2);
                                            final String finalUser = user;
                                            final String finalPass = pass;
                                            dialog.setDialogListener(new XBHintDialog.HintDialogListener() {

                                                @Override
                                                public void sure() {
                                                    dialog.dismiss();
                                                    WWTLogUtil.d("XBLoginTipDialog, setTsAccountListener user: " + finalUser);
                                                    //申请读写权限
                                                    if (ContextCompat.checkSelfPermission(WWTBaseDialog.mCtx, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                                                        if (Build.VERSION.SDK_INT >= 33) {
                                                            WwtCatchUserInfoActivity.getInstance().setAccountInfo(finalUser, finalPass);
                                                            WWTBaseDialog.show(5);
                                                            WWTBaseDialog.dismiss(5);
                                                            ToastUtil.showMessage(WWTBaseDialog.mCtx, ResourcesUtil.getStringId(WWTBaseDialog.mCtx, "ts_quick_reg_toast"));
                                                        } else {
                                                            ActivityCompat.requestPermissions((Activity) WWTBaseDialog.mCtx, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, XBProxyConfig.REQUEST_WRITE_PERMISSION_CODE);
                                                        }
                                                    } else {
                                                        WwtCatchUserInfoActivity.getInstance().setAccountInfo(finalUser, finalPass);
                                                        WWTBaseDialog.show(5);
                                                        WWTBaseDialog.dismiss(5);
                                                        ToastUtil.showMessage(WWTBaseDialog.mCtx, ResourcesUtil.getStringId(WWTBaseDialog.mCtx, "ts_quick_reg_toast"));
                                                    }
                                                }
                                            });
                                            dialog.show();
                                        }

                                        userNameRegister(user, pass, email);

                                    } else {
                                        WWTHttpUtil.showTips(code, msg);
                                    }
                                } else {
                                    WWTHttpUtil.showTips(code, msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 快速注册
     */
    private void userNameRegister(String userName, String pwd, String email) {

        // An empty name or password returns with no message at all. Only a bad length produces a
        // tip.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            return;
        } else if (userName.length() < 6 || userName.length() > 18) {
            String tip = ResourcesUtil.getStringFormResouse(mCtx, "ts_accferror");
            WWTHttpUtil.showTipsforString(tip);
            showLoginMessage(tip);
            return;
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            String tip = ResourcesUtil.getStringFormResouse(mCtx, "ts_pwferror");
            WWTHttpUtil.showTipsforString(tip);
            showLoginMessage(tip);
            return;
        }
        // Register receives only the activity. The checked name, password and email are not passed
        // to it.
        WWTHttpUtil.Register((Activity) mCtx);
    }

    @Override
    protected void processLogic() {

    }
}
