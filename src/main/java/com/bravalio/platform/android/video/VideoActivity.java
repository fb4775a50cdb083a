/*
 * Plays one video full screen; its location arrives as the "url" intent extra. onCreate lays a
 * VideoControlLayout overlay on top of a VideoView and wires the listeners. Once the player is
 * prepared, playback starts and the overlay gets the total duration. While the video plays, a
 * background thread reads the position every 500 ms and posts it through a main-thread Handler to
 * the overlay. The isPlaying and isComplete flags, shared by the listeners, decide whether a tap
 * pauses, starts or resumes playback.
 */
package com.bravalio.platform.android.video;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.video.widget.VideoControlLayout;

public class VideoActivity extends Activity {
    public static final int VIDEO_PLAY_BUTTON_ID = 1;
    public static final int VIDEO_PLAY_CURRENT_TIME_ID = 2;
    public static final int VIDEO_PLAY_TOTAL_TIME_ID = 3;
    private String mUrl;
    private VideoView mVideoView;
    private VideoControlLayout videoControlLayout;
    /**
     * Starts true because onPrepared calls play() directly without flipping this flag, so the
     * first tap on play pauses the video.
     */
    private boolean isPlaying = true;
    /**
     * Set when playback completes and cleared by play(); while set, the next play() calls resume()
     * instead of start().
     */
    private boolean isComplete = false;

    /**
     * Created on the activity's main thread, so the no-argument Handler runs handleMessage there.
     * The polling thread uses it to hand positions to the overlay; msg.obj carries a boxed Integer
     * in milliseconds.
     */
    private Handler changeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(videoControlLayout != null){
                int currentTime = (int)msg.obj;
                videoControlLayout.changeVideoInfo(currentTime);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrl = getIntent().getStringExtra("url");
        FrameLayout frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        mVideoView = new VideoView(this);
        FrameLayout.LayoutParams videoViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoViewLayoutParams.gravity = Gravity.CENTER;
        mVideoView.setLayoutParams(videoViewLayoutParams);
        frameLayout.addView(mVideoView);
        videoControlLayout = new VideoControlLayout(this);
        frameLayout.addView(videoControlLayout);
        // Tapping the video shows the overlay and tapping the overlay hides it. The overlay is
        // added after the video, so it is drawn on top and gets the taps while it is visible.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logE("mVideoView click");
                videoControlLayout.setVisibility(View.VISIBLE);
            }
        });
        videoControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logE("videoControlLayout click");
                videoControlLayout.setVisibility(View.GONE);
            }
        });
        setContentView(frameLayout);
        initVideoViewListener();

    }

    /**
     * 初始化视频布局参数监听
     */
    private void initVideoViewListener(){
        if(mVideoView == null){
            return;
        }
        // A string containing "http" goes through setVideoURI as a network address. Anything else,
        // such as the cached file path VideoUtils may pass, is used as a local file path. An empty
        // or missing URL leaves the view with no source.
        if (!TextUtils.isEmpty(mUrl)) {
            // 设置播放路径
            if (mUrl.contains("http")) {
                mVideoView.setVideoURI(Uri.parse(mUrl));
            } else {
                mVideoView.setVideoPath(mUrl);
            }
        }
        // 准备好的监听
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                XinydUtils.logE("视频加载完成,准备好播放视频的回调");
                // Playback starts by itself once the player is prepared, which matches the initial
                // isPlaying value of true.
                play();
                initVideoInfo();
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                XinydUtils.logE("视频播放完成后的回调");
                // After completion isPlaying is false, so the next tap runs play(), which sees
                // isComplete and calls resume().
                isComplete = true;
                isPlaying = false;
                if(videoControlLayout != null){
                    videoControlLayout.videoPlayComplete();
                }

            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        if(videoControlLayout == null){
            return;
        }
        videoControlLayout.setVideoControlListener(new XinydInterface.onVideoControlListener() {
            @Override
            public void onTouchPlay() {
                playOrPauseVideo();
            }

            @Override
            public void onTouchCenterPlay() {
                playOrPauseVideo();
            }

            @Override
            public void onTouchBack() {
                finish();
            }

            @Override
            public void onSlideProgress(int progress) {
                XinydUtils.logE("onSlideProgress ---> " + progress);
                // The slider reports whole seconds and seekTo takes milliseconds, so progress 12
                // becomes 12000.
                seekVideo(progress * 1000);
            }
        });


    }

    /**
     * 播放或者暂停
     */
    private void playOrPauseVideo(){
        // The flag flips after the action. With isPlaying true, a tap pauses and sets it to false;
        // the next tap plays and sets it back to true.
        if(isPlaying){
            pause();
        }else{
            play();
        }
        isPlaying = !isPlaying;
    }

    /**
     * 暂停
     */
    private void pause(){
        if(mVideoView != null){
            mVideoView.pause();
        }
    }

    /**
     * 播放
     */
    private void play() {
        if(mVideoView != null){
            if(isComplete){
                mVideoView.resume();
            }else {
                mVideoView.start();// 开始播放视频
            }
            isComplete = false;
        }
        // Each play() starts a new polling thread. The thread ends by itself once isPlaying()
        // turns false after a pause or at completion.
        changeTime();

    }

    /**
     * 监听滑动条
     * @param position 跳转位置，毫秒
     */
    private void seekVideo(int position){
        XinydUtils.logE("seekVideo -----> " + position);
        if(mVideoView != null){
            mVideoView.seekTo(position);
        }
        if(videoControlLayout != null){
            // Updates the overlay at once, without waiting up to 500 ms for the next poll.
            videoControlLayout.changeVideoInfo(position);
        }
    }
    /**
     * 当前时间变化
     */
    private void changeTime() {
        if(mVideoView == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs while the player reports that it is playing and posts positions about
                    // 500 ms apart, e.g. 0, 500, 1000. Any exception, including an interrupted
                    // sleep, ends the loop after a stack trace.
                    while (mVideoView.isPlaying()){
                        int currentTime = mVideoView.getCurrentPosition();
                        XinydUtils.logE("currentTime ----> " + currentTime );
                        Message message = new Message();
                        message.obj = currentTime;
                        changeHandler.sendMessage(message);
                        Thread.sleep(500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 初始化视频信息
     */
    private void initVideoInfo(){
        if(mVideoView == null){
            return;
        }
        // Called from onPrepared, when the duration in milliseconds is known.
        int totalTime = mVideoView.getDuration();
        XinydUtils.logE("totalTime -----> " + totalTime);
        if(videoControlLayout != null){
            videoControlLayout.initVideoInfo(totalTime);
        }
    }
}
