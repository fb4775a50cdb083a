/*
 * A half-transparent square "<" label pinned to the player's top left corner, its size, margins
 * and text size all from getPXHeight; it keeps the activity but sets no click handler.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Closes the player; top left.
 */
public class VideoBackButton extends TextView {

    private Activity mActivity;

    public VideoBackButton(Context context) {
        super(context);
        // The cast throws ClassCastException unless the context is an Activity, so the button can
        // only be built inside one.
        mActivity = (Activity) context;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 100), XinydUtils.getPXHeight(mActivity, 100));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(XinydUtils.getPXHeight(mActivity, 40), XinydUtils.getPXHeight(mActivity, 40), 0, 0);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setText("<");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 60));
        // 0x80000000 is black at half alpha: the high byte 0x80 is 128 of 255.
        setBackgroundColor(0x80000000);
    }
}
