package com.bravalio.utils;

import android.util.Log;

/**
 * Stand-in for the maker's native crash catcher (a breakpad build that can't be had here). It
 * keeps the directory the game gives for crash dumps; no native handler is installed.
 */
public class CrashUtils {
    private static String dumpPath = "";

    public static void initbreakpad(String path) {
        dumpPath = path;
        Log.i("CrashUtils", "crash dumps go to " + path);
    }

    public static String getDumpPath() {
        return dumpPath;
    }
}
