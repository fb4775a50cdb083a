package com.bravalio.platform.android.apm.model;

import org.json.JSONObject;

/**
 * The server's setting for one monitor, an entry of apm_config.field. A monitor gathers only when
 * enable is 1, one sample every interval milliseconds.
 */
public class ConfigItem {
    public String type;
    public int enable;
    public int minValue;
    public int maxValue;
    public int threshold;
    public int interval;

    public ConfigItem(String type, int enable, int minValue, int maxValue, int threshold, int interval) {
        this.type = type;
        this.enable = enable;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.threshold = threshold;
        this.interval = interval;
    }

    /**
     * A null entry gives an item of no type, which stands for none of the four monitors.
     */
    public static ConfigItem parse(JSONObject json) {
        if (json == null) {
            return new ConfigItem(null, 0, 0, 0, 0, 1000);
        }
        return new ConfigItem(json.optString("type", null),
                json.optInt("enable", 1),
                json.optInt("min_value", 0),
                json.optInt("max_value", 0),
                json.optInt("threshold", 0),
                json.optInt("interval", 1000));
    }

    public boolean isEnable() {
        return enable == 1;
    }
}
