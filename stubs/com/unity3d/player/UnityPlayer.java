package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view (the engine itself is not rebuilt here). It is a
 * plain view group with no rendering surface. {@link #UnitySendMessage} plays the engine's part of
 * the bridge: each message the Java side sends to the game is logged and kept in order, so that a
 * host or a test can read them back with {@link #sentMessages()}.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<String[]>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }

    /** The messages sent so far, each as {gameObject, method, message}, oldest first. */
    public static List<String[]> sentMessages() {
        synchronized (messages) {
            return new ArrayList<String[]>(messages);
        }
    }

    /** Forgets the messages kept so far. */
    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
