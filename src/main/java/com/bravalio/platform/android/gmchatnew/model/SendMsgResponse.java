/*
 * Pairs the message id and send time returned for a sent message; both fields are package-visible
 * as well as reachable through the getters and setters.
 */
package com.bravalio.platform.android.gmchatnew.model;

public class SendMsgResponse {
    long msgId;
    long sendTime;

    public SendMsgResponse(long msgId, long sendTime) {
        this.msgId = msgId;
        this.sendTime = sendTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
