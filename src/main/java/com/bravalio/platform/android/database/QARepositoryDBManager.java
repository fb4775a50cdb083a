/*
 * Caches question entries in qa_repository, each with a qa_id, a language and question text stored
 * under the column quesiton. insertOrUpdateQARepository chooses between update and insert by first
 * calling selectQARepositoryById, and it stamps each write with the current Constant.language.
 * searchQuestionListByWord filters by that language and by a substring match. getAllData and
 * selectQARepositoryById read rows regardless of language.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class QARepositoryDBManager {

    public static final String TABLE_NAME = "qa_repository";

    /**
     * Deletes by qa_id, converted to its decimal string for the bound argument.
     */
    public static void deleteQARepository(Context activity, int qaId) {
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        sqliteDB.delete(activity, TABLE_NAME, "qa_id=?", new String[]{String.valueOf(qaId)});
    }


    /**
     * Returns all rows in cursor order, or an empty list when the cursor is null or the table is
     * empty; the lang column is not read into the result.
     */
    public static LinkedList<QARepository> getAllData(Context activity) {
        LinkedList<QARepository> list = new LinkedList<>();

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor c = sqliteDB.select(TABLE_NAME, null, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                QARepository qaRepository = new QARepository();
                qaRepository.setQaId(c.getInt(c.getColumnIndex("qa_id")));
                qaRepository.setQuestion(c.getString(c.getColumnIndex("quesiton")));
                list.add(qaRepository);
            }
            c.close();
        }

        return list;
    }

    public static void insertOrUpdateQARepository(Context activity, QARepository qaRepository) {


        if (qaRepository == null) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        // The existing-row check decides the branch below, and it matches on qa_id alone, across
        // all languages.
        QARepository currqarepository = selectQARepositoryById(activity, qaRepository.getQaId());


        ContentValues cv = new ContentValues();
        // lang and question are written in both branches, so an update also moves the entry to the
        // current language.
        cv.put("lang", Constant.language);
        cv.put("quesiton", qaRepository.getQuestion());

        if (currqarepository != null) {
            sqliteDB.update(activity, TABLE_NAME, cv, "qa_id=?", new String[]{String.valueOf(qaRepository.getQaId())});
        } else {
            // qa_id is put only on insert, since the update already selects the row by it.
            cv.put("qa_id",qaRepository.getQaId());
            sqliteDB.insert(activity, TABLE_NAME, cv);
        }
    }

    /**
     * Returns null for a null context or an empty word. Otherwise it returns a list of at most cnt
     * matches, which is empty when cnt is 0 or below.
     */
    public static ArrayList<QARepository> searchQuestionListByWord(Context activity, String wrd, int cnt){
        if(activity == null || TextUtils.isEmpty(wrd)){
            return null;
        }

        ArrayList<QARepository> arrayList = new ArrayList<>();

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        // The word is wrapped in % for a substring LIKE: with wrd "pay" and cnt 2, the first two
        // rows in the current language whose quesiton contains "pay" are returned.
        Cursor c = sqliteDB.select(TABLE_NAME, null, "lang=? AND quesiton like ?", new String[]{Constant.language, "%"+wrd+"%"}, null);
        if (c != null) {
            int cur = 0;
            while (c.moveToNext() && cur < cnt) {
                QARepository qaRepository = new QARepository();
                qaRepository.setQaId(c.getInt(c.getColumnIndex("qa_id")));
                qaRepository.setQuestion(c.getString(c.getColumnIndex("quesiton")));
                arrayList.add(qaRepository);
                cur++;
            }
            c.close();
        }
        return arrayList;
    }

    /**
     * Returns the first row with this qa_id, or null; the cursor is closed on both paths before
     * returning.
     */
    public static QARepository selectQARepositoryById(Context activity, int qaId) {
        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor c = sqliteDB.select(TABLE_NAME, null, "qa_id=?", new String[]{String.valueOf(qaId)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                QARepository existQARepository = new QARepository();
                existQARepository.setQaId(c.getInt(c.getColumnIndex("qa_id")));
                existQARepository.setQuestion(c.getString(c.getColumnIndex("quesiton")));
                c.close();
                return existQARepository;
            }
            c.close();
        }
        return null;
    }

    public static void showTable(Context activity) {

        XinydDBManager sqliteDB = XinydDBManager.getInstance(activity);
        Cursor c = sqliteDB.select(TABLE_NAME, null, null, null, null);

        XinydUtils.logD("____打印表 " + TABLE_NAME + " 内容_______");
        XinydUtils.logD("qa_id | quesiton");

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
