/*
 * Keeps the local question list in step with the platform. initQARepository fetches the full list
 * on the shared request thread, writes each entry, then deletes local entries whose ids the reply
 * no longer lists. searchQaListByKeyword reads the table on the caller's thread, so it sees
 * whatever the last sync left.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.QARepositoryDBManager;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The questions the chat suggests while the player types, kept in the local qa_repository table
 * and refreshed from the platform each time the chat opens.
 */
public class QARepositoryUtils {

    public static void initQARepository() {
        NetWorkRequestUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sent with no chat fields; a failed reply leaves the table unchanged.
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(new HashMap<String, String>(), "gm_chat_qa_list");
                    if (!result.isSuccess()) {
                        return;
                    }
                    ArrayList<QARepository> list = QARepository.parseJson(result.getData().optJSONArray("qa_list"));
                    // Ids from the reply; every local row outside this set is removed below, so an
                    // empty parsed list deletes every local row.
                    HashSet<Integer> ids = new HashSet<>();
                    for (QARepository qa : list) {
                        ids.add(qa.getQaId());
                        QARepositoryDBManager.insertOrUpdateQARepository(Constant.activity, qa);
                    }
                    for (QARepository old : QARepositoryDBManager.getAllData(Constant.activity)) {
                        if (!ids.contains(old.getQaId())) {
                            QARepositoryDBManager.deleteQARepository(Constant.activity, old.getQaId());
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the sync where it is: rows already written stay, and
                    // stale rows are only removed if the writes all finished.
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
    }

    public static ArrayList<QARepository> searchQaListByKeyword(String keyword, int count) {
        return QARepositoryDBManager.searchQuestionListByWord(Constant.activity, keyword, count);
    }
}
