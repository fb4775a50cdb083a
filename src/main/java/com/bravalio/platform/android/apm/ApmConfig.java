/*
 * Holds the APM settings parsed from the server's JSON, keeping the field defaults for any missing
 * key.
 */
package com.bravalio.platform.android.apm;

import com.bravalio.platform.android.apm.model.ConfigItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApmConfig {
    public int versionCode;
    public int enableGather = 0;
    public int enableUpload = 0;
    public int maxBodyMbyte = 1;
    public int periodTimerSecond = 1000;
    public int maxGatherDuration = 60;
    public ArrayList<ConfigItem> field;


    public static ApmConfig fromJson(JSONObject json) {
        if (json == null){
            return null;
        }
        ApmConfig config = new ApmConfig();
        int v;
        config.versionCode = json.optInt("version_code", config.versionCode);
        config.enableGather = json.optInt("enable_gather", config.enableGather);
        config.enableUpload = json.optInt("enable_upload", config.enableUpload);
        config.maxBodyMbyte = json.optInt("max_body_mbyte", config.maxBodyMbyte);
        v = json.optInt("period_timer_second", config.periodTimerSecond);
        // The period is capped at 1000: 5000 becomes 1000, while values at or under 1000, zero and
        // negatives included, pass unchanged.
        if (v > 1000) {
            v = 1000;
        }
        config.periodTimerSecond = v;
        // Converted from seconds to milliseconds: 60, or a missing key, gives 60000.
        v = json.optInt("max_gather_duration", config.maxGatherDuration);
        //unit second
        config.maxGatherDuration = v * 1000;
        JSONArray arr = json.optJSONArray("field");
        // Without a "field" array the list stays null; a non-object entry reaches ConfigItem.parse
        // as null.
        if (arr != null) {
            int len = arr.length();
            ArrayList<ConfigItem> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                list.add(ConfigItem.parse(arr.optJSONObject(i)));
            }
            config.field = list;
        }
        return config;
    }

    /**
     * Only the exact value 1 turns the flag on; 2 or -1 count as off.
     */
    public boolean isEnableGather() {
        return enableGather == 1;
    }

    public boolean isEnableUpload() {
        return enableUpload == 1;
    }
}
