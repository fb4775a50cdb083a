/*
 * A large play sign centred over the video on a half-transparent black square, gone when built;
 * showOrHiddenButton flips it between shown and gone, so callers must call it once when playback
 * stops and once when it resumes to keep it in step.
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
 * Large play sign in the middle, shown only while the video is paused or finished.
 */
public class VideoCenterPlayButton extends TextView {

    private Activity mActivity;

    public VideoCenterPlayButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 200), XinydUtils.getPXHeight(mActivity, 200));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setText("\u25B6");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 120));
        setBackgroundColor(0x80000000);
        setVisibility(GONE);
    }

    public void showOrHiddenButton() {
        // GONE rather than INVISIBLE, so a hidden button takes no layout space and gets no taps.
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }
}
