/*
 * Fills the quote strip from the message's RefMessage. Its four colours come from the user bubble
 * or the GM bubble, chosen by who sent the reply, while the name depends on who wrote the quoted
 * message. A quote by the player shows ChatConst's avatar name, or Constant.playerName when that
 * is empty, and a quote by the GM shows "GM". The quoted text is held to two lines and 600 ui
 * units wide, ending in an ellipsis.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

/**
 * The quoted message over a reply: a bar, then who wrote it and what, in the ref colours of the
 * bubble it sits in. Hidden when the message quotes nothing.
 */
public class CSMessageRefView extends LinearLayout {
    private final View bar;
    private final TextView nameView;
    private final TextView contentView;

    public CSMessageRefView(Context context) {
        super(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(10));
        setLayoutParams(lp);
        setOrientation(HORIZONTAL);
        setPadding(0, ChatSystemUtils.ui2px(6), ChatSystemUtils.ui2px(12), ChatSystemUtils.ui2px(6));

        bar = new View(context);
        // MATCH_PARENT height makes the bar run the full height of the name and text column beside
        // it.
        LayoutParams barLp = new LayoutParams(ChatSystemUtils.ui2px(6), ViewGroup.LayoutParams.MATCH_PARENT);
        barLp.setMargins(0, 0, ChatSystemUtils.ui2px(12), 0);
        bar.setLayoutParams(barLp);
        addView(bar);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
        texts.addView(nameView);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(28));
        contentView.setMaxLines(2);
        contentView.setMaxWidth(ChatSystemUtils.ui2px(600));
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(contentView);
        addView(texts);
        setVisibility(GONE);
    }

    public void setMessage(ChatMessage message) {
        RefMessage ref = message.getRefMessage();
        // Hidden on every call that has no quote, so a view set first with a quote and then
        // without one shows none.
        if (ref == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The colours follow the replying message's side, not the quoted one's: a player's reply
        // that quotes the GM still uses the user bubble.
        ChatBubble bubble = message.isFromUser() ? ChatConst.getUserBubble() : ChatConst.getGmbubble();
        // Color.parseColor throws IllegalArgumentException for any string that is not a colour
        // such as "#RRGGBB" or "#AARRGGBB", so each bubble ref colour has to be one.
        setBackgroundColor(Color.parseColor(bubble.getRefBgColor()));
        bar.setBackgroundColor(Color.parseColor(bubble.getRefDecColor()));
        nameView.setTextColor(Color.parseColor(bubble.getRefNameColor()));
        contentView.setTextColor(Color.parseColor(bubble.getRefColor()));
        nameView.setText(ref.isFromUser() ? (TextUtils.isEmpty(ChatConst.getAvatarName()) ? Constant.playerName : ChatConst.getAvatarName()) : "GM");
        contentView.setText(ref.getContent());
    }
}
