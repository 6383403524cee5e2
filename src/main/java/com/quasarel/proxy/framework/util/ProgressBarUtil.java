/*
 * Shows and hides a single shared ProgressDialog, always on the given activity's UI thread. The
 * static field is the only record of whether one is open.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;

import com.quasarel.sdk.view.ProgressDialog;

/**
 * 网络请求时的加载框（同一时间只有一个）
 */
public class ProgressBarUtil {

    private static ProgressDialog dialog;

    public static void showProgressBar(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second show while one is open is ignored, so shows never stack and a single
                // hide closes the dialog.
                if (dialog == null) {
                    dialog = ProgressDialog.createDialog(activity);
                    dialog.show();
                }
            }
        });
    }

    public static void hideProgressBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    // Cleared so that the next show creates a fresh dialog.
                    dialog = null;
                }
            }
        });
    }

    public static boolean isShow() {
        // Reads the field from any thread, so the answer may not yet reflect a show or hide that
        // is still queued on the UI thread.
        return dialog != null && dialog.isShowing();
    }
}
