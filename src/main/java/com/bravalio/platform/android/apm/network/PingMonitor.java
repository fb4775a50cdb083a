package com.bravalio.platform.android.apm.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bravalio.platform.android.apm.model.ApmMonitor;
import com.bravalio.platform.android.apm.model.ConfigItem;
import com.bravalio.platform.android.apm.save.SaveThread;
import com.bravalio.platform.android.ping.Ping;
import com.bravalio.platform.android.ping.PingResult;

/**
 * The delay to the game's server (the address setPingUrl gave), in ms, one probe a sample. A lost
 * probe is saved as -1. Without an address nothing is sampled.
 */
public class PingMonitor implements ApmMonitor {
    private static String pingUrl = "";

    private final ConfigItem configItem;
    private final SaveThread saveThread;
    private volatile boolean running = false;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            String address = pingUrl;
            if (!TextUtils.isEmpty(address)) {
                PingResult result = new Ping().ping(address, 1);
                saveThread.addData(configItem.type, result == null || result.getLossRate() >= 100 ? -1 : result.getAverageDelay());
            }
            saveThread.postDelayed(this, configItem.interval);
        }
    };

    public PingMonitor(Context context, ConfigItem configItem, SaveThread saveThread) {
        this.configItem = configItem;
        this.saveThread = saveThread;
    }

    /** A URL gives its host (and port); a bare host or host:port is taken as it is. */
    public static void setPingUrl(String url) {
        if (url != null && url.contains("://")) {
            Uri uri = Uri.parse(url);
            url = uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
        }
        pingUrl = url;
    }

    @Override
    public void start() {
        if (!configItem.isEnable()) {
            return;
        }
        running = true;
        saveThread.removeCallbacks(sample);
        saveThread.postDelayed(sample, configItem.interval);
    }

    @Override
    public void stop() {
        running = false;
        saveThread.removeCallbacks(sample);
    }
}
