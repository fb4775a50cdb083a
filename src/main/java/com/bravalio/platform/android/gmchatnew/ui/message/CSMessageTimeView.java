package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time over a row (id 1, the row's first child): shown for the first message and when five
 * minutes or more passed since the one before it.
 */
@SuppressLint("AppCompatCustomView")
public class CSMessageTimeView extends TextView {
    private static final long GAP_SECONDS = 5 * 60;

    public CSMessageTimeView(Context context) {
        super(context);
        setId(1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setPadding(0, ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(10));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(26));
        setTextColor(0xFF6E5E4B);
    }

    /**
     * Send times are in seconds; 0 for the previous one means there is none.
     */
    public void setTime(ChatMessage message, long previousMsgTime) {
        long time = message.getSendTime();
        if (previousMsgTime != 0 && time - previousMsgTime < GAP_SECONDS) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date(time * 1000)));
    }
}
