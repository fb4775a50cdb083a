/*
 * Builds and shows system notifications from push data maps, reports each one shown to a tracking
 * endpoint, and handles the Android 13 notification permission. pushNotification parses the "html"
 * entry as JSON, falling back to "default". It then resolves sound, channel, icons, an optional
 * downloaded picture and the text style before posting through NotificationManager. The static
 * pushNotification flag gates this path, and notificationCount is shared across calls so each tap
 * intent gets its own request code. Display logging and permission results are both sent on new
 * threads.
 */
package com.bravalio.platform.android.notification;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class XinydNotification {
    private static final String TAG = "xydSDK";
    /**
     * When false, pushNotification returns at once, so incoming pushes are dropped, not queued.
     */
    public static boolean pushNotification = true;

    public static void shouldPushNotification(boolean should) {
        pushNotification = should;
    }

    /**
     * Incremented on every call that gets past parsing and never reset while the process lives.
     */
    private static int notificationCount = 0;


    /**
     * The image_size value that selects the big-picture layout.
     */
    private static final int BIG = 2;

    public static void pushNotification(Context context, Map<String, String> msg) {

        if (pushNotification == false) return;

        try {
            String packageName =  context.getPackageName();
            String textInfo = msg.get("default");
            String htmlInfo = msg.get("html");
            String logData = msg.get("log_data");

            Log.d(TAG, "default ---> " + textInfo);
            Log.d(TAG, "html ---> " + htmlInfo);
            Log.d(TAG, "log_data ---> " + logData);

            JSONObject jsonData = null;
            boolean isHTML = false;

            //优先处理HTML数据
            try {
                // A missing or malformed "html" entry throws here and leaves jsonData null, so
                // parsing moves on to "default".
                jsonData = new JSONObject(htmlInfo);
                isHTML = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonData == null) {
                try {
                    jsonData = new JSONObject(textInfo);
                    isHTML = false;
                } catch (Exception e) {}
            }


            // Neither entry held a JSON object, so nothing is shown and no log is sent.
            if (jsonData == null) return;

            //不同数据类型 JSON 都包含以下参数
            String msgText = jsonData.optString("text", "");
            String title = jsonData.optString("title", "");
            String subtitle = jsonData.optString("subtitle", "");
            // Without notify_id every notification gets id 2234, so whether one replaces another
            // then depends only on the tag chosen at the end.
            int notifyId = jsonData.optInt("notify_id", 2234);
            boolean overWrite = jsonData.optBoolean("overwrite", false);
            String noticeId = jsonData.optString("notice_id", "");
            String pushId = jsonData.optString("push_id", "");
            String frontendParams = jsonData.optString("frontend_params", "");
            String iconImg = jsonData.optString("icon_img", "");
            String imageUrl = jsonData.optString("image_url", "");
            int imageSize = jsonData.optInt("image_size", 0);
            String soundName = jsonData.optString("soundName", "");
            String homeUrl = jsonData.optString("home_url", "");
            String appName = jsonData.optString("app_name", "MainActivity");

            Resources resources =  context.getResources();

            // The default "2" serves both as the raw sound resource name and as the channel id
            // below, so all such pushes share one channel.
            if (TextUtils.isEmpty(soundName)) soundName = "2";

            // getIdentifier returns 0 for a missing raw resource. That leaves soundUri null, and
            // the system default sound is used instead.
            int soundID = resources.getIdentifier(soundName, "raw", packageName);

            Uri soundUri = null;
            if (soundID > 0) {
                soundUri = Uri.parse("android.resource://" + packageName + "/" + soundID);
            }

            // app_name is appended to the package name, so the default opens
            // packageName.MainActivity when the notification is tapped.
            String launchClassName =  context.getPackageName() + "." + appName;

            NotificationManager manager = (NotificationManager)  context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, launchClassName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("notice_id", noticeId);
            intent.putExtra("push_id", pushId);
            intent.putExtra("frontend_params", frontendParams);
            intent.putExtra("log_data", logData);
            intent.putExtra("home_url", homeUrl);
            // The extra gets the count before the increment, while the request code gets it after.
            // For example, the first notification carries 0 in the extra and uses request code 1.
            intent.putExtra("xinyd_notification_count", notificationCount);
            notificationCount++;

            // A distinct request code keeps FLAG_UPDATE_CURRENT from overwriting the extras of
            // earlier notifications still on screen. Android 12 and later require a mutability
            // flag such as FLAG_IMMUTABLE.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    notificationCount,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification notification;
            Notification.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 the sound belongs to the channel, so there is one channel per
                // sound name. Re-creating an existing id does not change its sound or importance.
                NotificationChannel channel = new NotificationChannel(soundName, "channel_" + soundName, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);
                channel.setBypassDnd(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                if (soundUri != null) {
                    channel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
                manager.createNotificationChannel(channel);

                builder = new Notification.Builder(context, soundName);
            }
            else {
                builder = new Notification.Builder(context);
            }

            // Lookups try ic_stat_name, then platform, each as drawable and then as mipmap. If all
            // four return 0, no small icon is set.
            int smallIconId = 0;
            smallIconId = resources.getIdentifier("ic_stat_name", "drawable", packageName);
            if (smallIconId == 0) {
                smallIconId = resources.getIdentifier("ic_stat_name", "mipmap", packageName);
            }
            if (smallIconId == 0) {
                smallIconId = resources.getIdentifier("platform", "drawable", packageName);
            }
            if (smallIconId == 0) {
                smallIconId = resources.getIdentifier("platform", "mipmap", packageName);
            }
            if (smallIconId > 0) {
                builder.setSmallIcon(smallIconId);
            }

            boolean pic = false;
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            Bitmap picture = null;
            // The download blocks this call until downloadPic returns.
            if (!TextUtils.isEmpty(imageUrl)) {
                picture = downloadPic(imageUrl);
            }
            // The big-picture layout needs image_size 2 and a successful download.
            // bigLargeIcon(null) hides the large icon when the notification is expanded.
            if (imageSize == BIG && picture != null) {		//大图模式
                pic = true;
                builder.setStyle(bigPictureStyle.bigPicture(picture).bigLargeIcon((Bitmap) null));
            }

            // 下载到的图片也用作大图标
            Bitmap bigIcon = picture;

            if (!TextUtils.isEmpty(iconImg)) {
                if (bigIcon == null) {
                    // decodeResource returns null when the id is 0 or the resource is not a
                    // bitmap, which moves on to the next candidate.
                    bigIcon = BitmapFactory.decodeResource(resources, resources.getIdentifier(iconImg, "drawable", packageName));
                }

                if (bigIcon == null) {
                    bigIcon = BitmapFactory.decodeResource(resources, resources.getIdentifier(iconImg, "mipmap", packageName));
                }
            }

            if (bigIcon == null) {
                bigIcon = BitmapFactory.decodeResource(resources, resources.getIdentifier("ic_launcher", "drawable", packageName));
            }
            if (bigIcon == null) {
                bigIcon = BitmapFactory.decodeResource(resources, resources.getIdentifier("ic_launcher", "mipmap", packageName));
            }
            if (bigIcon == null) {
                bigIcon = XinydPictureUtils.getAppIcon(context);
            }

            if (bigIcon != null) {
                builder.setLargeIcon(bigIcon);
            }

            //设置一些必要的参数
            CharSequence constText = null;
            CharSequence constTitle = null;

            // HTML payloads render title and text as HTML; plain payloads use them as literal
            // text.
            if (isHTML) {
                constText = Html.fromHtml(msgText);
                constTitle = Html.fromHtml(title);
            }
            else {
                constText = msgText;
                constTitle = title;
            }

            builder.setContentText(constText) //消息内容
                    .setContentTitle(constTitle) //标题
                    .setTicker(constText);
            // BigTextStyle would replace the big-picture style, so the subtitle is shown only
            // without a big picture. It is prefixed to the text with a line break, and bolded for
            // plain payloads.
            if (!TextUtils.isEmpty(subtitle) && !pic) {
                Spanned content = null;
                if (isHTML) {
                    content = Html.fromHtml(subtitle + "<br>" + msgText);
                }
                else {
                    content = Html.fromHtml("<b>" + subtitle + "</b><br>" + msgText);
                }

                builder.setStyle(new Notification.BigTextStyle().bigText(content));    //点开后文字过多，显示不了，就会显示该段文字，需要将标题与文字一起发送
            }

            // For example, once a custom sound resolves, defaults is vibrate only, so
            // DEFAULT_SOUND cannot replace the sound set below.
            int defaults = soundUri == null ? Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE : Notification.DEFAULT_VIBRATE;

            if (soundUri != null) {
                builder.setSound(soundUri);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From Android 8, the importance of the channel tied here by setChannelId takes
                // the place of the priority.
                notification = builder.setPriority(Notification.PRIORITY_HIGH).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(defaults).setChannelId(soundName).build();
            }
            else {
                notification = builder.setPriority(Notification.PRIORITY_HIGH).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(defaults).build();
            }

            // This check only decides whether the display log is sent, with action 1 and noticeId
            // as position. notify runs either way.
            if (!NotificationUtils.isNotificationEnabled(context)) {
                Log.e(TAG, "no notification permission");
            }
            else {
                //发送日志
                sendNotificationToPubSub(logData, homeUrl, pushId, noticeId, 1, frontendParams);
            }

            // NotificationManager keys a notification by tag plus id. With overwrite, the fixed
            // tag makes a newer push with the same notify_id replace the old one. Otherwise the
            // message text is the tag, so only pushes with identical text and id replace each
            // other.
            if (overWrite) {
                Log.d(TAG, "overWrite");
                manager.notify("SDK notification", notifyId, notification);
            }
            else {
                Log.d(TAG, "not overWrite");
                manager.notify(msgText, notifyId, notification);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 MiB is 1048576 bytes; images of this size or larger are refused.
     */
    private static final int MAX_SIZE = 1024 * 1024 * 1;

    private static Bitmap downloadPic(String url) {
        Bitmap bitmap = null;
        URLConnection con = null;
        try {
            con = new URL(url).openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);

            // getContentLength returns -1 when no length is sent, which passes this check, so the
            // size is enforced again while reading.
            int length = con.getContentLength();
            if (length >= MAX_SIZE) {
                Log.e(TAG, "The image is too large");
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }

        InputStream inputStream = null;
        try {
            inputStream = con.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
                // For example, a body with no Content-Length reaching 1048576 bytes after 128 full
                // 8192-byte reads stops here and returns null.
                if (buffer.size() >= MAX_SIZE) {
                    Log.e(TAG, "The image is too large");
                    return null;
                }
            }
            // decodeByteArray gives null for data that is not a decodable image. Read errors are
            // swallowed and also give null.
            bitmap = BitmapFactory.decodeByteArray(buffer.toByteArray(), 0, buffer.size());
        } catch (Exception e) {
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static void sendNotificationToPubSub(String logData, String homeURLStr, String pushID, String position, int action, String frontendParams) {

        Log.d("xydSDK", "sendNotificationToPubSub action: " + action);

        // Without log_data there is no game, user or device to attribute the event to, so nothing
        // is sent.
        if (TextUtils.isEmpty(logData)) return;

        try
        {
            // Missing fields default to 0 or empty strings instead of failing. A log_data that is
            // not valid JSON throws and is only printed.
            JSONObject logJson = new JSONObject(logData);

            int game_id = logJson.optInt("game_id", 0);
            String uid = logJson.optString("uid", "");
            String device_id = logJson.optString("device_id", "");
            String player_id = logJson.optString("player_id", "");

            JSONObject dataJson = new JSONObject();
            // Numeric fields such as event_type, action, type, game_id and the timestamp are sent
            // as JSON strings.
            dataJson.put("event_type", String.valueOf(4));
            dataJson.put("action", String.valueOf(action));
            dataJson.put("position", position);
            dataJson.put("timestamp_mills", String.valueOf(System.currentTimeMillis()));
            dataJson.put("type", String.valueOf(510));
            dataJson.put("value_1", pushID);
            dataJson.put("value_2", uid);
            if (!TextUtils.isEmpty(frontendParams)) {
                dataJson.put("value_3", frontendParams);
            }
            dataJson.put("value_4", "android");
            dataJson.put("value_5", device_id);

            dataJson.put("game_id", String.valueOf(game_id));
            dataJson.put("player_id", player_id);
            // A fresh random UUID gives each event its own id.
            dataJson.put("eventid", UUID.randomUUID().toString());

            String dataStr = dataJson.toString();

            Log.d("xydSDK", "sendNotificationToPubSub data: " + dataStr);

            // home_url from the push payload chooses the server that receives the event.
            pushNotificationTrack(homeURLStr + "/home_api/push_log_tracking", dataStr, device_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void pushNotificationTrack(final String homeURLStr, final String dataStr, final String device_id) {
        new Thread(() -> {
            try
            {
                Log.d(TAG, "pushNotificationTrack url: " + homeURLStr);

                URL url = null;
                try {
                    url = new URL(homeURLStr);
                } catch (MalformedURLException e) {
                    try {
                        url = new URL("https://" + homeURLStr);
                    } catch (MalformedURLException e2) {
                        Log.d(TAG, "pushNotificationTrack url error: " + homeURLStr);
                        return;
                    }
                }

                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("xyd-device-id", device_id);
                connection.connect();

                OutputStream ouputStream = new BufferedOutputStream(connection.getOutputStream());
                ouputStream.write(dataStr.getBytes("UTF-8"));
                ouputStream.flush();
                ouputStream.close();

                int responseCode = connection.getResponseCode();

                XinydUtils.logD("push_log_tracking responseCode: " + responseCode);

                // Only a 200 response body is read; any other code is logged by number only.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String result = XinydNetwork.readInputStream(connection.getInputStream());
                    Log.d(TAG, "push_log_tracking success, result: " + result);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }).start();
    }

    public static void clearAllNotify() {
        // Needs Constant.activity. cancelAll removes this app's notifications under both tag
        // schemes used by pushNotification.
        NotificationManager notificationManager = (NotificationManager)Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerNotification() {

        // API 33 is Android 13, where POST_NOTIFICATIONS is a runtime permission. Earlier versions
        // request and report nothing.
        if (Build.VERSION.SDK_INT >= 33) {
            // Nothing is requested or reported when isGooglePlayGamesOnPC returns true.
            if (XinydUtils.isGooglePlayGamesOnPC()) {
                return;
            }

            String[] permissions = new String[] {Manifest.permission.POST_NOTIFICATIONS};
            XinydPermission.requestPermission(permissions, new XinydInterface.onRequestPermissionListener() {
                @Override
                public void onFailed(int i) {
                    // Both outcomes are reported, so the server records a result whether or not
                    // the user allowed notifications.
                    recordNotificationPermissionResult(false);
                    XinydUtils.logD("request POST_NOTIFICATIONS failed");
                }

                @Override
                public void onSuccessed() {
                    recordNotificationPermissionResult(true);
                    XinydUtils.logD("request POST_NOTIFICATIONS success");
                }
            });
        }
    }

    public static void recordNotificationPermissionResult(boolean isEnabled) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("flag", "request_notification_permission_result");
                paramMap.put("os_version", Build.VERSION.RELEASE);
                paramMap.put("is_notification_enabled", isEnabled ? "1" : "0");

                // makeRequest runs on this worker thread, and its result is only logged.
                String result = XinydNetwork.makeRequest(Constant.platformURL, paramMap, "update_device_info");
                XinydUtils.logD("update_device_info result: " + result);
            }
        }).start();
    }
}
