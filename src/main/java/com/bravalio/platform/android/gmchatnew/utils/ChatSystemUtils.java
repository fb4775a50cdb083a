package com.bravalio.platform.android.gmchatnew.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.regex.Pattern;

/**
 * Shortcuts the chat views use: sizes in design units, art by resource name and texts by key.
 */
public final class ChatSystemUtils {
    private static final Pattern ARABIC = Pattern.compile("[\\u0600-\\u06FF\\u0750-\\u077F\\u08A0-\\u08FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF]");

    private ChatSystemUtils() {
    }

    public static int ui2px(int ui) {
        return XinydUtils.ui2px(ui);
    }

    /**
     * Null for an empty name, or one that names no drawable.
     */
    public static Drawable getLocalDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return XinydPictureUtils.getDrawableFromResource(Constant.activity, name);
    }

    public static Bitmap getLocalBitmap(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return XinydPictureUtils.getBitmapFromResource(Constant.activity, name);
    }

    public static String getMessage(String key) {
        return XinydUtils.getMessage(key);
    }

    public static boolean containsArabic(String text) {
        return text != null && ARABIC.matcher(text).find();
    }
}
