/*
 * Reads the app's display name from the Context that x.app() returns.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

import com.quasarel.proxy.framework.utils.x;

public class AppInfo {

    /**
     * 应用名（从全局的 Application 读取）
     */
    public static String getAppName() {
        Context context = x.app();
        // loadLabel resolves the label through the package manager, and toString turns the
        // CharSequence into a String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
