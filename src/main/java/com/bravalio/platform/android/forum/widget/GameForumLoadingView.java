/*
 * Fills its parent with a dark loading screen whose centred indicator depends on Constant.gameID.
 * IDs 127 and 140 get a 129-unit box with an icon that flips horizontally, driven by
 * setScaleAnimation, under a full-box image that spins without end. Every other ID gets a single
 * image running the "loading_animation" anim resource, looked up by name in
 * Constant.resPackageName. Animations begin as the view is built; the flip also stops and restarts
 * with the icon's window attachment.
 */
package com.bravalio.platform.android.forum.widget;

import static android.widget.RelativeLayout.CENTER_IN_PARENT;
import static com.bravalio.platform.android.utils.XinydPictureUtils.getDrawableFromResource;
import static com.bravalio.platform.android.utils.XinydUtils.getPXHeight;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

public class GameForumLoadingView extends LinearLayout {

    /**
     * Same object as mActivity; kept uncast for creating child views and reading resources.
     */
    private Context context;
    private Activity mActivity;

    public GameForumLoadingView(Context context) {
        super(context);
        this.context = context;
        mActivity = (Activity) context;
        // Any exception thrown while building is discarded, leaving only the children added before
        // the failure.
        try {
            initView();
        } catch (Exception e) {

        }
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(28, 28, 28));

        switch (Constant.gameID) {
            case 127:
            case 140:
                final RelativeLayout relativeLayout = new RelativeLayout(context);
                // A 129 box around a 103 icon leaves 13 design units on each side for the spinning
                // image to show around it.
                LayoutParams lp = new LayoutParams(getPXHeight(mActivity, 129),
                        getPXHeight(mActivity, 129));
                relativeLayout.setLayoutParams(lp);
                addView(relativeLayout);

                ImageView iconImageView = new ImageView(context);
                RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(getPXHeight(mActivity, 103),
                        getPXHeight(mActivity, 103));
                iconParam.addRule(CENTER_IN_PARENT);
                iconImageView.setLayoutParams(iconParam);
                iconImageView.setImageDrawable(getDrawableFromResource(mActivity, "grand_forum_loading_icon"));
                iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                relativeLayout.addView(iconImageView);

                // Only the icon flips; the box and the spinning image are not scaled.
                setScaleAnimation(iconImageView);

                ImageView bgImageView = new ImageView(context);
                bgImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                bgImageView.setImageDrawable(getDrawableFromResource(mActivity, "grand_forum_loading_bg"));
                bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Added after the icon, and RelativeLayout draws children in order, so this image
                // draws above the icon.
                relativeLayout.addView(bgImageView);

                // RELATIVE_TO_PARENT with 0.5 puts the pivot at half the box's size, and this
                // image fills the box, so it spins around its own centre; one turn takes 1500 ms
                // at constant speed, repeating forever.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
                rotateAnimation.setDuration(1500);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                // setAnimation leaves the start time at its default, so the rotation begins on the
                // first frame the image is drawn.
                bgImageView.setAnimation(rotateAnimation);

                break;
            default:
                LinearLayout linearLayout = new LinearLayout(context);
                ImageView imageView = new ImageView(context);

                linearLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER);
                // Padding and minimum sizes here are raw pixels, not passed through the
                // screen-scaling helpers.
                linearLayout.setPadding(10, 10, 10, 10);
                // Same dark grey as the outer view, so the inner box blends into the backdrop.
                linearLayout.setBackgroundColor(Color.rgb(28, 28, 28));
                linearLayout.setMinimumHeight(40);
                linearLayout.setMinimumWidth(80);
                linearLayout.setOrientation(VERTICAL);

                LayoutParams params = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                imageView.setLayoutParams(params);
                // ID 134 falls to this default branch and only swaps the frame drawable.
                if (Constant.gameID == 134) {
                    imageView.setBackgroundDrawable(getDrawableFromResource(context, "puzzle_web_loading"));
                } else {
                    imageView.setBackgroundDrawable(getDrawableFromResource(context, "web_loading"));
                }

                linearLayout.addView(imageView);
                // getIdentifier returns 0 when no such anim exists; loadAnimation then throws, the
                // constructor's catch drops it, and the inner box is never added to this view.
                imageView.startAnimation(AnimationUtils.loadAnimation(
                        context,
                        context.getResources().getIdentifier("loading_animation", "anim",
                                Constant.resPackageName)));
                addView(linearLayout);

                break;
        }
    }

    /**
     * Flips the view horizontally. scaleX runs from 1 to −1 over 500 ms and back over another 500
     * ms, then the animation restarts after 200 ms, so every cycle after the first takes 1200 ms.
     * onAnimationEnd also runs after end(), so that call starts it again; cancel() stops it. It is
     * cancelled when the view leaves the window and started again when the view is attached.
     */
    private void setScaleAnimation(final View view) {
        final ObjectAnimator scaleAni = ObjectAnimator.ofFloat(view, "scaleX", 1f, -1f).setDuration(500);
        scaleAni.setRepeatCount(1);
        scaleAni.setRepeatMode(ValueAnimator.REVERSE);
        scaleAni.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAni.addListener(new ValueAnimator.AnimatorListener() {
            // One flag per animator, set by onAnimationCancel and cleared by onAnimationStart, so
            // a cancelled animator can loop again once restarted.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animator) {
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Animator.cancel() calls onAnimationCancel before onAnimationEnd, so the flag is
                // already set here and the loop stops instead of restarting.
                if (cancelled) {
                    return;
                }
                scaleAni.setStartDelay(200);
                scaleAni.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // isStarted is true during the start delay too, so re-attachment while a restart
                // is pending does not start it twice.
                if (!scaleAni.isStarted()) {
                    scaleAni.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                scaleAni.cancel();
            }
        });
        // Starts before the view is attached, and with no start delay yet, so the first cycle
        // begins at once.
        scaleAni.start();
    }
}
