/*
 * A vertical LinearLayout that fills its parent in both directions. Its children stack from top to
 * bottom, and its own layout params are typed for a LinearLayout parent.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Article page: the article's title bar above its scrolling text.
 */
public class FragmentDocumentMainLayout extends LinearLayout {

    private Activity mActivity;

    public FragmentDocumentMainLayout(Context context) {
        super(context);
        // The context must be an Activity for this cast to succeed.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
    }
}
