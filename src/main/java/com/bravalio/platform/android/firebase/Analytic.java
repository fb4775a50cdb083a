/*
 * Wraps Firebase Analytics through one static instance shared by all methods. initialize, or
 * setUserId as a fallback, has to create that instance first; until then events, user properties
 * and consent updates are skipped. Game events and events fetched from the platform's
 * get_backend_event endpoint both pass through logEvent, which fills in uid and device id and
 * honors a block list. updateAppInstanceId reports the Firebase app instance id back to the
 * platform.
 */
package com.bravalio.platform.android.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Analytic {
    private static FirebaseAnalytics analytics;

    public static void initialize(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Changes the caller's bundle: uid and device_id are added from Constant only when missing or
     * empty, and this happens before the block-list check, so even a skipped event leaves the
     * bundle changed.
     */
    public static void logEvent(String eventName, Bundle data) {
        if (TextUtils.isEmpty(data.getString("uid"))) {
            data.putString("uid", Constant.currentUser.getUserID());
        }
        if(TextUtils.isEmpty(data.getString("device_id"))){
            data.putString("device_id", Constant.deviceID);
        }
        XinydUtils.logE("logEvent ---> " + eventName);
        if(Constant.firebaseEventsNoTrackList.contains(eventName)){
            return;
        }
        XinydUtils.logE("logEvent11111 ---> " + eventName);
        if (analytics != null) {
            analytics.logEvent(eventName, data);
        }
    }

    /**
     * Goes straight to Firebase instead of through logEvent, so level_up carries only the level,
     * stored as a long, with no uid or device_id.
     */
    public static void logLeveLEvent(int level){
        String eventName = "level_up";
        if(Constant.firebaseEventsNoTrackList.contains(eventName)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("level", level);
        if (analytics != null) {
            analytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Does nothing without a user id; otherwise it fetches pending backend events on a new thread
     * and logs each one to Firebase.
     */
    public static void logPlatformEvent(){
        if(TextUtils.isEmpty(Constant.currentUser.getUserID())){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("uid", Constant.currentUser.getUserID());
                try{
                    String response = XinydNetwork.makeRequest(Constant.platformURL,params,"get_backend_event");
                    XinydUtils.logD("get_backend_event: " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.optInt("error_code",-1) == 0){
                        // getJSONArray throws when event_list is absent, which lands in the catch
                        // below and logs nothing.
                        JSONArray data = jsonObject.getJSONArray("event_list");
                        if(data != null){
                            for(int i = 0; i < data.length();i++){
                                JSONObject event = data.getJSONObject(i);
                                String eventName = event.optString("event_name","");
                                String eventValue = event.optString("event_value","");
                                // An event with no name or no value is skipped on its own.
                                if(TextUtils.isEmpty(eventName) || TextUtils.isEmpty(eventValue)){
                                    continue;
                                }
                                // event_value is itself a JSON string; a malformed one throws, and
                                // since the try wraps the whole loop, every remaining event is
                                // dropped.
                                JSONObject eventValueObj = new JSONObject(eventValue);
                                Bundle paramsBundle = new Bundle();

                                // Example: {"value":"9.99","currency":"USD"} gives value as the
                                // double 9.99 and currency as the string USD; a non-numeric value
                                // becomes 0.
                                for(Iterator<String> it = eventValueObj.keys();it.hasNext();){
                                    String key = it.next();
                                    if(key.equals("value")){ //value 以数值形式传入
                                        paramsBundle.putDouble(key,eventValueObj.optDouble(key,0));
                                    } else {
                                        paramsBundle.putString(key,eventValueObj.optString(key,""));
                                    }
                                }

                                // Going through logEvent adds uid and device_id and applies the
                                // block list to server-sent events too.
                                Analytic.logEvent(eventName,paramsBundle);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * cookieAllow drives analytics storage, ad storage and ad user data, while adAllow only drives
     * ad personalization. Without an instance the consent is neither applied nor kept for later.
     */
    public static void setPrivacyStatus(boolean isEea, boolean cookieAllow, boolean adAllow){
        XinydUtils.logD("Firebase setPrivacyStatus");
        // Outside the EEA, both flags are forced to granted regardless of the passed
        // values.
        if (!isEea) {
            cookieAllow = true;
            adAllow = true;
        }
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> params = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        FirebaseAnalytics.ConsentStatus cookieConsent = cookieAllow ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        params.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, cookieConsent);
        params.put(FirebaseAnalytics.ConsentType.AD_STORAGE, cookieConsent);
        params.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, cookieConsent);
        FirebaseAnalytics.ConsentStatus adConsent = adAllow ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
        params.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adConsent);
        if (analytics != null) {
            analytics.setConsent(params);
        }
    }

    /**
     * Creates the shared instance from Constant.activity when initialize has not run, so this call
     * can stand in for it.
     */
    public static void setUserId(String userId) {
        if (Analytic.analytics == null) {
            Analytic.analytics = FirebaseAnalytics.getInstance(Constant.activity);
        }
        if (Analytic.analytics != null) {
            Analytic.analytics.setUserId(userId);
        }
    }

    public static void setUserProperty(String key, String value) {
        if (Analytic.analytics != null) {
            Analytic.analytics.setUserProperty(key, value);
        }
    }

    /**
     * Calls getInstance on Constant.activity directly instead of using the shared field. The try
     * covers only registering the listener, not the callback, and a failed lookup is only logged.
     */
    public static void updateAppInstanceId(){
        try{
            FirebaseAnalytics.getInstance(Constant.activity).getAppInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(final Task<String> task) {
                            // A completion listener added without an executor runs on the main
                            // thread, so the blocking update_device_info request moves to a new
                            // thread; it sends the instance id and the notification state as 1 or
                            // 0 and only logs the response.
                            if (task.isSuccessful()) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        XinydUtils.logD("appInstanceId ----> " + task.getResult());
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("app_instance_id", task.getResult());
                                        params.put("is_notification_enabled", NotificationUtils.isNotificationEnabled() ? "1":"0");
                                        XinydUtils.logD("update_device_info result: " + XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info"));
                                    }
                                }).start();
                            } else {
                                XinydUtils.logE("get firebase app instance id failed: " + task.getException());
                            }
                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
