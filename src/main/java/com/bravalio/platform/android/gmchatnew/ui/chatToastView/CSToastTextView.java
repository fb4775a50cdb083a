/*
 * Lays out one alert row: an 80-unit square icon followed by yellow text up to 750 units wide, all
 * sizes scaled through ChatSystemUtils.ui2px. When Constant.language is "ar_SA" the row runs right
 * to left, and the 190-unit indent and 20-unit text gap move to the right side; otherwise they sit
 * on the left. Icon and text stay empty until setData loads the "grand_chat_alert" drawable and
 * renders the message as HTML.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class CSToastTextView extends LinearLayout {
    private Context mContext;
    private Activity mActivity;
    private ImageView icon;
    private TextView content;
    public CSToastTextView(Context ctx) {
        super(ctx);
        mContext = ctx;
        mActivity = (Activity) ctx;
        initView();
        initChildView();
    }

    private void initChildView() {
        icon = new ImageView(mActivity);
        LayoutParams layoutParams = new LayoutParams(
            ChatSystemUtils.ui2px(80), ChatSystemUtils.ui2px(80)
        );
        icon.setLayoutParams(layoutParams);
        addView(icon);
        content = new TextView(mActivity);

        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        // margin of 20 on the icon side (right side for Arabic)
        if(Constant.language.equals("ar_SA")) {
            // With right-to-left direction the icon sits to the right of the text, so the 20-unit
            // gap goes on the text's right side.
            layoutParams1.setMargins(0,0, ChatSystemUtils.ui2px(20),0);
        }else{
            layoutParams1.setMargins(ChatSystemUtils.ui2px(20), 0, 0, 0);
        }
        content.setLayoutParams(layoutParams1);
        content.setMaxWidth(ChatSystemUtils.ui2px(750));
        content.setTextColor(0xFFFCE579);
        // COMPLEX_UNIT_PX takes the value as raw pixels because ui2px has already scaled it; the
        // default sp unit would apply the user's font scale on top.
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, ChatSystemUtils.ui2px(36));
        addView(content);
    }

    private void initView() {
        // RTL
        if(Constant.language.equals("ar_SA")) {
            setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
            // Under right-to-left the 190-unit indent moves to the right edge so it still comes
            // before the icon.
            setPadding(0, 0, ChatSystemUtils.ui2px(190), 0);
        }else {
            setPadding(ChatSystemUtils.ui2px(190), 0, 0, 0);
        }
        MarginLayoutParams linLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        );
        // set margins
        linLayoutParams.setMargins(0, XinydUtils.getPXWidth(mActivity, 2), 0, XinydUtils.getPXWidth(mActivity, 2));
        setLayoutParams(linLayoutParams);
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.HORIZONTAL);
        // Vertical centring lines the text up with the middle of the 80-unit icon.
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setData(String content) {
        // The drawable is loaded again on every call. Html.fromHtml turns tags in content into
        // styled text, so markup characters are interpreted rather than shown.
        icon.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_chat_alert"));
        this.content.setText(Html.fromHtml(content));
    }
}
