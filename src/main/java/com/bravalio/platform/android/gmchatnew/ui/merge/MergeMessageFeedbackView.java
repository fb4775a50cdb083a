/*
 * Solved and unsolved feedback block shown under a chat message: a divider image on top, then a
 * horizontal row holding two PartLayout buttons. setChatMessage reads the message's showSolved
 * code and maps it onto the view: -1 hides the block, 0 arms both buttons for one click, and 1 or
 * 2 marks the left or right button active. A click writes the choice to the field and to the
 * ChatMessage, then sends it with NetWorkRequestUtils.sendFeedback, so binding the same message
 * again shows the chosen state.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodStrokeTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 自动生成的问题反馈模板
 */
public class MergeMessageFeedbackView extends MessageFeedbackView {

    /**
     * One feedback button. A true isLeft means the left (solved) button, which gets a green stroke;
     * otherwise the button is red.
     */
    class PartLayout extends LinearLayout {
        private HollywoodStrokeTextView textView;
        private ImageView iconView;
        private boolean isLeft;

        /**
         * The constructor sets no icon or background, so setActive must be called before the
         * button is first shown.
         */
        public PartLayout(Context context, boolean isLeft, String buttonText) {
            super(context);
            this.isLeft = isLeft;
            setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.MarginLayoutParams pLp = new LinearLayoutCompat.LayoutParams(ChatSystemUtils.ui2px(330), ChatSystemUtils.ui2px(105));
            // Only the right button gets a 20-unit left gap: 330 + 20 + 330 = 680 fits inside the
            // 700-wide block.
            pLp.setMargins(ChatSystemUtils.ui2px(isLeft ? 0 : 20), 0, 0, 0);
            setLayoutParams(pLp);
            setGravity(Gravity.CENTER_VERTICAL);

            iconView = new ImageView(context);
            LinearLayout.LayoutParams iLp = new LayoutParams(ChatSystemUtils.ui2px(62), ChatSystemUtils.ui2px(69));
            iLp.setMargins(ChatSystemUtils.ui2px(28), 0, 0, 0);
            iconView.setLayoutParams(iLp);
            addView(iconView);

            // Text is created at size 52 with a near-white fill, and the stroke colour is then
            // chosen by side.
            textView = new HollywoodStrokeTextView(context, 52, 0xfff8f9f4);
            textView.setStrokeColor(isLeft ? 0xff41904e : 0xffa01724);
            textView.setMaxLines(1);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Constant.activity must already be set, and the font is read from assets each time a
            // button is built.
            Typeface mCustomFont = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
            textView.setTypeface(mCustomFont);
            LinearLayout.LayoutParams lp = new LayoutParams(ChatSystemUtils.ui2px(190), ChatSystemUtils.ui2px(104));
            lp.setMargins(ChatSystemUtils.ui2px(18), 0, 0, 0);
            textView.setLayoutParams(lp);
            textView.setText(buttonText);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Auto-size shrinks the label from 52 down to 20 units in 1-pixel steps, so a long
            // localized label stays on one line inside the 190 by 104 box.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20),
                    ChatSystemUtils.ui2px(52), 1, 0);
            addView(textView);
        }

        /**
         * Inactive uses the side's own unselected icon and background with its green or red
         * stroke. Active swaps in the selected icon, a shared selected background and a grey
         * stroke.
         */
        public void setActive(boolean active) {
            if (!active) {
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(isLeft ? "hm_gm_resolved_unselected" : "hm_gm_unsolved_unselected"));
                setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "hm_gm_chat_announcement_confirm_btn" : "hm_chat_feedback_unsolved"));
                textView.setStrokeColor(isLeft ? 0xff41904e : 0xffa01724);
            } else {
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(isLeft ? "hm_gm_resolved_selected" : "hm_gm_unsolved_selected"));
                setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_feedback_selected"));
                textView.setStrokeColor(0xff6c6c6c);
            }
        }
    }

    private final PartLayout leftPart;
    private final PartLayout rightPart;

    public MergeMessageFeedbackView(Context context) {
        super(context);
        // 设置自动生成的问题反馈模板的相关属性
        setOrientation(LinearLayout.VERTICAL);
        // A height of 180 fits the parts: the divider needs 4 plus margins of 20 and 40, which is
        // 64, leaving 116 for the 105-tall buttons.
        LinearLayout.LayoutParams lParam = new LayoutParams(ChatSystemUtils.ui2px(700), ChatSystemUtils.ui2px(180));
        lParam.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lParam);

        ImageView divider = new ImageView(context);
        LinearLayout.LayoutParams dlp = new LayoutParams(ChatSystemUtils.ui2px(700), ChatSystemUtils.ui2px(4));
        dlp.setMargins(0, ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(40));
        divider.setLayoutParams(dlp);
        divider.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
        divider.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(divider);

        LinearLayout feedbackLayout = new LinearLayout(context);
        feedbackLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        feedbackLayout.setOrientation(LinearLayout.HORIZONTAL);

        leftPart = new PartLayout(context, true, ChatSystemUtils.getMessage("gm_solved"));
        feedbackLayout.addView(leftPart);

        rightPart = new PartLayout(context, false, ChatSystemUtils.getMessage("gm_unsolved"));
        feedbackLayout.addView(rightPart);
        addView(feedbackLayout);
    }

    /**
     * Codes: -1 hidden, 0 not answered, 1 solved, 2 unsolved. Because a click sets it above 0, the
     * value also makes each click take effect only once.
     */
    private int showSolved = -1;

    @Override
    public void setChatMessage(final ChatMessage chatMessage) {
        // Set visible first because a view reused after a -1 message would still be GONE.
        setVisibility(View.VISIBLE);

        final long msgId = chatMessage.getMsgId();
        showSolved = chatMessage.getShowSolved();
        XinydUtils.logD("showSolved:" + showSolved);
        if (showSolved == -1) {
            setVisibility(View.GONE);
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);
            // Listeners are attached only in state 0. In states 1 and 2, any listener left from an
            // earlier bind sees a nonzero field and does nothing.
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check reads the field and not a captured copy, so after one button is
                    // tapped the other is ignored. For example, tapping left sets 1, and a tap on
                    // right then fails the check.
                    if (showSolved == 0) {
                        showSolved = 1;
                        chatMessage.setShowSolved(1);
                        leftPart.setActive(true);
                        // Sends 1 for solved, the same code setChatMessage later reads as the left
                        // button active.
                        NetWorkRequestUtils.sendFeedback(msgId, 1);
                    }
                }
            });
            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showSolved == 0) {
                        showSolved = 2;
                        chatMessage.setShowSolved(2);
                        rightPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, 2);
                    }
                }
            });
        } else if (showSolved == 1) {
            leftPart.setActive(true);
            rightPart.setActive(false);
        } else if (showSolved == 2) {
            leftPart.setActive(false);
            rightPart.setActive(true);
        }
    }
}
