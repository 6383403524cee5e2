/*
 * Wraps ProgressBarUtil for the order flow. showSecDialog remembers the activity, so
 * closeSecDialog, which takes no argument, can hide the loader on that same activity.
 */
package com.quasarel.proxy.framework.recharge;

import android.app.Activity;

import com.quasarel.proxy.framework.util.ProgressBarUtil;

/**
 * 下单时的加载框
 */
public class AppProgressDialog {

    private static Activity activity;

    public static void showSecDialog(Activity act) {
        activity = act;
        ProgressBarUtil.showProgressBar(act);
    }

    public static void closeSecDialog() {
        ProgressBarUtil.hideProgressBar(activity);
    }
}
