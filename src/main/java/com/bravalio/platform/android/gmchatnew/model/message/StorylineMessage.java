package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.log.SDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题小助手
 *
 */
public class StorylineMessage {

    private List<QARepository> qaLists;

    public StorylineMessage(JSONObject object){
        try {
            JSONArray qaList = object.getJSONArray("qa_list");
            List<QARepository> lists = new ArrayList<>();
            for (int i = 0; i < qaList.length(); i++) {
                JSONObject js = qaList.getJSONObject(i);

                QARepository qa = new QARepository();
                qa.setQaId(js.getInt("qa_id"));
                qa.setQuestion(js.getString("content"));
                lists.add(qa);
            }
            setQaLists(lists);
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    public List<QARepository> getQaLists() {
        return qaLists;
    }

    public void setQaLists(List<QARepository> qaLists) {
        this.qaLists = qaLists;
    }
}
