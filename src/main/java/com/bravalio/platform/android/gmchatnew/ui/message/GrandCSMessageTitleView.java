/*
 * Builds the title row above a chat bubble: the VIP badge, an alliance job icon, a bracketed team
 * name and the sender's name, left to right. `setTitleViewData` fills the row from a
 * `ChatMessage`. For the user's own messages it reads the team, VIP level, alliance job and bubble
 * name colour from `ChatConst`. For other messages it shows the GM badge and uses the GM bubble's
 * name colour. The row aligns right for the user and left otherwise, and for several game IDs it
 * is hidden at construction.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.Locale;

public class GrandCSMessageTitleView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;

    private CSMessageVipView csMessageVipView;
    private ImageView aLevelView;
    private TextView teamTextView;
    private TextView nameTextView;

    /**
     * Kept as a field so `setMarginTop` and `setTitleViewData` can change the row's margins and
     * gravity after construction.
     */
    LinearLayout.LayoutParams mLp;
    LinearLayout.LayoutParams aLevelLp;
    public GrandCSMessageTitleView(Context context) {
        super(context);
        mContext = context;
        mActivity = (Activity)context;
        initView();
    }

    private void hideAllViews() {
        teamTextView.setVisibility(GONE);
        nameTextView.setVisibility(GONE);
        aLevelView.setVisibility(GONE);
    }

    private void initView(){
        mLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLp.setMargins(0,0,0, ChatSystemUtils.ui2px(12));
        setLayoutParams(mLp);
        setGravity(Gravity.CENTER_VERTICAL);

        csMessageVipView = new CSMessageVipView(mActivity);
        addView(csMessageVipView);

        aLevelView = new ImageView(mContext);
        aLevelLp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(40),ChatSystemUtils.ui2px(40));
        // The negative start margin pulls the 40x40 job icon 5 units closer to the badge before
        // it.
        aLevelLp.setMargins(-ChatSystemUtils.ui2px(5),0,ChatSystemUtils.ui2px(10),0);
        aLevelView.setLayoutParams(aLevelLp);
        aLevelView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(aLevelView);

        teamTextView = new TextView(mContext);
        teamTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        teamTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        teamTextView.setTextColor(Color.BLACK);
        teamTextView.setSingleLine();
        teamTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(teamTextView);

        nameTextView = new TextView(mContext);
        nameTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        nameTextView.setTextColor(Color.BLACK);
        nameTextView.setSingleLine();
        nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Long names are cut at 420 design units and end in an ellipsis.
        nameTextView.setMaxWidth(ChatSystemUtils.ui2px(420));
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        addView(nameTextView);
        // For these games the row stays hidden; nothing else in this class makes it visible again.
        if(Constant.gameID == 93 ||
        Constant.gameID == 97 ||
        Constant.gameID == 133 ||
        Constant.gameID == 138 ||
        Constant.gameID == 141 ||
        Constant.gameID == 144 || Constant.gameID == 168 ||
        Constant.gameID == 169 ||
        Constant.gameID == 170){
            setVisibility(GONE);
        }
    }

    public void setMarginTop(int margintop){
        if(mLp != null){
            // Edits the `LayoutParams` in place without `requestLayout`, so the change shows at
            // the next layout pass. The bottom margin is reset to 12 units.
            mLp.setMargins(0,margintop,0, ChatSystemUtils.ui2px(12));
        }
    }

    public void setNameTextColor(@ColorInt int color){
        if(nameTextView != null){
            nameTextView.setTextColor(color);
        }
    }
    public void setTeamTextColor(@ColorInt int color){
        if(teamTextView != null){
            teamTextView.setTextColor(color);
        }
    }

    public void setTitleViewData(ChatMessage chatMessage) {
        ChatBubble chatBubble = ChatConst.getUserBubble();
        // Everything is hidden first because the row can be reused for another message; only the
        // parts that apply are shown again.
        hideAllViews();
        // `mLp.gravity` is this row's layout gravity inside its parent `LinearLayout`, hence the
        // `requestLayout`.
        mLp.gravity = chatMessage.isFromUser() ? Gravity.RIGHT : Gravity.LEFT;
        requestLayout();

        //角色名称
        String title = chatMessage.getNameTitle();
        nameTextView.setText(title);
        nameTextView.setVisibility(VISIBLE);
        if (chatMessage.isFromUser()) {

            String teamName = ChatConst.getTeamName();

            //VIP等级
            csMessageVipView.setVipLevel(ChatConst.getVipLevel());

            //联盟职位
            if(ChatConst.getAllianceJob() == 0){
                aLevelView.setVisibility(View.GONE);
            }else{
                aLevelView.setVisibility(View.VISIBLE);
                String aLevelStr = String.format(Locale.ENGLISH, "grand_chat_alliance_job_%d.png", ChatConst.getAllianceJob());
                Bitmap aLevelBitmap = XinydPictureUtils.getBitmapFromAssets(aLevelStr);
                aLevelView.setImageBitmap(aLevelBitmap);
            }

            // Falls back to black when no user bubble is set.
            int color = Color.BLACK;
            if(chatBubble != null){
                color = chatBubble.getNameColor();
            }

            //联盟标记
            teamTextView.setTextColor(color);
            nameTextView.setTextColor(color);

            String allianceName = "";
            if(!TextUtils.isEmpty(teamName)) {
                allianceName = "[" + teamName + "] ";
            }
            // The team text is filled and shown only when a team name exists. Otherwise it stays
            // hidden from `hideAllViews`, and its text keeps whatever was set before.
            if(!TextUtils.isEmpty(allianceName)){
                teamTextView.setText(allianceName);
                teamTextView.setVisibility(chatMessage.isFromUser() ? VISIBLE : GONE);
            }
        } else {
            // -1 makes the badge show its GM icon; the team text and the job icon stay hidden.
            csMessageVipView.setVipLevel(-1);
            nameTextView.setTextColor(ChatConst.getGmbubble().getNameColor());
        }
    }
}
