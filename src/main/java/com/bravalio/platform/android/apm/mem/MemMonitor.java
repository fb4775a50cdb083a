/*
 * While started, a runnable on the save thread reads the memory info every interval milliseconds
 * and hands it to SaveThread.addData under the item's type. start and stop flip a volatile flag
 * and post or remove that runnable.
 */
package com.bravalio.platform.android.apm.mem;

import android.content.Context;
import android.os.Debug;

import com.bravalio.platform.android.apm.model.ApmMonitor;
import com.bravalio.platform.android.apm.model.ConfigItem;
import com.bravalio.platform.android.apm.save.SaveThread;

/**
 * The game process's memory: its total PSS in KB, from Debug.
 */
public class MemMonitor implements ApmMonitor {
    private final ConfigItem configItem;
    private final SaveThread saveThread;
    private volatile boolean running = false;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            // A run already queued when stop is called finds the flag off and neither samples nor
            // reschedules.
            if (!running) {
                return;
            }
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            saveThread.addData(configItem.type, memoryInfo.getTotalPss());
            // Reposting itself keeps the loop alive; only stop ends it.
            saveThread.postDelayed(this, configItem.interval);
        }
    };

    public MemMonitor(Context context, ConfigItem configItem, SaveThread saveThread) {
        this.configItem = configItem;
        this.saveThread = saveThread;
    }

    @Override
    public void start() {
        // A disabled item never sets running, so nothing is sampled.
        if (!configItem.isEnable()) {
            return;
        }
        running = true;
        // Removing any pending run first keeps a second start from running two loops, which would
        // double the samples.
        saveThread.removeCallbacks(sample);
        saveThread.postDelayed(sample, configItem.interval);
    }

    @Override
    public void stop() {
        running = false;
        saveThread.removeCallbacks(sample);
    }
}
