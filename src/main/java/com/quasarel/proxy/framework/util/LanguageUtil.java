/*
 * Reads country, currency and language from the default Locale or the app configuration. It also
 * keeps one SDK language string that starts empty and is only changed by setSdkLanguage.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

/**
 * 国家、币种和语言
 */
public class LanguageUtil {

    private static String sdkLanguage = "";

    public static String getLocalCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocalCurrency() {
        try {
            // Currency.getInstance throws IllegalArgumentException when the locale has no country
            // or the country has no currency code, and USD is returned then.
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "USD";
        }
    }

    public static String getAppLanguage(Context context) {
        // Takes the first locale of the app's configuration and returns only its language code.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * 当前语言和地区，如 en_US
     */
    public static String getCurrentLanguage() {
        return Locale.getDefault().toString();
    }

    public static void setSdkLanguage(String language) {
        sdkLanguage = language;
    }

    public static String getSdkLanguage() {
        return sdkLanguage;
    }
}
