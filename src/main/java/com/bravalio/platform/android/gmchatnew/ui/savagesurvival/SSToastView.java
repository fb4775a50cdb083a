/*
 * Shows short HTML-formatted notices on a centered plate across the view's width. Each showToast
 * replaces the text, makes the view visible and restarts a single three-second timer. Because the
 * pending hide is removed first, toasts in quick succession extend the display instead of cutting
 * it short. Subclasses pass their own background name and fall back to a dark color when no art is
 * found.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

/**
 * A toast inside the chat: showToast shows the text and hides it again three seconds after the
 * last one.
 */
public class SSToastView extends LinearLayout {
    private static final long SHOW_TIME = 3000;
    private final TextView textView;
    /**
     * A single shared instance, so removeCallbacks(hide) finds and cancels the earlier posting.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public SSToastView(Activity activity) {
        this(activity, "ss_gm_chat_toast_bg");
    }

    /**
     * Games without toast art get a dark plate.
     */
    protected SSToastView(Activity activity, String background) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFFCE579);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        textView.setPadding(ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(20), ChatSystemUtils.ui2px(60), ChatSystemUtils.ui2px(20));
        Drawable drawable = ChatSystemUtils.getLocalDrawable(background);
        if (drawable != null) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundColor(0xE62B2B2B);
        }
        addView(textView);
    }

    public void showToast(String msg) {
        // Null text becomes empty, so the toast shows an empty plate instead of failing.
        textView.setText(Html.fromHtml(msg == null ? "" : msg));
        setVisibility(VISIBLE);
        // Toasts at 0 s and 2 s leave one pending hide, which fires at 5 s.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_TIME);
    }
}
