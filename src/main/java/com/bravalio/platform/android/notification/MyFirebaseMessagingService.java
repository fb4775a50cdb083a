/*
 * Receives Firebase Cloud Messaging callbacks. Incoming data messages go to
 * XinydNotification.pushNotification, unless Adjust recognises them as its uninstall-detection
 * payload. Each new registration token is given to Adjust, saved to fcm_token.txt, and reported to
 * the platform server. Reporting happens at once only when
 * XinydConfig.isGetGamePackageInfoFinished is true; otherwise the saved file lets
 * reportTokenInFile send it later. Both report paths end in reportToken, which posts on a new
 * thread.
 */
package com.bravalio.platform.android.notification;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.Util;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.IconChangeUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> messageData = remoteMessage.getData();

        // Adjust's uninstall-tracking messages return here, so they never produce a visible
        // notification.
        if (Util.isAdjustUninstallDetectionPayload(messageData)) {
            return;
        }

        XinydNotification.pushNotification(this, messageData);
    }

    @Override
    public void onNewToken(String token) {

        Adjust.setPushToken(token, this);

        XinydUtils.logD("FCM new token: " + token);
        // reportToken reads Constant.platformURL and Constant.packageName. Before this flag is
        // set, the token is only kept in the file below.
        if (XinydConfig.isGetGamePackageInfoFinished) {
            XinydUtils.logD("report Token");
            reportToken(token);
        }

        // The file is written every time, even after a report, so reportTokenInFile always finds
        // the newest token.
        File file = XinydFileUtils.getLocalFile(this, null, "", "fcm_token.txt");
        XinydFileUtils.writeContentToFile(file, token, false);
    }

    public static void reportToken(final String token) {
        XinydUtils.logD("Start reportToken,token=" + token);
        // Null or empty tokens are dropped before any thread starts.
        if (TextUtils.isEmpty(token))
            return;
        // The request runs off the calling thread. Failures are only printed, and there is no
        // retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("reg_id", token);		//注册推送ID
                paramMap.put("os_type", "android");
                paramMap.put("package_name", Constant.packageName);
                paramMap.put("subtype", "fcm");
                paramMap.put("app_name", IconChangeUtils.getActivityName());
                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, paramMap, "record_reg_id");
                    XinydUtils.logD("reg_id: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void reportTokenInFile() {
        XinydUtils.logD("Start reportTokenInFile");
        File file = XinydFileUtils.getLocalFile(null, "", "fcm_token.txt");
        // When no saved file exists, nothing is reported and only a log line is written.
        if (file.exists() && file.isFile()) {
            String token = XinydFileUtils.readContentFromFile(file);
            XinydUtils.logD("report token in file: " + token);
            if (!TextUtils.isEmpty(token)) {
                reportToken(token);
            }
        }
        else {
            XinydUtils.logD("fcm_token is not a file");
        }
    }

}
