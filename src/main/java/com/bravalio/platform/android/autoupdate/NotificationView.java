/*
 * Shows one silent progress notification for a download and moves it through progress, completion
 * or failure. initNotification must run first: it reads resources from Constant.activity, creates
 * the channel on Android 8+, and builds the shared builder and manager. updateProgress, complete
 * and failed then change that builder and post it again under the same notifyId, so each call
 * replaces the notification. The builder is assigned last in initNotification, so if init was
 * skipped or threw, builder stays null and the other methods do nothing.
 */
package com.bravalio.platform.android.autoupdate;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

public class NotificationView {
    NotificationCompat.Builder builder;
    NotificationManagerCompat notificationManager;
    /**
     * Filled from the app_name string resource and used as the notification title.
     */
    String appName = "";
    /**
     * Used both as the Android 8+ channel id and as the builder's channel, so the two must match.
     */
    String channelId = "update";
    /**
     * Every notify call reuses this id, which replaces the notification instead of adding a new
     * one.
     */
    int notifyId = 100000;

    //完成
    public void complete() {
        if (builder != null) {
            // Clearing ongoing lets the user dismiss it, and setProgress(0, 0, false) removes the
            // bar.
            builder.setContentText(XinydUtils.getMessage("download_complete")).setOngoing(false).setProgress(0, 0, false);
            notificationManager.notify(notifyId, builder.build());
        }
    }

    //下载失败
    public void failed() {
        if (builder != null) {
            // Only the text and the ongoing flag change, so the bar keeps its last value.
            builder.setContentText(XinydUtils.getMessage("unknown_error")).setOngoing(false);
            notificationManager.notify(notifyId, builder.build());
        }
    }

    public void initNotification() {
        try {
            Context context = Constant.activity;
            String packageName = context.getPackageName();

            // The icon is searched in this order: ic_stat_name as drawable, then as mipmap, then
            // platform as drawable, then as mipmap. getIdentifier returns 0 when a name is absent,
            // and if all four lookups miss, iconId stays 0.
            String iconName = "ic_stat_name";
            int iconId = context.getResources().getIdentifier(iconName, "drawable", packageName);
            if (iconId == 0) {
                iconId = context.getResources().getIdentifier(iconName, "mipmap", packageName);
            }
            if (iconId == 0) {
                iconName = "platform";
                iconId = context.getResources().getIdentifier(iconName, "drawable", packageName);
            }
            if (iconId == 0) {
                iconName = "platform";
                iconId = context.getResources().getIdentifier(iconName, "mipmap", packageName);
            }

            // Tapping the notification opens the activity named by the package name plus
            // ".MainActivity".
            String activityName = context.getPackageName() + ".MainActivity";

            //应用的名称
            appName = context.getString(context.getResources().getIdentifier("app_name", "string", packageName));

            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(packageName, activityName);
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE is only added on API 23 and up, where the constant exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, android.app.PendingIntent.FLAG_IMMUTABLE | android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, intent, android.app.PendingIntent.FLAG_UPDATE_CURRENT);
            }

            notificationManager = NotificationManagerCompat.from(context);
            // Channels are only needed on Android 8+. This one uses high importance but has its
            // sound, lights and vibration turned off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, "channel_" + channelId, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                //取消音效
                notificationChannel.setSound(null, null);
                //取消闪光灯
                notificationChannel.enableLights(false);
                //取消震动
                notificationChannel.enableVibration(false);
                notificationChannel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Starts as an ongoing, determinate bar at 0 of 100.
            builder = new NotificationCompat.Builder(context, channelId);
            builder
                    .setContentTitle(appName)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setProgress(100, 0, false)
                    .setContentIntent(pendingIntent)
                    .setSound(null)
                    .setVibrate(new long[]{})
                    .setSmallIcon(iconId)
                    .setOngoing(true);
        } catch (Exception e) {
            // On any failure the exception is logged and builder keeps its old value, which is
            // null on a first call.
            SDKLog.writeTOFile(XinydNetwork.getExceptionAllInfo(e), SDKLog.LogLevel.LOG_EXCEPTION);
        }
    }

    //更新进度
    public void updateProgress(int progress) {
        if (builder != null) {
            // The bar always has a maximum of 100, so progress should be a percentage. For
            // example, 42 draws the bar at 42/100 and shows the text "42%".
            builder.setProgress(100, progress, false).setOngoing(true).setContentText(progress + "%");
            notificationManager.notify(notifyId, builder.build());
        }
    }
}
