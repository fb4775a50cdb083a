package com.bravalio.platform.android.model;

/**
 * One notification event kept for reporting: its type, its body and when it happened.
 */
public class NotificationFeedback {
    private String type;
    private String body;
    private String time;

    public NotificationFeedback(String type, String body, String time) {
        this.type = type;
        this.body = body;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
