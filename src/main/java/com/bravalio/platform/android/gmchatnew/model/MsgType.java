/*
 * Maps each chat message kind to the string used for msg_format in server JSON and to a numeric
 * code. Lookup by string falls back to TEXT for unknown or missing values, while lookup by number
 * returns null when nothing matches.
 */
package com.bravalio.platform.android.gmchatnew.model;

public enum MsgType {

    TEXT("text", 0),

    IMG("img", 1),

    STORYLINE_NEW("storyline_new", 2),
    STORYLINE_NEW_REPLY("storyline_new_reply", 3),
    QUESTION_ANSWER("question_answer", 4),
    /**
     * The wire value for this constant is "question_answer_ask".
     */
    QUESTION_ANSWER_REPLAY("question_answer_ask", 5),

    JUDGEMENT("feedback_score", 6),

    SHARE_GIFTBAG("giftbag", 7),
    SHARE_ACTIVITY("activity", 8),
    SHARE_INFO_CENTER("info_center_new", 9),
    SHARE_HELP_CENTER("help_center", 10),
    FORM_ANSWER("form_answer", 11);

    private String strValue;
    private int intValue;

    private MsgType(String strValue, int intValue) {
        this.strValue = strValue;
        this.intValue = intValue;
    }

    public static MsgType getByIntValue(int intValue) {
        for (MsgType msgType : values()) {
            if (msgType.intValue == intValue) {
                return msgType;
            }
        }
        return null;
    }

    public static MsgType getByStrValue(String strValue) {
        for (MsgType msgType : values()) {
            if (msgType.strValue.equals(strValue)) {
                return msgType;
            }
        }
        // Callers such as the ChatMessage JSON constructor rely on never getting null here.
        return TEXT;
    }

    public int getIntValue() {
        return intValue;
    }

    public String getStrValue() {
        return strValue;
    }
}
