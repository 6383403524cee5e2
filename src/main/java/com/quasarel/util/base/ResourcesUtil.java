/*
 * Resolves resource ids by name and type in the app's own package through getIdentifier, so
 * callers pass names rather than R fields. It also stores a main activity that stays null until
 * setMainActivity runs.
 */
package com.quasarel.util.base;

import android.app.Activity;
import android.content.Context;

/**
 * 按名字查找资源id（在应用自己的包名下）
 */
public class ResourcesUtil {

    private static Activity mainActivity;

    public static void setMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static String getStringFormResouse(Context context, String name) {
        // A missing string name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getResources().getString(getStringId(context, name));
    }
}
