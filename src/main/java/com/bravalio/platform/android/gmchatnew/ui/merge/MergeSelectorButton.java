/*
 * Icon-plus-label button that starts hidden: initView builds a horizontal row with a 50-unit copy
 * icon and a white 34-unit label in the custom font, then calls hide. Callers set the icon and
 * text, then call show to make the button visible. A null drawable hides the icon, and setIcon
 * never makes it visible again.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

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

/**
 * 带图标和文字的选择按钮
 */
public class MergeSelectorButton extends LinearLayout {

    private Context mContext;
    private ImageView iconView;
    /**
     * Public so callers can style or read the label directly.
     */
    public TextView textView;


    public MergeSelectorButton(Context context) {
        super(context);
        mContext = context;

        initView();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        this.setGravity(Gravity.CENTER_VERTICAL);

        // 图标源
        iconView = new ImageView(mContext);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                ChatSystemUtils.ui2px(50), ChatSystemUtils.ui2px(50));
        imgParams.setMargins(ChatSystemUtils.ui2px(36), 0, ChatSystemUtils.ui2px(15), 0);
        iconView.setLayoutParams(imgParams);
        iconView.setBackground(ChatSystemUtils.getLocalDrawable("hm_chat_selector_copy_icon"));
        addView(iconView);

        // 文字源
        textView = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(90));
        textParams.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
        textView.setLayoutParams(textParams);
        textView.setTextColor(0xffffffff);
        // The size is given in raw pixels, so the value from ui2px is not scaled again by the
        // platform.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        Typeface mCustomFont = Typeface.createFromAsset(Constant.activity.getAssets(), "fonts/hollywood.otf");
        textView.setTypeface(mCustomFont);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);

        // The button begins GONE, so it takes no layout space until show is called.
        hide();
    }

    public void setIcon(Drawable drawable) {
        if (drawable == null) {
            iconView.setVisibility(GONE);
            return;
        }
        iconView.setImageDrawable(drawable);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // The layout is requested again so the wrap_content width is measured for text set while
        // the button was hidden.
        textView.requestLayout();
    }
}
