package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import backend.PlatformServer;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.dorbeno.savagesurvival.MainActivity;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the SDK's tests: the backend stand-in runs on a free loopback port for the whole run
 * (requests a test leaves running still find it), and each test gets an activity and the SDK
 * initialised against that server as MainActivity initialises it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInGpu.class, AndroidTabHost.class})
public abstract class SdkTest {
    private static PlatformServer runningServer;
    protected PlatformServer server;
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        synchronized (SdkTest.class) {
            if (runningServer == null) {
                runningServer = PlatformServer.start(0);
            }
        }
        server = runningServer;
        server.clearRequests();
        System.setProperty(Xinyd.PLATFORM_URL_SETTING, server.url());
        resetSdkState();
        // Play services reads the manifest's version once a process and keeps it. Facebook's SDK,
        // started with the SDK, reads it on Facebook's own threads, which run on past the test that
        // started them; read between two tests, when Android has no app installed, it would stay
        // "missing" for every test after. The tests have it read here, while the app is installed.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(RuntimeEnvironment.getApplication());
        activity = createActivity();
        // The game's own activity initialises the SDK itself.
        if (!(activity instanceof MainActivity)) {
            Xinyd.init(activity, 141, "en_EN", 11, "platform.example", "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", true,
                    "anonymous_only", activity.getPackageName(), activity.getPackageName());
        }
    }

    /** The activity the SDK runs on; a test of the game's own activity overrides this. */
    protected Activity createActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** State the SDK keeps in statics for the life of the process, which one test must not pass on to the next. */
    private static void resetSdkState() throws Exception {
        UnityPlayer.clearMessages();
        Constant.currentUser = new XinydUser();
        Constant.currentPlayerID = "";
        XinydConfig.isGetGamePackageInfoFinished = false;
        XinydConfig.isGetGamePackageInfoing = false;
        Field instance = XinydDBManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages sent to the game's object through the given method, as JSON, oldest first. */
    public static List<JSONObject> unityMessages(String method) {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (String[] message : UnityPlayer.sentMessages()) {
            if (message[1].equals(method)) {
                try {
                    messages.add(new JSONObject(message[2]));
                } catch (Exception e) {
                    messages.add(new JSONObject());
                }
            }
        }
        return messages;
    }

    /** The last message to the game's BeCallFunc with the opCode, once it has come; fails after ten seconds. */
    public static JSONObject awaitOpCode(int opCode) {
        final JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject message : unityMessages("BeCallFunc")) {
                if (message.optInt("opCode", -1) == opCode) {
                    found[0] = message;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
