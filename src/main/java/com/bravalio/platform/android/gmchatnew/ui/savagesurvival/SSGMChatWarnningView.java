/*
 * Shows a full-screen warning image that pulses in opacity while a warning is active. The view
 * fills its ConstraintLayout parent and starts hidden. On the shared EventBus, event 4 shows the
 * view and starts the looping animation, and event 5 cancels the animation and hides the view.
 * Both handlers move onto the UI thread through Constant.activity before touching the view.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;

import org.json.JSONObject;

// 光影警告的View
public class SSGMChatWarnningView extends RelativeLayout {

    private Context mContext;

    private ValueAnimator animator;

    private ImageView warnningView;

    public SSGMChatWarnningView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initAnimation() {
        // Animates an angle through one full turn, 0 to 2π, every 1000 ms at a constant rate,
        // restarting without end.
        animator = ValueAnimator.ofFloat(0.0f, (float)(2 * Math.PI));
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                double angle = (Float) animation.getAnimatedValue();
                // sin(angle + π/2) equals cos(angle), so alpha runs from 0.361 × 2 + 0.278 = 1.0
                // at angle 0 down to 0.278 at π and back up again. That gives one smooth fade out
                // and in per second.
                float alpha = (float)(0.361f * (Math.sin(angle + Math.PI / 2) + 1) + 0.278f);
                warnningView.setAlpha(alpha);
            }
        });
    }

    // 初始化子view
    private void initChildView() {
        // The image is set as a background and stretched over the whole view.
        warnningView = new ImageView(mContext);
        warnningView.setBackground(ChatSystemUtils.getLocalDrawable("ss_gm_chat_warnning"));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        warnningView.setLayoutParams(layoutParams);
        addView(warnningView);

    }

    private void initListener() {
        EventBus.getDefault().registerListener(4, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject data) {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the animator first if none exists, so start() always has one to
                        // run.
                        if (animator == null) {
                            initAnimation();
                        }
                        SSGMChatWarnningView.this.setVisibility(VISIBLE);
                        animator.start();
                    }
                });
            }
        });
        EventBus.getDefault().registerListener(5, new EventBus.EventListener() {
            @Override
            public void registerMessage(JSONObject data) {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling only when the animator is running keeps a stop event harmless
                        // when no warning was showing.
                        if (animator != null && animator.isRunning()) {
                            animator.cancel();
                        }
                        SSGMChatWarnningView.this.setVisibility(GONE);
                    }
                });
            }
        });
    }

    private void initView() {
        ConstraintLayout.LayoutParams constraintLayout = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        constraintLayout.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(constraintLayout);
        setVisibility(GONE);
        // The child image must exist before the animator, whose update listener writes to it, and
        // before the event listeners can start that animator.
        initChildView();
        initAnimation();
        initListener();
    }
}
