/*
 * Holds one question entry, an id and its text, and builds a list of them from a JSON array.
 * parseJson reads each element's qa_id and question with the opt getters, so a missing key gives 0
 * or an empty string, and a null array yields an empty list.
 */
package com.bravalio.platform.android.database.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从json解析出的问题数据
 */
public class QARepository {
    int qaId;
    String question;


    public QARepository(){}
    public QARepository(int qaId, String question) {
        this.qaId = qaId;
        this.question = question;
    }

    public static ArrayList<QARepository> parseJson(JSONArray jArry){
        ArrayList<QARepository> list = new ArrayList<>();
        if (jArry != null) {
            for (int i=0;i<jArry.length();i++){
                JSONObject jObj = jArry.optJSONObject(i);

                int qaID = jObj.optInt("qa_id");
                String question = jObj.optString("question");
                list.add(new QARepository(qaID,question));
            }
        }
        return list;
    }

    public int getQaId() {
        return qaId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQaId(int qaId) {
        this.qaId = qaId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
