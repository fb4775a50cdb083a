package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Container the menu, submenu and document fragments are placed in (by the id the activity gives
 * it).
 */
public class GameHelperMenuLayout extends LinearLayout {

    private Activity mActivity;

    public GameHelperMenuLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
    }
}
