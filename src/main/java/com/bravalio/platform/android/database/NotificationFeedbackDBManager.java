/*
 * Stores notification feedback records (type, body, time) in notification_feedback through
 * XinydDBManager. Each method catches and prints any exception instead of throwing, so on failure
 * callers see a no-op or a partial list.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * 主动推送数据
 */
public class NotificationFeedbackDBManager {

    public static final String TABLE_NAME = "notification_feedback";

    /**
     * Deletes every row whose time value is below the current time in epoch milliseconds, so it
     * relies on time being stored in that unit.
     */
    public static void deleteFeedback(Context activity) {
        if(activity == null){
            return;
        }
        try {
            long now = System.currentTimeMillis(); // Current timestamp
            XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
            sqliteDB.delete(activity, TABLE_NAME, "time<?", new String[]{String.valueOf(now)});
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A null context or null feedback skips the write; the three fields are stored as given,
     * without validation.
     */
    public static void insertFeedback(Context activity,NotificationFeedback feedback){
        if(activity == null || feedback == null){
            return;
        }
        try {
            XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", feedback.getType());
            contentValues.put("body", feedback.getBody());
            contentValues.put("time", feedback.getTime());

            sqliteDB.insert(activity, TABLE_NAME, contentValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns an empty list rather than null on a null context, an empty table or an error.
     * moveToFirst guards the do-while, so the loop body runs only when a first row exists.
     */
    public static ArrayList<NotificationFeedback> selectAllFeedback(Context activity) {
        ArrayList<NotificationFeedback> list = new ArrayList<>();
        if(activity == null){
            return list;
        }
        try {
            XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
            Cursor c = sqliteDB.select(TABLE_NAME, null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()){
                    do {
                        String type = c.getString(c.getColumnIndex("type"));
                        String body = c.getString(c.getColumnIndex("body"));
                        String time = c.getString(c.getColumnIndex("time"));

                        XinydUtils.logE("type:" + type + "body:" + body);
                        NotificationFeedback feedback = new NotificationFeedback(type,body,time);

                        list.add(feedback);
                    } while (c.moveToNext());
                }
                c.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

}
