/*
 * Singleton that runs APM collection. initContext fetches the config through ConfigUtils and, if
 * gathering is enabled, starts a SaveThread, builds the FPS, CPU, memory and ping monitors around
 * it and hooks an FPS callback to a Choreographer. markSceneLoad and markSceneFin then start and
 * stop all monitors together and tell the SaveThread a scene began or ended, tracked by isRunning
 * and currSceneName. Scene calls do nothing until initCompleted is set, which happens only inside
 * the config callback.
 */
package com.bravalio.platform.android.apm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Choreographer;

import com.bravalio.platform.android.apm.cpu.CpuMonitor;
import com.bravalio.platform.android.apm.fps.FPSFrameCallback;
import com.bravalio.platform.android.apm.fps.FpsMonitor;
import com.bravalio.platform.android.apm.mem.MemMonitor;
import com.bravalio.platform.android.apm.model.ApmMonitor;
import com.bravalio.platform.android.apm.model.ConfigItem;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.PingMonitor;
import com.bravalio.platform.android.apm.save.SaveThread;

import java.util.ArrayList;
import java.util.HashMap;

public class XydApm {
    public static final String MONITOR_TYPE_FPS = "fps";
    public static final String MONITOR_TYPE_CPU = "cpu";
    public static final String MONITOR_TYPE_MEM = "mem";
    public static final String MONITOR_TYPE_PING = "ping";

    /**
     * Static and shared: gpuType and cpuType are set at the end of initContext, and the rest by
     * setGameInfo.
     */
    public static String playerId, platformId, deviceId, gpuType, cpuType, topic;
    private Context context;
    private FpsMonitor fpsMonitor;
    private CpuMonitor cpuMonitor;
    private MemMonitor memMonitor;
    private PingMonitor pingMonitor;
    ArrayList<ApmMonitor> apmMonitors = new ArrayList<>();

    private SaveThread saveThread;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile XydApm sInstance;
    public static String XYD_APM_VERSION = "2.240103.1";

    public long startTime;

    private ApmConfig apmConfig;
    /**
     * Set in the config callback, which may run on another thread; it is written after the
     * monitors are added, so a reader that sees true also sees the filled list.
     */
    private volatile boolean initCompleted = false;
    private boolean isRunning = false;

    public String currSceneName;
    /**
     * Holds milliseconds despite its name: markSceneLoad stores the argument times 1000, e.g. 60
     * becomes 60000.
     */
    public static int maxSecond = 60;
    public String playerInfo;


