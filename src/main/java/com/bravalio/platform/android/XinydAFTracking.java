/*
 * Provides entry points for attribution tracking calls. In the code shown, initTracking only
 * writes a debug log line and savePrivacyStatus stores three consent flags. Every other method has
 * an empty body, so calling it has no effect.
 */
package com.bravalio.platform.android;

import android.app.Application;
import android.content.Context;

import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Map;

public class XinydAFTracking {
    private static final String AF_DEV_KEY = "YOUR_AF_DEV_KEY";

    public static void initTracking(Application application) {
        XinydUtils.logD("=============initTracking==============");
    }

    public static void startTracking(Context activity) {
    }

    public static void loginTracking(XinydUser user) {
    }

    public static void purchaseTracking(String packageId, String dollar) {
    }

    public static void setAFCustomerUserID(String customerUserId) {
    }

    private static void updateAFDataToPlatform(Map<String, Object> data) {
    }

    public static void tracking(String eventName, String eventValue) {
    }

    public static void tracking(String eventName, Map<String, Object> data) {
    }

    public static void trackEvent(String eventName, Map<String, Object> data) {
    }

    public static void registerTracking(XinydUser user) {
    }

    /**
     * Stores each flag under its own preference key through XinydSharedPreferencesUtils: is_eea,
     * performanceCookieState and marketingCookieState.
     */
    public static void savePrivacyStatus(boolean is_eea, boolean performance, boolean marketing) {
        XinydSharedPreferencesUtils.saveBooleanValue("is_eea",is_eea);
        XinydSharedPreferencesUtils.saveBooleanValue("performanceCookieState",performance);
        XinydSharedPreferencesUtils.saveBooleanValue("marketingCookieState",marketing);
    }

}
