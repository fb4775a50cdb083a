/*
 * Shows a five-star rating row under a divider for a judgement message and lets the player rate it
 * once. setChatMessage reads the stored score from the message and redraws the stars. Tapping a
 * star while the score is still 0 does four things in order: sets the score, sends it through
 * NetWorkRequestUtils.sendFeedback, writes it back into the message, and redraws. Because the
 * score is written back, a later bind of the same message shows it as rated and keeps ignoring
 * taps. A right-aligned label next to the stars shows the localized text for the current score.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.common.ChatTextView;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSMessageStarJudgementView extends MessageStarJudgementView {
    /**
     * Number of stars. It is also the size of starImgArr and the highest score a tap can give.
     */
    private static final int NUMBER = 5;
    private ImageView[] starImgArr = new ImageView[NUMBER];
    private final TextView textView;
    private ChatMessage message;
    /**
     * The filled and empty star bitmaps are loaded once per view instance and shared by all five
     * image views.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("grand_gm_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("grand_gm_chat_judgement_message_star_bg");
    /**
     * Current rating, where 0 means not rated. It is set on bind and by a tap, and any value above
     * 0 blocks further taps.
     */
    private int score;

    public CSMessageStarJudgementView(Context context) {
        super(context);
        // gravity is set on the same params object after setLayoutParams, so it still applies when
        // the parent lays out this view.
        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(100));
        setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(context);

        LayoutParams lp2;
        lp2 = new LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(4));
        lp2.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(lp2);
        imageView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_gm_chat_storyline_divider_horizontal"));

        addView(imageView);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(ChatSystemUtils.ui2px(643), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView iv;
        for (int i = 0; i < NUMBER; i++) {
            iv = createImageView(context);
            linearLayout.addView(iv);
            starImgArr[i] = iv;
            // Captured copy of the loop index. Star i gives score i + 1, so the third star gives
            // 3.
            final int finalI = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a rating can only be given once
                    if (score > 0)
                        return;
                    score = finalI + 1;
                    XinydUtils.logD("click star: " + score);
                    // Feedback is sent before the local model and the stars are updated. This
                    // handler reads the message field, so setChatMessage must have been called
                    // first.
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }

        textView = new ChatTextView(context, 36, -203399);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        // Zero width with weight 1 gives the label all the horizontal space left after the five
        // stars (each 57 wide plus a 20 margin). Right gravity pushes its text to the far end.
        LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, ChatSystemUtils.ui2px(5), 0);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        textView.setLayoutParams(lp);

        linearLayout.addView(textView);

        addView(linearLayout);
    }

    private ImageView createImageView(Context context) {
        ImageView iv = new ImageView(context);

        LayoutParams lp = new LayoutParams(ChatSystemUtils.ui2px(57), ChatSystemUtils.ui2px(55));
        lp.setMargins(0, 0, ChatSystemUtils.ui2px(20), 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER);

        return iv;
    }

    /**
     * A score of 0 empties the label. Any other score looks up the text for "feedback_" plus the
     * score, for example "feedback_4".
     */
    private void updateStarView(int score) {
        if (score == 0) {
            textView.setText("");
        } else {
            textView.setText(ChatSystemUtils.getMessage("feedback_" + score));
        }

        for (int i = 0; i < NUMBER; i++) {
            // Stars whose index is below the score are filled. A score of 3 fills indices 0 to 2
            // and leaves 3 and 4 empty, and a score of 0 leaves all five empty.
            Bitmap img = i <= score - 1 ? star : starBg;
            starImgArr[i].setImageBitmap(img);
        }
    }

    @Override
    public void setChatMessage(ChatMessage message) {
        // The stored score is used as it is, so a message rated earlier arrives with taps already
        // blocked.
        score = message.getJudgementMessage().getScore();
        this.message = message;
        updateStarView(score);
    }

}
