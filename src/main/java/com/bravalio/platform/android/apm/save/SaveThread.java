/*
 * Every read and write of the scene fields (samples, sceneName, startTime) is posted to the one
 * Handler on this thread's looper, so they are touched only here and need no lock. The thread must
 * be started before initHandler, since getLooper gives a looper only once the thread runs.
 * initHandler must come before the other instance methods, which all use the handler. The static
 * player info, quality and resolution are set from other threads and read when an event is built,
 * and of these only the player-state list is locked.
 */
package com.bravalio.platform.android.apm.save;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.bravalio.platform.android.apm.ApmConfig;
import com.bravalio.platform.android.apm.DeviceUtils;
import com.bravalio.platform.android.apm.SharedPreferencesUtils;
import com.bravalio.platform.android.apm.XydApm;
import com.bravalio.platform.android.apm.XydApmLog;
import com.bravalio.platform.android.apm.fps.FpsMonitor;
import com.bravalio.platform.android.apm.network.NetworkInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The thread that keeps a scene's samples. The monitors take their samples on it and hand them in
 * with addData; at the scene's end (markFin, or when the longest gather time has passed) the
 * scene becomes one APM event that goes up through the network interface.
 */
public class SaveThread extends HandlerThread {
    /** The number of the next APM event, kept across starts as "APM_EVENT_SEQ". */
    public static int apmEventSeq;
    /**
     * addPlayerState and markFin run on different threads, so both lock on this list.
     */
    private static final JSONArray playerStates = new JSONArray();
    private static String playerInfo = "";
    /**
     * Stays -1 until setQualityLevel is called, and the event then carries -1.
     */
    private static int qualityLevel = -1;
    private static int resolution = -1;

    private final Context context;
    private final ApmConfig apmConfig;
    private final NetworkInterface networkInterface;
    /**
     * Null until initHandler; every posting method needs it.
     */
    private Handler handler;
    /**
     * Null outside a scene; while it is null, addData drops samples and markFin builds nothing.
     */
    private JSONObject samples;
    private String sceneName = "";
    private long startTime;

    /**
     * Posted by markLoad and removed by markFin, so it fires only for a scene not finished in
     * time.
     */
    private final Runnable gatherTimeout = new Runnable() {
        @Override
        public void run() {
            XydApmLog.logD("max gather duration reached, scene fin");
            XydApm.getInstance().markSceneFin();
        }
    };

    public SaveThread(Context context, ApmConfig apmConfig, NetworkInterface networkInterface) {
        super("XydApmSaveThread");
        this.context = context;
        this.apmConfig = apmConfig;
        this.networkInterface = networkInterface;
    }

    public void initHandler() {
        handler = new Handler(getLooper());
    }

    /** Runs a monitor's sampling on this thread after delayMillis. */
    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public static void addPlayerState(long timestamp, String playerState) {
        synchronized (playerStates) {
            try {
                // Each entry is {"time", "state"}; the list grows until markFin copies and empties
                // it.
                playerStates.put(new JSONObject().put("time", timestamp).put("state", playerState));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setPlayerInfo(String info) {
        playerInfo = info;
    }

    public static void setQualityLevel(int quality, int resolutionLevel) {
        qualityLevel = quality;
        resolution = resolutionLevel;
    }

    /** A scene starts: its samples are gathered until markFin or the longest gather time. */
    public void markLoad() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A fresh object drops any samples left from a scene that never finished.
                samples = new JSONObject();
                // Replacing the timer keeps a repeat markLoad from ending the new scene early on
                // the old one.
                handler.removeCallbacks(gatherTimeout);
                // Both limits are taken as milliseconds, and the smaller wins: 60000 and 120000
                // give a 60 s timeout.
                handler.postDelayed(gatherTimeout, Math.min(XydApm.maxSecond, apmConfig.maxGatherDuration));
            }
        });
    }

    public void setSceneName(final long sceneStartTime, final String scene) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startTime = sceneStartTime;
                sceneName = scene;
            }
        });
    }

    /** One sample of a monitor's type, kept with its time while a scene is gathered. */
    public void addData(final String type, final double value) {
        // Taken on the caller's thread, so the sample keeps the time it was measured, not when the
        // handler ran.
        final long time = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Samples that arrive before markLoad or after markFin are dropped.
                if (samples == null) {
                    return;
                }
                try {
                    // Samples end up as {type: [[time, value], ...]}, one list for each monitor
                    // type.
                    JSONArray list = samples.optJSONArray(type);
                    if (list == null) {
                        list = new JSONArray();
                        samples.put(type, list);
                    }
                    list.put(new JSONArray().put(time).put(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The scene ends: its samples become one event, uploaded when the config allows it. */
    public void markFin() {
        // The end time is taken at the call, not when the queued work runs.
        final long endTime = System.currentTimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelled first, even with no open scene, so a finished scene can't trigger a
                // second finish.
                handler.removeCallbacks(gatherTimeout);
                if (samples == null) {
                    return;
                }
                try {
                    JSONObject event = new JSONObject();
                    event.put("event_seq", apmEventSeq);
                    event.put("scene_name", sceneName);
                    event.put("start_time", startTime);
                    event.put("end_time", endTime);
                    event.put("player_id", XydApm.playerId);
                    event.put("platform_id", XydApm.platformId);
                    event.put("device_id", XydApm.deviceId);
                    event.put("device_type", DeviceUtils.getDeviceType());
                    event.put("gpu_type", XydApm.gpuType);
                    event.put("cpu_type", XydApm.cpuType);
                    event.put("os_version", Build.VERSION.RELEASE);
                    event.put("app_version", DeviceUtils.getVersionName(context));
                    event.put("apm_version", XydApm.XYD_APM_VERSION);
                    event.put("quality_level", qualityLevel);
                    event.put("resolution", resolution);
                    event.put("target_frame_rate", FpsMonitor.targetFrameRate);
                    event.put("player_info", playerInfo);
                    synchronized (playerStates) {
                        // The copy and the clear happen under one lock, so a state added meanwhile
                        // lands in this event or the next, never lost or doubled.
                        event.put("player_states", new JSONArray(playerStates.toString()));
                        while (playerStates.length() > 0) {
                            playerStates.remove(0);
                        }
                    }
                    event.put("samples", samples);
                    // Samples are cleared and the sequence is advanced and stored before the
                    // upload decision, so a skipped upload still uses up its number.
                    samples = null;
                    apmEventSeq++;
                    SharedPreferencesUtils.saveIntValue("APM_EVENT_SEQ", apmEventSeq);

                    String data = event.toString();
                    if (!apmConfig.isEnableUpload()) {
                        XydApmLog.logD("enableUpload is false, event not uploaded");
                    } else if (data.length() > apmConfig.maxBodyMbyte * 1024 * 1024) {
                        XydApmLog.logE("apm event larger than " + apmConfig.maxBodyMbyte + "MB, not uploaded");
                    } else {
                        networkInterface.upload(data, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
