/*
 * An 80-unit square button set at the bottom of the input row. Its drawable depends on the game,
 * with game 141 getting its own. It keeps the emoji-or-keyboard state, which callers read with
 * getIfEmoji and set with changeView.
 */
package com.bravalio.platform.android.gmchatnew.ui.input;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

/**
 * Switches the input between the keyboard and the emoji panel; it looks pressed while the panel
 * is open.
 */
public class CSChatInputEmojiButton extends RelativeLayout {
    private boolean ifEmoji = false;

    public CSChatInputEmojiButton(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(80));
        lp.setMargins(ChatSystemUtils.ui2px(15), 0, 0, 0);
        lp.gravity = Gravity.BOTTOM;
        setLayoutParams(lp);
        setBackground(ChatSystemUtils.getLocalDrawable(Constant.gameID == 141 ? "ss_chat_input_emoji_btn" : "grand_chat_input_emoji_btn"));
        setSoundEffectsEnabled(false);
    }

    public boolean getIfEmoji() {
        return ifEmoji;
    }

    /**
     * Only records and shows the state, selected and dimmed to 60% while emoji is on; it opens and
     * closes no panel itself.
     */
    public void changeView(boolean showEmoji) {
        ifEmoji = showEmoji;
        setSelected(showEmoji);
        setAlpha(showEmoji ? 0.6f : 1f);
    }
}
