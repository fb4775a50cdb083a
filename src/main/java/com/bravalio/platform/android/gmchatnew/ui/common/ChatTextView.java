/*
 * A text view whose size comes from fontSize through ChatSystemUtils.ui2px and is applied in raw
 * pixels. Constant.gameID chooses a per-game typeface, and IDs other than 133, 144 and 168 keep
 * the default font.
 */
package com.bravalio.platform.android.gmchatnew.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

@SuppressLint("AppCompatCustomView")
public class ChatTextView extends TextView {
    public ChatTextView(Context ctx, int fontSize, int color){
        // Defaults isBold to false; the flag only takes effect for game 133.
        this(ctx, fontSize, color, false);
    }

    public ChatTextView(Context ctx, int fontSize, int color, boolean isBold){
        super(ctx);
        setTextColor(color);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(fontSize));
        // Special Font Set

        switch (Constant.gameID) {
            case 144:
            case 168:
                // Fonts load from Constant.activity rather than ctx, so it must be set before
                // construction for these IDs. Each construction creates a new Typeface.
                Typeface myfont = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/dino_font.ttf");
                setTypeface(myfont);
                break;
            case 133:
                Typeface myfont2 = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/everlegion_font.ttf");
                setTypeface(myfont2, isBold ? Typeface.BOLD : Typeface.NORMAL);
                // Dropping font padding and zeroing the view padding makes the text box hug the
                // glyphs.
                setIncludeFontPadding(false);
                setPadding(0, 0, 0, 0);
                break;
        }
        }
}
