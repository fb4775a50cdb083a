package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class FormAnswerMessage {

    private long formId;
    private String loginFailedType;

    public FormAnswerMessage(JSONObject detail) {
        if (detail == null) {
            return;
        }
        long formId = detail.optLong("form_id", 0);
        setFormId(formId);
    }

    public FormAnswerMessage(long formId, String loginFailedType) {
        this.formId = formId;
        this.loginFailedType = loginFailedType;
    }

    public long getFormId() {
        return formId;
    }

    public String getLoginFailedType() {
        return loginFailedType;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public void setLoginFailedType(String loginFailedType) {
        this.loginFailedType = loginFailedType;
    }

    public JSONObject toJson(){
        JSONObject msg = new JSONObject();
        try {
            msg.put("form_id", getFormId());
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
        return msg;
    }
}
