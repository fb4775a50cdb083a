/*
 * Tracks third-party order serials in third_party_order, one order_sn per row. Every method
 * reaches the database through the static Constant.activity rather than a passed-in context, so
 * that field must be set before any call.
 */
package com.bravalio.platform.android.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;

public class ThirdPartyOrderDBManager {
    private static final String TABLE_NAME = "third_party_order";
    private static final String ORDER_SN = "order_sn";

    public static void deleteOrder(String orderSn) {
        Activity activity = Constant.activity;
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        sqliteDB.delete(activity, TABLE_NAME, ORDER_SN + "=?", new String[]{String.valueOf(orderSn)});
    }

    /**
     * Reads only the order_sn column. Any exception is printed and the serials read so far are
     * returned, and the finally block closes the cursor on every path.
     */
    public static ArrayList<String> getAllOrders() {
        ArrayList<String> orderSnList = new ArrayList<String>();
        XinydDBManager sqliteDB = XinydDBManager.getInstance(Constant.activity);
        Cursor cursor = null;
        try {
            cursor = sqliteDB.select(TABLE_NAME, new String[]{ORDER_SN}, null, null, null);
            while (cursor.moveToNext()) {
                String orderSn = cursor.getString(cursor.getColumnIndex(ORDER_SN));
                orderSnList.add(orderSn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orderSnList;
    }

    /**
     * Stores the serial as given, with no emptiness check.
     */
    public static void insertOrder(String orderSn) {
        XinydDBManager sqliteDB = XinydDBManager.getInstance(Constant.activity);
        ContentValues contentValues = new ContentValues();
        contentValues.put(ORDER_SN, orderSn);
        sqliteDB.insert(Constant.activity, TABLE_NAME, contentValues);
    }
}
