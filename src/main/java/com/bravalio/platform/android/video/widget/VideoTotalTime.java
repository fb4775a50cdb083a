/*
 * The video-length label on the bottom right, mirroring VideoPlayTime: same height, text size and
 * 158 bottom margin, so both times sit level with the play button.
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
 * Length of the video, at the bottom right.
 */
public class VideoTotalTime extends TextView {

    private Activity mActivity;

    public VideoTotalTime(Context context) {
        super(context);
        mActivity = (Activity) context;
        // A fixed id lets other views in the RelativeLayout anchor to this label.
        setId(VideoActivity.VIDEO_PLAY_TOTAL_TIME_ID);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXHeight(mActivity, 100));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 40), XinydUtils.getPXHeight(mActivity, 158));
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        // Shows "00:00" until its text is set; unlike the play button it has no background.
        setText("00:00");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
    }
}
