/*
 * Draws the send state beside a message bubble. The view is hidden for GM messages and for any
 * status other than FAILED or SENDING. A failure shows a red dot with "!", and sending shows a
 * spinner. Game 141 spins a local drawable with a view animation, while other games start a
 * CSLoadingDrawable set as the background.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

/**
 * Beside a player's message bubble (id 6; the bubble sits right of it): a spinner while a send
 * takes long (status 2), a "!" when it failed (1), nothing once sent (0) or before (-1).
 */
@SuppressLint("AppCompatCustomView")
public class CSMessageSendStatusView extends TextView {
    /**
     * SENT hides the view, just as any value other than FAILED or SENDING does, -1 included.
     */
    public static final int SENT = 0;
    public static final int FAILED = 1;
    public static final int SENDING = 2;

    public CSMessageSendStatusView(Context context) {
        super(context);
        setId(6);
        int size = ChatSystemUtils.ui2px(40);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(0, 0, ChatSystemUtils.ui2px(10), 0);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(30));
        setVisibility(GONE);
    }

    public void setStatus(int status, ChatMessage message) {
        // Cleared first, so a rotation started by an earlier SENDING doesn't keep spinning a view
        // that is now failed or hidden.
        clearAnimation();
        if (!message.isFromUser() || (status != FAILED && status != SENDING)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (status == FAILED) {
            // A new red oval is built on each failed call, and the white "!" sits on it.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFD0342C);
            setBackground(dot);
            setText("!");
        } else {
            setText("");
            if (Constant.gameID != 141) {
                CSLoadingDrawable loading = new CSLoadingDrawable();
                setBackground(loading);
                loading.start();
                // Returns here so only one kind of spinner is used: the drawable for other games,
                // the rotation below for game 141.
                return;
            }
            setBackground(ChatSystemUtils.getLocalDrawable("ss_chat_message_loading"));
            // The pivot at half the view's width and height turns the drawable around its centre
            // once a second, at even speed and without end.
            RotateAnimation spin = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(1000);
            spin.setRepeatCount(RotateAnimation.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            startAnimation(spin);
        }
    }
}
