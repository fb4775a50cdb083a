/*
 * Shows a row of five stars for rating a message and sends the first rating tapped. setChatMessage
 * stores the message and its saved score and paints the stars. Each star's click listener, fixed
 * at construction, acts only while the score is 0 or less. It then sets the score to the star's
 * index plus one, sends it with sendFeedback, writes it into the message's judgement data and
 * repaints.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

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

public class DinoMessageStarJudgementView extends MessageStarJudgementView {
    private static final int NUMBER = 5;
    private ImageView[] starImgArr = new ImageView[NUMBER];
    /**
     * Current rating; 0 or less means unrated and open to a tap.
     */
    private int score;
    private ChatMessage message;

    /**
     * Loaded once per view and shared by all five stars: the filled image and the empty one.
     */
    Bitmap star = ChatSystemUtils.getLocalBitmap("dino_chat_judgement_message_star");
    Bitmap starBg = ChatSystemUtils.getLocalBitmap("dino_chat_judgement_message_star_bg");

    public DinoMessageStarJudgementView(Context context) {
        super(context);

        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(687), ChatSystemUtils.ui2px(90));
        layoutParams.setMargins(0, ChatSystemUtils.ui2px(15), 0, 0);
        setLayoutParams(layoutParams);

        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        setOrientation(VERTICAL);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for(int i = 0; i < NUMBER; i++){
            ImageView imageView = createImageView(context, i);
            linearLayout.addView(imageView);
            starImgArr[i] = imageView;

            // Effectively final copy of the loop index, so each anonymous listener keeps its own
            // star position.
            int finalI = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once a score is set, further taps are ignored.
                    if(score > 0)
                        return;
                    // Tapping the third star (index 2) gives score 3.
                    score = finalI + 1;
                    XinydUtils.logD("click star: " + score);
                    NetWorkRequestUtils.sendFeedback(message.getMsgId(), score);
                    message.getJudgementMessage().setScore(score);
                    updateStarView(score);
                }
            });
        }
        addView(linearLayout);
    }

    private ImageView createImageView(Context context, int i) {
        ImageView img = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(ChatSystemUtils.ui2px(61), ChatSystemUtils.ui2px(58));
        // The first star is inset 71 units and the rest 60. The row spans 71 + 5 × 61 + 4 × 60 =
        // 616 of 687 units.
        if(i == 0)
            layoutParams.setMargins(ChatSystemUtils.ui2px(71), 0, 0, 0);
        else
            layoutParams.setMargins(ChatSystemUtils.ui2px(60), 0, 0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        img.setLayoutParams(layoutParams);
        return img;
    }

    private void updateStarView(int score) {
        for(int i = 0; i < NUMBER; i++) {
            // Fills indices below the score. Score 3 fills indices 0–2 and leaves 3–4 empty; score
            // 0 fills none.
            Bitmap bitmap = (i <= score - 1) ? star : starBg;
            starImgArr[i].setImageBitmap(bitmap);
        }
    }

    @Override
    public void setChatMessage(ChatMessage chatMessage) {
        // Taking the saved score here stops a message already rated from being rated again.
        score = chatMessage.getJudgementMessage().getScore();
        this.message = chatMessage;
        updateStarView(score);
    }
}
