package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * Progress of the video in whole seconds; it fills the bar between the two times.
 */
public class VideoSeekBar extends SeekBar {

    private Activity mActivity;

    public VideoSeekBar(Context context) {
        super(context);
        mActivity = (Activity) context;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(lp);
    }
}
