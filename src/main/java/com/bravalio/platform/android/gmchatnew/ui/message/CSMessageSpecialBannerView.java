/*
 * Builds a clickable banner for a shared chat message: a background, an icon drawn over its own
 * backing image, a one-line title and a two-line description. The constructor picks sizes,
 * margins, colors and default drawables from Constant.gameID. setChatMessage later fills the same
 * four children from the message's ShareMessage, requesting icon and background images by URL.
 * Both methods switch on the same game ids, so a game id has to appear in both switches to get a
 * banner that is both laid out and filled. Tapping the banner passes the message type, share id
 * and share content to GMChatSystem.jumpToGame.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.AsyncImageLoader;

public class CSMessageSpecialBannerView extends RelativeLayout {

    /**
     * Stores the last bound message. The click listener uses the setChatMessage parameter, not
     * this field.
     */
    private ChatMessage chatMessage;

    private Context mContext;
    private ImageView iconView;
    private ImageView iconBgView;
    private TextView titleView, contentView;

    public CSMessageSpecialBannerView(Context context) {
        super(context);
        mContext = context;
        initView();
        initChildView();
    }

    /**
     * Creates the four children, applies the layout for the current game, then adds them. It runs
     * once from the constructor, so Constant.gameID is read at the moment the view is created.
     */
    private void initChildView() {
        iconView = new ImageView(mContext);
        iconBgView = new ImageView(mContext);
        titleView = new TextView(mContext);
        contentView = new TextView(mContext);

        // banner layout depends on the game; other games get no layout
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:
                // These LinearLayout params are set on the banner itself, so they only take effect
                // when its parent is a LinearLayout. The banner is 612 by 140 design units,
                // converted with ui2px, with a 10-unit top gap.
                LinearLayout.LayoutParams bannerLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(612), ChatSystemUtils.ui2px(140));
                bannerLp.setMargins(0, ChatSystemUtils.ui2px(10), 0, 0);
                setLayoutParams(bannerLp);
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_special_banner_bg"));

                // The icon is a 112-unit square at offset (15,13). The backing image below is a
                // 124-unit square at (9,7), so it extends 6 units past the icon on every side.
                LayoutParams lp = new LayoutParams(ChatSystemUtils.ui2px(112), ChatSystemUtils.ui2px(112));
                lp.setMargins(ChatSystemUtils.ui2px(15), ChatSystemUtils.ui2px(13), 0, 0);
                iconView.setLayoutParams(lp);
                iconView.setScaleType(ImageView.ScaleType.FIT_XY);

                lp = new LayoutParams(ChatSystemUtils.ui2px(124), ChatSystemUtils.ui2px(124));
                lp.setMargins(ChatSystemUtils.ui2px(9), ChatSystemUtils.ui2px(7), 0, 0);
                iconBgView.setLayoutParams(lp);

                // Title and content share a 140-unit left margin, which clears the backing image
                // ending at 133 (9 + 124). The title fills the top 50 units and the content starts
                // at 55.
                lp = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(50));
                lp.setMargins(ChatSystemUtils.ui2px(140), 0, ChatSystemUtils.ui2px(20), 0);
                titleView.setLayoutParams(lp);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
                // Uniform auto-size (type 1) shrinks the title in 1-pixel steps from 36 down to 25
                // units so that long titles fit the single line.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, 1);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(36), 1, TypedValue.COMPLEX_UNIT_PX);
                titleView.setMaxLines(1);
                titleView.setTextColor(Color.rgb(255, 175, 6));

                lp = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(80));
                lp.setMargins(ChatSystemUtils.ui2px(140), ChatSystemUtils.ui2px(55), ChatSystemUtils.ui2px(20), 0);
                contentView.setLayoutParams(lp);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
                contentView.setTextColor(Color.rgb(247, 200, 148));
                contentView.setGravity(Gravity.CENTER_VERTICAL);
                TextViewCompat.setAutoSizeTextTypeWithDefaults(contentView, 1);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(contentView, ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(32), 1, TypedValue.COMPLEX_UNIT_PX);
                // Content auto-sizes from 32 down to 23 within two lines. Text that still does not
                // fit at 23 is ellipsized at the end.
                contentView.setMaxLines(2);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                break;
            case 127:
            case 140:
            case 172:
                setLayoutParams(new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(643), ChatSystemUtils.ui2px(168)));
                setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_bg"));

                // lp was declared in the previous case. Switch cases share one scope, so this
                // branch reuses the variable by plain assignment.
                lp = new LayoutParams(ChatSystemUtils.ui2px(124), ChatSystemUtils.ui2px(168));
                lp.setMargins(ChatSystemUtils.ui2px(23), ChatSystemUtils.ui2px(18), 0, 0);
                iconView.setLayoutParams(lp);
                // FIT_START scales the icon to fit and aligns it to the top-left of its 124 by 168
                // box, unlike the FIT_XY stretch used by the other layout.
                iconView.setScaleType(ImageView.ScaleType.FIT_START);

                lp = new LayoutParams(ChatSystemUtils.ui2px(146), ChatSystemUtils.ui2px(153));
                lp.setMargins(ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(7), 0, 0);
                iconBgView.setLayoutParams(lp);
                // This layout sets a default backing image here. setChatMessage then always passes
                // the message's iconBg URL to the loader for this view, without the empty check
                // used in the other layout.
                iconBgView.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_icon_bg"));

                lp = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(48));
                // The text column starts at 168, past the backing image that ends at 157 (11 +
                // 146).
                lp.setMargins(ChatSystemUtils.ui2px(168), ChatSystemUtils.ui2px(11), ChatSystemUtils.ui2px(20), 0);
                titleView.setLayoutParams(lp);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, 1);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(33), 1, TypedValue.COMPLEX_UNIT_PX);
                titleView.setMaxLines(1);
                titleView.setTextColor(Color.rgb(232, 149, 30));

                lp = new LayoutParams(ChatSystemUtils.ui2px(475), ChatSystemUtils.ui2px(96));
                lp.setMargins(ChatSystemUtils.ui2px(168), ChatSystemUtils.ui2px(61), ChatSystemUtils.ui2px(20), 0);
                contentView.setLayoutParams(lp);
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(33));
                contentView.setTextColor(Color.rgb(247, 200, 148));
                TextViewCompat.setAutoSizeTextTypeWithDefaults(contentView, 1);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(contentView, ChatSystemUtils.ui2px(25), ChatSystemUtils.ui2px(33), 1, TypedValue.COMPLEX_UNIT_PX);
                contentView.setMaxLines(2);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                break;
        }

        // The backing image is added before the icon so that the icon draws on top of it, because
        // RelativeLayout draws children in the order they were added.
        addView(iconBgView);
        addView(iconView);
        addView(titleView);
        addView(contentView);
        // When the language constant matches "ar_SA", both text views are forced to right-to-left
        // direction.
        if(Constant.language== "ar_SA"){
            titleView.setTextDirection(TEXT_DIRECTION_RTL);
            contentView.setTextDirection(TEXT_DIRECTION_RTL);
        }
    }

    private void initView() {

    }

    /**
     * Fills the banner from the message's share payload. Each image path from the payload is
     * appended to ChatResources.getResURL() to form the request. For game ids outside both cases,
     * only the texts and the click handler are set.
     */
    public void setChatMessage(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
        ShareMessage shareMsg = chatMessage.getShareMessage();
        switch (Constant.gameID) {
            case 127:
            case 140:
            case 172:
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconView, ChatResources.getResURL() + shareMsg.getIcon());
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconBgView, ChatResources.getResURL() + shareMsg.getIconBg());
                // An empty bannerBg falls back to the packaged background. This also replaces any
                // remote background left on this view by an earlier message.
                if (!TextUtils.isEmpty(shareMsg.getBannerBg()))
                    AsyncImageLoader.getInstance().setBackgroundAsync(this, ChatResources.getResURL() + shareMsg.getBannerBg());
                else
                    setBackground(ChatSystemUtils.getLocalDrawable("grand_chat_message_special_banner_bg"));
                break;
            case 93:
            case 97:
            case 169:
                AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconView, ChatResources.getResURL() + shareMsg.getIcon());
                // An empty iconBg clears the backing image, so the icon shows with nothing behind
                // it.
                if (!TextUtils.isEmpty(shareMsg.getIconBg()))
                    AsyncImageLoader.getInstance().setImageBitmapAsyncError(iconBgView, ChatResources.getResURL() + shareMsg.getIconBg());
                else
                    iconBgView.setImageDrawable(null);
                if (!TextUtils.isEmpty(shareMsg.getBannerBg()))
                    AsyncImageLoader.getInstance().setBackgroundAsync(this, ChatResources.getResURL() + shareMsg.getBannerBg());
                else
                    setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_special_banner_bg"));
                break;
        }

        contentView.setText(shareMsg.getDesc());
        titleView.setText(shareMsg.getTitle());
        // Each bind installs a new listener that replaces the previous one. It captures this
        // call's message and share payload, so a tap uses the data from the last bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GMChatSystem.jumpToGame(chatMessage.getMsgType().getStrValue(), shareMsg.getId(), shareMsg.getContent());
            }
        });

    }
}
