package com.bravalio.platform.android.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Choreographer;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.track.BigDataTrack;

import backend.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.time.Duration;

import testing.SdkTest;

public class ApmAgentTest extends SdkTest {

    /**
     * The APM is a process-wide singleton; each test starts it afresh. Frames come every 16 ms of
     * the test clock, as on a device, and not at once, which would never let the looper idle.
     */
    @Before
    public void resetApm() throws Exception {
        Field instance = XydApm.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** The APM's frame callback posts itself again each frame: once the config's answer has posted it, it is taken off. */
    @After
    public void stopFrames() throws Exception {
        BigDataTrack.executorService.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.callInstanceMethod(Choreographer.getInstance(), "removeCallbacksInternal",
                ClassParameter.from(int.class, ReflectionHelpers.getStaticField(Choreographer.class, "CALLBACK_ANIMATION")),
                ClassParameter.from(Object.class, null),
                ClassParameter.from(Object.class, ReflectionHelpers.getStaticField(Choreographer.class, "FRAME_CALLBACK_TOKEN")));
    }

    /** initContext as MainActivity calls it, then the scene marked once the config is in. */
    private void startScene(String scene, int maxSeconds) {
        ApmAgent.initContext();
        await(() -> {
            ApmAgent.markSceneLoad(scene, maxSeconds);
            return scene.equals(XydApm.getInstance().currSceneName);
        });
    }

    /** The game's string call "apmInitContext" answers once the config is in. */
    @Test
    public void apmInitContextStringCallAnswersTheGame() throws Exception {
        Xinyd.unityCallSdk("apmInitContext", "{}");
        assertEquals(1, awaitOpCode(70).getInt("status"));
        assertNotNull(server.last("get_apm_config"));
    }

    /** The uploaded event of the scene, once it has come; the test clock runs on meanwhile. */
    private JSONObject awaitUpload(String scene) throws Exception {
        final String[] found = new String[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (PlatformServer.Request request : server.requests()) {
                if (request.name.equals("apm/upload") && request.param("data").contains("\"scene_name\":\"" + scene + "\"")) {
                    found[0] = request.param("data");
                }
            }
            return found[0] != null;
        });
        return new JSONObject(found[0]);
    }

    @Test
    public void samplesAreGatheredAndUploadedAfterASceneMark() throws Exception {
        ApmAgent.setPingUrl(server.url());
        Xinyd.setTargetFrameRate(30);
        startScene("battle", 60);
        // three seconds of frames, one every 16 ms
        for (int frame = 0; frame < 190; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        Thread.sleep(500);
        Xinyd.markSceneFin();

        JSONObject event = awaitUpload("battle");
        assertEquals(30, event.getInt("target_frame_rate"));
        JSONObject samples = event.getJSONObject("samples");
        for (String type : new String[]{"fps", "cpu", "mem", "ping"}) {
            assertTrue(type + " in " + samples, samples.has(type) && samples.getJSONArray(type).length() > 0);
        }
        assertTrue(samples.getJSONArray("fps").getJSONArray(0).getDouble(1) > 0);
        assertTrue(samples.getJSONArray("ping").getJSONArray(0).getDouble(1) >= 0);
    }

    @Test
    public void pausingTheGameEndsTheScene() throws Exception {
        startScene("lobby", 60);
        Xinyd.xinydOnPause();
        awaitUpload("lobby");
    }

    @Test
    public void sceneEndsOnItsOwnAfterItsLongestGatherTime() throws Exception {
        startScene("map", 2);
        awaitUpload("map");
    }
}
