package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * An article's title bar: its title and, where sharing is allowed, the share button.
 */
public class FragmentDocumentTitleLayout extends FrameLayout {

    private Activity mActivity;

    public FragmentDocumentTitleLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 120)));
    }
}
