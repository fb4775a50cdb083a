/*
 * Builds the chat send button as a RelativeLayout whose size, margins, background and optional
 * centred icon are chosen once at construction from Constant.gameID. It uses
 * LinearLayout.LayoutParams because InputLayout adds it to its horizontal input row.
 * InputLayout.changeToolStatus later switches its enabled state, background, alpha or icon to show
 * whether a message can be sent. Sizes go through ChatSystemUtils.ui2px, so all numbers are in the
 * same design units as InputLayout.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

/**
 * Send button.
 **/


public class SendButton extends RelativeLayout {
    public SendButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private Context mContext;
    private ImageView iconView;

    /**
     * Only the 170, 138, 144/168 and default branches create iconView. Games 141, 93/97/169 and
     * 133 show the background drawable alone.
     */
    private void initView() {
        if (Constant.gameID == 141) {
            // Game 141: 142 by 80 units, 12-unit right margin, placed on the row's bottom edge.
            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(142), ChatSystemUtils.ui2px(80));
            lp_1.setMargins(0, 0,ChatSystemUtils.ui2px(12),ChatSystemUtils.ui2px(0));
            lp_1.gravity = Gravity.BOTTOM;
            this.setLayoutParams(lp_1);
            this.setPadding(0, 0, 0, 0);

            this.setBackground(ChatSystemUtils.getLocalDrawable("ss_chat_input_send_btn"));
            this.setSoundEffectsEnabled(false);
        } else if(Constant.gameID == 93 || Constant.gameID == 97 ||
                Constant.gameID == 169) {
            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96),ChatSystemUtils.ui2px(60));
            lp_1.setMargins(0, 0,ChatSystemUtils.ui2px(6),ChatSystemUtils.ui2px(6));
            lp_1.gravity = Gravity.BOTTOM;
            this.setLayoutParams(lp_1);
            this.setPadding(0, 0, 0, 0);

            this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_send_btn"));
            // Starts at 0.7 alpha, the same value changeToolStatus uses for status 0 in these
            // games, so the button first looks like it cannot send.
            this.setAlpha(0.7f);
            this.setSoundEffectsEnabled(false);
        } else if(Constant.gameID == 170) {
            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96),ChatSystemUtils.ui2px(96));
            lp_1.setMargins(0, 0,0,ChatSystemUtils.ui2px(40));
            this.setLayoutParams(lp_1);
            this.setPadding(0, 0, 0, 0);
            this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            // Starts with the disabled background and icon, matching what changeToolStatus sets
            // for game 170 when status is 0.
            this.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_btn_send_bg_disabled"));

            // icon
            iconView = new ImageView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ChatSystemUtils.ui2px(60),
                    ChatSystemUtils.ui2px(60));
            // CENTER_IN_PARENT keeps the 60-unit icon centred in the 96-unit button, leaving an
            // 18-unit border on each side.
            lp2.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(lp2);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hm_chat_input_send_btn_disabled"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView);
        } else if(Constant.gameID == 133) {
            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(84),ChatSystemUtils.ui2px(86));
            lp_1.setMargins(0, 0,ChatSystemUtils.ui2px(25),ChatSystemUtils.ui2px(27));
            this.setLayoutParams(lp_1);
            this.setPadding(0, 0, 0, 0);
            this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            this.setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_send_btn"));
        } else if(Constant.gameID == 138) {
            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(96),ChatSystemUtils.ui2px(96));
            lp_1.setMargins(0, 0,0,ChatSystemUtils.ui2px(44));
            this.setLayoutParams(lp_1);
            this.setPadding(0, 0, 0, 0);
            this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            // Starts with the disabled background while the icon is the normal send icon. The
            // first branch of changeToolStatus swaps only the background and never the icon.
            this.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_btn_send_bg_disabled"));

            // icon
            iconView = new ImageView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ChatSystemUtils.ui2px(60),
                    ChatSystemUtils.ui2px(60));
            lp2.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(lp2);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView);
        } else if(Constant.gameID == 144 || Constant.gameID == 168) {
            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(111),ChatSystemUtils.ui2px(60));
            // Games 144 and 168 give the button a 35-unit bottom margin and no side margins; the
            // 60-unit row padding from InputLayout supplies the horizontal spacing.
            lp_1.setMargins(0, 0,0,ChatSystemUtils.ui2px(35));
            this.setLayoutParams(lp_1);
            this.setPadding(0, 0, 0, 0);
            this.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            this.setBackground(ChatSystemUtils.getLocalDrawable("dino_send_btn_bg"));

            // icon
            iconView = new ImageView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ChatSystemUtils.ui2px(47),
                    ChatSystemUtils.ui2px(30));
            lp2.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(lp2);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("dino_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView);
        } else {
            // Default: a 200 by 84 unit button with 28-unit right and bottom margins and a 62-unit
            // icon centred on it.
            LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(200), ChatSystemUtils.ui2px(84));
            lp_1.setMargins(0, 0, ChatSystemUtils.ui2px(28), ChatSystemUtils.ui2px(28));
            this.setLayoutParams(lp_1);
            this.setPadding(0, 0, 0, 0);

            this.setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_red_btn_bg"));
            this.setSoundEffectsEnabled(false);

            // icon
            iconView = new ImageView(mContext);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    ChatSystemUtils.ui2px(62),
                    ChatSystemUtils.ui2px(62));
            lp2.addRule(CENTER_IN_PARENT);
            iconView.setLayoutParams(lp2);
            iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_input_send_btn"));
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView);
        }
    }

    /**
     * set icon image
     */
    public void setIconViewImage(String drawable) {
        // iconView exists only for the games whose branch in initView creates it. changeToolStatus
        // calls this only for game 170, which does create it.
        iconView.setImageDrawable(ChatSystemUtils.getLocalDrawable(drawable));
    }
}
