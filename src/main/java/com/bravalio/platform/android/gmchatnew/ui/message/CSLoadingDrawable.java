/*
 * Draws a looping loading spinner: an asset bitmap scaled into the bounds, with two rounded bars
 * turned about a pivot on top of it. Each bounds change builds a new ObjectAnimator. It drives the
 * angle property from 0 to 360 and calls invalidateSelf on every frame, so draw repaints with the
 * new angle.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.bravalio.platform.android.utils.XinydPictureUtils;

/**
 * 菊花转动的drawable
 */
public class CSLoadingDrawable extends Drawable implements Animatable {
	/**
	 * The animator sets this through setAngle and getAngle by the property name "angle", so those
	 * methods must keep that name and stay public.
	 */
	int angle = 0;
	Bitmap bitmap;
	Rect targetRect = new Rect();
	private ValueAnimator animator;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CSLoadingDrawable() {
		super();
		bitmap = XinydPictureUtils.getBitmapFromAssets("grand_chat_loading_bg.png");
	}

	public void draw(Canvas canvas) {
		Rect originRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawBitmap(bitmap, originRect, targetRect, mPaint);
		canvas.save();
		mPaint.setColor(0xFF775C4A);
		// The bar is 4 px wide, centered on right/2, and reaches from the top to one pixel past
		// half height. With bounds 0,0,40,40 it spans x 18 to 22 and y 0 to 21, turning about
		// (20,20).
		RectF rect = new RectF(targetRect.right / 2-2 ,0,targetRect.right /2+2, targetRect.bottom /2+1);
		canvas.restore();
		canvas.save();
		// The long bar turns at twice the angle, so one 0 to 360 cycle gives two full turns and it
		// ends where it began, which hides the restart.
		canvas.rotate(angle*2,targetRect.right / 2,targetRect.right /2);
		canvas.drawRoundRect(rect ,targetRect.right,targetRect.right, mPaint);
		canvas.save();
		canvas.restore();
		// This adds to the earlier rotation, because the save/restore pair just above leaves that
		// rotation in place, so the shorter bar ends at three times the angle.
		canvas.rotate(angle,targetRect.right / 2,targetRect.right /2);
		RectF rect2 = new RectF(targetRect.right / 2-2 ,targetRect.bottom /10,targetRect.right /2+2, targetRect.bottom /2+1);
		canvas.drawRoundRect(rect2 ,targetRect.right,targetRect.right, mPaint);
		canvas.restore();
	}

	public int getAngle() {
		return angle;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean isRunning() {
		return animator != null && animator.isRunning();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		targetRect.set(bounds);
		if (isRunning()) {
			stop();
		}
		// The animator is only created here, so start and stop work only after the first bounds
		// change.
		animator = ObjectAnimator.ofInt(this, "angle", 0, 360);
		animator.setDuration(3000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidateSelf();
			}
		});
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		start();
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public void start() {
		animator.start();
	}

	@Override
	public void stop() {
		animator.end();
	}

}
