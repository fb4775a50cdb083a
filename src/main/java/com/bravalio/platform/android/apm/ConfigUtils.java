/*
 * Fetches the APM config with a "get_apm_config" request and falls back to a built-in default when
 * the request fails or yields nothing. It then indexes the config's items by monitor type and
 * hands the config to the caller. The result lives in the static fields apmConfig and
 * configItemHashMap, which XydApm reads after the callback, and initConfigMap ensures there is an
 * entry for each of the four monitor types.
 */
package com.bravalio.platform.android.apm;

import com.bravalio.platform.android.apm.model.ConfigItem;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ConfigUtils {
    /**
     * Static and never cleared, so a later initConfigMap merges into entries from earlier calls; a
     * duplicate type within one config keeps the last item listed.
     */
    public static HashMap<String, ConfigItem> configItemHashMap = new HashMap<>();
    public static ApmConfig apmConfig = null;
    NetworkInterface networkInterface;

    public ConfigUtils(NetworkInterface networkInterface) {
        this.networkInterface = networkInterface;
    }

    public interface onGetConfigCallCallback {
        void onSuccess(ApmConfig apmConfig);
    }

    /**
     * Per-type defaults, used both in the default config and to fill types the server omits.
     */
    ConfigItem fpsItem = new ConfigItem(XydApm.MONITOR_TYPE_FPS, 1, 0, 0,
            0, 1000);

    ConfigItem cpuItem = new ConfigItem(XydApm.MONITOR_TYPE_CPU, 1, 0, 0,
            0, 1000);

    ConfigItem memItem = new ConfigItem(XydApm.MONITOR_TYPE_MEM, 1, 0, 0,
            0, 1000);

    ConfigItem pingItem = new ConfigItem(XydApm.MONITOR_TYPE_PING, 1, 0, 0,
            0, 1000);

    /**
     * Gather and upload are both 0 here, so a default config makes XydApm skip starting monitors;
     * the durations are already in milliseconds.
     */
    private ApmConfig getDefaultConfig() {
        ApmConfig defaultApmConfig = new ApmConfig();

        defaultApmConfig.enableGather = 0;
        defaultApmConfig.enableUpload = 0;
        defaultApmConfig.maxBodyMbyte = 2;
        defaultApmConfig.periodTimerSecond = 10000;
        defaultApmConfig.maxGatherDuration = 60000;
        ArrayList<ConfigItem> field = new ArrayList<>();
        field.add(fpsItem);
        field.add(cpuItem);
        field.add(memItem);
        field.add(pingItem);
        defaultApmConfig.field = field;
        return defaultApmConfig;
    }

    /**
     * Initialize configuration
     */
    public void initConfig(onGetConfigCallCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        networkInterface.makeApiRequest("", params, "get_apm_config", new NetworkResultListener() {

            @Override
            public void onSuccess(String response) {
                XydApmLog.logD("get_apm_config onSuccess result:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // A body that is not JSON or lacks "data" throws and is printed; apmConfig
                    // then keeps its previous value, which is null on the first call and is
                    // replaced by the default below.
                    JSONObject apm_config_json = dataJson.optJSONObject("apm_config");
                    apmConfig = ApmConfig.fromJson(apm_config_json);
                    if (apmConfig == null) {
                        XydApmLog.logE("initConfig apm_config is null");
                        apmConfig = getDefaultConfig();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (apmConfig == null){
                    apmConfig = getDefaultConfig();
                }

                initConfigMap();
                // The callback always receives a non-null config.
                callback.onSuccess(apmConfig);
            }

            @Override
            public void onFailed(String errorMsg, int errorCode) {
                XydApmLog.logE("get_apm_config onFailed errorMsg:" + errorMsg + " errorCode:" + errorCode);
                XydApmLog.logE("get_apm_config onFailed use default config");
                apmConfig = getDefaultConfig();
                initConfigMap();
                callback.onSuccess(apmConfig);
            }
        });
    }

    public void initConfigMap() {
        if (apmConfig != null && apmConfig.field != null) {
            ArrayList<ConfigItem> configItemList = apmConfig.field;
            for (int i = 0; i < configItemList.size(); i++) {
                ConfigItem configItem = configItemList.get(i);
                configItemHashMap.put(configItem.type, configItem);
            }
        }
        // Missing types get defaults, e.g. a server list with only fps and cpu gains the default
        // mem and ping items.
        if (configItemHashMap.get(XydApm.MONITOR_TYPE_CPU) == null) {
            configItemHashMap.put(XydApm.MONITOR_TYPE_CPU, cpuItem);
        }
        if (configItemHashMap.get(XydApm.MONITOR_TYPE_FPS) == null) {
            configItemHashMap.put(XydApm.MONITOR_TYPE_FPS, fpsItem);
        }
        if (configItemHashMap.get(XydApm.MONITOR_TYPE_MEM) == null) {
            configItemHashMap.put(XydApm.MONITOR_TYPE_MEM, memItem);
        }
        if (configItemHashMap.get(XydApm.MONITOR_TYPE_PING) == null) {
            configItemHashMap.put(XydApm.MONITOR_TYPE_PING, pingItem);
        }
    }
}
