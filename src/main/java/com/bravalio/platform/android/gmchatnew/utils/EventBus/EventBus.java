package com.bravalio.platform.android.gmchatnew.utils.EventBus;

import android.util.SparseArray;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Numbered events between the chat parts: 2 emoji data updated, 3 hide the emoji panel or the
 * keyboard, 4 show the warning, 5 hide it. Listeners run on the thread that posts.
 */
public class EventBus {
    private static EventBus defaultBus;

    private final SparseArray<ArrayList<EventListener>> listeners = new SparseArray<>();

    public static synchronized EventBus getDefault() {
        if (defaultBus == null) {
            defaultBus = new EventBus();
        }
        return defaultBus;
    }

    public synchronized void registerListener(int event, EventListener listener) {
        ArrayList<EventListener> list = listeners.get(event);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(event, list);
        }
        list.add(listener);
    }

    public void postMessage(int event, JSONObject message) {
        ArrayList<EventListener> list;
        synchronized (this) {
            ArrayList<EventListener> registered = listeners.get(event);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (EventListener listener : list) {
            listener.registerMessage(message);
        }
    }

    public interface EventListener {
        void registerMessage(JSONObject message);
    }
}
