package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.function.Predicate;

/**
 * Finds the views the help, forum, picture and video screens build in code (they have no ids).
 */
public class Views {

    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, view -> true);
    }

    /** The first view of the type under root that passes the test, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The same, in the windows laid over the activity through its window manager. */
    public static <T extends View> T findInWindows(Activity activity, Class<T> type, Predicate<T> test) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            T found = find(window, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
