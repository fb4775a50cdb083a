/*
 * Keeps the HTML game version string in html_game_note, looked up by the current Constant.gameID.
 * Reading returns the first matching row's version or an empty string, and writing adds a row for
 * that game id.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

public class HtmlGameVersionManager {
    private static final String TABLE_NAME = "html_game_note";

    /**
     * Yields "" for a null context, a null cursor, or no row for this game, so callers get an
     * empty string rather than null.
     */
    public static String getVersionByGameId(Context activity) {
        if (activity == null) {
            return "";
        }
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        int gameId = Constant.gameID;
        Cursor gameNote = sqliteDB.select(TABLE_NAME, null, "game_id=?", new String[]{String.valueOf(gameId)}, null);
        String version = "";
        if (gameNote != null) {
            if (gameNote.moveToNext()) {
                version = gameNote.getString(gameNote.getColumnIndex("version"));
            }
            gameNote.close();
        }
        return version;
    }

    /**
     * A null context or an empty version is ignored; the row is written through insert, with
     * game_id stored as its decimal string.
     */
    public static void insertOrUpdateVersion(Context activity, String version) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(version)) {
            return;
        }
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        ContentValues contentValues = new ContentValues();
        contentValues.put("game_id", String.valueOf(Constant.gameID));
        contentValues.put("version", version);
        sqliteDB.insert(activity, TABLE_NAME, contentValues);
    }
}
