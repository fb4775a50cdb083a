package com.bravalio.platform.android.log;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an action once the attempts have paused for the interval: each attempt cancels the one
 * still pending, so only the last of a quick run of attempts runs, on the main thread.
 */
public class Debounce {
    private final long intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public Debounce(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void attempt(Runnable action) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = action;
        handler.postDelayed(action, intervalMs);
    }
}
