package com.bravalio.platform.android.apm.fps;

import com.bravalio.platform.android.apm.model.ApmMonitor;
import com.bravalio.platform.android.apm.model.ConfigItem;
import com.bravalio.platform.android.apm.save.SaveThread;

/**
 * Frames per second: counts the frames posted while a scene runs and, once an interval has
 * passed, saves frames over time.
 */
public class FpsMonitor implements ApmMonitor {
    /** The frame rate the game asked Unity for; 0 until it tells. */
    public static int targetFrameRate = 0;

    private final ConfigItem configItem;
    private final SaveThread saveThread;
    private volatile boolean running = false;
    private boolean hasLastFrame;
    private int lastFrameTime;
    private long elapsedNanos;
    private int frames;

    public FpsMonitor(ConfigItem configItem, SaveThread saveThread) {
        this.configItem = configItem;
        this.saveThread = saveThread;
    }

    public static void setTargetFrameRate(int frameRate) {
        targetFrameRate = frameRate;
    }

    @Override
    public void start() {
        if (!configItem.isEnable()) {
            return;
        }
        hasLastFrame = false;
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    /**
     * The time comes cut to an int, so it wraps every few seconds; the difference of two frames
     * in int arithmetic is still right.
     */
    public void postFrame(int frameTimeNanos) {
        if (!running) {
            return;
        }
        if (!hasLastFrame) {
            hasLastFrame = true;
            lastFrameTime = frameTimeNanos;
            elapsedNanos = 0;
            frames = 0;
            return;
        }
        int delta = frameTimeNanos - lastFrameTime;
        lastFrameTime = frameTimeNanos;
        if (delta <= 0) {
            return;
        }
        frames++;
        elapsedNanos += delta;
        if (elapsedNanos >= configItem.interval * 1000000L) {
            saveThread.addData(configItem.type, frames * 1000000000.0 / elapsedNanos);
            elapsedNanos = 0;
            frames = 0;
        }
    }
}
