/*
 * Selects the question list view. IDs 144 and 168 get the Dino view and every other ID gets the CS
 * one. Constant.gameID is read at the moment getInstance runs, so it must already hold the game's
 * ID when the chat builds its rows.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoMessageStorylineView;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageStorylineView;

/**
 * The list of questions a GM message offers, in each game's look.
 */
public abstract class MessageStorylineView extends LinearLayout {

    public MessageStorylineView(Context context) {
        super(context);
    }

    public static MessageStorylineView getInstance(Context context) {
        if (Constant.gameID == 144 || Constant.gameID == 168) {
            return new DinoMessageStorylineView(context);
        }
        return new CSMessageStorylineView(context);
    }

    public abstract void setChatMessage(ChatMessage message);
}
