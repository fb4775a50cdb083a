/*
 * Builds a centred, grey, 16sp message from the localized document_no_result text, pushed down by
 * a top margin, and leaves it GONE until it is made visible.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Text shown in place of the result list when a search finds nothing. It starts hidden.
 */
public class NoResultTextView extends TextView {

    private Activity mActivity;

    public NoResultTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 40 units run through XinydUtils.getPXHeight for this screen, so the
        // gap above the text scales with the display.
        lp.setMargins(0, XinydUtils.getPXHeight(mActivity, 40), 0, 0);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setTextColor(Color.rgb(140, 134, 122));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
        setText(XinydUtils.getMessage("document_no_result"));
        // GONE rather than INVISIBLE, so while hidden the text takes no room in its parent.
        setVisibility(GONE);
    }
}
