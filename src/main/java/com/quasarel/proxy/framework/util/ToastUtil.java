/*
 * Shows short toasts. They are posted to the UI thread when the context is an Activity; a null
 * context or message shows nothing.
 */
package com.quasarel.proxy.framework.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息（在主线程显示）
 */
public class ToastUtil {

    public static void showToast(final Context context, final String msg) {
        if (context == null || msg == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(show);
        } else {
            // A context that is not an Activity gets its toast shown on the calling thread.
            show.run();
        }
    }

    public static void showMessage(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * Resolves the string resource first, then goes through the same null checks and thread
     * handling as a text message.
     */
    public static void showMessage(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }
}
