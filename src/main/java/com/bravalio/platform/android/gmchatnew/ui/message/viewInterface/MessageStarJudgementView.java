/*
 * Chooses the rating view for each game from Constant.gameID each time getInstance runs, and
 * callers feed messages through setChatMessage. Unlike the feedback row, unlisted IDs fall back to
 * a real view rather than a hidden placeholder, so those games still get a working rating.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeMessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageStarJudgementView;

/**
 * The star rating under a GM's rating request, in each game's look.
 */
public abstract class MessageStarJudgementView extends LinearLayout {

    public MessageStarJudgementView(Context context) {
        super(context);
    }

    public static MessageStarJudgementView getInstance(Context context) {
        switch (Constant.gameID) {
            case 144:
            case 168:
                return new DinoMessageStarJudgementView(context);
            case 138:
                return new HollywoodMessageStarJudgementView(context);
            case 170:
                return new MergeMessageStarJudgementView(context);
            default:
                // Every ID not matched above gets the CS view.
                return new CSMessageStarJudgementView(context);
        }
    }

    public abstract void setChatMessage(ChatMessage message);
}
