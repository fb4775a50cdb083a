/*
 * Keeps saved login accounts in user_info, keyed by user_id, with the third-party type, id and
 * data, a serialized session and the last-login value. insertOrUpdateUser calls getUserByID to
 * choose between a partial update and a full insert. The session is written as
 * getUserSession().toString() and read back by passing that string to the XinydUserSession
 * constructor, so the two must stay in step. getAllUser and getUserByID map columns the same way.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class UserDBManager {

    public static final String TABLE_NAME = "user_info";

    /**
     * An empty uid is logged and ignored; otherwise every row with that user_id is removed.
     */
    public static void deleteUser(Context activity, String uid) {
        if (TextUtils.isEmpty(uid)) {
            XinydUtils.logD("delete user by id error: uid is null");
            return;
        }

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        sqliteDB.delete(activity, TABLE_NAME, "user_id=?", new String[]{uid});
    }


    public static ArrayList<XinydUser> getAllUser(Context activity) {
        ArrayList<XinydUser> list = new ArrayList<>();

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        // Rows come back sorted by the stored user_last_login value in descending order, so the
        // first entry has the greatest value; an empty table or a null cursor gives an empty list.
        Cursor c = sqliteDB.select(TABLE_NAME, null, null, null, "user_last_login DESC");

        if (c != null) {
            while (c.moveToNext()) {
                XinydUser user = new XinydUser();
                user.setUserID(c.getString(c.getColumnIndex("user_id")));
                user.setUserTpType(c.getString(c.getColumnIndex("user_tp_type")));
                user.setUserTpID(c.getString(c.getColumnIndex("user_tp_id")));
                user.setUserTpData(c.getString(c.getColumnIndex("user_tp_data")));
                // The session column string is wrapped in a new XinydUserSession for each row.
                user.setUserSession(new XinydUserSession(c.getString(c.getColumnIndex("user_session"))));
                user.setUserLastLogin(c.getString(c.getColumnIndex("user_last_login")));
                list.add(user);
            }
            c.close();
        }

        return list;
    }


    /**
     * Returns null for an empty id or when nothing matches. Only the first matching row is read,
     * and the cursor is closed before either return.
     */
    public static XinydUser getUserByID(Context activity, String userID) {
        if (TextUtils.isEmpty(userID)) {
            XinydUtils.logD("get user by id error: user is null");
            return null;
        }

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor c = sqliteDB.select(TABLE_NAME, null, "user_id=?", new String[]{userID}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                XinydUser user = new XinydUser();
                user.setUserID(c.getString(c.getColumnIndex("user_id")));
                user.setUserTpType(c.getString(c.getColumnIndex("user_tp_type")));
                user.setUserTpID(c.getString(c.getColumnIndex("user_tp_id")));
                user.setUserTpData(c.getString(c.getColumnIndex("user_tp_data")));
                user.setUserSession(new XinydUserSession(c.getString(c.getColumnIndex("user_session"))));
                user.setUserLastLogin(c.getString(c.getColumnIndex("user_last_login")));
                c.close();
                return user;
            }
            c.close();
        }
        return null;
    }

    public static void insertOrUpdateUser(Context activity, XinydUser user) {


        // A user without an id is rejected, since both branches key on user_id.
        if (user == null || TextUtils.isEmpty(user.getUserID())) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        XinydUser curUser = getUserByID(activity, user.getUserID());

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);

        ContentValues cv = new ContentValues();

        if (curUser != null) {
            // On update, each third-party field and the last-login value are replaced only when
            // the stored value is non-empty and differs from the incoming one; user_id itself is
            // never rewritten.
            if (!curUser.getUserTpType().equals(user.getUserTpType()) && !TextUtils.isEmpty(curUser.getUserTpType())) {
                cv.put("user_tp_type", user.getUserTpType());
            }
            if (!curUser.getUserTpID().equals(user.getUserTpID()) && !TextUtils.isEmpty(curUser.getUserTpID())) {
                cv.put("user_tp_id", user.getUserTpID());
            }
            if (!curUser.getUserTpData().equals(user.getUserTpData()) && !TextUtils.isEmpty(curUser.getUserTpData())) {
                cv.put("user_tp_data", user.getUserTpData());
            }
            if (!curUser.getUserLastLogin().equals(user.getUserLastLogin()) && !TextUtils.isEmpty(curUser.getUserLastLogin())) {
                cv.put("user_last_login", user.getUserLastLogin());
            }
            // The session is overwritten whenever the incoming user has one, even if it is
            // unchanged.
            if (user.getUserSession() != null) {
                cv.put("user_session", user.getUserSession().toString());
            }
            sqliteDB.update(activity, TABLE_NAME, cv, "user_id=?", new String[]{user.getUserID()});
        } else {
            // A new row takes every field from the input as given.
            cv.put("user_id", user.getUserID());
            cv.put("user_tp_type", user.getUserTpType());
            cv.put("user_tp_id", user.getUserTpID());
            cv.put("user_tp_data", user.getUserTpData());
            cv.put("user_last_login", user.getUserLastLogin());
            cv.put("user_session", user.getUserSession().toString());

            sqliteDB.insert(activity, TABLE_NAME, cv);
        }

    }

    /**
     * Dumps the table to the debug log, where each row joins every column the cursor returns, each
     * followed by "|".
     */
    public static void showTable(Context activity) {

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor c = sqliteDB.select(TABLE_NAME, null, null, null, null);

        XinydUtils.logD("____打印表 " + TABLE_NAME + " 内容_______");
        XinydUtils.logD("user_id | user_tp_type | user_tp_id | user_tp_data | user_session | user_last_login");

        while (c.moveToNext()) {
            int ccount = c.getColumnCount();
            String row = "";
            for (int i = 0; i < ccount; ++i) {
                row += c.getString(i) + "|";
            }
            XinydUtils.logD(row);
        }
        c.close();
        XinydUtils.logD("____打印表 " + TABLE_NAME + " 结束_______");
    }

}
