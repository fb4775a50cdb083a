/*
 * Static wrapper over the private "APM_PREF" preferences. init must run first, since every other
 * method uses the static field it sets, and saves are applied asynchronously.
 */
package com.bravalio.platform.android.apm;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    public static SharedPreferences sharedPreferences;

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences("APM_PREF", Context.MODE_PRIVATE);
    }

    public static void saveStringValue(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringValue(String key) {
        // Missing keys read as "" here and as 0 in getIntValue.
        return sharedPreferences.getString(key, "");
    }

    public static void saveIntValue(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntValue(String key) {
        return sharedPreferences.getInt(key, 0);
    }
}
