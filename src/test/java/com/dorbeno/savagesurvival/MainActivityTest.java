/*
 * Starts the game's MainActivity and checks what its launch sets up: the SDK constants,
 * UnityPlayer's current activity, Facebook's SDK and the package info fetch. The other tests call
 * MainActivity's bridge methods directly and read the answers the game would get by op code. These
 * cover a permission check, language and login windows, file storage, notification messages, and
 * Google and LINE login. The controller field keeps the activity's lifecycle so tests can pause
 * it, deliver a new intent and resume it.
 */
package com.dorbeno.savagesurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.notification.XinydNotification;
import com.facebook.FacebookSdk;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import testing.SdkTest;

/** The program's start: the game's activity launches the SDK, and a bridge call answers the game. */
public class MainActivityTest extends SdkTest {
    /**
     * Holds the same activity the base class uses, so tests can drive its lifecycle.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Every test in this class runs against a MainActivity that setup() has already created,
     * started and resumed.
     */
    @Override
    protected Activity createActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void launchesTheSdkAndAnswersABridgeCall() throws Exception {
        assertEquals(141, Constant.gameID);
        assertEquals(activity, Constant.activity);
        assertEquals(server.url(), Constant.platformURL);
        assertEquals(activity, UnityPlayer.currentActivity);
        // The bridge call below is made only after the package info fetch has finished.
        await(() -> XinydConfig.isGetGamePackageInfoFinished);

        ((MainActivity) activity).checkPermission(5, "{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}");
        // The answer on op code 22 returns the request code given, 5, and a checkRes of 1 for the
        // camera permission.
        JSONObject answer = awaitOpCode(22);
        assertEquals(5, answer.getInt("requestCode"));
        assertEquals(1, answer.getInt("checkRes"));
    }

    @Test
    public void startsFacebooksSdkWithTheGamesAppId() {
        assertTrue(FacebookSdk.isInitialized());
        // The app id and client token must match the game's string resources.
        assertEquals(activity.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());
        assertEquals(activity.getString(R.string.facebook_client_token), FacebookSdk.getClientToken());
        assertEquals(FacebookSdk.getApplicationId(), Constant.fbAppID);
    }

    @Test
    public void loginWindowsSpeakTheLanguageTheGameSets() {
        MainActivity game = (MainActivity) activity;
        // The language is set before login so the login windows use zh_CN text.
        game.setLanguage("zh_CN");
        game.login();
        // Searches every added window for the zh_CN label; findViewsWithText appends its matches
        // to found.
        await(() -> {
            ArrayList<View> found = new ArrayList<View>();
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
                window.findViewsWithText(found, "切换账号", View.FIND_VIEWS_WITH_TEXT);
            }
            return !found.isEmpty();
        });
    }

    @Test
    public void writtenFileReadsBackAndDeletes() {
        MainActivity game = (MainActivity) activity;
        // Write, read, delete, read: after deletion, reading returns an empty string.
        assertTrue(game.writeSdcardFile("{\"slot\":1}", "saves/slot1.json"));
        assertEquals("{\"slot\":1}", game.readSdcardFile("saves/slot1.json"));
        assertTrue(game.deleteSdcardFile("saves/slot1.json"));
        assertEquals("", game.readSdcardFile("saves/slot1.json"));
    }

    @Test
    public void tappedNotificationsMessageIsPoppedOnce() throws Exception {
        XinydNotification.shouldPushNotification(true);
        MyFirebaseMessagingService messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Posts raid first and then mail, so raid is the older notification.
        for (String page : new String[]{"raid", "mail"}) {
            Bundle data = new Bundle();
            data.putString("default", new JSONObject().put("title", page).put("text", "Open the " + page)
                    .put("frontend_params", "{\"page\":\"" + page + "\"}").toString());
            messaging.onMessageReceived(new RemoteMessage(data));
        }
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification older = null;
        // Keeps the notification titled raid; if several matched, the last one would win.
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            if (posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("raid")) {
                older = posted;
            }
        }
        Intent tap = shadowOf(older.contentIntent).getSavedIntent();

        // the older notification keeps its own message after a newer one is posted
        controller.pause().newIntent(tap).resume();
        // Delivering the older notification's tap as a new intent makes popLocalIntentMsg return
        // raid's message once and then "". A later pause and resume with no new intent does not
        // bring the message back.
        MainActivity game = (MainActivity) activity;
        assertEquals("{\"page\":\"raid\"}", game.popLocalIntentMsg());
        assertEquals("", game.popLocalIntentMsg());
        controller.pause().resume();
        assertEquals("", game.popLocalIntentMsg());
    }

    @Test
    public void googleWebLoginComesBackAsALinkAndLogsIn() throws Exception {
        ((MainActivity) activity).googleLogin();
        // Play services are missing here, so the sign-in opens the platform's page in the browser,
        // which sends the browser back to the game's link with the Google account.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Redirects are not followed, so the Location header, the link back to the game, can be
        // read.
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
        // The link must resolve to MainActivity through the app's intent filters.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // Delivering the link as a new intent completes the login; op code 1 then carries the
        // current user's session id.
        controller.pause().newIntent(link).resume();
        JSONObject answer = awaitOpCode(1);
        assertEquals(Constant.currentUser.getUserSession().getSID(), answer.getString("sessionID"));
        assertEquals("google", server.last("tp_login").param("tp_code"));
    }

    @Test
    public void lineLoginAnswersTheGameWithASession() throws Exception {
        ((MainActivity) activity).lineLogin();
        // LINE login answers on the same op code 1 and leaves the current user's third-party type
        // as "line".
        JSONObject answer = awaitOpCode(1);
        assertEquals(Constant.currentUser.getUserSession().getSID(), answer.getString("sessionID"));
        assertEquals("line", Constant.currentUser.getUserTpType());
        assertEquals("line", server.last("tp_login").param("tp_code"));
    }
}
