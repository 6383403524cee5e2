/*
 * Keeps one floating button view per process and attaches it to the activity's decor view, where
 * it floats over the game; tapping it opens customer service through WWTSDK. The expected order is
 * onCreate, then showFloatingWindow, then onDestroy; showing before onCreate or after onDestroy
 * does nothing. onActivityResult forwards results to the web view dialog of the activity kept by
 * onCreate.
 */
package com.quasarel.xb.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quasarel.game.sdk.WWTSDK;
import com.quasarel.util.base.ResourcesUtil;

/**
 * 登录后显示在游戏画面上的悬浮按钮，点击打开悬浮窗网页（客服页）
 */
public class XBFloatWindow {

    private static XBFloatWindow instance;
    private Activity mActivity;
    private View floatView;

    public static synchronized XBFloatWindow getInstance() {
        if (instance == null) {
            instance = new XBFloatWindow();
        }
        return instance;
    }

    public void onCreate(Context context) {
        // A second onCreate while the view exists is ignored, so the first activity stays in use
        // until onDestroy clears floatView.
        if (floatView != null) {
            return;
        }
        // Throws ClassCastException for a context that is not an Activity; its window is needed
        // later.
        mActivity = (Activity) context;
        floatView = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(context, "xb_float_window"), null, false);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WWTSDK.getInstance().openCustomerService();
            }
        });
    }

    public void showFloatingWindow(XBFloatingWindowState state) {
        // Returns when onCreate has not run or the view is already attached, so repeated calls add
        // it only once.
        if (floatView == null || floatView.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(floatView, lp);
    }


    public void onDestroy() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        // Cleared so that a later onCreate inflates a fresh view. mActivity is kept, so
        // onActivityResult still forwards afterwards.
        floatView = null;
    }

    /**
     * 网页里选择文件等的结果交给网页弹窗
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivity != null) {
            XBSdkWebViewDialog.getInstance(mActivity).onActivityResult(requestCode, resultCode, data);
        }
    }
}
