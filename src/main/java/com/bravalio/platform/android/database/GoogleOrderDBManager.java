/*
 * Persists store purchase orders in the google_order_new table through the shared XinydDBManager
 * instance, keyed by order_sn. Every read goes through getGoogleOrderFromCursor, so all queries
 * map columns the same way, and insertGoogleOrder writes that same set of ten columns.
 * updateGoogleOrder is the merge entry point. It looks the order up by its serial and inserts when
 * no matching order exists for the same user. Otherwise it writes back only the fields that the
 * incoming order changes.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.model.GoogleOrder;

import java.util.ArrayList;

public class GoogleOrderDBManager {
    private static final String TABLE_NAME = "google_order_new";

    /**
     * Removes the rows whose order_sn equals orderSn, with the serial bound as a query argument
     * rather than spliced into the condition.
     */
    public static void deleteGoogleOrder(Context activity, String orderSn) {
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        sqliteDB.delete(activity, TABLE_NAME, "order_sn=?", new String[]{orderSn});
    }

    /**
     * Walks the whole table in cursor order; an empty table or a null cursor yields an empty list,
     * never null.
     */
    public static ArrayList<GoogleOrder> getAllGoogleOrders(Context activity) {
        ArrayList<GoogleOrder> googleOrderArrayList = new ArrayList<>();
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor cursor = sqliteDB.select(TABLE_NAME, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                GoogleOrder googleOrder = getGoogleOrderFromCursor(cursor);
                googleOrderArrayList.add(googleOrder);
            }
            cursor.close();
        }
        return googleOrderArrayList;
    }

    /**
     * Returns null for a null context or an empty serial, and when no row matches; if several rows
     * share the serial, only the first one the cursor yields is returned.
     */
    public static GoogleOrder getGoogleOrderByOrderSn(Context activity, String orderSn) {
        if (activity == null || TextUtils.isEmpty(orderSn)) {
            return null;
        }
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor cursor = sqliteDB.select(TABLE_NAME, null, "order_sn=?", new String[]{orderSn}, null);
        GoogleOrder googleOrder = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                googleOrder = getGoogleOrderFromCursor(cursor);
            }
            cursor.close();
        }
        return googleOrder;
    }

    /**
     * Reads the ten columns by name from the cursor's current row, so the caller must already have
     * moved the cursor onto a row. The constructor takes purchaseData before tradeseq, the reverse
     * of the read order here.
     */
    private static GoogleOrder getGoogleOrderFromCursor(Cursor cursor) {
        String userID = cursor.getString(cursor.getColumnIndex("user_id"));
        String playerID = cursor.getString(cursor.getColumnIndex("player_id"));
        String orderSn = cursor.getString(cursor.getColumnIndex("order_sn"));
        String sku = cursor.getString(cursor.getColumnIndex("sku"));
        String priceAmountMicros = cursor.getString(cursor.getColumnIndex("price_amount_micros"));
        String priceCurrencyCode = cursor.getString(cursor.getColumnIndex("price_currency_code"));
        int orderStatus = cursor.getInt(cursor.getColumnIndex("order_status"));
        String tradeseq = cursor.getString(cursor.getColumnIndex("trade_seq"));
        String purchaseData = cursor.getString(cursor.getColumnIndex("purchase_data"));
        String extra = cursor.getString(cursor.getColumnIndex("extra"));

        return new GoogleOrder(userID, playerID, orderSn, sku, priceAmountMicros, priceCurrencyCode, orderStatus, purchaseData, tradeseq, extra);
    }

    /**
     * Orders without a serial are dropped silently, since every lookup, delete and update in this
     * class keys on order_sn.
     */
    public static void insertGoogleOrder(Context activity, GoogleOrder googleOrder) {
        if (activity == null || TextUtils.isEmpty(googleOrder.getOrderSn())) {
            return;
        }
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", googleOrder.getUserID());
        contentValues.put("player_id", googleOrder.getPlayerID());
        contentValues.put("order_sn", googleOrder.getOrderSn());
        contentValues.put("sku", googleOrder.getSku());
        contentValues.put("price_amount_micros", googleOrder.getPriceAmountMicros());
        contentValues.put("price_currency_code", googleOrder.getPriceCurrencyCode());
        contentValues.put("order_status", googleOrder.getOrderStatus());
        contentValues.put("trade_seq", googleOrder.getTradeseq());
        contentValues.put("purchase_data", googleOrder.getPurchaseData());
        contentValues.put("extra", googleOrder.getExtra());
        sqliteDB.insert(activity, TABLE_NAME, contentValues);
    }

    public static void updateGoogleOrder(Context activity, GoogleOrder googleOrderInput) {
        GoogleOrder googleOrder = getGoogleOrderByOrderSn(activity, googleOrderInput.getOrderSn());
        // Falls back to an insert when nothing is stored under this serial or the stored order
        // belongs to a different user_id, so the existing row for the other user is left
        // untouched.
        if (googleOrder == null || TextUtils.isEmpty(googleOrder.getOrderSn()) || !googleOrderInput.getUserID().equals(googleOrder.getUserID())) {
            insertGoogleOrder(activity, googleOrderInput);
        } else {
            ContentValues contentValues = new ContentValues();
            // order_status only moves forward: with stored 1 and input 2 it writes 2, while input
            // 0 keeps 1, so a late, older status cannot roll an order back.
            if (googleOrder.getOrderStatus() < googleOrderInput.getOrderStatus()) {
                contentValues.put("order_status", googleOrderInput.getOrderStatus());
            }
            // The remaining fields are replaced only when the input differs and is non-empty, so a
            // partial input never blanks out stored data; user_id, player_id and sku are never
            // changed on this path.
            if (!googleOrder.getExtra().equals(googleOrderInput.getExtra()) && !TextUtils.isEmpty(googleOrderInput.getExtra())) {
                contentValues.put("extra", googleOrderInput.getExtra());
            }
            if (!googleOrder.getPurchaseData().equals(googleOrderInput.getPurchaseData()) && !TextUtils.isEmpty(googleOrderInput.getPurchaseData())) {
                contentValues.put("purchase_data", googleOrderInput.getPurchaseData());
            }
            if (!googleOrder.getTradeseq().equals(googleOrderInput.getTradeseq()) && !TextUtils.isEmpty(googleOrderInput.getTradeseq())) {
                contentValues.put("trade_seq", googleOrderInput.getTradeseq());
            }
            if (!googleOrder.getPriceAmountMicros().equals(googleOrderInput.getPriceAmountMicros()) && !TextUtils.isEmpty(googleOrderInput.getPriceAmountMicros())) {
                contentValues.put("price_amount_micros", googleOrderInput.getPriceAmountMicros());
            }
            if (!googleOrder.getPriceCurrencyCode().equals(googleOrderInput.getPriceCurrencyCode()) && !TextUtils.isEmpty(googleOrderInput.getPriceCurrencyCode())) {
                contentValues.put("price_currency_code", googleOrderInput.getPriceCurrencyCode());
            }

            XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
            // The update targets the input's serial, which is the same serial the stored order was
            // loaded by above.
            sqliteDB.update(activity, TABLE_NAME, contentValues, "order_sn=?", new String[]{googleOrderInput.getOrderSn()});
        }
    }
}
