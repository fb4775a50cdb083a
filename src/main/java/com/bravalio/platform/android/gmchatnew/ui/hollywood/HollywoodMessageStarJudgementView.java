/*
 * Shows a row of five tappable stars for rating a chat message and sends only the first rating.
 * setChatMessage must run before any tap: it stores the message and its current score, then paints
 * the stars. A tap on star i while the score is 0 or less sets the score to i + 1, sends it with
 * the message id through NetWorkRequestUtils.sendFeedback, writes it into the message's judgement
 * data and repaints. After that, every tap is ignored.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.MessageStarJudgementView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class HollywoodMessageStarJudgementView extends MessageStarJudgementView {
    private static final int NUMBER = 5;
    private static final int STARIMGHEIGHT = 92;
    private static final int STARIMGWIDTH = 90;

    /**
     * Right margin after each star, the last one included: five stars take 5 × (90 + 36) = 630 of
     * the 700-wide row.
     */
    private static final int STARIMGPADDING = 36;


    /**
     * 0 or less means not yet rated; any positive value locks the stars.
     */
    private int score;
    private ChatMessage message;
    private ImageView[] starImgArr;
    Bitmap star;
    Bitmap starBg;

    public HollywoodMessageStarJudgementView(Context context) {
        super(context);
        starImgArr = new ImageView[NUMBER];

        star = ChatSystemUtils.getLocalBitmap("hollywood_chat_judgement_message_star");
        starBg = ChatSystemUtils.getLocalBitmap("hollywood_chat_judgement_message_star_bg");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(700), ChatSystemUtils.ui2px(92));
        params.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        this.setLayoutParams(params);
        // The gravity goes onto the same params object already passed to setLayoutParams, so it
        // still takes effect at layout.
        params.gravity = Gravity.CENTER_VERTICAL;
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout starView = new LinearLayout(context);
        starView.setOrientation(LinearLayout.HORIZONTAL);
        starView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        for (int i = 0; i < NUMBER; i++) {
            final int finalI = i;
            ImageView starImg = createImageView(context);
            starView.addView(starImg);
            starImgArr[i] = starImg;
            //添加点击事件
            starImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (score > 0)//如果已经评分了就不做什么操作
                        return;

                    // finalI holds each listener's own index: tapping the third star (index 2)
                    // gives a score of 3.
                    score = finalI + 1;
                    XinydUtils.logD("click star: " + score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);

                }
            });
        }

        addView(starView);
    }

    private ImageView createImageView(Context context) {
        ImageView starImg = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(STARIMGWIDTH), ChatSystemUtils.ui2px(STARIMGHEIGHT));
        params.setMargins(0, 0, ChatSystemUtils.ui2px(STARIMGPADDING), 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        starImg.setLayoutParams(params);
        starImg.setScaleType(ImageView.ScaleType.CENTER);
        return starImg;
    }


    /**
     * Shows the filled star for indexes below score and the background image for the rest. A score
     * of 3 fills indexes 0 to 2 and leaves 3 and 4 empty; a score of 0 or less leaves all five
     * empty.
     */
    private void updateStarView(int score) {
        for (int i = 0; i < NUMBER; i++) {
            Bitmap b = i <= score - 1 ? star : starBg;
            starImgArr[i].setImageBitmap(b);
        }
    }

    @Override
    public void setChatMessage(final ChatMessage chatMessage) {
        // The stored score is copied into the field, so a message that is already rated keeps its
        // stars locked when shown again.
        int score = chatMessage.getJudgementMessage().getScore();
        this.score = score;
        message = chatMessage;
        updateStarView(score);
    }
}
