package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Title bar across the top of the help screen; it holds the title text and, in the help center,
 * the share button.
 */
public class GameHelperTitleLayout extends FrameLayout {

    private Activity mActivity;

    public GameHelperTitleLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(lp);
        setBackgroundColor(Color.rgb(74, 52, 33));
    }
}
