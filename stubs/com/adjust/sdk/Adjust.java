package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the Adjust SDK (not served here), with the members the SDK calls. Nothing is sent
 * anywhere: it keeps what it is given, as Adjust keeps it for attribution (the push token for
 * uninstall tracking, the last deep link, the measurement consent).
 */
public class Adjust {
    private static String pushToken;
    private static Uri lastDeeplink;
    private static Boolean measurementConsent;

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        lastDeeplink = url;
    }

    public static void trackMeasurementConsent(boolean consent) {
        measurementConsent = consent;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static Uri getLastDeeplink() {
        return lastDeeplink;
    }

    public static Boolean getMeasurementConsent() {
        return measurementConsent;
    }
}
