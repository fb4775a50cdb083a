/*
 * Holds a notice's id, title and text, read from JSON by key with opt defaults: 0 for a missing
 * notice_id and an empty string for a missing title or message. parseJson turns each index of a
 * JSON array into one model, in the same order.
 */
package com.bravalio.platform.android.gmchatnew.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeModel {
    private int noticeId;
    private String title;
    private String message;

    public static ArrayList<NoticeModel> parseJson(JSONArray jsonArray) {
        ArrayList<NoticeModel> models = new ArrayList<>();
        // Produces one model per array index, so the result length equals jsonArray.length().
        for (int i = 0; i < jsonArray.length(); i++) {
            NoticeModel model = new NoticeModel(jsonArray.optJSONObject(i));
            models.add(model);
        }
        return models;
    }

    public String getMessage() {
        return message;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NoticeModel() {
    }

    public NoticeModel(JSONObject jsonObject) {
        setNoticeId(jsonObject.optInt("notice_id"));
        setTitle(jsonObject.optString("title"));
        setMessage(jsonObject.optString("message"));
    }
}
