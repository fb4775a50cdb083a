package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * One tab of the help tab host; it holds a GameHelperTabTextView, centred.
 */
public class GameHelperTabHostIndicator extends LinearLayout {

    private Activity mActivity;

    public GameHelperTabHostIndicator(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
    }
}
