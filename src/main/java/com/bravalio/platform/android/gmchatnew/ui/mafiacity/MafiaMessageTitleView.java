/*
 * Places the title in a RelativeLayout row, 40 ui units tall and always below view id 1. For each
 * message it goes left of avatar id 2 for the player and right of it for the GM. One LayoutParams
 * object is reused across messages.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.CSMessageTitleView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

/**
 * CSMessageTitleView as a chat row places it: id 7, under the time (id 1) and beside the avatar
 * (id 2), the bubble then going under it.
 */
public class MafiaMessageTitleView extends CSMessageTitleView {
    private final RelativeLayout.LayoutParams rowLp;

    public MafiaMessageTitleView(Context context) {
        super(context);
        setId(7);
        rowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(40));
        rowLp.addRule(RelativeLayout.BELOW, 1);
        setLayoutParams(rowLp);
    }

    @Override
    public void setTitleViewData(ChatMessage message) {
        super.setTitleViewData(message);
        // Removes the other side's rule left over from an earlier message, since being left of and
        // right of id 2 at once would conflict.
        rowLp.removeRule(message.isFromUser() ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF);
        rowLp.addRule(message.isFromUser() ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, 2);
        rowLp.setMargins(ChatSystemUtils.ui2px(20), 0, ChatSystemUtils.ui2px(20), 0);
        setLayoutParams(rowLp);
    }
}
