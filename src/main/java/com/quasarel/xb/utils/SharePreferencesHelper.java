/*
 * Writes and reads single string values in named SharedPreferences files through one lazily
 * created shared instance. Callers pass the context, file name and mode on every call, so the
 * helper keeps no preference state of its own.
 */
package com.quasarel.xb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreferences读写帮助类
 */
public class SharePreferencesHelper {

    private static SharePreferencesHelper instance;
    /**
     * A zero-length array used only as the lock when the instance is created.
     */
    private static byte[] lock = new byte[0];

    private SharePreferencesHelper() {
    }

    public static SharePreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SharePreferencesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 通用的Shared Preferences存值函数
     */
    public boolean setCommonPreferences(Context context, int mode,
                                        String name, String key, String value) {
        boolean result = false;
        SharedPreferences sp = context.getSharedPreferences(name, mode);
        SharedPreferences.Editor et = sp.edit();
        et.putString(key, value);
        // commit writes synchronously and reports whether the write reached storage.
        result = et.commit();
        return result;
    }

    /**
     * 通用的Shared Preferences 取值函数
     */
    public String getCommonPreferences(Context context, int mode,
                                       String name, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(name,
                mode);
        // Returns defValue when the key is absent.
        return sp.getString(key, defValue);
    }



}
