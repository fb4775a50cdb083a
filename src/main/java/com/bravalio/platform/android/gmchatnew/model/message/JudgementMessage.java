package com.bravalio.platform.android.gmchatnew.model.message;

import org.json.JSONObject;

/**
 * A GM's request for a rating: the score given, 0 while none is.
 */
public class JudgementMessage {
    private int score;

    public JudgementMessage(JSONObject object) {
        if (object != null) {
            score = object.optInt("score", 0);
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
