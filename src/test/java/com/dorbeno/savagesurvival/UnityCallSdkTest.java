/*
 * Makes the game's string calls through MainActivity.unityCallSdk, a call name plus a JSON string,
 * and reads the answers sent back to the game by op code. Calls given an "opCode" in their JSON
 * are checked on that same code. Others are checked on fixed codes such as 60, 58, 59, 63 or 69.
 * Tests that need an account first log in as a guest and wait for the login to succeed. One test
 * reads values through getSdkResult instead.
 */
package com.dorbeno.savagesurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.model.XinydUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import testing.SdkTest;

/** The game's string calls, through MainActivity's unityCallSdk and getSdkResult. */
public class UnityCallSdkTest extends SdkTest {

    @Override
    protected Activity createActivity() {
        // setup() runs create, start and resume, so each test starts with a running MainActivity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity game() {
        return (MainActivity) activity;
    }

    /**
     * Waits until autoLogin reports a user. If the login fails or is cancelled, no user is ever
     * set, so the await does not succeed.
     */
    private void loginAsGuest() {
        // An array, so the anonymous listener can store the user it receives.
        final XinydUser[] user = new XinydUser[1];
        XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
            @Override
            public void onSuccessed(XinydUser u) {
                user[0] = u;
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
            }

            @Override
            public void onCanceled() {
            }
        });
        await(() -> user[0] != null);
    }

    @Test
    public void queryUserEmailAnswersWithTheCallersOpCode() throws Exception {
        loginAsGuest();
        game().unityCallSdk("queryUserEmail", "{\"opCode\":91}");
        JSONObject answer = awaitOpCode(91);
        assertEquals(0, answer.getInt("errorCode"));
        // The check_bind_email request must carry the logged-in user's id.
        assertEquals(Constant.currentUser.getUserID(), server.last("check_bind_email").param("uid"));
    }

    @Test
    public void bindUserEmailOpensTheBindWindow() {
        loginAsGuest();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // Counts the added windows first; the bind window shows up as one more view.
        int before = windows.getViews().size();
        game().unityCallSdk("bindUserEmail", "{\"opCode\":90}");
        await(() -> windows.getViews().size() > before);
    }

    @Test
    public void unbindUserEmailWithoutABoundEmailFails() throws Exception {
        loginAsGuest();
        game().unityCallSdk("unbindUserEmail", "{\"opCode\":92}");
        JSONObject answer = awaitOpCode(92);
        // The guest has no bound email, so any nonzero error code passes.
        assertTrue(answer.getInt("errorCode") != 0);
    }

    @Test
    public void facebookFriendsAndPictureWithoutFacebookFail() throws Exception {
        loginAsGuest();
        game().unityCallSdk("getFbFriendsList", "{\"opCode\":93}");
        JSONObject friends = awaitOpCode(93);
        // The guest account has no Facebook binding, so both calls answer with status 0.
        assertEquals(0, friends.getInt("status"));
        assertEquals("facebook not bound", friends.getString("errorMsg"));
        game().unityCallSdk("getFbMePicture", "{\"opCode\":94}");
        assertEquals(0, awaitOpCode(94).getInt("status"));
    }

    @Test
    public void cpuTypeIsEmptyWhenTheCheckerCannotRun() throws Exception {
        // As the system would, binding reaches the app's own checker service.
        EmulatorCheckService service = Robolectric.setupService(EmulatorCheckService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, EmulatorCheckService.class), service.onBind(new Intent()));
        game().unityCallSdk("checkCpuType", "{}");
        // Advancing the main looper four seconds lets delayed main-thread work run before the
        // answer on op code 63 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // optString with a "" default treats a missing cpuType the same as an empty one.
        assertEquals("", awaitOpCode(63).optString("cpuType", ""));
    }

    @Test
    public void ageCheckOpensFromTheGame() {
        game().unityCallSdk("showMinorAuthenticationView", "{\"player_id\":\"p9\"}");
        // Opening the view sends account/adult_verification and stores the player id from the
        // call.
        await(() -> server.last("account/adult_verification") != null);
        assertEquals("p9", Constant.currentPlayerID);
    }

    @Test
    public void pictureAccessIsCheckedAndRequested() throws Exception {
        String permission = Manifest.permission.READ_MEDIA_IMAGES;
        game().unityCallSdk("checkPicAccess", "{\"opCode\":95}");
        // Before the permission is granted, the check answers status 0.
        assertEquals(0, awaitOpCode(95).getInt("status"));

        // With the permission already granted, requestPicAccess answers status 1.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        game().unityCallSdk("requestPicAccess", "{\"opCode\":96}");
        assertEquals(1, awaitOpCode(96).getInt("status"));
    }

    @Test
    public void cdnIsRecommendedAndTimed() throws Exception {
        game().unityCallSdk("recommendedCDN", "{}");
        JSONObject cdn = awaitOpCode(60);
        // The recommended CDN is the server url plus "cdn/".
        assertEquals(server.url() + "cdn/", cdn.getString("cdnUrl"));

        game().unityCallSdk("testSpeedFromUrls", "{\"urls\":[\"" + server.url() + "cdn/speed_test.bin\"]}");
        JSONObject speed = awaitOpCode(58);
        assertEquals(1, speed.getInt("status"));
        // One url was timed, so the result array has one entry.
        assertEquals(1, speed.getJSONArray("result").length());
    }

    @Test
    public void safeAreaIsZeroWithoutACutout() throws Exception {
        game().unityCallSdk("getSafeAreaPadding", "{}");
        JSONObject padding = awaitOpCode(59);
        // With no display cutout, the top padding is 0.
        assertEquals(0, padding.getInt("top"));
    }

    @Test
    public void albumImageIsCompressedToTheWidthAsked() throws Exception {
        // Asks for at most 200 pixels wide and at most 100000 bytes.
        game().unityCallSdk("compressorImageFromAlbum", "{\"max_width\":200,\"max_size\":100000}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/3");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The pick result goes straight to the activity's onActivityResult with the started
        // request code.
        game().onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(picked));

        JSONObject answer = awaitOpCode(69);
        assertEquals(1, answer.getInt("status"));
        // 800x400 scaled to 200 wide keeps the 2:1 shape, so the height is 100. The written file
        // must not exceed max_size.
        assertEquals(200, answer.getInt("width"));
        assertEquals(100, answer.getInt("height"));
        assertTrue(new File(answer.getString("path")).length() <= 100000);
    }

    @Test
    public void deepLinkValueIsHandedToTheGameOnce() throws Exception {
        // The deep_link_value query parameter, "chest_7", is stored from the new intent and then
        // returned on op code 57.
        game().onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("savagesurvival://open?deep_link_value=chest_7")));
        game().unityCallSdk("deeplinkValue", "{}");
        assertEquals("chest_7", awaitOpCode(57).getString("deep_link_value"));
    }

    @Test
    public void unknownCallsAndKeysAreIgnored() {
        // Counts the messages already sent to the game's BeCallFunc. Idling the main looper runs
        // any posted work, so an unchanged count means the unknown call sent nothing.
        int before = unityMessages("BeCallFunc").size();
        game().unityCallSdk("noSuchCall", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, unityMessages("BeCallFunc").size());
        // An unknown key gives an empty string, while getNetworkStatus gives a non-empty one.
        assertEquals("", game().getSdkResult("noSuchKey", ""));
        assertFalse(game().getSdkResult("getNetworkStatus", "").isEmpty());
    }
}
