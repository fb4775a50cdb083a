package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Root of the help screen. The title layout sits on top, the body below it (by the title's id)
 * and the back button over the title's left end.
 */
public class GameHelperMainLayout extends RelativeLayout {

    private Activity mActivity;

    public GameHelperMainLayout(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A light page keeps the black menu text readable.
        setBackgroundColor(Color.rgb(236, 224, 200));
    }
}
