/*
 * Static entry point that forwards APM calls to the XydApm singleton, filling in the SDK version,
 * activity, player, platform, device and topic from Constant. initContext supplies the network
 * bridge: requests run on BigDataTrack.executorService through XinydNetwork.makeRequest, and
 * collected data goes to BigDataTrack.uploadApmData.
 */
package com.bravalio.platform.android.apm;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.BigDataTrack;

import java.util.Map;

public class ApmAgent {

    /**
     * Set at the start of initContext whatever the outcome of the config fetch; only onPause
     * checks it.
     */
    private static boolean hasInit;


    /**
     * 初始化apm sdk
     */
    public static void initContext() {
        // Both callbacks are left empty, so the no-argument form ignores request results.
        initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String errorMessage) {

            }
        });
    }

    /**
     * Mark the end of the measurement
     */
    public static void markSceneFin() {
        XydApm.getInstance().markSceneFin();
    }

    /**
     * Mark measurement start
     */
    public static void markSceneLoad(String sceneName) {
        // Defaults to 60 seconds per event.
        markSceneLoad(sceneName, 60);
    }

    /**
     * 暂停APM
     */
    public static void onPause() {
        if (hasInit) {
            XydApm.getInstance().onPause();
        }
    }

    public static void setAPMPlayerInfo(String jsonInfoStr) {
        XydApm.getInstance().setPlayerInfo(jsonInfoStr);
    }


    /**
     * 设置ping地址
     *
     * @param url 地址
     */
    public static void setPingUrl(String url) {
        XydApm.getInstance().setPingUrl(url);
    }

    public static void setQualityLAndResolution(int level, int resolution) {
        XydApm.getInstance().setQualityLAndResolution(level, resolution);
    }

    public static void setTargetFrameRate(int targetFrameRate) {
        XydApm.getInstance().setTargetFrameRate(targetFrameRate);
    }


    public static void initContext(XinydInterface.onAPMInitContextListener listener) {
        hasInit = true;
        XydApm.setSDKVersion(Constant.XYD_SDK_VERSION);
        XydApm.getInstance().initContext(Constant.activity, new NetworkInterface() {
            @Override
            public void makeApiRequest(String url, Map<String, String> map, String apiUrl, NetworkResultListener networkResultListener) {
                // ConfigUtils passes an empty url, so the config request goes to
                // Constant.platformURL.
                if (TextUtils.isEmpty(url)) {
                    url = Constant.platformURL;
                }
                String finalUrl = url;
                BigDataTrack.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the executor thread, so both listeners are called there rather
                        // than on the caller's thread.
                        String response = XinydNetwork.makeRequest(finalUrl, map, apiUrl);
                        // The outer listener is notified on every request made through this
                        // interface, not only the first, so it can fire more than once; a null or
                        // empty response counts as failure with code -1.
                        if (!TextUtils.isEmpty(response)) {
                            listener.onSuccess();
                            networkResultListener.onSuccess(response);
                        } else {
                            listener.onFailed("network error");
                            networkResultListener.onFailed("network error", -1);
                        }
                    }
                });
            }

            @Override
            public void upload(String data, int backupIndex) {
                BigDataTrack.uploadApmData(data, backupIndex);
            }
        });
    }


    /**
     * Mark measurement start
     *
     * @param maxSeconds The longest collection time per event, in seconds.
     */
    public static void markSceneLoad(String sceneName, int maxSeconds) {
        // Player, platform, device and topic are re-read on each scene load, so later changes in
        // Constant reach the next scene.
        XydApm.getInstance().setGameInfo(Constant.currentPlayerID, Constant.platformID, Constant.deviceID, BigDataTrack.topic);
        XydApm.getInstance().markSceneLoad(sceneName, maxSeconds);
    }


}
