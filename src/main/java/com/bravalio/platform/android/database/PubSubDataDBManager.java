/*
 * Stores pub/sub payload records in pub_sub_data through XinydDBManager, each with a data_id, a
 * mode and the payload text. getAllData reads every stored record back as PubSubData objects, and
 * deletePubSubData removes records by data_id. showTable dumps the raw table to the debug log.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.track.PubSubData;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.LinkedList;

public class PubSubDataDBManager {

    public static final String TABLE_NAME = "pub_sub_data";

    /**
     * An empty dataId is logged and ignored rather than sent as a delete condition.
     */
    public static void deletePubSubData(Context activity,String dataId){
        if (TextUtils.isEmpty(dataId)) {
            XinydUtils.logD("delete user by id error: dataId is null");
            return;
        }

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        sqliteDB.delete(activity, TABLE_NAME, "data_id=?", new String[]{dataId});
    }


    /**
     * Builds a LinkedList in cursor order, and a null cursor or an empty table gives an empty
     * list. mode is read as an int and the other columns as strings.
     */
    public static LinkedList<PubSubData> getAllData(Context activity){
        LinkedList<PubSubData> list = new LinkedList<>();

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor c = sqliteDB.select(TABLE_NAME, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                PubSubData pubSubData = new PubSubData();
                pubSubData.setDataId(c.getString(c.getColumnIndex("data_id")));
                pubSubData.setData(c.getString(c.getColumnIndex("pub_sub_data")));
                pubSubData.setMode(c.getInt(c.getColumnIndex("mode")));

                list.add(pubSubData);
            }
            c.close();
        }

        return list;
    }

    public static void insertPubSubData(Context activity, PubSubData pubSubData){


        // Only the payload must be non-empty; data_id is stored as given, even if it is empty.
        if (pubSubData == null || TextUtils.isEmpty(pubSubData.getData())) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);

        ContentValues cv = new ContentValues();
        cv.put("data_id", pubSubData.getDataId());
        cv.put("mode",pubSubData.getMode());
        cv.put("pub_sub_data", pubSubData.getData());

        sqliteDB.insert(activity, TABLE_NAME, cv);
    }

    public static void showTable(Context activity) {

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor c = sqliteDB.select(TABLE_NAME, null, null, null, null);

        XinydUtils.logD("____打印表 " + TABLE_NAME + " 内容_______");
        XinydUtils.logD("data_id | pub_sub_data");

        // Each row joins every column the cursor returns, each followed by "|", so a row may list
        // more fields than the two-column header, mode included.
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
