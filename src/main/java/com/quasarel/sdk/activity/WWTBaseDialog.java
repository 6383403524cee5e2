/*
 * Base dialog for SDK screens, plus a static registry that opens and closes them by number.
 * show(n) takes the screen for the number, sets the mode on the shared bind-email/find-password
 * screen for 3 and 9, records the screen in opened, shows it and marks it as current. dismiss(n)
 * removes the record and hides the screen, and closeAllActivity does that for every record. mCtx
 * must be set before a screen is first fetched, because the screens are built with it. Subclasses
 * get helpers for a delete button on text fields and for shrinking long hints.
 */
package com.quasarel.sdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quasarel.proxy.framework.WWTProxyConfig;
import com.quasarel.xb.dialog.XBLoginTipDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 所有界面的父类，并按编号打开和关闭界面：
 * 0 登录首页, 2 邮箱注册, 3 找回密码, 4 账号登录, 5 账号信息卡, 6 服务条款, 8 注销账号,
 * 9 绑定邮箱, 10 绑定邮箱提醒, 11 开服倒计时, 12 公告, 13 社区, 14 社区文章, 15 游客登录提示
 */
public class WWTBaseDialog extends Dialog {

    /** 游戏的 Activity，各界面都以它为 Context */
    public static Context mCtx;
    /**
     * Last dialog passed to show; dismiss(n) does not clear it, which is why getCurrentDialog also
     * checks isShowing.
     */
    private static Dialog currentDialog;
    /** 经 show(n) 打开过的界面 */
    private static final Map<Integer, Dialog> opened = new HashMap<>();

    public WWTBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 编号对应的界面（同一个实例），没有该编号时为 null
     */
    private static Dialog getDialog(int index) {
        // Numbers 3 and 9 return the same screen, and a number without a case, such as 1 or 7,
        // returns null, which makes show do nothing.
        switch (index) {
            case 0: return XBFirstLoginActivity.getInstance();
            case 2: return XBRegisterEmailActivity.getInstance();
            case 3:
            case 9: return XBBindEmailOrFindPasswordActivity.getInstance();
            case 4: return XBLoginActivity.getInstance();
            case 5: return WwtCatchUserInfoActivity.getInstance();
            case 6: return WwtServiceContentActivity.getInstance();
            case 8: return XBCancelAccountBeforeActivity.getInstance();
            case 10: return WwtBindEmailAlertActivity.getInstance();
            case 11: return XBGameServerCountdownActivity.getInstance();
            case 12: return XBAnnouncementActivity.getInstance();
            case 13: return XBCommunityActivity.getInstance();
            case 14: return XBCommunityArticleActivity.getInstance();
            case 15: return XBLoginTipDialog.getInstance();
            default: return null;
        }
    }

    public static void show(int index) {
        // The type is set before the dialog is fetched and shown, so the shared screen opens in
        // the mode that matches the number: 3 for "reset_pwd", 9 for "bind_email".
        if (index == 3) {
            XBBindEmailOrFindPasswordActivity.getInstance().setType("reset_pwd");
        } else if (index == 9) {
            XBBindEmailOrFindPasswordActivity.getInstance().setType("bind_email");
        }
        Dialog dialog = getDialog(index);
        if (dialog != null) {
            // put replaces any earlier record for this number.
            opened.put(index, dialog);
            dialog.show();
            currentDialog = dialog;
        }
    }

    public static void dismiss(int index) {
        // The record is removed even if the screen is already hidden; a number that was never
        // shown is ignored. If 3 and 9 were both shown, both records point to one screen:
        // dismissing either hides it and the other record stays.
        Dialog dialog = opened.remove(index);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭所有打开着的界面
     */
    public static void closeAllActivity() {
        // The keys are copied first because dismiss removes entries; looping over the live key set
        // would throw ConcurrentModificationException.
        for (Integer index : new ArrayList<>(opened.keySet())) {
            dismiss(index);
        }
        currentDialog = null;
    }

    /**
     * 最后打开且仍在显示的界面
     */
    public static Dialog getCurrentDialog() {
        // Returns null when nothing was shown or the last shown screen has since closed.
        return currentDialog != null && currentDialog.isShowing() ? currentDialog : null;
    }

    /**
     * 输入框有内容时显示删除按钮，点击删除按钮清空输入框
     */
    protected void setEditTextWithDelete(final EditText editText, final ImageView deleteView) {
        // The initial state is set here because the watcher only fires on later changes.
        deleteView.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires onTextChanged, which hides the delete button again.
                editText.setText("");
            }
        });
    }

    /**
     * 提示文字超过 maxLength 个字符时缩小字号（文字不变）
     */
    protected void setEditTextHint(EditText editText, int maxLength) {
        CharSequence hint = editText.getHint();
        if (hint == null || hint.length() <= maxLength) {
            return;
        }
        // toString drops any existing spans; the whole hint becomes 11dp (dip = true), so a
        // 12-character hint with maxLength 10 shrinks, while null or short hints stay as they are.
        SpannableString small = new SpannableString(hint.toString());
        small.setSpan(new AbsoluteSizeSpan(11, true), 0, small.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        editText.setHint(small);
    }

    /**
     * 非中文时提示文字较长，需要缩小
     */
    protected boolean getChangeTexthint() {
        // Returns true for any language code not starting with "zh": "en" gives true and "zh_CN"
        // gives false.
        return !WWTProxyConfig.GAME_LANGUAGE.startsWith("zh");
    }
}
