/*
 * Builds the black search heading from the localized document_search message; when Constant.gameID
 * is 107 or 141, the view is only hidden and gets no layout params, text or style.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Heading over the search bar. Ids 107 and 141 hide it, as they hide the rest of the search bar.
 */
public class GameHelperSearchTitleTextView extends TextView {

    private Activity mActivity;

    public GameHelperSearchTitleTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // gameID is read once, at construction, so a later change to it does not affect a heading
        // already built.
        int i = Constant.gameID;
        if (i == 107 || i == 141) {
            setVisibility(GONE);
            return;
        }
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setText(XinydUtils.getMessage("document_search"));
        setTextColor(Color.BLACK);
        // The value from XinydUtils.sp2px is passed as COMPLEX_UNIT_PX, so it is taken as raw
        // pixels and not scaled again as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
