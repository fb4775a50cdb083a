package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import backend.PlatformServer;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.dorbeno.savagesurvival.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

import testing.StandInGpu;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The program's start here: plays the game's part and no more. It starts the backend stand-in on
 * a loopback port, points the SDK at it, launches MainActivity under Robolectric (the Android host
 * here), then reads bridge calls typed one a line, "method arg arg ...", calls each on the
 * activity on its main thread, and prints what goes back to the game and each activity, window,
 * dialog or toast the call opened. Quote an argument that holds spaces ("a b"); a JSON argument
 * may be typed as is. "tap <text>" taps the view showing that text in the SDK's windows, as the
 * player would. It ends on end of input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInGpu.class)
public class GameHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(GameHost.class, "play"));
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String END = new String("end of input");
    private int printedMessages;
    private final IdentityHashMap<Object, Boolean> seen = new IdentityHashMap<Object, Boolean>();

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        System.setProperty(Xinyd.PLATFORM_URL_SETTING, server.url());
        System.out.println("backend stand-in at " + server.url());
        // The system's part that Robolectric leaves out: frames come as the clock runs, and binding
        // reaches the app's own emulator-check service.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        EmulatorCheckService checker = Robolectric.setupService(EmulatorCheckService.class);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), EmulatorCheckService.class), checker.onBind(new Intent()));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started; type a bridge call a line, e.g.: login");
        settle(activity);
        // Lines are read on their own thread, so that what comes later still shows while the
        // host waits for the next one.
        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                String read;
                while ((read = in.readLine()) != null) {
                    lines.put(read);
                }
            } catch (Exception ignored) {
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line == END) {
                break;
            }
            if (line == null || line.trim().isEmpty()) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                printNew(activity);
                continue;
            }
            try {
                List<String> tokens = tokens(line.trim());
                Object answer = tokens.get(0).equals("tap") && tokens.size() == 2 ? tap(activity, tokens.get(1)) : call(activity, tokens);
                if (answer != null) {
                    System.out.println("=> " + answer);
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            try {
                settle(activity);
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        server.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace with the wall clock, until nothing new has come
     * for two seconds, printing what came.
     */
    private void settle(Activity activity) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (printNew(activity)) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    private boolean printNew(Activity activity) {
        boolean any = false;
        List<String[]> messages = UnityPlayer.sentMessages();
        for (; printedMessages < messages.size(); printedMessages++) {
            String[] message = messages.get(printedMessages);
            System.out.println("to game " + message[0] + "." + message[1] + ": " + message[2]);
            any = true;
        }
        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("activity opened: " + started);
            any = true;
        }
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View view : windows.getViews()) {
            if (seen.put(view, true) == null && view != activity.getWindow().getDecorView()) {
                System.out.println("window opened: " + texts(view));
                any = true;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && seen.put(dialog, true) == null) {
            System.out.println("dialog shown: " + dialog.getClass().getName());
            any = true;
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && seen.put(toast, true) == null) {
            String text = ShadowToast.getTextOfLatestToast();
            System.out.println("toast: " + (text != null ? text : toast.getView() != null ? texts(toast.getView()) : ""));
            any = true;
        }
        return any;
    }

    /** The texts a window shows, in order, or its class when it shows none. */
    private static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts, null, view.isAttachedToWindow());
        return texts.isEmpty() ? view.getClass().getSimpleName() : String.join(" | ", texts);
    }

    /** Collects the shown texts under view; with a text to find, returns the view showing it. */
    private static View collect(View view, List<String> texts, String find, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView) {
            String text = ((android.widget.TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
                if (text.equals(find)) {
                    return view;
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = collect(group.getChildAt(i), texts, find, shownOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text in the SDK's windows, or the nearest clickable one around it. */
    private static Object tap(Activity activity, String text) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> roots = new ArrayList<View>(windows.getViews());
        java.util.Collections.reverse(roots);
        for (View root : roots) {
            View view = collect(root, new ArrayList<String>(), text, true);
            while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                return null;
            }
        }
        throw new IllegalArgumentException("no window shows \"" + text + "\"");
    }

    private static Object call(Activity activity, List<String> tokens) throws Exception {
        String name = tokens.get(0);
        int count = tokens.size() - 1;
        for (Method method : activity.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count && Modifier.isPublic(method.getModifiers())) {
                Class<?>[] types = method.getParameterTypes();
                Object[] values = new Object[count];
                for (int i = 0; i < count; i++) {
                    values[i] = convert(tokens.get(i + 1), types[i]);
                }
                return method.invoke(activity, values);
            }
        }
        throw new NoSuchMethodException("MainActivity has no public " + name + " taking " + count + " argument(s)");
    }

    private static Object convert(String token, Class<?> type) {
        if (type == int.class) {
            return Integer.parseInt(token);
        } else if (type == long.class) {
            return Long.parseLong(token);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(token);
        } else if (type == double.class) {
            return Double.parseDouble(token);
        } else if (type == float.class) {
            return Float.parseFloat(token);
        }
        return token;
    }

    /** Splits on spaces, keeping "quoted text" and {JSON} or [JSON] arguments whole. */
    static List<String> tokens(String line) {
        List<String> tokens = new ArrayList<String>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (c == ' ') {
                i++;
            } else if (c == '"') {
                int end = line.indexOf('"', i + 1);
                end = end < 0 ? line.length() : end;
                tokens.add(line.substring(i + 1, end));
                i = end + 1;
            } else if (c == '{' || c == '[') {
                int depth = 0;
                int j = i;
                boolean quoted = false;
                for (; j < line.length(); j++) {
                    char d = line.charAt(j);
                    if (d == '"' && line.charAt(j - 1) != '\\') {
                        quoted = !quoted;
                    } else if (!quoted && (d == '{' || d == '[')) {
                        depth++;
                    } else if (!quoted && (d == '}' || d == ']') && --depth == 0) {
                        break;
                    }
                }
                tokens.add(line.substring(i, Math.min(j + 1, line.length())));
                i = j + 1;
            } else {
                int end = line.indexOf(' ', i);
                end = end < 0 ? line.length() : end;
                tokens.add(line.substring(i, end));
                i = end;
            }
        }
        return tokens;
    }
}
