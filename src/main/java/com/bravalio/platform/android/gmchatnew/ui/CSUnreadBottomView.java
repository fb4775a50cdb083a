package com.bravalio.platform.android.gmchatnew.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSUnreadBottomView extends RelativeLayout {

    Context mContext;
    TextView textView;

    int mNumber = 0;
    boolean mShow = false;

    private String bottomImg;
    private int size;

    private boolean disabled = false;

    public CSUnreadBottomView(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initChildView();
    }

    private void initChildView() {
        textView = new TextView(mContext);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(32));
        textView.setSingleLine();
        textView.setTextColor(0xFFF7C894);
        textView.setGravity(Gravity.CENTER);
        this.addView(textView);
    }

    private void initView() {
        if (Constant.gameID == 133) {
            bottomImg = "projectg_chat_message_scroll_bottom_icon";
            size = 100;
        } else if (Constant.gameID == 93 || Constant.gameID == 97) {
            bottomImg = "grand_chat_message_scroll_bottom_icon";
            size = 82;
            disabled = true;
        }else if (Constant.gameID == 169) {
            bottomImg = "grand_chat_message_scroll_bottom_icon";
            size = 82;
            disabled = true;
        } else if (Constant.gameID == 170) {
            bottomImg = "hm_chat_message_scroll_bottom_icon";
            size = 118;
        } else if (Constant.gameID == 138) {
            bottomImg = "hollywood_chat_message_scroll_bottom_icon";
            size = 118;
        } else {
            bottomImg = "grand_chat_message_scroll_bottom_icon";
            size = 82;
        }

        int defaultSize = ChatSystemUtils.ui2px(size);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(defaultSize, defaultSize);
        if (Constant.language.equals("ar_SA")) {
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.setMargins(ChatSystemUtils.ui2px(12), 0, 0,ChatSystemUtils.ui2px(12));
        } else {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.setMargins(0, 0,ChatSystemUtils.ui2px(12),ChatSystemUtils.ui2px(12));
        }
        layoutParams.gravity |= Gravity.BOTTOM;
        setLayoutParams(layoutParams);
        this.setVisibility(GONE);
    }

    public void setScrollToBottom(boolean show){
        if(disabled){
            this.setVisibility(GONE);
            return;
        }

        if (show) {
            textView.setText("");
            this.setVisibility(VISIBLE);
            this.setBackground(ChatSystemUtils.getLocalDrawable(bottomImg));
        } else {
            this.setVisibility(GONE);
        }
        mShow = show;
    }
}
