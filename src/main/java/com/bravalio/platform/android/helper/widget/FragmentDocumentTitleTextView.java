/*
 * Builds a bold black title that fills its FrameLayout parent. Its text is vertically centered at
 * the left, in a size converted from 18 sp to pixels.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * An article's title, on the left of its title bar.
 */
public class FragmentDocumentTitleTextView extends TextView {

    private Activity mActivity;

    public FragmentDocumentTitleTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // MATCH_PARENT in both directions lets setGravity center the text over the bar's full
        // height, while the margins narrow its width.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Room on the right for the share button.
        lp.setMargins(XinydUtils.getPXHeight(mActivity, 24), 0, XinydUtils.getPXHeight(mActivity, 130), 0);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        setTextColor(Color.BLACK);
        setTypeface(null, Typeface.BOLD);
        // COMPLEX_UNIT_PX keeps the pixel size from sp2px without further scaling.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18.0F));
    }
}
