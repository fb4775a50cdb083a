/*
 * Wraps the Google reCAPTCHA Android client. init builds a tasks client from a site key and can
 * run one assessment for the configured init action. startGoogleRecaptcha executes an action to
 * get a token, and sendTokenToPlatform posts that token on a background thread and reports the
 * returned score and reasons to a listener. The init-action score is cached in static fields
 * guarded by the class lock, so getInitScore answers from the cache or runs the action on demand.
 * init must succeed before anything else works, since the other entry points fail at once while
 * initSuccess is false.
 */
package com.bravalio.platform.android.utils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.recaptcha.Recaptcha;
import com.google.android.recaptcha.RecaptchaAction;
import com.google.android.recaptcha.RecaptchaTasksClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecaptchaUtils {
    /**
     * Set only in the client-creation success callback; getInitScore and startGoogleRecaptcha use
     * it as their readiness gate.
     */
    public static boolean initSuccess = false;
    private static Activity activity;
    private static RecaptchaTasksClient recaptchaTasksClient;
    /**
     * -1 means no score yet, and getInitScore treats that value as a cache miss that triggers a
     * fresh assessment.
     */
    private static double initScore = -1;
    private static JSONArray initReasons;
    /**
     * Stays empty until init passes all its checks and stores expectedAction here.
     */
    private static String INIT_ACTION = "";

    /**
     * A failed assessment is passed to the listener without touching the cache, so a later call
     * tries again.
     */
    public static void getInitScore(final XinydInterface.onRecaptchaListener listener) {
        if (!initSuccess) {
            listener.onFailed("init failed.");
            return;
        }

        final double cachedScore;
        final JSONArray cachedReasons;
        // Both fields are read under the lock so the score and reasons handed out come from the
        // same stored result.
        synchronized (RecaptchaUtils.class) {
            cachedScore = initScore;
            cachedReasons = initReasons;
        }

        if (cachedScore == -1) {
            XinydUtils.logD("initScore is -1, start request init score");
            RecaptchaUtils.startGoogleRecaptcha(INIT_ACTION, new XinydInterface.onRecaptchaListener() {
                @Override
                public void onFailed(String errorMessage) {
                    listener.onFailed(errorMessage);
                }

                @Override
                public void onSuccess(double score, JSONArray reasons) {
                    // The result is written back under the same lock before the caller is told, so
                    // the next call is served from the cache.
                    synchronized (RecaptchaUtils.class) {
                        initScore = score;
                        initReasons = reasons;
                    }
                    listener.onSuccess(score, reasons);
                }
            });
        } else {
            listener.onSuccess(cachedScore, cachedReasons);
        }
    }

    /**
     * Reads Constant.activity, so that must be set first; every early return below leaves
     * initSuccess false, and later requests then fail with an init error.
     */
    public static void init(String siteKey, final boolean enableInitRecaptcha, final String expectedAction) {
        activity = Constant.activity;
        XinydUtils.logD("init with siteKey, enableInitRecaptcha: " + enableInitRecaptcha + ", expectedAction: " + expectedAction);

        if (TextUtils.isEmpty(siteKey)) {
            XinydUtils.logD("siteKey is empty, stop init. ");
            return;
        }

        // stop when the reCAPTCHA library is not bundled
        try {
            // Looking the class up by name avoids touching the Recaptcha type directly, which
            // would throw a linkage error when the library is absent.
            Class.forName("com.google.android.recaptcha.Recaptcha");
        } catch (ClassNotFoundException e) {
            XinydUtils.logD("class Recaptcha not found, stop init.");
            return;
        }

        // Devices below API 23 return here, leaving reCAPTCHA disabled.
        if (Build.VERSION.SDK_INT < 23) {
            XinydUtils.logD("Build.VERSION.SDK_INT < 23, stop init.");
            return;
        }

        // Stored before the asynchronous client request so the success callback and later
        // getInitScore calls use the same action.
        INIT_ACTION = expectedAction;

        // Both listeners are registered with the activity, so they are scoped to that activity's
        // lifecycle.
        Recaptcha.getTasksClient(activity.getApplication(), siteKey).addOnSuccessListener(activity, new OnSuccessListener<RecaptchaTasksClient>() {
            @Override
            public void onSuccess(RecaptchaTasksClient client) {
                initSuccess = true;
                recaptchaTasksClient = client;
                XinydUtils.logD("Recaptcha init Success");
                // Prefetches the init score; a failure is ignored, which leaves initScore at -1 so
                // getInitScore retries on demand.
                if (enableInitRecaptcha) {
                    RecaptchaUtils.startGoogleRecaptcha(INIT_ACTION, new XinydInterface.onRecaptchaListener() {
                        @Override
                        public void onFailed(String errorMessage) {
                        }

                        @Override
                        public void onSuccess(double score, JSONArray reasons) {
                            synchronized (RecaptchaUtils.class) {
                                initScore = score;
                                initReasons = reasons;
                            }
                        }
                    });
                }
            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only logged, so initSuccess stays false and later calls report init failure.
                SDKLog.writeTOFileLog("Recaptcha init failed. " + XinydNetwork.getExceptionAllInfo(e), SDKLog.LogLevel.LOG_OTHER);
            }
        });
    }

    /**
     * Each call starts a new thread, so the listener is invoked off the main thread.
     */
    public static void sendTokenToPlatform(final String token, final String action, final XinydInterface.onRecaptchaListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result;

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", token);
                    params.put("expected_action", action);
                    params.put("os_type", "android");
                    params.put("game_id", String.valueOf(Constant.gameID));

                    result = XinydNetwork.makeRequest(Constant.platformURL, params, "recaptcha");
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing error_code defaults to -1 and takes the failure branch, so only an
                    // explicit 0 counts as success.
                    int errorCode = jsonObject.optInt("error_code", -1);

                    if (errorCode == 0) {
                        // If data is absent, optJSONObject returns null and the next line throws,
                        // which the catch below turns into onFailed.
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // optDouble yields NaN when score is missing rather than failing.
                        double score = dataObject.optDouble("score");
                        JSONArray reasons = dataObject.optJSONArray("reasons");

                        XinydUtils.logD("sendTokenToPlatform success, result: " + result);
                        listener.onSuccess(score, reasons);
                    } else {
                        String errorMessage = jsonObject.optString("error_message");
                        SDKLog.writeTOFileLog("sendTokenToPlatform failed, error_message: " + errorMessage + ",errorCode: " + errorCode, SDKLog.LogLevel.LOG_OTHER);
                        listener.onFailed(errorMessage);
                    }
                } catch (Exception e) {
                    // Every network or parsing exception is reduced to one generic failure message
                    // for the listener.
                    SDKLog.writeTOFileLog("sendTokenToPlatform exception: " + XinydNetwork.getExceptionAllInfo(e), SDKLog.LogLevel.LOG_OTHER);
                    listener.onFailed("sendTokenToPlatform exception");
                }
            }
        });
        thread.start();
    }

    /**
     * Chains token retrieval into sendTokenToPlatform with the same action, so the listener
     * receives the platform's score, not the raw token.
     */
    public static void startGoogleRecaptcha(final String action, final XinydInterface.onRecaptchaListener listener) {
        XinydUtils.logD("recaptchaTest action: " + action);

        if (!initSuccess || recaptchaTasksClient == null) {
            XinydUtils.logD("recaptchaTest init failed");
            listener.onFailed("recaptchaTest init failed");
            return;
        }

        // RecaptchaAction.custom accepts an arbitrary action name, so any caller-supplied string
        // becomes the action.
        recaptchaTasksClient.executeTask(RecaptchaAction.custom(action)).addOnSuccessListener(activity, new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                XinydUtils.logD("recaptchaTest Success token: " + token);
                RecaptchaUtils.sendTokenToPlatform(token, action, listener);
            }
        }).addOnFailureListener(activity, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                SDKLog.writeTOFileLog("recaptchaTest executeTask failed. action: " + action + XinydNetwork.getExceptionAllInfo(e), SDKLog.LogLevel.LOG_OTHER);
                listener.onFailed("executeTask failed");
            }
        });

    }
}
