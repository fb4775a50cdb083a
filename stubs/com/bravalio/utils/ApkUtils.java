package com.bravalio.utils;

import android.content.res.AssetManager;

/**
 * Stand-in for the maker's native APK helper (a native library that can't be had here), which is
 * handed the asset manager so native code can read files packed in the APK. It keeps the asset
 * manager for the same readers.
 */
public class ApkUtils {
    private static AssetManager assetManager;

    public static void init(AssetManager assets) {
        assetManager = assets;
    }

    public static AssetManager getAssetManager() {
        return assetManager;
    }
}
