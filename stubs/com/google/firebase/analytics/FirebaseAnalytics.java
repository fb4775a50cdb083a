package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Analytics (not served here), with the members the SDK calls. Nothing is
 * sent anywhere: it keeps the events, user id, user properties and consent it is given, and
 * answers one app instance id per process.
 */
public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final List<String> events = new ArrayList<String>();
    private final Map<String, String> userProperties = new HashMap<String, String>();
    private final Map<ConsentType, ConsentStatus> consent = new EnumMap<ConsentType, ConsentStatus>(ConsentType.class);
    private String userId;

    public enum ConsentType {
        AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Keeps only the name and ignores params, unlike Firebase, which logs the event with its
     * parameters.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(name);
        }
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    /**
     * Not a Firebase Analytics method: it returns a copy of the names logged, oldest first.
     */
    public List<String> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    public Map<ConsentType, ConsentStatus> getConsent() {
        return new EnumMap<ConsentType, ConsentStatus>(consent);
    }
}
