/*
 * Bottom-left play/pause toggle that starts on "||" because the video begins playing;
 * changeButtonBackground flips the sign on each call, so it stays right only if called once per
 * play-state change. Its fixed id lets VideoPlayTime place itself to its right.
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
 * Play and pause at the bottom left. The video starts playing, so it first shows pause.
 */
public class VideoPlayButton extends TextView {

    private Activity mActivity;
    /**
     * False while the pause sign shows; the first changeButtonBackground call sets it true and
     * shows the play sign.
     */
    private boolean showPlay = false;

    public VideoPlayButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        setId(VideoActivity.VIDEO_PLAY_BUTTON_ID);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 100), XinydUtils.getPXHeight(mActivity, 100));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The 158 bottom margin matches the two time labels, so the row lines up.
        lp.setMargins(XinydUtils.getPXHeight(mActivity, 40), 0, 0, XinydUtils.getPXHeight(mActivity, 158));
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 50));
        setBackgroundColor(0x80000000);
        setText("||");
    }

    /**
     * Switches between the pause and the play sign.
     */
    public void changeButtonBackground() {
        showPlay = !showPlay;
        setText(showPlay ? "\u25B6" : "||");
    }
}
