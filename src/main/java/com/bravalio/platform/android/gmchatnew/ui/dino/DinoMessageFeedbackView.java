/*
 * Shows a divider above two side-by-side choices, 'solved' and 'unsolved', and records the user's
 * single pick for a chat message. setChatMessage reads the message's showSolved state and does one
 * of two things: it hides the view, or it sets each part's icon to its plain or selected drawable.
 * In state 0 it also installs a click listener on each part. The first click moves both the view's
 * field and the message to 1 or 2, highlights that part and sends the choice with
 * NetWorkRequestUtils.sendFeedback. Later clicks do nothing because the state is no longer 0.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageFeedbackView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class DinoMessageFeedbackView extends MessageFeedbackView {

    /**
     * The 'solved' choice; rightPart below is the 'unsolved' one.
     */
    private final PartLayout leftPart;
    private final PartLayout rightPart;
    
    /**
     * Copied from the message in setChatMessage and changed by the click listeners, which act only
     * while it is 0.
     */
    private int showSolved = -1;    // {-1: hidden, 0: active, 1: on 'Solved', 2: on 'unSolved'}

    public DinoMessageFeedbackView(Context context) {
        super(context);

        setOrientation(VERTICAL);
        // Fixed size in design units converted by ui2px: 856 wide and 150 tall, centred
        // horizontally in the parent.
        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(856), ChatSystemUtils.ui2px(150));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setLayoutParams(layoutParams);

        //Divider
        ImageView dividerImg = new ImageView(context);
        MarginLayoutParams imgParam = new LayoutParams(ChatSystemUtils.ui2px(856), ChatSystemUtils.ui2px(4));
        // The divider takes 4 + 20 + 40 = 64 of the 150-unit height, leaving 86 for the row of
        // parts, which are 82 tall.
        imgParam.setMargins(0, ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(40));
        dividerImg.setLayoutParams(imgParam);
        dividerImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
        addView(dividerImg);

        //Parts
        LinearLayout partLayout = new LinearLayout(context);
        partLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        partLayout.setOrientation(HORIZONTAL);

        // "this.new" binds the part to this view; each part gets a localized label, a background
        // drawable name and an icon drawable name.
        leftPart = this.new PartLayout(context, true,
                ChatSystemUtils.getMessage("gm_solved"),
                "dino_chat_feedback_resolved", "dino_gm_resolved");
        partLayout.addView(leftPart);

        rightPart = this.new PartLayout(context, false,
                ChatSystemUtils.getMessage("gm_unsolved"),
                "dino_chat_feedback_unsolved", "dino_gm_unsolved");
        partLayout.addView(rightPart);

        addView(partLayout);
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // Made visible first, so a view hidden by an earlier -1 message shows again for a later
        // one.
        setVisibility(VISIBLE);

        // Kept as a local so the listeners send feedback for this message's id.
        long msgId = chatMessage.getMsgId();
        this.showSolved = chatMessage.getShowSolved();
        XinydUtils.logD("showSolved:"+this.showSolved);

        if (this.showSolved == -1) {                          // hide
            setVisibility(GONE);

        } else if (this.showSolved == 0) {                    // active
            // Neither icon is highlighted until the user picks one.
            leftPart.setActive(false);
            rightPart.setActive(false);

            leftPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a second pick. After tapping 'solved' the field is 1, so a
                    // tap on 'unsolved' is ignored.
                    if (DinoMessageFeedbackView.this.showSolved == 0) {
                        DinoMessageFeedbackView.this.showSolved = 1;
                        // Written back to the message so a later setChatMessage with it shows the
                        // choice rather than reactivating both parts.
                        chatMessage.setShowSolved(1);
                        leftPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, 1);
                    }
                }
            });
            rightPart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DinoMessageFeedbackView.this.showSolved == 0) {
                        DinoMessageFeedbackView.this.showSolved = 2;
                        chatMessage.setShowSolved(2);
                        rightPart.setActive(true);
                        NetWorkRequestUtils.sendFeedback(msgId, 2);
                    }
                }
            });

        } else if (this.showSolved == 1) {                    // on 'Solved'
            // States 1 and 2 only show the stored choice. Listeners left from an earlier state-0
            // bind stay attached, but the field guard keeps them inactive.
            leftPart.setActive(true);
            rightPart.setActive(false);
            
        } else if (this.showSolved == 2) {                    // on 'unSolved'
            leftPart.setActive(false);
            rightPart.setActive(true);
        }
    }

    /**
     * One choice: a background drawable holding an icon and a one-line label. isLeft selects the
     * left margin and which icon pair setActive uses.
     */
    class PartLayout extends LinearLayout {
        private boolean isLeft;
        private ChatTextView textView;
        private ImageView iconView;

        public PartLayout(Context context, boolean isLeft, String msg, String bgStr, String iconStr) {
            super(context);
            this.isLeft = isLeft;

            setOrientation(HORIZONTAL);
            // Each part is 368 by 82 units. With margins of 35 and 50 the row uses 35 + 368 + 50 +
            // 368 = 821 of the 856-unit width.
            LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(ChatSystemUtils.ui2px(368), ChatSystemUtils.ui2px(82));
            if (isLeft) {
                params.setMargins(ChatSystemUtils.ui2px(35), 0, 0, 0);
            } else {
                params.setMargins(ChatSystemUtils.ui2px(50), 0, 0, 0);
            }
            setLayoutParams(params);
            setBackground(ChatSystemUtils.getLocalDrawable(bgStr));

            //iconView
            iconView = new ImageView(context);
            MarginLayoutParams iconParams = new LayoutParams(ChatSystemUtils.ui2px(37), ChatSystemUtils.ui2px(37));
            // A 37-unit icon placed 23 from the top leaves 22 below it within the 82-unit height.
            iconParams.setMargins(ChatSystemUtils.ui2px(44), ChatSystemUtils.ui2px(23), 0, 0);
            iconView.setLayoutParams(iconParams);
            iconView.setBackground(ChatSystemUtils.getLocalDrawable(iconStr));
            addView(iconView);

            //textView
            textView = new ChatTextView(context, 36, 0xff332f27);
            textView.setMaxLines(1);
            // Across the part: 44 + 37 + 18 + 230 = 329 of the 368 units.
            MarginLayoutParams textParams = new LayoutParams(ChatSystemUtils.ui2px(230), ChatSystemUtils.ui2px(82));
            textParams.setMargins(ChatSystemUtils.ui2px(18), 0, 0, 0);
            textView.setLayoutParams(textParams);

            textView.setText(msg);
            textView.setGravity(Gravity.CENTER_VERTICAL);

            // Auto-size shrinks the label from 36 down to 16 in 1-unit steps so longer
            // translations stay on one line. The final 0 is TypedValue.COMPLEX_UNIT_PX, so the
            // sizes are pixels.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(16), ChatSystemUtils.ui2px(36), 1, 0);
            addView(textView);
        }

        /**
         * Picks the icon drawable by isLeft plus the selected flag, using hard-coded names rather
         * than the constructor's iconStr.
         */
        public void setActive(boolean isActive) {
            if (!isActive) {
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(this.isLeft ? "dino_gm_resolved" : "dino_gm_unsolved"));
            } else {
                iconView.setBackground(ChatSystemUtils.getLocalDrawable(this.isLeft ? "dino_gm_resolved_selected" : "dino_gm_unsolved_selected"));
            }
        }
    }
}
