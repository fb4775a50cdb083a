/*
 * Builds an overlay of video playback controls (back, play, center play, elapsed and total time
 * labels, and a seek bar), but only for the three game IDs checked against Constant.gameID;
 * otherwise the layout stays empty and each public method returns early. Taps and seek-bar
 * releases go to an onVideoControlListener set through setVideoControlListener. The player drives
 * it back: initVideoInfo sets the total and the bar's max in whole seconds, changeVideoInfo
 * updates the elapsed time and progress, and videoPlayComplete toggles both play buttons.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

public class VideoControlLayout extends RelativeLayout {

    private Activity mActivity;

    private VideoSeekBar videoSeekBar;
    private VideoPlayButton playButton;
    private VideoCenterPlayButton centerPlayButton;
    private VideoBackButton backButton;
    private VideoPlayTime videoPlayTime;
    private VideoTotalTime videoTotalTime;

    private RelativeLayout seekBarLayout;

    /**
     * Receiver of control events; it may stay null, and every callback checks for that, so it can
     * be set at any time after construction.
     */
    private XinydInterface.onVideoControlListener mListener;

    /**
     * The context must be an Activity, since it is cast directly and used to build each child
     * control; any other Context throws ClassCastException. Views are built before listeners
     * because initViewListener skips controls that are still null.
     */
    public VideoControlLayout(Context context) {
        super(context);
        this.mActivity = (Activity) context;
        initView();
        initViewListener();
    }

    private void initView() {
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            this.setLayoutParams(params);
            this.setBackgroundColor(Color.TRANSPARENT);

            backButton = new VideoBackButton(mActivity);
            addView(backButton);
            playButton = new VideoPlayButton(mActivity);
            addView(playButton);
            centerPlayButton = new VideoCenterPlayButton(mActivity);
            addView(centerPlayButton);
            videoPlayTime = new VideoPlayTime(mActivity);
            addView(videoPlayTime);
            videoTotalTime = new VideoTotalTime(mActivity);
            addView(videoTotalTime);
            //add seekBar
            seekBarLayout = new RelativeLayout(mActivity);
            // The seek-bar strip is 56 units tall, spans between the siblings whose view ids are 2
            // and 3, and sits at the bottom, lifted by a 180-unit margin.
            RelativeLayout.LayoutParams seekBarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 56));
            seekBarLayoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
            seekBarLayoutParams.addRule(RelativeLayout.LEFT_OF, 3);
            seekBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            seekBarLayoutParams.setMargins(
                    XinydUtils.getPXHeight(mActivity, 40),
                    0,
                    XinydUtils.getPXHeight(mActivity, 40),
                    XinydUtils.getPXHeight(mActivity, 180)
            );
            seekBarLayout.setLayoutParams(seekBarLayoutParams);

            videoSeekBar = new VideoSeekBar(mActivity);
            seekBarLayout.addView(videoSeekBar);
            // The bar sits inside its own wrapper so the wrapper can catch touches near the bar
            // and forward them to it.
            addView(seekBarLayout);
        }
    }

    private void initViewListener() {
        //返回键
        if (backButton != null) {
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTouchBack();
                    }
                }
            });
        }
        //操作键
        if (playButton != null) {
            playButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both play buttons are toggled together so they stay in step whichever one
                    // the user taps.
                    playButton.changeButtonBackground();
                    centerPlayButton.showOrHiddenButton();
                    if (mListener != null) {
                        mListener.onTouchPlay();
                    }
                }
            });
        }
        //中间按钮
        if (centerPlayButton != null) {
            centerPlayButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playButton.changeButtonBackground();
                    centerPlayButton.showOrHiddenButton();
                    if (mListener != null) {
                        mListener.onTouchCenterPlay();
                    }
                }
            });
        }
        //滑动progress
        if (videoSeekBar != null) {
            videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mListener != null) {
                        mListener.onSlideProgress(seekBar.getProgress());
                    }
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });

        }
        //seekBar背景layout
        // Only 93, 97 and 169 build the controls; other games play the video without them.
        if (seekBarLayout == null) {
            return;
        }
        // Widens the bar's touch area: a touch within 500 px above or below the bar's hit rect is
        // retargeted onto the bar itself.
        seekBarLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekRect = new Rect();
                videoSeekBar.getHitRect(seekRect);

                if ((event.getY() >= (seekRect.top - 500)) && (event.getY() <= (seekRect.bottom) + 500)) {
                    // The forwarded event keeps the original time and action. Its x is moved into
                    // the bar's horizontal frame and clamped to 0..width, and its y is pinned to
                    // the middle of the hit rect. For example, a touch at x=20 with the bar
                    // starting at 60 becomes x=0, the start of the track.
                    float y = seekRect.top + seekRect.height() / 2;
                    float x = event.getX() - seekRect.left;
                    if (x < 0) {
                        x = 0;
                    } else if (x > seekRect.width()) {
                        x = seekRect.width();
                    }
                    MotionEvent e = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());
                    boolean handled = videoSeekBar.onTouchEvent(e);
                    // The event from obtain is recycled once the bar has consumed it. Returning
                    // the bar's own result lets the rest of a drag keep arriving here.
                    e.recycle();
                    return handled;
                }
                // Touches farther away are declined so they reach views below.
                return false;
            }
        });
    }

    /**
     * Rounds milliseconds to the nearest second: 12499 gives 12 and shows 00:12, while 9500 gives
     * 10 and shows 00:10. Progress is in seconds, so initVideoInfo must set the max first or
     * values are clamped to the bar's current max.
     */
    public void changeVideoInfo(int currentPosition) {
        if (videoSeekBar == null) {
            return;
        }
        int second = currentPosition / 1000;
        if ((currentPosition - second * 1000) >= 500) {
            second = second + 1;
        }
        if (second > 9) {
            videoPlayTime.setText("00:" + second);
        } else {
            videoPlayTime.setText("00:0" + second);
        }
        videoSeekBar.setProgress(second);
    }

    /**
     * Uses the same rounding as changeVideoInfo, so 4500 ms becomes 5 and shows 00:05. That value
     * becomes the bar's max, so progress and max share units.
     */
    public void initVideoInfo(int totalDuration) {
        if (videoSeekBar == null) {
            return;
        }
        int second = totalDuration /1000;
        if ((totalDuration - second * 1000) >= 500) {
            second = second + 1;
        }
        if (second > 9) {
            videoTotalTime.setText("00:" + second);
        } else {
            videoTotalTime.setText("00:0" + second);
        }
        videoSeekBar.setMax(second);
    }

    public void setVideoControlListener(XinydInterface.onVideoControlListener mListener) {
        this.mListener = mListener;

    }

    /**
     * The seek-bar check also covers both buttons, since all the controls are created in the same
     * branch.
     */
    public void videoPlayComplete() {
        if (videoSeekBar == null) {
            return;
        }
        playButton.changeButtonBackground();
        centerPlayButton.showOrHiddenButton();
    }
}