    public static XydApm getInstance() {
        if (sInstance == null) {
            synchronized (XydApm.class) {
                if (sInstance == null) {
                    sInstance = new XydApm();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置sdk版本号
     *
     * @param version 版本号
     */
    public static void setSDKVersion(String version) {
        XYD_APM_VERSION = version;
    }


    private void startMonitor() {
        for (ApmMonitor apmMonitor : apmMonitors) {
            apmMonitor.start();
        }
    }

    private void stopMonitor() {
        for (ApmMonitor apmMonitor : apmMonitors) {
            apmMonitor.stop();
        }
    }

    /**
     * Record a player state with its timestamp
     *
     * @param playerState player state
     */
    public void addPlayerState(long timestamp, String playerState) {
        XydApmLog.logD("playerState: " + playerState);
        SaveThread.addPlayerState(timestamp, playerState);
    }


    /**
     * 初始化上下文
     *
     * @param context          context上下文
     * @param networkInterface 网络请求接口
     */
    public void initContext(Context context, NetworkInterface networkInterface) {
        XydApmLog.logD("XydApm initContext, XYD_APM_VERSION:" + XYD_APM_VERSION);
        // Only a fully started collector blocks a repeat; when gathering was disabled,
        // initCompleted stays false, so a later call fetches the config again.
        if (initCompleted) {
            XydApmLog.logE("XydAmp has init Completed, return");
            return;
        }
        this.context = context;
        SharedPreferencesUtils.init(context);
        // SharedPreferencesUtils.init must come first, because the saved event sequence is read
        // through it; a fresh install reads 0.
        SaveThread.apmEventSeq = SharedPreferencesUtils.getIntValue("APM_EVENT_SEQ");
        // Choreographer.getInstance belongs to the calling thread, which must have a Looper; that
        // instance is captured here and used later from the UI thread.
        Choreographer unityChoreographer = Choreographer.getInstance();
        ConfigUtils configUtils = new ConfigUtils(networkInterface);
        configUtils.initConfig(new ConfigUtils.onGetConfigCallCallback() {
            @Override
            public void onSuccess(ApmConfig apmConfig) {
                if (apmConfig.isEnableGather()) {
                    HashMap<String, ConfigItem> configItemHashMap = ConfigUtils.configItemHashMap;
                    // The SaveThread is created and started before the monitors, which all receive
                    // it.
                    saveThread = new SaveThread(context, apmConfig, networkInterface);
                    saveThread.start();
                    saveThread.initHandler();
                    fpsMonitor = new FpsMonitor(configItemHashMap.get(MONITOR_TYPE_FPS), saveThread);
                    cpuMonitor = new CpuMonitor(context, configItemHashMap.get(MONITOR_TYPE_CPU), saveThread);
                    memMonitor = new MemMonitor(context, configItemHashMap.get(MONITOR_TYPE_MEM), saveThread);
                    pingMonitor = new PingMonitor(context, configItemHashMap.get(MONITOR_TYPE_PING), saveThread);
                    apmMonitors.add(fpsMonitor);
                    apmMonitors.add(cpuMonitor);
                    apmMonitors.add(memMonitor);
                    apmMonitors.add(pingMonitor);
                    initCompleted = true;

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FPSFrameCallback frameCallback = new FPSFrameCallback(unityChoreographer);
                            frameCallback.setFpsListener(new Choreographer.FrameCallback() {
                                @Override
                                public void doFrame(long frameTimeNanos) {
                                    fpsMonitor.postFrame((int) frameTimeNanos);
                                }
                            });
                            // Posts the wrapper on the captured choreographer; the listener set on
                            // it forwards frame times to fpsMonitor.
                            unityChoreographer.postFrameCallback(frameCallback);
                        }
                    });
                    XydApmLog.logD("initCompleted");
                } else {
                    XydApmLog.logE("xydApm enableGather is false");
                }
            }
        });

        // Runs on the calling thread right after the config request is issued, whatever its
        // outcome, so the GPU probe may create its EGL context on this thread.
        gpuType = DeviceUtils.getGpuType();
        cpuType = DeviceUtils.getCpuType();
    }

    /**
     * Mark the end of the measurement
     */
    public void markSceneFin() {
        // Does nothing unless a scene is running and init has completed; isRunning is cleared
        // before the monitors stop.
        if (!isRunning) {
            XydApmLog.logE("markSceneFin but don't running! return.");
            return;
        }
        if (!initCompleted) {
            XydApmLog.logE("markSceneFin but don't initCompleted");
            return;
        }
        XydApmLog.logD("markSceneFin");
        isRunning = false;
        stopMonitor();
        saveThread.markFin();
    }

    /**
     * Mark measurement start
     */
    public void markSceneLoad(String sceneName) {
        markSceneLoad(sceneName, 60);
    }

    /**
     * 暂停APM
     */
    public void onPause() {
        // Pausing ends the current scene; nothing resumes it, so a new markSceneLoad is needed.
        if (isRunning) {
            XydApmLog.logD("onPause Apm is running, stop");
            markSceneFin();
        }
    }


    /**
     * 设置ping地址
     *
     * @param url 地址
     */
    public void setPingUrl(String url) {
        PingMonitor.setPingUrl(url);
    }

    public void setPlayerInfo(String info) {
        XydApmLog.logD("setPlayerInfo: " + info);
        SaveThread.setPlayerInfo(info);
    }

    /**
     * Set quality level and resolution
     */
    public void setQualityLAndResolution(int quality, int resolution) {
        SaveThread.setQualityLevel(quality, resolution);
    }


    /**
     * Set custom frame rate
     */
    public void setTargetFrameRate(int frameRate) {
        XydApmLog.logD("setTargetFrameRate: " + frameRate);
        FpsMonitor.setTargetFrameRate(frameRate);
    }

    /**
     * Mark measurement start
     *
     * @param maxSecond The longest collection time per event, in seconds.
     */
    public void markSceneLoad(String sceneName, int maxSecond) {
        XydApmLog.logD("markSceneLoad sceneName: " + sceneName + ", maxSecond: " + maxSecond);
        // Stored before the checks below, so even a rejected call changes the limit.
        XydApm.maxSecond = maxSecond * 1000;
        if (TextUtils.isEmpty(sceneName)) {
            XydApmLog.logE("sceneName is " + sceneName);
            return;
        }

        if (!initCompleted) {
            XydApmLog.logE("init not Completed! gather not start.");
            return;
        }
        // Reloading the running scene is ignored. A different name ends the current scene first,
        // and because markSceneFin clears isRunning, the recursive call then starts the new one;
        // e.g. with "A" running, loading "B" ends A and starts B.
        if (isRunning) {
            if (sceneName.equals(currSceneName)) {
                return;
            } else {
                XydApmLog.logE("The previous collection is in progress, ending the previous collection");
                markSceneFin();
                markSceneLoad(sceneName, maxSecond);
                return;
            }

        }
        isRunning = true;
        currSceneName = sceneName;
        startTime = System.currentTimeMillis();

        // Monitors start before the SaveThread is told a scene loaded, and the scene name is
        // recorded with the same startTime.
        startMonitor();
        saveThread.markLoad();
        saveThread.setSceneName(startTime, sceneName);
    }

    /**
     * Writes static fields, so the values are shared by every user of the class.
     */
    public void setGameInfo(String xydID, String platformID, String deviceID, String trackTopic) {
        playerId = xydID;
        platformId = platformID;
        deviceId = deviceID;
        topic = trackTopic;
    }
}
