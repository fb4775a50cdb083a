/*
 * Holds the outcome of one SQL statement: a result slot per write operation, the Cursor for a
 * select, and a done flag. The numeric slots start at NORESULT (-404), so a slot still holding
 * -404 was never set, and selectResult starts as null.
 */
package com.bravalio.platform.android.database.model;

import android.database.Cursor;

public class SQLResult {
    public static final int NORESULT = -404;

    private String operation = "";

    private long insertResult = NORESULT;
    private int updateResult = NORESULT;
    private int deleteRestlt = NORESULT;
    private Cursor selectResult = null;
    /**
     * XinydDBManager sets this true right after a statement runs without throwing, so it stays
     * false when the statement failed.
     */
    private boolean isDone = false;

    public int getDeleteRestlt() {
        return deleteRestlt;
    }

    public long getInsertResult() {
        return insertResult;
    }

    public String getOperation() {
        return operation;
    }

    public Cursor getSelectResult() {
        return selectResult;
    }

    public int getUpdateResult() {
        return updateResult;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDeleteRestlt(int deleteRestlt) {
        this.deleteRestlt = deleteRestlt;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public void setInsertResult(long insertResult) {
        this.insertResult = insertResult;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setSelectResult(Cursor selectResult) {
        this.selectResult = selectResult;
    }

    public void setUpdateResult(int updateResult) {
        this.updateResult = updateResult;
    }

    public static int getNoresult() {
        return NORESULT;
    }
}
