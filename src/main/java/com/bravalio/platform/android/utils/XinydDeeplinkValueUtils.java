/*
 * Buffers a deep link value until the game asks for it and delivers each new value once through
 * UnityCallBack. parseIntentData passes the URI to other handlers and then extracts the
 * deep_link_value query parameter. setDeeplinkValue stores that value and delivers it at once if
 * the game already called triggerDeeplinkCallback while nothing was pending. Both state-changing
 * methods synchronize on the class.
 */
package com.bravalio.platform.android.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.minor.XinydMinorUtils;

public class XinydDeeplinkValueUtils {

    private static String curDLValue = "";//value not yet delivered to the game
    private static String lastDLValue = "";//value last delivered to the game
    private static boolean isGameRequested = false;

    public static void parseIntentData(Uri uri) {
        if (uri == null) return;
        XinydUtils.logD("parseIntentData -> " + uri.toString());

        XinydAdjust.handleDeeplink(uri);
        XinydMinorUtils.deeplinkValueCallback(uri.toString());

        // getQueryParameter throws for opaque URIs such as mailto:, so those stop after the
        // handlers above.
        if (!uri.isHierarchical()) return;
        String dl_value = uri.getQueryParameter("deep_link_value");
        setDeeplinkValue(dl_value);
    }

    /*
     * Ignores empty values and the value that was already delivered.
     */
    public static synchronized void setDeeplinkValue(String deeplinkValue) {
        if (TextUtils.isEmpty(deeplinkValue)) return;
        if (deeplinkValue.equals(lastDLValue)) return;

        curDLValue = deeplinkValue;
        if (isGameRequested) {
            triggerDeeplinkCallback();
        }
    }

    public static synchronized void triggerDeeplinkCallback() {
        // Nothing is pending yet, so the request is remembered and the next setDeeplinkValue
        // delivers immediately.
        if (TextUtils.isEmpty(curDLValue)) {
            isGameRequested = true;
            return;
        }

        UnityCallBack.deeplinkValueCallback(curDLValue);

        // Remembering the delivered value makes setDeeplinkValue ignore a repeat of the same link.
        lastDLValue = curDLValue;
        curDLValue = "";
        isGameRequested = false;
    }
}
