/*
 * Feeds hand-built Firebase messages, a new token and a permission answer into the SDK, then
 * checks the posted notifications, the intent a tap would deliver, and the requests the platform
 * server receives. Each test builds the messaging service through Robolectric, drives one input,
 * and waits on the server's last request of a given name. The switch set by shouldPushNotification
 * is static shared state. The test that turns it off turns it back on before it ends.
 */
package com.bravalio.platform.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testing.SdkTest;

public class PushNotificationTest extends SdkTest {

    /**
     * Each call builds a new service instance; create() runs its onCreate before the test calls
     * onMessageReceived or onNewToken on it.
     */
    private MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * The data bundle carries two JSON strings, the message under "default" and the log fields
     * under "log_data". home_url is the server url with its last character dropped, so a url
     * ending in "/" loses that slash.
     */
    private RemoteMessage message(String frontendParams) throws Exception {
        Bundle data = new Bundle();
        data.putString("default", new JSONObject().put("title", "Raid").put("text", "Your base is under attack")
                .put("frontend_params", frontendParams).put("push_id", "p7").put("notice_id", "n1")
                .put("home_url", server.url().substring(0, server.url().length() - 1)).toString());
        data.putString("log_data", new JSONObject().put("game_id", 141).put("uid", "u1").put("device_id", "d1").toString());
        return new RemoteMessage(data);
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushedMessageShowsNotificationWhoseTapCarriesFrontendParams() throws Exception {
        XinydNotification.shouldPushNotification(true);
        service().onMessageReceived(message("{\"page\":\"raid\"}"));

        // Takes the first posted notification, the one this message produced.
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Raid", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The saved intent is the one wrapped in the notification's PendingIntent, so its
        // component and extras are what a tap hands to the game.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(activity.getPackageName() + ".MainActivity", tap.getComponent().getClassName());
        assertEquals("{\"page\":\"raid\"}", tap.getStringExtra("frontend_params"));
        // the push is logged at the home url the message names
        await(() -> server.last("home_api/push_log_tracking") != null);
        // value_1 of the log request carries the message's push_id, "p7".
        assertEquals("p7", server.last("home_api/push_log_tracking").param("value_1"));

        // clearAllNotify removes what was posted, so the manager's count falls to zero.
        XinydNotification.clearAllNotify();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void serverNotificationsOffShowNothing() throws Exception {
        XinydNotification.shouldPushNotification(false);
        service().onMessageReceived(message(""));
        assertEquals(0, shadowOf(notifications()).size());
        // Restores the static switch so later tests that expect notifications still get them.
        XinydNotification.shouldPushNotification(true);
    }

    @Test
    public void newTokenIsKeptUntilPackageInfoIsInThenReported() {
        service().onNewToken("token-1");
        // Before package info is fetched, the token is only held, so no record_reg_id request has
        // gone out yet.
        assertNull(server.last("record_reg_id"));
        // The listener bodies are empty; only the fetch finishing matters, since that is what
        // releases the held token.
        Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
            }

            @Override
            public void onFailed() {
            }
        });
        await(() -> server.last("record_reg_id") != null);
        assertEquals("token-1", server.last("record_reg_id").param("reg_id"));
        assertEquals("fcm", server.last("record_reg_id").param("subtype"));
    }

    @Test
    public void notificationPermissionAskedAtStartIsReported() {
        // Starting with a null bundle must make the SDK ask the activity for POST_NOTIFICATIONS.
        Xinyd.xinydOnCreate(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        // Answering with the same request code and a granted result leads to an update_device_info
        // report with is_notification_enabled "1".
        Xinyd.xinydOnRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> server.last("update_device_info") != null);
        assertEquals("request_notification_permission_result", server.last("update_device_info").param("flag"));
        assertEquals("1", server.last("update_device_info").param("is_notification_enabled"));
    }
}
