/*
 * Saves and reads string, int and boolean values by key in one private preferences file, reopened
 * on each call through Constant.activity's application context; writes use apply, so they return
 * before the data reaches disk.
 */
package com.bravalio.platform.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalio.platform.android.Constant;

/**
 * Wraps the SDK's "XINYD_PREF" preferences, opened through Constant.activity.
 */
public class XinydSharedPreferencesUtils {
    /**
     * Constant.activity must be set before any call, or this throws a NullPointerException.
     */
    private static SharedPreferences prefs() {
        return Constant.activity.getApplicationContext().getSharedPreferences("XINYD_PREF", Context.MODE_PRIVATE);
    }

    public static void saveStringValue(String key, String value) {
        // A read right after apply() already sees the new value, since apply updates memory at
        // once.
        prefs().edit().putString(key, value).apply();
    }

    public static String getStringValue(String key) {
        // A missing key reads as "" here, 0 in getIntValue and false in getBooleanValue.
        return prefs().getString(key, "");
    }

    public static void saveIntValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int getIntValue(String key) {
        return prefs().getInt(key, 0);
    }

    public static void saveBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        return prefs().getBoolean(key, false);
    }
}
