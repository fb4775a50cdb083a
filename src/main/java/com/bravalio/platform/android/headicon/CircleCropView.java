/*
 * Shows a bitmap at one-to-one scale with a movable crop frame on top, lets the user drag the
 * frame's corners, edges or interior, and cuts the framed region out on request. setBitmap must
 * run first, because drawing, touch handling and cropping all read the mBmpBound and mBorderBound
 * it creates. Each touch-down stores a POS_* hit in touchPos, and each later move turns the finger
 * delta into edge changes through the reset and fix helpers, keeping the frame inside mBmpBound,
 * then redraws. Outside an oval inscribed in the frame the view is dimmed, and getCroppedImage
 * copies the framed pixels and recycles the source.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bravalio.platform.android.utils.XinydPictureUtils;

public class CircleCropView extends View {

	// 裁剪边框拖动位置
	private static final int POS_TOP_LEFT = 0;
	private static final int POS_TOP_RIGHT = 1;
	private static final int POS_BOTTOM_LEFT = 2;
	private static final int POS_BOTTOM_RIGHT = 3;
	private static final int POS_TOP = 4;
	private static final int POS_BOTTOM = 5;
	private static final int POS_LEFT = 6;
	private static final int POS_RIGHT = 7;
	private static final int POS_CENTER = 8;

	// 在裁剪区域的触摸计算误差，在这个误差外不被视为点触摸在裁剪区
	private static float TOUCH_FIELD = 60;
	// 裁剪边框的拐弯区域长度
	private static float BORDER_CORNER_LENGTH = 200;
	// 裁剪边框的宽度
	private static final float BORDER_LINE_WIDTH = 6;

	// 待裁剪图片显示位置
	private static final float BMP_LEFT = 0;
	private static final float BMP_TOP = 10;
	private float screenWidth;
	private float screenHeight;
	private boolean shouldBeSquare;

	private Bitmap mBmpToCrop;
	private Paint mBmpPaint;
	private Paint mBorderPaint;
	
	//背景图片
	private Bitmap mBmpBg;

	// 待裁剪图片边界
	private RectF mBmpBound;
	// 裁剪边框默认边界
	private RectF mDefaultBorderBound;
	// 裁剪边框边界
	private RectF mBorderBound;

	/**
	 * Holds the POS_* value found at the last touch-down, or -1 when nothing was hit; -1 matches
	 * no case in onActionMove, so that drag does nothing.
	 */
	private int touchPos;
	/**
	 * 默认边框长宽
	 */
	private float default_border_rect_width = 0;
	private float default_border_rect_height = 0;
	/**
	 * 边框实际长宽
	 */
	private float mBorderWidth, mBorderHeight;
	/**
	 * Finger position at the previous event, from which each move's delta is measured.
	 */
	private PointF mLastPoint = new PointF();

	public CircleCropView(Activity activity) {
		this(activity, true);
	}

	public CircleCropView(Activity activity, boolean _shouldBeSquare) {
		super(activity);
		shouldBeSquare = _shouldBeSquare;
		init(activity);
	}

	/**
	 * The inset interior is tested first, so it wins over the corner zones. Edge bands between the
	 * corners only count in non-square mode. Each corner zone reaches BORDER_CORNER_LENGTH inward
	 * and TOUCH_FIELD outward. Example with left=100, top=100, right=500: the point (130,130)
	 * misses the interior, which needs x>160, and falls in the top-left zone, where x is between
	 * 40 and 300.
	 */
	private int detectTouchPosition(float x, float y) {
		int pos = -1;
		float left = mBorderBound.left;
		float top = mBorderBound.top;
		float right = mBorderBound.right;
		float bottom = mBorderBound.bottom;
		if (x > left + TOUCH_FIELD && x < right - TOUCH_FIELD
				&& y > top + TOUCH_FIELD && y < bottom - TOUCH_FIELD) {
			return POS_CENTER;
		}
		
		// In square mode edges can't be grabbed, so only corners or the interior change the frame.
		if(!shouldBeSquare) {
			if (x > left + BORDER_CORNER_LENGTH && x < right - BORDER_CORNER_LENGTH) {
				if (y > top - TOUCH_FIELD && y < top + TOUCH_FIELD) {
					return POS_TOP;
				}
				if (y > bottom - TOUCH_FIELD && y < bottom + TOUCH_FIELD) {
					return POS_BOTTOM;
				}
			}

			if (y > top + BORDER_CORNER_LENGTH
					&& y < bottom - BORDER_CORNER_LENGTH) {
				if (x > left - TOUCH_FIELD && x < left + TOUCH_FIELD) {
					return POS_LEFT;
				}
				if (x > right - TOUCH_FIELD && x < right + TOUCH_FIELD) {
					return POS_RIGHT;
				}
			}
		}

		if (x > left - TOUCH_FIELD && x < left + BORDER_CORNER_LENGTH) {
			if (y > top - TOUCH_FIELD && y < top + BORDER_CORNER_LENGTH) {
				return POS_TOP_LEFT;
			}
			if (y > bottom - BORDER_CORNER_LENGTH
					&& y < bottom + TOUCH_FIELD) {
				return POS_BOTTOM_LEFT;
			}
		}

		if (x > right - BORDER_CORNER_LENGTH && x < right + TOUCH_FIELD) {
			if (y > top - TOUCH_FIELD && y < top + BORDER_CORNER_LENGTH) {
				return POS_TOP_RIGHT;
			}
			if (y > bottom - BORDER_CORNER_LENGTH
					&& y < bottom + TOUCH_FIELD) {
				return POS_BOTTOM_RIGHT;
			}
		}

		return pos;
	}

	private void drawBackground(Canvas canvas) {
		canvas.save();
		Path path = new Path();
		path.addOval(mBorderBound, Path.Direction.CCW);
		// 遮暗圆形裁剪区域以外的部分
		canvas.clipPath(path, Region.Op.DIFFERENCE);
		// Darkens everything outside the oval, including the rectangle's corners, since this runs
		// after the frame is drawn.
		canvas.drawColor(0x80000000);
		canvas.restore();
	}

	/**
	 * Each fix helper first pulls the moved edge back inside mBmpBound, then enforces a minimum
	 * side of 2 * BORDER_CORNER_LENGTH by pushing the moved edge away from the opposite one,
	 * testing the size measured just after the move. Example: top 100, bottom 600, bottom dragged
	 * by -150 gives height 350, so bottom becomes 500.
	 */
	private void fixBorderBottom() {
		if (mBorderBound.bottom > mBmpBound.bottom) {
			mBorderBound.bottom = mBmpBound.bottom;
		}
		if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.bottom = mBorderBound.top + BORDER_CORNER_LENGTH * 2;
		}
	}

	private void fixBorderLeft() {
		if (mBorderBound.left < mBmpBound.left) {
			mBorderBound.left = mBmpBound.left;
		}
		if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.left = mBorderBound.right - BORDER_CORNER_LENGTH * 2;
		}
	}

	private void fixBorderRight() {
		if (mBorderBound.right > mBmpBound.right) {
			mBorderBound.right = mBmpBound.right;
		}
		if (mBorderWidth < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.right = mBorderBound.left + BORDER_CORNER_LENGTH * 2;
		}
	}

	private void fixBorderTop() {
		if (mBorderBound.top < mBmpBound.top) {
			mBorderBound.top = mBmpBound.top;
		}
		if (mBorderHeight < BORDER_CORNER_LENGTH * 2) {
			mBorderBound.top = mBorderBound.bottom - BORDER_CORNER_LENGTH * 2;
		}
	}

	private void getBorderEdgeHeight() {
		mBorderHeight = mBorderBound.height();
	}

	/**
	 * Refreshes the cached frame size; the interior drag and getCroppedImage read these caches
	 * rather than the rectangle.
	 */
	private void getBorderEdgeLength() {
		mBorderWidth = mBorderBound.width();
		mBorderHeight = mBorderBound.height();
	}

	private void getBorderEdgeWidth() {
		mBorderWidth = mBorderBound.width();
	}

	/**
	 * The display size is what setBitmap uses to decide whether to center the bitmap.
	 */
	private void init(Activity activity) {
		Display disp = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWidth = disp.getWidth();
		screenHeight = disp.getHeight();
		mBmpPaint = new Paint();
		mBmpPaint.setAntiAlias(true);
		mBmpPaint.setFilterBitmap(true);

		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
		mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);
		
		//初始化背景
		mBmpBg = XinydPictureUtils.getBitmapFromResource(activity, "nova_circle_crop_bg");
	}

	private void onActionMove(float x, float y) {
		float dx = x - mLastPoint.x;
		float dy = y - mLastPoint.y;

		switch (touchPos) {
		// Corner drags move both adjacent edges by one delta, even in non-square mode, so a square
		// frame stays square. The delta is dx when the bitmap is no wider than tall, else dy,
		// signed so an outward drag grows the frame. Each edge moves only while the other adjacent
		// edge is off the bitmap border, so when one stops the other stops too.
		case POS_TOP_LEFT:
			if (this.mBmpBound.width() <= this.mBmpBound.height()) {
				if (this.mBorderBound.left > this.mBmpBound.left) {
					resetTop(dx);
				}
				if (this.mBorderBound.top > this.mBmpBound.top) {
					resetLeft(dx);
				}
			} else {
				if (this.mBorderBound.left > this.mBmpBound.left) {
					resetTop(dy);
				}
				if (this.mBorderBound.top > this.mBmpBound.top) {
					resetLeft(dy);
				}
			}
			break;
		case POS_TOP_RIGHT:
			if (this.mBmpBound.width() <= this.mBmpBound.height()) {
				if (this.mBorderBound.right < this.mBmpBound.right) {
					resetTop(-dx);
				}
				if (this.mBorderBound.top > this.mBmpBound.top) {
					resetRight(dx);
				}
			} else {
				if (this.mBorderBound.right < this.mBmpBound.right) {
					resetTop(dy);
				}
				if (this.mBorderBound.top > this.mBmpBound.top) {
					resetRight(-dy);
				}
			}
			break;
		case POS_BOTTOM_LEFT:
			if (this.mBmpBound.width() <= this.mBmpBound.height()) {
				if (this.mBorderBound.left > this.mBmpBound.left) {
					resetBottom(-dx);
				}
				if (this.mBorderBound.bottom < this.mBmpBound.bottom) {
					resetLeft(dx);
				}
			} else {
				if (this.mBorderBound.left > this.mBmpBound.left) {
					resetBottom(dy);
				}
				if (this.mBorderBound.bottom < this.mBmpBound.bottom) {
					resetLeft(-dy);
				}
			}
			break;
		case POS_BOTTOM_RIGHT:
			if (this.mBmpBound.width() <= this.mBmpBound.height()) {
				if (this.mBorderBound.right < this.mBmpBound.right) {
					resetBottom(dx);
				}
				if (this.mBorderBound.bottom < this.mBmpBound.bottom) {
					resetRight(dx);
				}
			} else {
				if (this.mBorderBound.right < this.mBmpBound.right) {
					resetBottom(dy);
				}
				if (this.mBorderBound.bottom < this.mBmpBound.bottom) {
					resetRight(dy);
				}
			}
			break;
		case POS_TOP:
			if(!shouldBeSquare)
				resetTop(dy);
			break;
		case POS_BOTTOM:
			if(!shouldBeSquare)
				resetBottom(dy);
			break;
		case POS_LEFT:
			if(!shouldBeSquare)
				resetLeft(dx);
			break;
		case POS_RIGHT:
			if(!shouldBeSquare)
				resetRight(dx);
			break;
		// Moves the frame without resizing it: left and top are clamped so that, with the cached
		// size, the frame stays within mBmpBound, then right and bottom are rebuilt from them.
		case POS_CENTER:
			mBorderBound.left += dx;
			if (mBorderBound.left < mBmpBound.left) {
				mBorderBound.left = mBmpBound.left;
			}
			if (mBorderBound.left > mBmpBound.right - mBorderWidth) {
				mBorderBound.left = mBmpBound.right - mBorderWidth;
			}
			mBorderBound.top += dy;
			if (mBorderBound.top < mBmpBound.top) {
				mBorderBound.top = mBmpBound.top;
			}
			if (mBorderBound.top > mBmpBound.bottom - mBorderHeight) {
				mBorderBound.top = mBmpBound.bottom - mBorderHeight;
			}
			mBorderBound.right = mBorderBound.left + mBorderWidth;
			mBorderBound.bottom = mBorderBound.top + mBorderHeight;
			break;
		}

		invalidate();
	}

	/**
	 * Each reset helper moves one edge, refreshes the cached size for the fix step's minimum test,
	 * applies the fix, then refreshes again to store the final size.
	 */
	private void resetBottom(float dy) {
		mBorderBound.bottom += dy;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderBottom();
		getBorderEdgeLength();
	}

	private void resetLeft(float dx) {
		mBorderBound.left += dx;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderLeft();
		getBorderEdgeLength();

	}

	private void resetRight(float dx) {
		mBorderBound.right += dx;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderRight();
		getBorderEdgeLength();

	}

	private void resetTop(float dy) {
		mBorderBound.top += dy;
		getBorderEdgeWidth();
		getBorderEdgeHeight();
		fixBorderTop();
		getBorderEdgeLength();
	}

	private void setLastPosition(MotionEvent event) {
		mLastPoint.x = event.getX();
		mLastPoint.y = event.getY();
	}

	/**
	 * Frame offsets from mBmpBound equal bitmap pixel coordinates, because setBitmap gives
	 * mBmpBound the bitmap's own size. If the frame runs past the right or bottom, the width or
	 * height falls back to the full bitmap size starting from zero.
	 */
	public Bitmap getCroppedImage() {
		int x = (int) (mBorderBound.left - mBmpBound.left);
		int y = (int) (mBorderBound.top - mBmpBound.top);
		int wSize = (int) (mBorderWidth);
		int hSize = (int) (mBorderHeight);

		if (x + wSize > mBmpToCrop.getWidth()) {
			wSize = mBmpToCrop.getWidth();
			x = 0;
		}
		if (y + hSize > mBmpToCrop.getHeight()) {
			hSize = mBmpToCrop.getHeight();
			y = 0;
		}
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		
		// 正方形边长不能达到原图的宽或高，否则缩小10像素
		int w = Math.min(wSize, hSize);
		// Example: an 800x600 bitmap with a 600x600 frame at (100,0) passes the bound checks, and
		// since 600 reaches the height, a 590x590 region from (100,0) is copied.
		if (w >= mBmpToCrop.getWidth() || w >= mBmpToCrop.getHeight()) {
			w -= 10;
		}
		Bitmap resBmp = null;
		// If createBitmap throws, the trace is printed and null is returned.
		try {
			resBmp = Bitmap.createBitmap(mBmpToCrop, x, y,
					shouldBeSquare ? w : wSize, shouldBeSquare ? w : hSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Afterwards onDraw draws nothing until setBitmap supplies a new bitmap, so each bitmap is
		// cropped only once.
		if (resBmp != mBmpToCrop) {
			mBmpToCrop.recycle();
		}
		return resBmp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBmpToCrop == null || mBmpToCrop.isRecycled()) {
			return;
		}
		canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);
		
		canvas.drawRect(mBorderBound.left, mBorderBound.top, mBorderBound.right,
				mBorderBound.bottom, mBorderPaint);
	
		
		// The overlay bitmap is stretched to the frame before the dimming is applied.
		canvas.drawBitmap(mBmpBg, null, mBorderBound, mBmpPaint);
		drawBackground(canvas);


	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared unmasked, so only single-pointer down and move are handled.
		// Returning true keeps the rest of the gesture coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setLastPosition(event);
			// Stops parent containers from taking over the gesture, so drags reach this view.
			getParent().requestDisallowInterceptTouchEvent(true);
			touchPos = detectTouchPosition(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			onActionMove(event.getX(), event.getY());
			// Updated after the move, so the next delta is measured from this event.
			setLastPosition(event);
			break;
		}
		return true;
	}

	/**
	 * A null bitmap is logged and ignored, leaving the previous state unchanged.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			Log.e("TAG", "bitmap is null");
			return;
		}

		this.mBmpToCrop = bitmap;

		// The default frame is a square whose side is the bitmap's shorter dimension.
		if (mBmpToCrop.getWidth() >= mBmpToCrop.getHeight()) {
			default_border_rect_width = mBmpToCrop.getHeight();
			default_border_rect_height = mBmpToCrop.getHeight();
		} else {
			default_border_rect_width = mBmpToCrop.getWidth();
			default_border_rect_height = mBmpToCrop.getWidth();
		}

		mBmpBound = new RectF();
		// A bitmap larger than the screen in either dimension is placed at (BMP_LEFT, BMP_TOP) at
		// full size. Otherwise it is centered, and right and bottom mirror left and top, so the
		// bound keeps the bitmap's size.
		if (mBmpToCrop.getWidth() > screenWidth
				|| mBmpToCrop.getHeight() > screenHeight) {
			mBmpBound.left = BMP_LEFT;
			mBmpBound.top = BMP_TOP;
			mBmpBound.right = BMP_LEFT + mBmpToCrop.getWidth();
			mBmpBound.bottom = BMP_TOP + mBmpToCrop.getHeight();
		} else {
			mBmpBound.left = (screenWidth - mBmpToCrop.getWidth()) / 2;
			mBmpBound.top = (screenHeight - mBmpToCrop.getHeight()) / 2;
			mBmpBound.right = screenWidth - mBmpBound.left;
			mBmpBound.bottom = screenHeight - mBmpBound.top;
		}

		mDefaultBorderBound = new RectF();
		// Example: on a 1080x1920 screen, a 1000x600 bitmap gets mBmpBound (40, 660, 1040, 1260)
		// and a 600x600 frame at (240, 660).
		mDefaultBorderBound.left = (mBmpBound.left + mBmpBound.right - default_border_rect_width) / 2;
		mDefaultBorderBound.top = (mBmpBound.top + mBmpBound.bottom - default_border_rect_height) / 2;
		mDefaultBorderBound.right = mDefaultBorderBound.left
				+ default_border_rect_width;
		mDefaultBorderBound.bottom = mDefaultBorderBound.top
				+ default_border_rect_height;
		mBorderBound = new RectF();
		mBorderBound.left = mDefaultBorderBound.left;
		mBorderBound.top = mDefaultBorderBound.top;
		mBorderBound.right = mDefaultBorderBound.right;
		mBorderBound.bottom = mDefaultBorderBound.bottom;
		// Seeds the cached size that the first interior drag or crop reads.
		getBorderEdgeLength();

		invalidate();
	}
}
