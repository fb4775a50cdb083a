package com.bravalio.platform.android.apm.cpu;

import android.content.Context;
import android.os.SystemClock;

import com.bravalio.platform.android.apm.model.ApmMonitor;
import com.bravalio.platform.android.apm.model.ConfigItem;
import com.bravalio.platform.android.apm.save.SaveThread;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The game process's CPU use, in percent of all cores: the user and system time from
 * /proc/self/stat over the wall time between two samples.
 */
public class CpuMonitor implements ApmMonitor {
    /** /proc reports CPU time in clock ticks, 100 a second on Linux and Android. */
    private static final int CLOCK_TICKS_PER_SECOND = 100;

    private final ConfigItem configItem;
    private final SaveThread saveThread;
    private volatile boolean running = false;
    private long lastCpuTicks;
    private long lastRealtime;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long cpuTicks = readCpuTicks();
            long realtime = SystemClock.elapsedRealtime();
            if (cpuTicks >= 0 && lastCpuTicks >= 0 && realtime > lastRealtime) {
                double cpuMillis = (cpuTicks - lastCpuTicks) * 1000.0 / CLOCK_TICKS_PER_SECOND;
                int cores = Runtime.getRuntime().availableProcessors();
                saveThread.addData(configItem.type, cpuMillis * 100 / (realtime - lastRealtime) / cores);
            }
            lastCpuTicks = cpuTicks;
            lastRealtime = realtime;
            saveThread.postDelayed(this, configItem.interval);
        }
    };

    public CpuMonitor(Context context, ConfigItem configItem, SaveThread saveThread) {
        this.configItem = configItem;
        this.saveThread = saveThread;
    }

    @Override
    public void start() {
        if (!configItem.isEnable()) {
            return;
        }
        running = true;
        saveThread.removeCallbacks(sample);
        lastCpuTicks = readCpuTicks();
        lastRealtime = SystemClock.elapsedRealtime();
        saveThread.postDelayed(sample, configItem.interval);
    }

    @Override
    public void stop() {
        running = false;
        saveThread.removeCallbacks(sample);
    }

    /** utime + stime of this process, or -1 when /proc can't be read. */
    private static long readCpuTicks() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = reader.readLine();
            // The name in parentheses may hold spaces; the fields after it are counted from there.
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (Exception e) {
            return -1;
        }
    }
}
