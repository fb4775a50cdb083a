package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.app.Activity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.dino.DinoSelectorView;
import com.bravalio.platform.android.gmchatnew.ui.message.selectorView.CSSelectorView;

/**
 * The copy / reply popup over a message, in each game's look.
 */
public abstract class SelectorView extends LinearLayout {

    public SelectorView(Activity activity) {
        super(activity);
    }

    public static SelectorView getInstance(Activity activity) {
        if (Constant.gameID == 144 || Constant.gameID == 168) {
            return new DinoSelectorView(activity);
        }
        return new CSSelectorView(activity);
    }

    /**
     * Fills the popup for the message, its arrow pointing down or up; false when the message
     * offers no action, and the popup is then not shown.
     */
    public abstract boolean setSelectorData(boolean arrowDown, ChatMessage message);
}
