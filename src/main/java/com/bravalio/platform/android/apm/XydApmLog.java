/*
 * Sends APM debug and error lines to Android's log under its one fixed tag.
 */
package com.bravalio.platform.android.apm;

import android.util.Log;

/**
 * The APM's own log tag.
 */
public class XydApmLog {
    private static final String TAG = "xydApm";

    public static void logD(String msg) {
        Log.d(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }
}
