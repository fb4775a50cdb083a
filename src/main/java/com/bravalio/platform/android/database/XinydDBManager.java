/*
 * Wraps one SQLite database, opened through XinydSQLOpenHelper, behind a single shared instance.
 * Insert, update and delete pack their arguments into an SQL object and hand it to an AsyncTask on
 * a single-thread executor, so they return before the row changes and apply in call order. select
 * instead runs on the caller's thread and returns its Cursor directly. Both paths take syncLock,
 * reopen db if it is closed, and run their statement inside a transaction, so a read and a queued
 * write never use db at the same time.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.bravalio.platform.android.database.model.SQL;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XinydDBManager {

    protected static XinydDBManager instance;
    private XinydSQLOpenHelper helper = null;
    private SQLiteDatabase db = null;
    /**
     * Guards db and serialises statements, whether run by select on the caller's thread or by
     * ExecuteSQL on the write thread.
     */
    private final Object syncLock = new Object();
    private final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * synchronized so two threads racing on first use build only one manager; only the first
     * call's Context opens the database, and later arguments are ignored.
     */
    public static synchronized XinydDBManager getInstance(Context context) {
        if(instance == null)
            instance = new XinydDBManager(context);
        return instance;
    }

    protected XinydDBManager(Context context) {
        helper = new XinydSQLOpenHelper(context);
        db = helper.getWritableDatabase();

    }

    public void delete(Context context, String tableName, String whereClause, String[] whereArgs) {
        delete(tableName,whereClause,whereArgs);
    }

    public void insert(Context context, String tableName, ContentValues values) {
        insert(tableName,values);
    }

    /**
     * Runs the query synchronously and returns its Cursor, or null if query threw; orderBy goes
     * straight to query. The SQL object only records the request and its result and is never
     * returned to the caller.
     */
    public Cursor select(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        SQL sql = new SQL();
        sql.prepareForSelect(tableName,columns,selection,selectionArgs,orderBy);
        Cursor c = null;
        synchronized (syncLock) {
            if(!db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            // An unprepared request is only logged; the query still runs with the raw arguments.
            if(!sql.isPrepared()) {
                XinydUtils.logD("ExecuteSQL is not prepared");
            }

            db.beginTransaction();
            try {

                c = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
                sql.getSqlResult().setSelectResult(c);
                sql.getSqlResult().setDone(true);
                db.setTransactionSuccessful();

            } catch (Exception e) {
                // If query throws, the exception is printed, c stays null and the transaction is
                // not marked successful.
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

        return c;
    }

    public void update(Context context, String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        update(tableName,values,whereClause,whereArgs);
    }

    /**
     * The public overloads forward here, ignoring their Context. The SQL object is local, so the
     * caller never sees its SQLResult.
     */
    final void delete(String tableName,String whereClause,String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForDelete(tableName,whereClause,whereArgs);
        ExecuteSQL executeSQL = new ExecuteSQL();
        // Returns at once and gives the caller nothing to wait on. All writes share one
        // single-thread executor, so they run in call order.
        executeSQL.executeOnExecutor(writeExecutor,new SQL[]{sql});
    }

    final void insert(String tableName, ContentValues cv) {
        SQL sql = new SQL();
        sql.prepareForInsert(tableName, cv);
        ExecuteSQL executeSQL = new ExecuteSQL();
        executeSQL.executeOnExecutor(writeExecutor,new SQL[]{sql});
    }

    final void update(String tableName, ContentValues cv, String whereClause, String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForUpdate(tableName,cv,whereClause,whereArgs);
        ExecuteSQL executeSQL = new ExecuteSQL();
        executeSQL.executeOnExecutor(writeExecutor,new SQL[]{sql});
    }

    /**
     * Runs one queued SQL on the write thread and reads only params[0]. select does not go through
     * this task, so its SELECT branch runs only for a queued SQL whose operation is select.
     */
    private class ExecuteSQL extends AsyncTask<SQL, Void, Void> {

        @Override
        protected Void doInBackground(SQL... params) {

            synchronized (syncLock) {
                if(!db.isOpen()) {
                    db = helper.getWritableDatabase();
                }
                SQL sql = params[0];
                if(!sql.isPrepared()) {
                    XinydUtils.logD("ExecuteSQL is not prepared");
                }
                try {
                    db.beginTransaction();
                    String operation = sql.getOperation();

                    // operation is never null here, because resetFields sets it to "" and each
                    // prepare method sets a constant. An unknown value matches no case, and the
                    // empty transaction still commits.
                    switch (operation) {
                        case SQL.INSERT :
                            db.insert(sql.getTableName(), null, sql.getContentValues());
                            sql.getSqlResult().setDone(true);
                            break;
                        case SQL.UPDATE :
                            db.update(sql.getTableName(), sql.getContentValues(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case SQL.DELETE :
                            db.delete(sql.getTableName(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case SQL.SELECT :
                            Cursor c = db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, null);
                            sql.getSqlResult().setSelectResult(c);
                            sql.getSqlResult().setDone(true);
                            break;
                    }

                    db.setTransactionSuccessful();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Wrapped separately so an exception from endTransaction is printed instead of
                    // propagating out of doInBackground.
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            return null;
        }

    }


}
