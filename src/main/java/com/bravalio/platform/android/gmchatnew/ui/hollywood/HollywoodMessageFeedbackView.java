/*
 * Shows a separator line above two side-by-side buttons, labelled from the "gm_solved" and
 * "gm_unsolved" messages, and sends the first choice made for a chat message. setChatMessage reads
 * the message's showSolved value: -1 hides the view, 0 shows both buttons inactive and sets click
 * listeners, and 1 or 2 highlights the left or right button. A click while the value is 0 writes 1
 * or 2 into the field and into the ChatMessage before calling NetWorkRequestUtils.sendFeedback, so
 * later clicks on either button do nothing. The inner PartLayout draws one button and swaps its
 * images and stroke colour through setActive.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class HollywoodMessageFeedbackView extends MessageFeedbackView {
    /**
     * One button: a background image holding an icon and a single-line stroked label. isLeft picks
     * the leading margin, the stroke colour and the image set that setActive uses.
     */
    class PartLayout extends LinearLayout {
        private ImageView iconView;
        private HollywoodStrokeTextView textView;

        private boolean isLeft;

        public PartLayout(Context context, boolean isLeft, String text, String backgroundAsset, String iconAsset) {
            super(context);
            this.isLeft = isLeft;
            setOrientation(LinearLayout.HORIZONTAL);

            int width = 394;
            int height = 134;
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(ChatSystemUtils.ui2px(width), ChatSystemUtils.ui2px(height));
            // Leading margin in getPXWidth units: 141 for the left button and 70 for the right
            // one. The right button's 70 is the gap after the left button, because the two sit in
            // one horizontal row.
            int nextMarginLeft = 70;
            if (isLeft) {
                nextMarginLeft = 141;
            }
            layoutParams.setMargins(XinydUtils.getPXWidth(Constant.activity, nextMarginLeft), 0, 0, 0);
            setLayoutParams(layoutParams);

            setBackground(ChatSystemUtils.getLocalDrawable(backgroundAsset));

            iconView = new ImageView(context);
            LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(64), ChatSystemUtils.ui2px(66));
            textViewLp.setMargins(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(18), 0, 0);
            iconView.setLayoutParams(textViewLp);
            iconView.setBackground(ChatSystemUtils.getLocalDrawable(iconAsset));
            addView(iconView);

            textView = new HollywoodStrokeTextView(context, 52, 0xFFF8F9F4);
            textView.setStrokeColor(isLeft ? 0xFF129047 : 0xFFA82442);
            textView.setMaxLines(1);
            textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"), Typeface.BOLD);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(230), ChatSystemUtils.ui2px(104));
            params.setMargins(ChatSystemUtils.ui2px(18), 0, 0, 0);
            textView.setLayoutParams(params);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // The label shrinks from 52 down to 20 in 1-pixel steps so longer text still fits the
            // 230 by 104 box on one line.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(52), 1, TypedValue.COMPLEX_UNIT_PX);
            addView(textView);
        }

        /**
         * Inactive restores the side's normal background, icon and stroke, which match what the
         * constructor set. Active uses the shared selected background, the side's selected icon
         * and the stroke 0x05656565.
         */
        public void setActive(boolean active) {
            if (!active) {
                setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "hollywood_chat_feedback_resolved" : "hollywood_chat_feedback_unsolved"));
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "hollywood_gm_resolved" : "hollywood_gm_unsolved"));
                textView.setStrokeColor(isLeft ? 0xFF129047 : 0xFFA82442);
            } else {
                setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_feedback_selected"));
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(isLeft ? "hollywood_chat_feedback_resolved_selected" : "hollywood_chat_feedback_unsolved_selected"));
                textView.setStrokeColor(0x05656565);
            }
        }

    }

    private final PartLayout leftPart;
    private final PartLayout rightPart;

    /**
     * Starts at -1 and then mirrors ChatMessage.getShowSolved: -1 hidden, 0 not yet answered, 1
     * left chosen, 2 right chosen. Both click listeners read and write this field, so only the
     * first click is acted on.
     */
    private int showSolved = -1;

    public HollywoodMessageFeedbackView(Context context) {
        super(context);

        setOrientation(VERTICAL);

        // The width of 1140 uses XinydUtils.getPXWidth and the height of 180 uses ui2px. The view
        // is centred horizontally in its parent.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(Constant.activity, 1140), ChatSystemUtils.ui2px(180));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(lp);

        ImageView separateLineView = new ImageView(context);
        LinearLayout.LayoutParams separateLineViewLp = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(Constant.activity, 1140), ChatSystemUtils.ui2px(4));
        separateLineViewLp.setMargins(0, ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(40));
        separateLineView.setLayoutParams(separateLineViewLp);
        separateLineView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_interval"));
        separateLineView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(separateLineView);

        LinearLayout bodyLayoutLp = new LinearLayout(context);
        bodyLayoutLp.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bodyLayoutLp.setOrientation(LinearLayout.HORIZONTAL);
        leftPart = new PartLayout(context, true, ChatSystemUtils.getMessage("gm_solved"), "hollywood_chat_feedback_resolved", "hollywood_gm_resolved");
        bodyLayoutLp.addView(leftPart);

        rightPart = new PartLayout(context, false, ChatSystemUtils.getMessage("gm_unsolved"), "hollywood_chat_feedback_unsolved", "hollywood_gm_unsolved");
        bodyLayoutLp.addView(rightPart);

        addView(bodyLayoutLp);
    }

    @Override
    public void setChatMessage(final ChatMessage chatMessage) {
        // Made visible first so that a view hidden by an earlier call with -1 appears again.
        this.setVisibility(View.VISIBLE);

        final long msgId = chatMessage.getMsgId();

        showSolved = chatMessage.getShowSolved();

        XinydUtils.logD("showSolved:" + showSolved);
        // A value outside -1 to 2 leaves the buttons as an earlier call left them.
        if (showSolved == -1) {
            setVisibility(GONE);
        } else if (showSolved == 0) {
            leftPart.setActive(false);
            rightPart.setActive(false);

            // Listeners are set only in state 0. In states 1 and 2, listeners left from an earlier
            // call on this view stay attached but return at once, because showSolved is no longer
            // 0.
            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showSolved != 0) {
                        return;
                    }
                    // The field and the message change before the request. This blocks a repeat
                    // click and keeps the choice when the same ChatMessage is bound again. The
                    // left button sends 1.
                    showSolved = 1;
                    chatMessage.setShowSolved(1);
                    leftPart.setActive(true);
                    NetWorkRequestUtils.sendFeedback(msgId, 1);
                }
            });
            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (showSolved != 0) {
                        return;
                    }
                    // Same order as the left button, but the right button sends 2 and highlights
                    // only itself.
                    showSolved = 2;
                    chatMessage.setShowSolved(2);
                    rightPart.setActive(true);
                    NetWorkRequestUtils.sendFeedback(msgId, 2);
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
