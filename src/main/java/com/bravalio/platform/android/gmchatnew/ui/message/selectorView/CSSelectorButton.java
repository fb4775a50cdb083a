/*
 * One action in the message popup: a horizontal row made of an optional divider line, an icon and
 * white label text. It starts hidden. The owner sets the icon and text, then show makes it visible
 * and decides whether the divider is drawn, and hide removes it from layout again.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class CSSelectorButton extends LinearLayout {
    private Context mContext;
    private ImageView iconView;
    public TextView textView;
    private ImageView splitImage;

    public CSSelectorButton(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER_VERTICAL);

        splitImage = new ImageView(mContext);
        // Sizes and margins are converted through ChatSystemUtils.ui2px rather than given as raw
        // pixels.
        LinearLayout.LayoutParams splitImageParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(50));
        splitImageParams.setMargins(ChatSystemUtils.ui2px(5), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10), ChatSystemUtils.ui2px(10));
        splitImage.setLayoutParams(splitImageParams);
        splitImage.setImageDrawable(ChatSystemUtils.getLocalDrawable("grand_chat_tb_line"));
        addView(splitImage);

        iconView = new ImageView(mContext);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ChatSystemUtils.ui2px(41), ChatSystemUtils.ui2px(39));
        iconParams.setMargins(ChatSystemUtils.ui2px(10), 0, ChatSystemUtils.ui2px(15), 0);
        iconView.setLayoutParams(iconParams);
        addView(iconView);

        textView = new TextView(mContext);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(80));
        textParams.setMargins(0, 0, ChatSystemUtils.ui2px(15), 0);
        textView.setLayoutParams(textParams);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(34));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        addView(textView);
        // Starts GONE so a button appears only after show is called.
        this.setVisibility(GONE);
    }

    /**
     * A null drawable hides the icon. A later non-null drawable sets the image but does not make a
     * hidden icon visible again.
     */
    public void setIcon(Drawable drawable) {
        if(drawable==null){
            iconView.setVisibility(GONE);
        }else{
            iconView.setImageDrawable(drawable);
        }
    }

    public void setText(String text) {textView.setText(text);}

    /**
     * isDivider controls only the leading line, so the first visible button in a row can skip it.
     * requestLayout remeasures the text after it may have changed.
     */
    public void show(boolean isDivider){
        this.setVisibility(VISIBLE);
        splitImage.setVisibility(isDivider?VISIBLE:GONE);
        textView.requestLayout();
    }

    public void hide(){
        this.setVisibility(GONE);
    }

}
