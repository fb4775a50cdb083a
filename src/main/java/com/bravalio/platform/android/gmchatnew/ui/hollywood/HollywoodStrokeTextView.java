/*
 * Sets the outlined text's colour and its size in pixels, converted from ui units by
 * ChatSystemUtils.ui2px, so the size follows the chat's scale rather than sp.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;
import android.util.TypedValue;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.helper.widget.SimpleStrokeTextView;

/**
 * An outlined text sized in ui units, as ChatTextView is.
 */
public class HollywoodStrokeTextView extends SimpleStrokeTextView {

    public HollywoodStrokeTextView(Context context, int fontSize, int color) {
        super(context);
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(fontSize));
    }
}
