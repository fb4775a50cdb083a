package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

/**
 * 引用信息
 *
 */
public class RefMessage {

    private long refChatId;
    private MsgType refMsgType;
    private boolean isFromUser;
    private String sender;
    private String content;
    private long refShareId;

    public RefMessage(){ }

    public static RefMessage parseFromJSON(JSONObject refJSON){
        if(refJSON == null){
            return null;
        }

        long refId = refJSON.optLong("ref_id", -1);
        MsgType msgType = MsgType.getByStrValue(refJSON.optString("ref_msg_format", MsgType.TEXT.getStrValue()));
        String sender = refJSON.optString("ref_sender", "");
        String desc = refJSON.optString("ref_desc", "");
        long shareId = refJSON.optLong("ref_share_id");

        RefMessage refMessage = new RefMessage();
        refMessage.setRefChatId(refId);
        refMessage.setRefMsgType(msgType);
        refMessage.setSender(sender);
        refMessage.setContent(desc);
        refMessage.setRefShareId(shareId);
        return refMessage;
    }

    public String getContent() {
        return content;
    }

    public long getRefChatId() {
        return refChatId;
    }

    public MsgType getRefMsgType() {
        return refMsgType;
    }

    public long getRefShareId() {
        return refShareId;
    }

    public String getSender() {
        return sender;
    }

    public boolean isFromUser() {
        return isFromUser;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRefChatId(long refChatId) {
        this.refChatId = refChatId;
    }

    public void setRefMsgType(MsgType refMsgType) {
        this.refMsgType = refMsgType;
    }

    public void setRefShareId(long refShareId) {
        this.refShareId = refShareId;
    }

    public void setSender(String sender) {
        this.sender = sender;
        this.isFromUser = this.sender.equals("player");
    }

    public JSONObject toJson(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("ref_id", getRefChatId());
            obj.put("ref_sender", getSender());
            obj.put("ref_desc", getContent());
            obj.put("ref_msg_format", getRefMsgType().getStrValue());
            obj.put("ref_share_id", getRefShareId());

        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
        return obj;
    }
}
