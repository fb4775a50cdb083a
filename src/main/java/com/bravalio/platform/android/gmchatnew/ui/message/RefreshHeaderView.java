/*
 * Pull-to-refresh header for a RecyclerView, whose visible size is its layout height, starting at
 * 0. The caller feeds drag distances to move, calls release on finger up, and starts loading only
 * when release returns true. It then calls refreshComplete, which marks the header done and
 * collapses it 200 ms later. State moves between normal, release-to-refresh, refreshing and done,
 * and every height change goes through setVisibleHeight.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

public class RefreshHeaderView extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;
    private int mState = STATE_NORMAL;
    private ProgressBar mProgressBar;
    private int triggerHeight;
    private int showHeight;
    private RecyclerView.LayoutParams lp;
    private Context mContext;


    public RefreshHeaderView(Context context){
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        // Height 0 keeps the header collapsed until a drag enlarges it.
        lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0);
        setLayoutParams(lp);
        setOrientation(LinearLayout.VERTICAL);
        setPadding(0, 20, 0, 20);

        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
        LinearLayout.LayoutParams progressPtr = new LayoutParams(LayoutParams.WRAP_CONTENT , ChatSystemUtils.ui2px(100));
        progressPtr.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(progressPtr);
        addView(mProgressBar);
        showHeight = ChatSystemUtils.ui2px(30);
        triggerHeight = ChatSystemUtils.ui2px(140);
    }

    /**
     * Animates the height from its current value to destHeight over 300 ms, applying each frame
     * through setVisibleHeight; it does nothing when the height is already at the target.
     */
    private void smoothScrollTo(int destHeight) {
        if(getVisibleHeight() == destHeight){
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public int getVisibleHeight() {
        return lp.height;
    }

    public void move(float deltaY) {
        // Drags are ignored while the header is collapsed unless they pull down. For example,
        // height 100 with deltaY -150 gives -50, which setVisibleHeight clamps to 0. Outside
        // refreshing, reaching triggerHeight arms release-to-refresh, and dropping below it
        // disarms it.
        if (getVisibleHeight() > 0 || deltaY > 0) {
            setVisibleHeight((int) deltaY + getVisibleHeight());
            if (mState != STATE_REFRESHING) { //未处于刷新状态时，更新状态
                if (getVisibleHeight() >= triggerHeight) {
                    setState(STATE_RELEASE_TO_REFRESH);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    public void refreshComplete(){
        setState(STATE_DONE);
        // Because of Looper.myLooper(), this must run on a thread that has a looper, normally the
        // UI thread.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    public void refreshing(){
        setState(STATE_REFRESHING);
    }

    // 处理释放事件
    public boolean release() {
        boolean isOnRefresh = false;
        if (mState == STATE_RELEASE_TO_REFRESH && getVisibleHeight() >= triggerHeight) { // 可以进行刷新了
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }else{ // 还没到刷新的距离
            if (mState == STATE_REFRESHING) { // 刷新中，超过触发高度时回到触发高度
                if (getVisibleHeight() >= triggerHeight) {
                    smoothScrollTo(triggerHeight);
                }
            }else{ // 如果用户放手 且状态不为 STATE_REFRESHING 时，恢复默认为正常状态
                smoothScrollTo(0);
            }
        }
        return isOnRefresh;
    }

    public void reset() {
        smoothScrollTo(0);
    }

    public void setState(int state) {
        // Repeating the current state does nothing, so entering refreshing animates to
        // triggerHeight only once.
        if (state == mState) return;

        if (state == STATE_REFRESHING) {  // 显示进度
            smoothScrollTo(triggerHeight);
        }
        mState = state;
    }

    /**
     * 设置当前 header view 的显示高度
     */
    public void setVisibleHeight(int height) {
        if (height < 0) height = 0;
        lp.height = height;
        // Reassigning the params requests a new layout so the height change shows.
        setLayoutParams(lp);
    }
}
