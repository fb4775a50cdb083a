/*
 * A two-pixel, full-width strip in a muted grey-brown; the constructor casts its context to
 * Activity, so it must be built from an Activity.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Thin divider under the search area.
 */
public class GameHelperLine extends View {

    private Activity mActivity;

    public GameHelperLine(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        // The height 2 is raw pixels, not scaled by screen density, and the params are
        // LinearLayout's.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
        setBackgroundColor(Color.rgb(140, 134, 122));
    }
}
