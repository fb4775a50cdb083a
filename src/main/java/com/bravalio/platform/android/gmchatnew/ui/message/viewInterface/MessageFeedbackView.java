/*
 * Picks from Constant.gameID which subclass supplies the feedback row, and callers then hand each
 * message to setChatMessage. getInstance is the only place the choice is made, so a game that
 * needs this row must have a case here. Any ID not listed gets an anonymous subclass whose
 * setChatMessage does nothing.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodMessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.ui.merge.MergeMessageFeedbackView;

/**
 * The solved / unsolved question under a GM message, for the games that ask it. Other games get
 * a view that stays hidden.
 */
public abstract class MessageFeedbackView extends LinearLayout {

    public MessageFeedbackView(Context context) {
        super(context);
    }

    public static MessageFeedbackView getInstance(Context context) {
        switch (Constant.gameID) {
            // Both IDs share one view.
            case 144:
            case 168:
                return new DinoMessageFeedbackView(context);
            case 138:
                return new HollywoodMessageFeedbackView(context);
            case 170:
                return new MergeMessageFeedbackView(context);
            default:
                // The fallback is hidden before it is returned so it takes no space in the row,
                // and its empty setChatMessage never changes that.
                MessageFeedbackView none = new MessageFeedbackView(context) {
                    @Override
                    public void setChatMessage(ChatMessage message) {
                    }
                };
                none.setVisibility(GONE);
                return none;
        }
    }

    public abstract void setChatMessage(ChatMessage message);
}
