/*
 * Draws the small header above a chat bubble: the player's name for user messages or a GM icon for
 * GM messages, aligned right or left to match the sender. initView builds both children once and
 * hides the whole row for the game ids in its switch. setTitleViewData only toggles the children,
 * so those rows stay hidden. mLp is kept as a field so later calls can change the row's gravity
 * and margins in place.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSMessageTitleView extends LinearLayout {
    private TextView nameTextView;
    private ImageView gmImg;
    private Context mContext;
    LayoutParams mLp;

    public CSMessageTitleView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void hideAllViews() {
        nameTextView.setVisibility(GONE);
        gmImg.setVisibility(GONE);
    }

    private void initView() {
        mLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(40));
        mLp.setMargins(0, 0, 0, ChatSystemUtils.ui2px(12));
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);

        gmImg = new ImageView(mContext);
        // A fixed 30-unit height with wrap width and adjustViewBounds lets the icon's width follow
        // the drawable's aspect ratio.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(30));
        gmImg.setLayoutParams(lp);
        gmImg.setAdjustViewBounds(true);
        gmImg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(gmImg);

        nameTextView = new TextView(mContext);
        LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameTextView.setLayoutParams(nameLp);

        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        nameTextView.setTextColor(-10251344);
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameTextView.setMaxWidth(ChatSystemUtils.ui2px(420));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);

        addView(nameTextView);
        // some games hide the title row, the rest show the GM icon
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 133:
            case 138:
            case 169:
            case 170:
                setVisibility(GONE);
                break;
            default:
                gmImg.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_message_gm"));
                break;
        }
    }

    /**
     * Replaces only the top margin; the row keeps its 12-unit bottom margin.
     */
    public void setMarginTop(int top) {
        if (mLp != null) {
            mLp.setMargins(0, top, 0, ChatSystemUtils.ui2px(12));
        }
    }

    public void setTitleViewData(ChatMessage message) {
        // Both children are hidden first, so each branch shows only what it needs and nothing from
        // an earlier bind remains visible.
        hideAllViews();
        // Gravity is stored in the kept params, and requestLayout makes the parent apply the
        // change.
        mLp.gravity = message.isFromUser() ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();
        //是否用户
        if (message.isFromUser()) {
            //如果是用户 设置用户名字可见
            nameTextView.setTextColor(ChatConst.userBubble.getNameColor());
            nameTextView.setVisibility(VISIBLE);
            // playerName takes priority over displayPlayerID. If both are empty, the text from the
            // previous bind is left as it is.
            if (!TextUtils.isEmpty(Constant.playerName)) {
                nameTextView.setText(Constant.playerName);
            } else if (!TextUtils.isEmpty(Constant.displayPlayerID)) {
                nameTextView.setText(Constant.displayPlayerID);
            }

        } else {
            //如果是GM 显示GM图标
            nameTextView.setTextColor(ChatConst.gmbubble.getNameColor());
            gmImg.setVisibility(VISIBLE);
            nameTextView.setVisibility(GONE);
        }
    }

}
