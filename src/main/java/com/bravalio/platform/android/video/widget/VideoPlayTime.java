/*
 * An elapsed-time label, reading "00:00" until its text is set, laid out in the same bottom row as
 * the play button and to its right.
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
import com.bravalio.platform.android.video.VideoActivity;

/**
 * Time played so far, right of the play button.
 */
public class VideoPlayTime extends TextView {

    private Activity mActivity;

    public VideoPlayTime(Context context) {
        super(context);
        mActivity = (Activity) context;
        setId(VideoActivity.VIDEO_PLAY_CURRENT_TIME_ID);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXHeight(mActivity, 100));
        // RIGHT_OF resolves against VIDEO_PLAY_BUTTON_ID, so the play button must sit in the same
        // RelativeLayout, or the rule has no anchor.
        lp.addRule(RelativeLayout.RIGHT_OF, VideoActivity.VIDEO_PLAY_BUTTON_ID);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The same 158 bottom margin and 100 height as the play button keep the two on one line.
        lp.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, XinydUtils.getPXHeight(mActivity, 158));
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setText("00:00");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
    }
}
