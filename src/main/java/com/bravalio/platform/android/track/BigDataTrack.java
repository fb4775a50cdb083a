package com.bravalio.platform.android.track;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.PubSubDataDBManager;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 大数据打点。Game and SDK events (game logins, order stages, age checks, the game's own events)
 * go into a persistent queue (PubSubDataDBManager) and are published to the platform's pub/sub
 * topic in batches: when batchEventNum events wait, and every batchTimeInterval seconds. The
 * topic and batch sizes come with the game package info. APM samples go up on the same thread.
 */
public class BigDataTrack {
	public static ExecutorService executorService = Executors.newSingleThreadExecutor();
	public static String topic = "";

	private static final String PUBLISH_API = "pub_sub/publish";
	private static final String APM_API = "apm/upload";
	private static final AtomicInteger experimentReqId = new AtomicInteger();
	private static final AtomicInteger waiting = new AtomicInteger();
	private static PubSubInfo pubSubInfo = new PubSubInfo();
	/** Runs the publishes: on a timer once tracking starts, and a moment after a batch fills. */
	private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private static ScheduledFuture<?> timer;
	private static final Runnable FLUSH = new Runnable() {
		@Override
		public void run() {
			flush();
		}
	};
	private static String trackGameId = "";

	/** Starts tracking for the game's id and publishes what is waiting on a timer. */
	public static synchronized void initBigDataTrack(String gameId) {
		trackGameId = gameId;
		startTimer();
	}

	/** The topic, batch sizes and server time the game package info gave. */
	public static synchronized void setPubSubInfo(PubSubInfo info) {
		pubSubInfo = info;
		topic = info.getTopic();
		if (info.getServerTime() > 0) {
			long serverMillis = info.getServerTime() < 100000000000L ? info.getServerTime() * 1000 : info.getServerTime();
			Constant.calibrateTime = System.currentTimeMillis() - serverMillis;
		}
		if (timer != null) {
			startTimer();
		}
	}

	private static void startTimer() {
		if (timer != null) {
			timer.cancel(false);
		}
		int interval = Math.max(1, pubSubInfo.getBatchTimeInterval());
		timer = scheduler.scheduleWithFixedDelay(FLUSH, interval, interval, TimeUnit.SECONDS);
	}

	// 游戏事件
	public static void logEvnets(String eventName, int mode) {
		track("game_event", eventName, "", mode);
	}

	public static void logGameLoginEvent(String content, int type, String extra) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("track_type", type);
		fields.put("extra", extra);
		track("game_login", content, fields, DataMode.DATA_MODE_JSON);
	}

	public static void logMinorEvent(String action, String value) {
		track("minor", action, value, DataMode.DATA_MODE_JSON);
	}

	// 订单打点
	public static void logOrderTracking(int stage) {
		logOrderTracking(stage, "", "");
	}

	public static void logOrderTracking(int stage, String orderSn) {
		logOrderTracking(stage, orderSn, "");
	}

	public static void logOrderTracking(String stageName, boolean isSubs) {
		logOrderTracking(OrderTrackingStage.getStageId(stageName, isSubs), "", "");
	}

	public static void logOrderTracking(String stageName, boolean isSubs, String orderSn) {
		logOrderTracking(OrderTrackingStage.getStageId(stageName, isSubs), orderSn, "");
	}

	public static void logOrderTracking(String stageName, boolean isSubs, String orderSn, String errorMsg) {
		logOrderTracking(OrderTrackingStage.getStageId(stageName, isSubs), orderSn, errorMsg);
	}

	private static void logOrderTracking(int stage, String orderSn, String errorMsg) {
		HashMap<String, Object> fields = new HashMap<String, Object>();
		fields.put("order_sn", orderSn == null ? "" : orderSn);
		fields.put("error_msg", errorMsg == null ? "" : errorMsg);
		track("order_tracking", String.valueOf(stage), fields, DataMode.DATA_MODE_JSON);
	}

	private static void track(String eventName, String eventValue, Object extra, int mode) {
		try {
			JSONObject event = new JSONObject();
			String eventId = generateEventId(experimentReqId.incrementAndGet(), 0);
			event.put("event_id", eventId);
			event.put("event_name", eventName);
			event.put("event_value", eventValue == null ? "" : eventValue);
			if (extra instanceof HashMap) {
				for (Object key : ((HashMap<?, ?>) extra).keySet()) {
					event.put(String.valueOf(key), ((HashMap<?, ?>) extra).get(key));
				}
			} else if (extra != null && !TextUtils.isEmpty(String.valueOf(extra))) {
				event.put("extra", extra);
			}
			event.put("game_id", TextUtils.isEmpty(trackGameId) ? String.valueOf(Constant.gameID) : trackGameId);
			event.put("device_id", Constant.deviceID);
			event.put("uid", Constant.currentUser == null ? "" : Constant.currentUser.getUserID());
			event.put("player_id", Constant.currentPlayerID);
			event.put("platform_id", Constant.platformID);
			event.put("os_type", "android");
			event.put("sdk_version", Constant.XYD_SDK_VERSION);
			event.put("front_timestamp", calibrateLocalTime());
			PubSubDataDBManager.insertPubSubData(Constant.activity, new PubSubData(eventId, event.toString(), "", mode));
			// The queue is written on another thread, so the publish waits a moment for the row.
			if (waiting.incrementAndGet() >= pubSubInfo.getBatchEventNum()) {
				scheduler.schedule(FLUSH, 1, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			XinydUtils.logE(e);
		}
	}

	/** Publishes every queued event; those the platform took leave the queue. */
	private static synchronized void flush() {
		try {
			if (Constant.activity == null || TextUtils.isEmpty(Constant.platformURL)) {
				return;
			}
			LinkedList<PubSubData> queued = PubSubDataDBManager.getAllData(Constant.activity);
			if (queued.isEmpty()) {
				waiting.set(0);
				return;
			}
			JSONArray events = new JSONArray();
			for (PubSubData data : queued) {
				JSONObject item = new JSONObject();
				item.put("data_id", data.getDataId());
				item.put("mode", data.getMode());
				item.put("data", data.getData());
				events.put(item);
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("topic", topic);
			params.put("data", events.toString());
			CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, PUBLISH_API);
			if (result.isSuccess()) {
				waiting.set(0);
				for (PubSubData data : queued) {
					PubSubDataDBManager.deletePubSubData(Constant.activity, data.getDataId());
				}
			} else {
				XinydUtils.logE("publish events failed: " + result);
			}
		} catch (Exception e) {
			XinydUtils.logE(e);
		}
	}

	/** Sends a batch of APM samples; backupIndex tells which attempt of the batch this is. */
	public static void uploadApmData(final String data, final int backupIndex) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("topic", topic);
				params.put("data", data);
				params.put("backup_index", String.valueOf(backupIndex));
				CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, APM_API);
				XinydUtils.logD("upload apm data: " + result);
			}
		});
	}

	// 实验
	public static String generateEventId(int reqId, int index) {
		return XinydUtils.md5(Constant.deviceID + "_" + System.nanoTime() + "_" + reqId + "_" + index);
	}

	public static int getAnIncreaseExperimentReqId() {
		return experimentReqId.incrementAndGet();
	}

	/** The local clock set to the platform's, by the offset the package info's server time gave. */
	public static long calibrateLocalTime() {
		return System.currentTimeMillis() - Constant.calibrateTime;
	}
}
