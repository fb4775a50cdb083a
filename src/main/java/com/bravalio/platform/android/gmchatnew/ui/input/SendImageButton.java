/*
 * Builds the chat input's send-image button as a RelativeLayout whose size, margins, background
 * and optional centered icon are picked once, in the constructor, by a switch on Constant.gameID.
 * Some branches add an ImageView child centered with CENTER_IN_PARENT on top of a background
 * drawable, while others use only the background drawable as the whole button. Every branch sets
 * LinearLayout.LayoutParams, so the button is sized for a LinearLayout parent. Drawables are
 * fetched by name through ChatSystemUtils.getLocalDrawable, and every dimension passes through
 * ui2px.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class SendImageButton extends RelativeLayout {
    /**
     * Stays null for game ids 141, 133, 93, 97 and 169, whose branches add no child; only the
     * remaining branches create it.
     */
    ImageView iconView;

    /**
     * Kept so initView can build the child ImageView with the same context.
     */
    private Context mContext;
    public SendImageButton(Context context){
        super(context);
        mContext = context;
        // Must run after mContext is assigned, because the branches that create iconView pass
        // mContext to it.
        initView();
    }
    private void initView(){
        switch (Constant.gameID){
            case 144:
            case 168:{
                int w = ui2px(111); //实际像素
                int h = ui2px(60); //实际像素
                // Games 144 and 168 share this layout: a 111 by 60 unit background with 23 units
                // of right margin and 35 of bottom margin.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,h);
                lp.setMargins(0,0,ui2px(23),ui2px(35));
                this.setLayoutParams(lp);
                this.setPadding(0,0,0,0);
                this.setGravity(Gravity.CENTER);
                this.setBackground(ChatSystemUtils.getLocalDrawable("dino_send_btn_bg"));

                iconView = new ImageView(mContext);
                RelativeLayout.LayoutParams sendLp = new RelativeLayout.LayoutParams(ui2px(41),
                        ui2px(32));
                // Centers the 41 by 32 unit icon inside the 111 by 60 button; with padding at 0
                // the icon sits at the exact middle.
                sendLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconView.setLayoutParams(sendLp);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_input_send_img"));
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(iconView);
                break;
            }
            // Game 141 has no icon child: the 80 by 80 background drawable alone is the button,
            // and click sounds are off.
            case 141: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(80), ui2px(80));
                lp.setMargins(ui2px(15), 0, ui2px(18), ui2px(0));
                this.setLayoutParams(lp);
                this.setBackground(ChatSystemUtils.getLocalDrawable("ss_chat_input_image_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            }
            case 133:{
                // Game 133 also uses only its background drawable, at 84 by 86 units.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(84),ui2px(86));
                lp.setMargins(0,0,ui2px(25),ui2px(27));
                this.setLayoutParams(lp);
                this.setPadding(0, 0, 0, 0);
                this.setBackgroundColor(0x0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("el_gm_chat_send_img_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            }
            case 93:
            case 97:
            case 169:{// mafia
                // For ar_SA the horizontal margins are mirrored (left 32, right 20 instead of left
                // 20, right 32) to suit the right-to-left layout; size and bottom margin are the
                // same in both paths.
                if (Constant.language.equals("ar_SA")) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(72), ui2px(59));
                    lp.setMargins(ui2px(32), 0, ui2px(20), ui2px(6));
                    this.setLayoutParams(lp);
                } else {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(72), ui2px(59));
                    lp.setMargins(ui2px(20), 0, ui2px(32), ui2px(6));
                    this.setLayoutParams(lp);
                }
                this.setPadding(0, 0, 0, 0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_image_btn"));
                this.setSoundEffectsEnabled(false);
                break;
            }
            // Game 138 uses a 96 by 96 background with a 60 by 60 icon centered on it; game 170
            // below follows the same pattern with other margins, a 62 by 48 icon and its own
            // drawables.
            case 138: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(96), ui2px(96));
                lp.setMargins(0, 0, ui2px(46), ui2px(44));
                this.setLayoutParams(lp);
                this.setPadding(0, 0, 0, 0);
                this.setBackgroundColor(0x0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg"));
                this.setSoundEffectsEnabled(false);
                RelativeLayout.LayoutParams sendLp = new RelativeLayout.LayoutParams(ui2px(60),
                        ui2px(60));
                sendLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconView = new ImageView(mContext);
                iconView.setLayoutParams(sendLp);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_send_image_btn"));
                addView(iconView);
                break;
            }
            case 170: {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(96), ui2px(96));
                lp.setMargins(0, 0, ui2px(30), ui2px(40));
                this.setLayoutParams(lp);
                this.setPadding(0, 0, 0, 0);
                this.setBackgroundColor(0x0);
                this.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg"));
                this.setSoundEffectsEnabled(false);
                RelativeLayout.LayoutParams sendLp = new RelativeLayout.LayoutParams(ui2px(62),
                        ui2px(48));
                sendLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconView = new ImageView(mContext);
                iconView.setLayoutParams(sendLp);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_input_send_image_btn"));
                addView(iconView);
                break;
            }
            // Any game id not listed above lands here: a 92 by 84 button with a centered 62 by 62
            // icon.
            default:{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui2px(92),
                        ui2px(84));
                // The 10-unit side margin moves from the right to the left for ar_SA; the 28-unit
                // bottom margin is the same in both paths.
                if (Constant.language.equals("ar_SA")) {
                    lp.setMargins(ui2px(10), 0, 0, ui2px(28));
                } else {
                    lp.setMargins(0, 0, ui2px(10), ui2px(28));
                }
                this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
                this.setLayoutParams(lp);
                this.setPadding(0, 0, 0, 0);
                this.setSoundEffectsEnabled(false);
                RelativeLayout.LayoutParams sendLp = new RelativeLayout.LayoutParams(ui2px(62),
                        ui2px(62));
                sendLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                iconView = new ImageView(mContext);
                iconView.setLayoutParams(sendLp);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_image_btn"));
                addView(iconView);
                break;
            }
        }
    }
}
