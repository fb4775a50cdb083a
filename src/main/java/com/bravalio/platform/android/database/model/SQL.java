/*
 * Describes one database statement (insert, update, delete or select) as an operation name plus
 * the arguments SQLiteDatabase needs for it, and carries a fresh SQLResult for the outcome. Each
 * prepareFor method first wipes every field, fills in the ones its operation uses, then runs
 * checkParams. checkParams sets isPrepared only when the operation and table are non-empty and,
 * for insert and update, the ContentValues hold at least one entry. Failed checks are logged, not
 * thrown, so callers must read isPrepared to know the outcome.
 */
package com.bravalio.platform.android.database.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bravalio.platform.android.utils.XinydUtils;

public class SQL {
    /**
     * The names that the switches in checkParams and ExecuteSQL compare against; each prepareFor
     * method assigns exactly one of them.
     */
    public static final String SELECT = "select";
    public static final String UPDATE = "update";
    public static final String DELETE = "delete";
    public static final String INSERT = "insert";

    private String operation = "";
    private String tableName = "";
    private ContentValues contentValues = null;
    private String whereClause = "";
    private String[] whereArgs = null;
    private String[] columns = null;
    private String selection = "";
    private String[] selectionArgs = null;

    private boolean isPrepared = false;
    private SQLResult sqlResult = null;

    /**
     * Stops at the first failing check and logs it, leaving isPrepared false. Example:
     * prepareForInsert("t", new ContentValues()) passes the operation and table checks, then
     * size() == 0 returns before isPrepared is set.
     */
    private void checkParams() {
        if(TextUtils.isEmpty(operation)) {
            XinydUtils.logD("SQL:You are not prepared! Operation is null");
            return;
        }
        if(TextUtils.isEmpty(tableName)) {
            XinydUtils.logD("SQL:You are not prepared! tableName is null");
            return;
        }
        // Only insert and update are checked further; delete and select fall through and become
        // prepared with just an operation and a table.
        switch (operation) {
            case UPDATE :
                if(contentValues == null || contentValues.size() == 0) {
                    XinydUtils.logD("SQL:You are not prepared! Update contentValues is null");
                    return;
                }
                break;
            case INSERT :
                if(contentValues == null || contentValues.size() == 0) {
                    XinydUtils.logD("SQL:You are not prepared! Insert contentValues is null");
                    return;
                }
                break;
        }
        isPrepared = true;
    }

    /**
     * Called first by every prepareFor method, so an SQL object reused for a second statement
     * keeps nothing from the first, including the earlier SQLResult.
     */
    private void resetFields() {
        operation = "";
        tableName = "";
        contentValues = null;
        whereClause = "";
        whereArgs = null;
        columns = null;
        selection = "";
        selectionArgs = null;

        isPrepared = false;
        sqlResult = null;
    }

    public String[] getColumns() {
        return columns;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getOperation() {
        return operation;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public SQLResult getSqlResult() {
        return sqlResult;
    }

    public String getTableName() {
        return tableName;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public void prepareForDelete(String tableName,String whereClause,String[] whereArgs) {
        resetFields();
        operation = DELETE;
        this.tableName = tableName;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        sqlResult = new SQLResult();
        checkParams();
    }

    public void prepareForInsert(String tableName,ContentValues values) {
        resetFields();
        operation = INSERT;
        this.tableName = tableName;
        contentValues = values;
        sqlResult = new SQLResult();
        checkParams();
    }

    /**
     * orderBy is accepted but not stored; XinydDBManager.select passes it to query itself.
     */
    public void prepareForSelect(String tableName,String[] columns,String selection,String[] selectionArgs,String orderBy) {
        resetFields();
        operation = SELECT;
        this.tableName = tableName;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sqlResult = new SQLResult();
        checkParams();
    }

    public void prepareForUpdate(String tableName,ContentValues values,String whereClause,String[] whereArgs) {
        resetFields();
        operation = UPDATE;
        this.tableName = tableName;
        contentValues = values;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
        this.sqlResult = new SQLResult();
        checkParams();
    }
}
