package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.XmlResourceParser;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import backend.PlatformServer;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorbeno.savagesurvival.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;

import testing.AndroidTabHost;
import testing.StandInEmulatorCheck;
import testing.StandInGpu;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The program's start here: plays the game's part, and the part of the device and the player that
 * Robolectric leaves out, and no more. It starts the backend stand-in on a loopback port, points
 * the SDK at it, launches MainActivity under Robolectric (the Android host here), then reads lines
 * typed one a line. A bridge call, "method arg arg ...", is called on the activity on its main
 * thread; quote an argument that holds spaces ("a b"); a JSON argument may be typed as is. The
 * player's commands: "tap <text>", "type <hint> <text>", "tapimage <n>", "back", "pick <file>",
 * "cancel", "allow", "deny", "rotate" (see the README). It prints what goes back to the game and
 * each activity, window, view, dialog or toast that shows, and ends on end of input.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StandInGpu.class, StandInEmulatorCheck.class, AndroidTabHost.class})
public class GameHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(GameHost.class, "play"));
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println("host failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private static final String END = new String("end of input");

    /** An activity of the app's that is open, with the request it was started for; the game's own at the bottom. */
    private static class Opened {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Opened(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final List<Opened> opened = new ArrayList<Opened>();
    /** A system screen started for a result (a picker, the camera), waiting for "pick" or "cancel". */
    private ShadowActivity.IntentForResult systemScreen;
    private ActivityController<? extends Activity> systemScreenFor;
    /** Android's permission dialog, while it waits for "allow" or "deny". */
    private ShadowActivity.IntentForResult permissionDialog;
    private Activity permissionDialogFor;
    /** Permissions refused twice, or not in the manifest: Android asks for them no more. */
    private final Set<String> refusedForGood = new HashSet<String>();
    private List<String> declared;
    private final Set<View> gameViews = new HashSet<View>();
    private Map<View, String> shown = new IdentityHashMap<View, String>();
    private int printedMessages;
    private int printedToasts;
    private int pickedFiles;
    private Uri platform;
    /** Firebase's messaging service, as Firebase starts it for a message or a new token. */
    private MyFirebaseMessagingService messaging;
    private final Set<Notification> posted = java.util.Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

    @Test
    public void play() throws Exception {
        PlatformServer server = PlatformServer.start(0);
        System.setProperty(Xinyd.PLATFORM_URL_SETTING, server.url());
        platform = Uri.parse(server.url());
        System.out.println("backend stand-in at " + server.url());
        // The system's part that Robolectric leaves out: frames come as the clock runs, binding
        // reaches the app's own emulator-check service, the locale is the machine's, external
        // storage is mounted, and the manifest's normal permissions are granted, as at install.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        android.app.Application application = RuntimeEnvironment.getApplication();
        EmulatorCheckService checker = Robolectric.setupService(EmulatorCheckService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, EmulatorCheckService.class), checker.onBind(new Intent()));
        Locale locale = new Locale(System.getProperty("user.language", "en"), System.getProperty("user.country", "US"));
        RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
        Locale.setDefault(locale);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        declared = java.util.Arrays.asList(application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        for (String permission : normalPermissions()) {
            if (declared.contains(permission)) {
                shadowOf(application).grantPermissions(permission);
            }
        }
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(new Opened(game, -1));
        added(game.get().findViewById(android.R.id.content), null);
        System.out.println("MainActivity started; type a bridge call a line, e.g.: login");
        settle();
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
                printNew();
                continue;
            }
            try {
                Object answer = command(tokens(line.trim()));
                if (answer != null) {
                    System.out.println("=> " + answer);
                }
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("! " + cause);
            }
            try {
                settle();
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        server.stop();
    }

    /** The permissions Android's own manifest declares as normal, which Android grants at install. */
    private static List<String> normalPermissions() throws Exception {
        String android = "http://schemas.android.com/apk/res/android";
        List<String> normal = new ArrayList<String>();
        for (java.net.URL url : java.util.Collections.list(PackageManager.class.getClassLoader().getResources("AndroidManifest.xml"))) {
            if (url.toString().contains("android-all")) {
                byte[] manifest = url.openStream().readAllBytes();
                XmlResourceParser parser = new android.content.res.XmlBlock(manifest).newParser();
                for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlResourceParser.START_TAG && parser.getName().equals("permission")
                            && (parser.getAttributeIntValue(android, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_NORMAL) {
                        normal.add(parser.getAttributeValue(android, "name"));
                    }
                }
            }
        }
        return normal;
    }

    private Object command(List<String> tokens) throws Exception {
        String name = tokens.get(0);
        int count = tokens.size() - 1;
        if (name.equals("tap") && count == 1) {
            tap(tokens.get(1));
        } else if (name.equals("type") && count == 2) {
            type(tokens.get(1), tokens.get(2));
        } else if (name.equals("tapimage") && count == 1) {
            tapImage(Integer.parseInt(tokens.get(1)));
        } else if (name.equals("back") && count == 0) {
            back();
        } else if ((name.equals("pick") && count == 1) || (name.equals("cancel") && count == 0)) {
            answerSystemScreen(count == 1 ? tokens.get(1) : null);
        } else if ((name.equals("allow") || name.equals("deny")) && count == 0) {
            answerPermissions(name.equals("allow"));
        } else if ((name.equals("push") || name.equals("newToken")) && count == 1) {
            if (messaging == null) {
                messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            }
            if (name.equals("newToken")) {
                messaging.onNewToken(tokens.get(1));
            } else {
                Bundle data = new Bundle();
                JSONObject json = new JSONObject(tokens.get(1));
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.putString(key, json.get(key).toString());
                }
                messaging.onMessageReceived(new RemoteMessage(data));
            }
        } else if (name.equals("open") && count == 1) {
            openLink(Uri.parse(tokens.get(1)));
        } else if (name.equals("rotate") && count == 0) {
            boolean portrait = top().getResources().getConfiguration().orientation != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
            RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
            for (Opened activity : opened) {
                activity.controller.configurationChange();
            }
        } else {
            return call(game(), tokens);
        }
        return null;
    }

    private Activity game() {
        return opened.get(0).controller.get();
    }

    private Activity top() {
        return opened.get(opened.size() - 1).controller.get();
    }

    /**
     * Runs the main looper, its clock keeping pace with the wall clock, until nothing new has come
     * for two seconds, printing what came.
     */
    private void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (printNew()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    private boolean printNew() {
        boolean any = false;
        List<String[]> messages = UnityPlayer.sentMessages();
        for (; printedMessages < messages.size(); printedMessages++) {
            String[] message = messages.get(printedMessages);
            System.out.println("to game " + message[0] + "." + message[1] + ": " + message[2]);
            any = true;
        }
        any |= closeFinished();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            open(started);
            any = true;
        }
        Map<View, String> now = new IdentityHashMap<View, String>();
        for (View surface : surfaces()) {
            String texts = texts(surface);
            String before = shown.get(surface);
            if (before == null) {
                System.out.println(label(surface) + " opened: " + texts);
                any = true;
            } else if (!before.equals(texts)) {
                System.out.println(label(surface) + " now shows: " + texts);
                // A new count alone (a countdown) is not something the player waits for.
                any |= !before.replaceAll("\\d+", "#").equals(texts.replaceAll("\\d+", "#"));
            }
            now.put(surface, texts);
        }
        shown = now;
        for (StatusBarNotification notification : notifications().getActiveNotifications()) {
            if (posted.add(notification.getNotification())) {
                System.out.println("notification posted: " + notification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + notification.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
                any = true;
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; printedToasts < toasts.size(); printedToasts++) {
            Toast toast = toasts.get(printedToasts);
            String text = org.robolectric.util.ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("toast: " + (text != null ? text : toast.getView() != null ? texts(toast.getView()) : ""));
            any = true;
        }
        return any;
    }

    /**
     * Opens what an activity started: the app's own activities (those its manifest declares) are
     * built from the intent and put on top, as Android does; a system screen started for a result
     * waits for the player's answer; anything else is only printed.
     */
    private void open(ShadowActivity.IntentForResult started) {
        Activity from = top();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
            // Android's permission dialog: it asks no more for permissions refused for good.
            shadowOf(from).getNextStartedActivity();
            permissionDialog = started;
            permissionDialogFor = from;
            String[] permissions = started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            for (String permission : permissions) {
                if (!declared.contains(permission)) {
                    refusedForGood.add(permission);
                }
            }
            if (refusedForGood.containsAll(java.util.Arrays.asList(permissions))) {
                answerPermissions(false);
            } else {
                System.out.println("permission dialog: " + String.join(", ", permissions) + " (allow or deny)");
            }
            return;
        }
        shadowOf(from).getNextStartedActivity();
        if (launch(started.intent, started.requestCode)) {
            return;
        }
        Uri uri = started.intent.getData();
        if (Intent.ACTION_VIEW.equals(started.intent.getAction()) && uri != null && platform.getAuthority().equals(uri.getAuthority())) {
            browse(uri);
            return;
        }
        System.out.println("activity opened: " + started.intent + (started.requestCode >= 0 ? " (for a result: pick <file> or cancel)" : ""));
        if (started.requestCode >= 0) {
            systemScreen = started;
            systemScreenFor = opened.get(opened.size() - 1).controller.pause().stop();
        }
    }

    /**
     * Starts the app's own activity the intent resolves to, as Android does: on top, or, when it runs
     * already and its launch mode keeps one, by handing it the intent. False if it is not the app's.
     */
    private boolean launch(Intent intent, int requestCode) {
        ResolveInfo resolved = top().getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !resolved.activityInfo.packageName.equals(top().getPackageName())) {
            return false;
        }
        try {
            Class<? extends Activity> type = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
            for (Opened activity : opened) {
                if (activity.controller.get().getClass() == type && resolved.activityInfo.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                    boolean onTop = activity.controller.get() == top();
                    if (onTop) {
                        activity.controller.pause();
                    }
                    activity.controller.newIntent(intent);
                    if (onTop) {
                        activity.controller.resume();
                    }
                    return true;
                }
            }
            Activity from = top();
            opened.get(opened.size() - 1).controller.pause().stop();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            if (requestCode >= 0) {
                // Android tells an activity started for a result which one called it.
                shadowOf(controller.get()).setCallingActivity(from.getComponentName());
            }
            opened.add(new Opened(controller.setup(), requestCode));
        } catch (ClassNotFoundException e) {
            System.out.println("! " + e);
        }
        return true;
    }

    /** Opens a link as Android does: in the app whose intent filter takes it, else in the browser. */
    private void openLink(Uri uri) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
        if (!launch(link, -1)) {
            if (platform.getAuthority().equals(uri.getAuthority())) {
                browse(uri);
            } else {
                System.out.println("no app here opens " + uri);
            }
        }
    }

    /**
     * The browser, for pages of the backend stand-in: it shows the page's text, and follows a
     * redirect, into the app when the page hands the browser on to it.
     */
    private void browse(Uri uri) {
        try {
            java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(uri.toString()).openConnection();
            page.setInstanceFollowRedirects(false);
            String location = page.getHeaderField("Location");
            if (location != null) {
                System.out.println("browser opened " + uri + ", sent on to " + location);
                openLink(Uri.parse(location));
                return;
            }
            java.io.InputStream body = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream();
            String text = new String(body.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)
                    .replaceAll("(?s)<(script|style).*?</\\1>", " ").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            System.out.println("browser opened " + uri + ": " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        } catch (Exception e) {
            System.out.println("browser could not open " + uri + ": " + e);
        }
    }

    /** Closes the app's activities that have finished and hands each one's result to the one below. */
    private boolean closeFinished() {
        boolean any = false;
        for (int i = opened.size() - 1; i > 0; i--) {
            Opened activity = opened.get(i);
            if (!activity.controller.get().isFinishing()) {
                continue;
            }
            ShadowActivity finished = shadowOf(activity.controller.get());
            activity.controller.pause().stop().destroy();
            opened.remove(i);
            System.out.println("activity closed: " + activity.controller.get().getClass().getSimpleName());
            if (i == opened.size()) {
                ActivityController<? extends Activity> below = opened.get(i - 1).controller;
                below.restart();
                if (activity.requestCode >= 0) {
                    shadowOf(below.get()).callOnActivityResult(activity.requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                below.resume();
            }
            any = true;
        }
        return any;
    }

    /** Answers the system screen waiting for a result: the file picked (or photographed), or cancelled. */
    private void answerSystemScreen(String file) throws Exception {
        if (systemScreen == null) {
            throw new IllegalStateException("no picker or camera is open");
        }
        Intent data = null;
        if (file != null) {
            byte[] bytes = Files.readAllBytes(Paths.get(file));
            data = new Intent();
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(systemScreen.intent.getAction())) {
                data.putExtra("data", BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            } else {
                Uri uri = Uri.parse("content://media/external/file/" + (++pickedFiles));
                shadowOf(systemScreenFor.get().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
                data.setData(uri);
            }
        }
        ShadowActivity.IntentForResult screen = systemScreen;
        systemScreen = null;
        systemScreenFor.restart();
        shadowOf(systemScreenFor.get()).callOnActivityResult(screen.requestCode, file != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        systemScreenFor.resume();
    }

    /** Answers the permission dialog as Android's does; a permission refused a second time is refused for good. */
    private void answerPermissions(boolean allow) {
        if (permissionDialog == null) {
            throw new IllegalStateException("no permission dialog is open");
        }
        ShadowActivity.IntentForResult request = permissionDialog;
        permissionDialog = null;
        String[] permissions = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[permissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean granted = allow && !refusedForGood.contains(permissions[i]);
            if (granted) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions[i]);
            } else {
                boolean refusedBefore = permissionDialogFor.shouldShowRequestPermissionRationale(permissions[i]);
                if (refusedBefore) {
                    refusedForGood.add(permissions[i]);
                }
                shadowOf(permissionDialogFor.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[i], !refusedForGood.contains(permissions[i]));
            }
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(permissionDialogFor).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    /**
     * What shows, from the bottom up: the views the SDK adds over the game in its activity, the
     * app's other activities, and the windows laid over them.
     */
    private List<View> surfaces() {
        List<View> surfaces = new ArrayList<View>();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game().getWindowManager())).getViews()) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (root == game().getWindow().getDecorView()) {
                added(game().findViewById(android.R.id.content), surfaces);
            } else {
                surfaces.add(root);
            }
        }
        return surfaces;
    }

    /** Collects the shown views the SDK has added to the game's own; with none to collect, notes the game's own. */
    private void added(View view, List<View> found) {
        if (found == null || gameViews.contains(view)) {
            gameViews.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    added(((ViewGroup) view).getChildAt(i), found);
                }
            }
        } else if (view.getVisibility() == View.VISIBLE) {
            found.add(view);
        }
    }

    private String label(View surface) {
        for (Opened activity : opened) {
            if (activity.controller.get().getWindow().getDecorView() == surface) {
                return "activity " + activity.controller.get().getClass().getSimpleName();
            }
        }
        return "window";
    }

    /**
     * The texts a window shows, in order ("[hint]" for an empty field, "<image n>" for the n-th
     * tappable view without text), or its class when it shows none.
     */
    private static String texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts, new ArrayList<View>(), new ArrayList<View>());
        return texts.isEmpty() ? view.getClass().getSimpleName() : String.join(" | ", texts);
    }

    /** Collects the shown texts under view, each view showing text, and the tappable views without text. */
    private static void collect(View view, List<String> texts, List<View> textViews, List<View> images) {
        if (view.isAttachedToWindow() ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        int before = texts.size();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (textView.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod) {
                text = text.replaceAll(".", "\u2022");
            }
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text);
                textViews.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, textViews, images);
            }
        }
        if (texts.size() == before && view.isClickable()) {
            images.add(view);
            texts.add("<image " + images.size() + ">");
        }
    }

    /** The topmost shown view with that text, or the field with that hint, in the topmost surface that has one. */
    private View find(String text, boolean field) {
        List<View> surfaces = surfaces();
        for (int i = surfaces.size() - 1; i >= 0; i--) {
            List<String> texts = new ArrayList<String>();
            List<View> views = new ArrayList<View>();
            collect(surfaces.get(i), texts, views, new ArrayList<View>());
            for (int j = views.size() - 1; j >= 0; j--) {
                TextView view = (TextView) views.get(j);
                if (field ? view instanceof EditText && view.getHint() != null && view.getHint().toString().equals(text)
                        : view.getText().toString().trim().matches(java.util.regex.Pattern.quote(text) + "(\\(\\d+\\))?")) {
                    return view;
                }
            }
        }
        throw new IllegalArgumentException(field ? "no field has the hint \"" + text + "\"" : "nothing shows \"" + text + "\"");
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Taps the view showing text, or the nearest clickable one around it, as the player would; else
     * the posted notification with that title, whose content intent Android sends.
     */
    private void tap(String text) throws Exception {
        View view;
        try {
            view = find(text, false);
        } catch (IllegalArgumentException nothingShowsIt) {
            for (StatusBarNotification notification : notifications().getActiveNotifications()) {
                CharSequence title = notification.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
                if (title != null && title.toString().equals(text)) {
                    if ((notification.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        notifications().cancel(notification.getTag(), notification.getId());
                    }
                    notification.getNotification().contentIntent.send();
                    return;
                }
            }
            throw nothingShowsIt;
        }
        // A button counting down ("Confirm(3)") takes a tap once its count ends: the player waits for
        // it. A count that stays through a settle is no countdown, and its view is tapped as it is.
        String label = ((TextView) view).getText().toString().trim();
        while (!label.equals(text)) {
            settle();
            String after = ((TextView) view).getText().toString().trim();
            if (after.equals(label)) {
                break;
            }
            label = after;
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Types text into the shown field with that hint, as the player would. */
    private void type(String hint, String text) {
        View view = find(hint, true);
        view.requestFocus();
        ((EditText) view).setText(text);
        ((EditText) view).setSelection(text.length());
    }

    /** Taps the n-th tappable view without text in the topmost surface that has any. */
    private void tapImage(int n) {
        List<View> surfaces = surfaces();
        List<View> images = new ArrayList<View>();
        for (int i = surfaces.size() - 1; i >= 0 && images.isEmpty(); i--) {
            collect(surfaces.get(i), new ArrayList<String>(), new ArrayList<View>(), images);
        }
        if (n < 1 || n > images.size()) {
            throw new IllegalArgumentException("the topmost window has " + images.size() + " tappable image(s)");
        }
        images.get(n - 1).performClick();
    }

    /**
     * Presses back: the key goes to the topmost window that takes keys, an activity's or the SDK's;
     * as on Android, the top activity's dialogs lie over its own window.
     */
    private void back() {
        View own = top().getWindow().getDecorView();
        View target = own;
        boolean over = false;
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game().getWindowManager())).getViews()) {
            over |= root == own;
            if (root != own && root.getVisibility() == View.VISIBLE && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (over || ((WindowManager.LayoutParams) root.getLayoutParams()).token == top().getWindow().getAttributes().token)
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                target = root;
            }
        }
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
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
