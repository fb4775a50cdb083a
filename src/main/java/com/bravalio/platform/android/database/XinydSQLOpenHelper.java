/*
 * Opens the SDK's SQLite database at version 1 and creates its fixed tables in one pass the first
 * time, then lets XinydLibSupporter add its own. Upgrades go only to XinydLibSupporter, so this
 * class alters none of its own tables on a version change.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalio.platform.android.libSupporter.XinydLibSupporter;

/**
 * The SDK's database: saved accounts, Google orders, third-party orders, the html game notes,
 * notification feedback, the tracking queue and the GM chat's question list. Libraries registered
 * with XinydLibSupporter create and upgrade their own tables alongside.
 */
public class XinydSQLOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "xinyd_sdk.db";
    /**
     * Raising this runs onUpgrade, not onCreate, on an existing database, so a table added only to
     * onCreate would not reach devices that already have the file.
     */
    private static final int DB_VERSION = 1;

    public XinydSQLOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps each statement from failing if the table is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS user_info (user_id TEXT PRIMARY KEY, user_tp_type TEXT, user_tp_id TEXT, "
                + "user_tp_data TEXT, user_session TEXT, user_last_login TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS google_order_new (order_sn TEXT PRIMARY KEY, user_id TEXT, player_id TEXT, sku TEXT, "
                + "price_amount_micros TEXT, price_currency_code TEXT, order_status INTEGER, trade_seq TEXT, purchase_data TEXT, extra TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS third_party_order (order_sn TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS html_game_note (game_id TEXT, version TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_feedback (type TEXT, body TEXT, time TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pub_sub_data (data_id TEXT PRIMARY KEY, pub_sub_data TEXT, mode INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS qa_repository (qa_id INTEGER PRIMARY KEY, quesiton TEXT, lang TEXT)");
        // Runs after the SDK's tables, within the transaction SQLiteOpenHelper wraps around
        // onCreate, so an exception thrown by a library here undoes the whole creation.
        XinydLibSupporter.handleDatabaseCreateEvents(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        XinydLibSupporter.handleDatabaseUpgradeEvents(db, oldVersion, newVersion);
    }
}
