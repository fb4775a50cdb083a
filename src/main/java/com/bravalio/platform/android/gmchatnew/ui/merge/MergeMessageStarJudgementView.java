/*
 * Five-star rating row for a judgement message: each star is an ImageView, and clicking one sets
 * the score to its position plus one. The click sends that score with sendFeedback, stores it on
 * the message's judgement data and repaints the row. setChatMessage must run before any click,
 * because the click handler reads the message field; it also loads the stored score and paints it.
 * A nonzero score locks the row, so each bound message can be rated once.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MergeMessageStarJudgementView extends MessageStarJudgementView {
    private static final int NUMBER = 5;
    private ImageView[] starImgArr = new ImageView[NUMBER];
    private int score;
    private ChatMessage message;
    /**
     * Both bitmaps are loaded when each view is built: star fills a rated position and starBg
     * draws an empty one.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("hm_chat_judgement_message_star");

    Bitmap starBg = ChatSystemUtils.getLocalBitmap("hm_chat_judgement_message_star_bg");

    public MergeMessageStarJudgementView(Context context) {
        super(context);
        LinearLayout.LayoutParams lParam = new LayoutParams(ChatSystemUtils.ui2px(700), ChatSystemUtils.ui2px(92));
        lParam.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        setLayoutParams(lParam);
        lParam.gravity = Gravity.CENTER_VERTICAL;

        setOrientation(LinearLayout.VERTICAL);
        LinearLayout starLayout = new LinearLayout(context);
        starLayout.setOrientation(LinearLayout.HORIZONTAL);
        starLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (int i = 0; i < NUMBER; i++) {
            ImageView imageView = createImageView(context);
            starLayout.addView(imageView);
            starImgArr[i] = imageView;
            // The loop index is copied because the anonymous listener can only capture an
            // effectively final local.
            final int finalI = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A score already above 0, whether from a click or loaded in setChatMessage,
                    // ignores further taps.
                    if (score > 0) {
                        return;
                    }
                    score = finalI + 1;
                    XinydUtils.logD("click star: " + score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }

        addView(starLayout);
    }

    private ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lParam = new LayoutParams(ChatSystemUtils.ui2px(90), ChatSystemUtils.ui2px(92));
        lParam.setMargins(0, 0, ChatSystemUtils.ui2px(36), 0);
        lParam.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(lParam);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        return imageView;
    }

    private void updateStarView(int score) {
        for (int i = 0; i < NUMBER; i++) {
            // A position is filled when its index is below the score. For example, score 3 fills
            // indices 0, 1 and 2 and leaves 3 and 4 empty, while score 0 leaves all five empty.
            Bitmap icon = (i <= score - 1) ? star : starBg;
            starImgArr[i].setImageBitmap(icon);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        score = chatMessage.getJudgementMessage().getScore();
        message = chatMessage;
        updateStarView(score);
    }
}
