package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Search area of the help screen's main menu: the search heading above the search bar. It is
 * shown only on the main menu.
 */
public class SearchRootLayout extends LinearLayout {

    private Activity mActivity;

    public SearchRootLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
    }
}
