/*
 * Small helpers for the app's notification settings. They check whether the user allows
 * notifications, for a given context or for Constant.activity, and open the system app-details
 * screen for Constant.packageName. The no-argument check and jumpToAppSettings need
 * Constant.activity to be set before they are called.
 */
package com.bravalio.platform.android.notification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.bravalio.platform.android.Constant;

public class NotificationUtils {

    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    public static boolean isNotificationEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(Constant.activity);
        return manager.areNotificationsEnabled();
    }


    public static void jumpToAppSettings() {
        Intent intent = new Intent()
                .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", Constant.packageName, null));

        Constant.activity.startActivity(intent);
    }

    public static void uploadNotificaitonToken() {
    }

}
