package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravalio.platform.android.Xinyd;

import org.robolectric.Robolectric;

import java.util.function.Supplier;

import backend.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the help, forum, picture and video tests: the backend stand-in on a free port, a host
 * activity playing the game's, and Xinyd.init against the two; plus finding views and waiting for
 * work that ends on the main thread.
 */
public class HelpTestHost {
    public final PlatformServer server;
    public final Activity activity;

    public HelpTestHost() throws Exception {
        server = PlatformServer.start(0);
        System.setProperty(Xinyd.PLATFORM_URL_SETTING, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Xinyd.init(activity, 141, "en_EN", 11, "platform.example", "client", "secret", true,
                "anonymous_only", "com.dorbeno.savagesurvival", "com.dorbeno.savagesurvival");
    }

    public void stop() {
        server.stop();
    }

    /** The first view of the type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
