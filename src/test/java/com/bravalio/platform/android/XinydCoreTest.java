/*
 * Drives Xinyd's start-up and network calls against the server object that SdkTest provides, and
 * checks both the callbacks and the requests that server recorded. Most of these calls answer on
 * another thread. Each test therefore stores the callback's outcome in an AtomicReference and
 * polls it with await before asserting. server.last(name) gives the latest request to an endpoint
 * and is awaited too, because reports are sent apart from the callbacks. State kept in Constant
 * and XinydConfig carries over from one call to the next, which the init and package-info tests
 * rely on.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.PlatformServer;

import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import testing.SdkTest;

/** Start-up, network diagnostics, error reports and game log upload, through Xinyd. */
public class XinydCoreTest extends SdkTest {

    /**
     * Before this test calls init, platformURL already equals the server URL and a device ID is
     * set. A second init with other settings keeps that ID and clears isFirstInstall. Platform 11,
     * the fourth argument, maps to the given host, the fifth argument, turned into an https URL
     * ending in a slash.
     */
    @Test
    public void initPointsAtTheSettingAndKeepsTheDeviceAcrossStarts() {
        assertEquals(server.url(), Constant.platformURL);
        String deviceID = Constant.deviceID;
        assertFalse(deviceID.isEmpty());

        Xinyd.init(activity, 141, "en_EN", 11, "platform.example", "id", "secret", true, "anonymous_only",
                activity.getPackageName(), activity.getPackageName());
        assertEquals(deviceID, Constant.deviceID);
        assertFalse(Constant.isFirstInstall);
        assertEquals("https://platform.example/", XinydConfig.platformMap.get(11).get(0));
    }

    /**
     * The first query marks a new install and sets isGetGamePackageInfoFinished. The second query
     * finds the device already known and clears isNewInstall.
     */
    @Test
    public void packageInfoTellsANewInstallFromAKnownDevice() {
        AtomicReference<Boolean> done = new AtomicReference<Boolean>();
        Xinyd.getGamePackageInfomation(listener(done));
        await(() -> done.get() != null);
        assertTrue(done.get());
        assertTrue(XinydConfig.isGetGamePackageInfoFinished);
        assertTrue(Constant.isNewInstall);

        // done is reset to null because await returns only once the listener has written a value
        // again.
        done.set(null);
        Xinyd.getGamePackageInfomation(listener(done));
        await(() -> done.get() != null);
        assertFalse(Constant.isNewInstall);
    }

    /**
     * onSuccessed writes true and onFailed writes false, so null means no callback has come yet.
     */
    private static XinydInterface.onGetGamePackageInfoListener listener(AtomicReference<Boolean> done) {
        return new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                done.set(true);
            }

            @Override
            public void onFailed() {
                done.set(false);
            }
        };
    }

    @Test
    public void pingGivesOneResultPerAddressAndReportsTheMessage() throws Exception {
        // Keeps the digits between the last colon and the trailing slash. For a URL ending in
        // ":8123/", the result is 8123.
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/", "$1"));
        int closed;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
        // listening there, so every ping to it is lost.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        AtomicReference<JSONArray> results = new AtomicReference<JSONArray>();
        Xinyd.pingAddressAndReportMessage("lag at login", new String[]{"127.0.0.1:" + port, "127.0.0.1:" + closed}, true,
                results::set);
        await(() -> results.get() != null);

        // There is one result per address, in the order given: the open port has a loss rate of
        // 0.0 and the closed port 100.0.
        assertEquals(2, results.get().length());
        JSONObject open = results.get().getJSONObject(0);
        assertEquals("127.0.0.1", open.getString("target_ip"));
        assertEquals("0.0", open.getString("loss_rate"));
        assertEquals("100.0", results.get().getJSONObject(1).getString("loss_rate"));

        // The error report is sent separately from the ping callback, so it is awaited on its own.
        // Its data entries carry the message and each address as it was passed in, port included.
        await(() -> server.last("receive_sdk_error_info_new") != null);
        PlatformServer.Request report = server.last("receive_sdk_error_info_new");
        assertEquals("ping", report.param("type"));
        JSONArray data = new JSONArray(report.param("data"));
        assertEquals("lag at login", data.getJSONObject(0).getString("message"));
        assertEquals("127.0.0.1:" + closed, data.getJSONObject(1).getString("target_domain"));
    }

    @Test
    public void errorReportsReachTheBackupPlatformWithTheirType() throws Exception {
        // With one argument the report type is game_connect, and the two-argument form sends its
        // second argument as the type.
        Xinyd.reportMessageToBackupPlatform("socket closed");
        await(() -> server.last("receive_sdk_error_info_new") != null);
        PlatformServer.Request report = server.last("receive_sdk_error_info_new");
        assertEquals("game_connect", report.param("type"));
        assertEquals("socket closed", new JSONArray(report.param("data")).getJSONObject(0).getString("message"));

        Xinyd.reportMessageToBackupPlatform("token refused", "fb_login");
        // The latest report's type is compared, because the earlier game_connect report is already
        // on the server.
        await(() -> "fb_login".equals(server.last("receive_sdk_error_info_new").param("type")));
    }

    @Test
    public void gameLogIsUploadedAndAMissingOneFails() throws Exception {
        // The log path passed to uploadGameLogFile is relative to getExternalStoragePath(true), so
        // the two-line file is written there first.
        File log = new File(XinydFileUtils.getExternalStoragePath(true), "logs/game.log");
        log.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("frame 1\nframe 2\n");
        }
        AtomicReference<String> outcome = new AtomicReference<String>();
        XinydInterface.onUploadGameLogFileListener listener = new XinydInterface.onUploadGameLogFileListener() {
            @Override
            public void onSuccess() {
                outcome.set("success");
            }

            @Override
            public void onFailed(String result) {
                outcome.set("failed: " + result);
            }
        };
        Xinyd.uploadGameLogFile("p1", "logs/game.log", listener);
        await(() -> outcome.get() != null);
        assertEquals("success", outcome.get());
        PlatformServer.Request upload = server.last("upload_game_logs");
        assertNotNull(upload);
        // The file's bytes arrive unchanged as the log_file part, and the player ID travels as
        // log_player_id.
        assertEquals("frame 1\nframe 2\n", new String(upload.files.get("log_file"), "UTF-8"));
        assertEquals("p1", upload.param("log_player_id"));

        outcome.set(null);
        // No file exists at this path, so the upload ends in onFailed.
        Xinyd.uploadGameLogFile("p1", "logs/none.log", listener);
        await(() -> outcome.get() != null);
        assertTrue(outcome.get().startsWith("failed"));
    }
}
