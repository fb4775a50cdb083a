/*
 * Creates a small horizontal control with an icon and a white text label; it starts hidden until
 * show is called. The constructor calls initView, which lays out a 50-square icon with the copy
 * icon as its background, followed by a 90-high label in the hollywood font. textView is public,
 * so callers can also reach the label directly. setIcon, setText, show and hide then change what
 * it displays and whether it is visible.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class HollywoodSelectorButton extends LinearLayout {

        private Context mContext;
        private ImageView iconView;
        public TextView textView;

        public HollywoodSelectorButton(Context context) {
            super(context);
            mContext = context;
            initView();
        }

        /**
         * GONE also removes the control from its parent's layout, so it takes up no space.
         */
        public void hide() {
            setVisibility(GONE);
        }

        public void initView() {
            setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            setOrientation(HORIZONTAL);
            setBackgroundColor(Color.TRANSPARENT);
            setGravity(Gravity.CENTER_VERTICAL);
            iconView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LayoutParams(ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
            // 36 before the icon and 15 after it; the label adds another 15 after itself.
            params.setMargins(ChatSystemUtils.ui2px(36), 0, ChatSystemUtils.ui2px(15), 0);
            iconView.setLayoutParams(params);
            iconView.setBackground(ChatSystemUtils.getLocalDrawable("hollywood_chat_selector_copy_icon"));
            addView(iconView);

            textView = new TextView(mContext);
            LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(90));
            textViewLp.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
            textView.setLayoutParams(textViewLp);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
            textView.setTypeface(Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            addView(textView);

            // Starts hidden, so nothing shows until show is called.
            setVisibility(View.GONE);
        }

        /**
         * A null icon hides the icon view. The non-null branch does not change visibility; it sets
         * the image on top of the background drawable set in initView.
         */
        public void setIcon(Drawable icon) {
            if (icon == null) {
                iconView.setVisibility(GONE);
            } else {
                iconView.setImageDrawable(icon);
            }
        }

        public void setText(String text) {
            textView.setText(text);
        }

        public void show() {
            setVisibility(View.VISIBLE);
            // Asks for a new measure of the label, whose width wraps its current text.
            textView.requestLayout();
        }

}
