/*
 * Builds a thin horizontal divider whose width and image depend on the game ID, hidden until
 * setMessage shows it. It becomes visible only when the message's translate status is SHOW, the
 * same test CSMessageContent uses in translation mode.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

@SuppressLint("AppCompatCustomView")
public class CSMessageDividerView extends ImageView{

    public CSMessageDividerView(Context ctx){
        super(ctx);

        // Default width is 597 ui units; the listed games use the same widths that
        // CSMessageContent gives them as maximums (988, 643, 700).
        int width = ChatSystemUtils.ui2px(597);
        switch (Constant.gameID) {
            case 144:
            case 168:
                width = ChatSystemUtils.ui2px(988);
                break;
            case 133:
                width = ChatSystemUtils.ui2px(643);
                break;
            case 170:
                width = ChatSystemUtils.ui2px(700);
                break;
        }
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(width,
                ChatSystemUtils.ui2px(2));
        lp.setMargins(0,ChatSystemUtils.ui2px(15),0,ChatSystemUtils.ui2px(15));
        setLayoutParams(lp);
        switch (Constant.gameID){
            case 141:
                setImageDrawable(ChatSystemUtils.getLocalDrawable("ss_gm_chat_translate_divider"));
                break;
            case 144:
            case 168:
                setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_gm_chat_storyline_divider"));
                break;
            case 170:
                setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
                break;
            case 133:
                setImageDrawable(ChatSystemUtils.getLocalDrawable("el_gm_chat_storyline_divider_horizontal"));
                break;
            default:
                setImageDrawable(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_storyline_divider_horizontal"));
        }
        // FIT_XY stretches the image to fill the 2-unit-high box regardless of its aspect ratio.
        setScaleType(ScaleType.FIT_XY);
        setVisibility(View.GONE);
    }

    public void setMessage(ChatMessage msg) {
        // Any status other than SHOW hides it, and because each call sets visibility again, the
        // same view can switch between shown and hidden.
        if (msg.getTranslateStatus() != CSMessageTranslateButton.SHOW) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

}
