/*
 * Shows a bitmap with a movable crop rectangle over it and cuts the selected region out as a new
 * bitmap. setBitmap must run first: it places the bitmap unscaled in view coordinates and puts a
 * centred square border, as wide as the shorter bitmap side, over it. On each touch-down,
 * detectTouchPosition picks a drag zone; each move passes the finger delta to onActionMove, which
 * moves or resizes mBorderBound through the reset and fix helpers, keeping it inside mBmpBound,
 * then redraws. getCropedImage maps the border back to bitmap pixels and recycles the source,
 * after which onDraw draws nothing until a new bitmap is set.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MyCropView extends View {

    private Paint mBgPaint;
    private Paint mBmpPaint;
    private Paint mBorderPaint;
    private Paint mGuidelinePaint;

    private Bitmap mBmpToCrop;
    private RectF mBmpBound;
    /**
     * Set only in setBitmap, where it serves as the starting value copied into mBorderBound.
     */
    private RectF mDefaultBorderBound;
    /**
     * The live crop rectangle in view coordinates; it stays null until setBitmap runs, and
     * onTouchEvent checks for that.
     */
    private RectF mBorderBound;
    private float default_border_rect_width = 0;
    private float default_border_rect_height = 0;

    /**
     * Zone chosen on ACTION_DOWN, one of the POS_ constants or -1, and used by every following
     * ACTION_MOVE.
     */
    private int touchPos;
    private static final int POS_TOP_LEFT = 0;
    private static final int POS_TOP_RIGHT = 1;
    private static final int POS_BOTTOM_LEFT = 2;
    private static final int POS_BOTTOM_RIGHT = 3;
    private static final int POS_TOP = 4;
    private static final int POS_BOTTOM = 5;
    private static final int POS_LEFT = 6;
    private static final int POS_RIGHT = 7;
    private static final int POS_CENTER = 8;

    private float screenWidth;
    private float screenHeight;

    /**
     * Cached border size. The POS_CENTER drag reads these instead of the rect, so every resize
     * must refresh them through getBorderEdgeLength or a later move would restore the old size.
     */
    private float mBorderWidth;
    private float mBorderHeight;

    /**
     * Finger position from the previous event; move deltas are measured against it.
     */
    private PointF mLastPoint = new PointF();

    private static final float BORDER_LINE_WIDTH = 6;
    /**
     * Length of each corner grab zone inside the border, and also half the minimum border side (2
     * × 200 = 400) enforced by the fix helpers.
     */
    private static float BORDER_CORNER_LENGTH = 200;
    /**
     * Tolerance around an edge: a touch within 60 px on either side of an edge counts as touching
     * it.
     */
    private static float TOUCH_FIELD = 60;

    /**
     * Offset used to place a bitmap that is larger than the display in either dimension.
     */
    private static final float BMP_LEFT = 0;
    private static final float BMP_TOP = 20;
    /**
     * When true, only corners resize the border and getCropedImage returns a square; when false,
     * the four edge zones are active as well.
     */
    private boolean shouldBeSquare;

    /**
     * Defaults to square cropping.
     */
    public MyCropView(Activity activity) {
        this(activity, true);
    }

    public MyCropView(Activity activity, boolean shouldBeSquare) {
        super(activity);
        this.shouldBeSquare = shouldBeSquare;
        init(activity);
    }

    /**
     * Reads the default display size, which setBitmap uses as the area in which it centres the
     * bitmap.
     */
    private void init(Activity activity) {
        Display display = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        mBmpPaint = new Paint();
        mBmpPaint.setAntiAlias(true);
        mBmpPaint.setFilterBitmap(true);

        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.parseColor("#AAFFFFFF"));
        mBorderPaint.setStrokeWidth(BORDER_LINE_WIDTH);

        mGuidelinePaint = new Paint();
        mGuidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        mGuidelinePaint.setStrokeWidth(1);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#B0000000"));
        // setAlpha replaces the alpha part of the parsed colour, so the mask opacity is set by
        // 150.
        mBgPaint.setAlpha(150);

    }

    /**
     * A null bitmap is logged and ignored, which leaves any earlier bitmap and border in place.
     */
    public void setBitmap(Bitmap bm) {
        if (bm == null) {
            Log.e("TAG", "bitmap is null");
            return;
        }
        mBmpToCrop = bm;

        // The default crop is a square whose side equals the shorter bitmap side, so it always
        // fits inside the bitmap.
        if (mBmpToCrop.getWidth() >= mBmpToCrop.getHeight()) {
            default_border_rect_width = mBmpToCrop.getHeight();
            default_border_rect_height = mBmpToCrop.getHeight();
        } else {
            default_border_rect_width = mBmpToCrop.getWidth();
            default_border_rect_height = mBmpToCrop.getWidth();
        }

        mBmpBound = new RectF();
        // In both branches mBmpBound has exactly the bitmap's pixel size, so drawing is unscaled
        // and view offsets inside it equal bitmap pixel offsets. getCropedImage relies on this.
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
        // Centres the square in mBmpBound. For an 800×600 bitmap on a 1080×1920 display, mBmpBound
        // is (140,660)-(940,1260), and the border becomes (240,660)-(840,1260).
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
        // Seeds the cached width and height that the POS_CENTER drag needs.
        getBorderEdgeLength();
        invalidate();
    }

    /**
     * Checks run in order, and the first match wins: interior, then edge midsections (non-square
     * only), then corners.
     */
    private int detectTouchPosition(float x, float y) {
        // A point more than TOUCH_FIELD inside all four edges moves the whole border, so corner
        // zones can only be reached within 60 px of an edge or outside it.
        if (x > mBorderBound.left + TOUCH_FIELD
                && x < mBorderBound.right + - TOUCH_FIELD
                && y > mBorderBound.top + TOUCH_FIELD
                && y < mBorderBound.bottom+  - TOUCH_FIELD) {
            return POS_CENTER;
        }
        // Edge zones cover only the part of each side that lies more than BORDER_CORNER_LENGTH
        // from both corners, so they do not overlap the corner zones.
        if (!shouldBeSquare) {
            if (x > mBorderBound.left + BORDER_CORNER_LENGTH
                    && x < mBorderBound.right - BORDER_CORNER_LENGTH) {
                if (y > mBorderBound.top - TOUCH_FIELD
                        && y < mBorderBound.top + TOUCH_FIELD) {
                    return POS_TOP;
                }
                if (y > mBorderBound.bottom - TOUCH_FIELD
                        && y < mBorderBound.bottom + TOUCH_FIELD) {
                    return POS_BOTTOM;
                }
            }
            if (y > mBorderBound.top + BORDER_CORNER_LENGTH
                    && y < mBorderBound.bottom - BORDER_CORNER_LENGTH) {
                if (x > mBorderBound.left - TOUCH_FIELD
                        && x < mBorderBound.left + TOUCH_FIELD) {
                    return POS_LEFT;
                }
                if (x > mBorderBound.right - TOUCH_FIELD
                        && x < mBorderBound.right + TOUCH_FIELD) {
                    return POS_RIGHT;
                }
            }
        }

        // Corner zones reach 60 px outside and 200 px inside. With the border at
        // (240,660)-(840,1260), a touch at (250,700) is not interior because 250 < 300, and it
        // falls in x 180–440 and y 600–860, so it returns POS_TOP_LEFT.
        if (x > mBorderBound.left - TOUCH_FIELD
                && x < mBorderBound.left + BORDER_CORNER_LENGTH) {

            if (y > mBorderBound.top - TOUCH_FIELD
                    && y < mBorderBound.top + BORDER_CORNER_LENGTH) {
                return POS_TOP_LEFT;
            }
            if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
                    && y < mBorderBound.bottom + TOUCH_FIELD) {
                return POS_BOTTOM_LEFT;
            }
        }
        if (x > mBorderBound.right - BORDER_CORNER_LENGTH
                && x < mBorderBound.right + TOUCH_FIELD) {
            if (y > mBorderBound.top - TOUCH_FIELD
                    && y < mBorderBound.top + BORDER_CORNER_LENGTH) {
                return POS_TOP_RIGHT;
            }
            if (y > mBorderBound.bottom - BORDER_CORNER_LENGTH
                    && y < mBorderBound.bottom + TOUCH_FIELD) {
                return POS_BOTTOM_RIGHT;
            }
        }

        // Misses return -1, which onActionMove ignores through its default case.
        return -1;
    }

    private void setLastPosition(MotionEvent event) {
        mLastPoint.x = event.getX();
        mLastPoint.y = event.getY();
    }

    /**
     * Corner cases take one delta axis, deltaX for portrait or square bitmaps and deltaY for
     * landscape ones, and apply it to both edges with signs chosen so both edges move outward or
     * inward together. Each edge moves only while the corner's other edge still lies within the
     * bitmap.
     */
    private void onActionMove(float x, float y) {
        float deltaX = x - mLastPoint.x;
        float deltaY = y - mLastPoint.y;
        switch (touchPos) {
            case POS_TOP:
                if (!shouldBeSquare) {
                    resetTop(deltaY);
                }
                break;
            case POS_BOTTOM:
                if (!shouldBeSquare) {
                    resetBottom(deltaY);
                }
                break;
            case POS_LEFT:
                if (!shouldBeSquare) {
                    resetLeft(deltaX);
                }
                break;
            case POS_RIGHT:
                if (!shouldBeSquare) {
                    resetRight(deltaX);
                }
                break;
            case POS_BOTTOM_LEFT:
                // Clamps the drag so that neither edge passes the bitmap. If the left edge is 100
                // px inside and the bottom edge 40 px inside, deltaX ≥ max(-100, -40) = -40, so a
                // -70 drag grows each side by 40.
                if (mBmpBound.width() <= mBmpBound.height()) {
                    deltaX = Math.max(deltaX, Math.max(mBmpBound.left - mBorderBound.left,
                            mBorderBound.bottom - mBmpBound.bottom));
                    if (mBorderBound.left >= mBmpBound.left) {
                        resetBottom(-deltaX);
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetLeft(deltaX);
                    }
                } else {
                    if (mBorderBound.left >= mBmpBound.left) {
                        resetBottom(deltaY);
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetLeft(-deltaY);
                    }
                }
                break;

            case POS_BOTTOM_RIGHT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.right <= mBmpBound.right) {
                        resetBottom(deltaX);
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetRight(deltaX);
                    }
                } else {
                    if (mBorderBound.right <= mBmpBound.right) {
                        resetBottom(deltaY);
                    }
                    if (mBorderBound.bottom <= mBmpBound.bottom) {
                        resetRight(deltaY);
                    }
                }
                break;
            case POS_TOP_LEFT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.left >= mBmpBound.left) {
                        resetTop(deltaX);
                    }
                    if (mBorderBound.top >= mBmpBound.top) {
                        resetLeft(deltaX);
                    }
                } else {
                    if (mBorderBound.left >= mBmpBound.left) {
                        resetTop(deltaY);
                    }
                    if (mBorderBound.top >= mBmpBound.top) {
                        resetLeft(deltaY);
                    }
                }
                break;

            case POS_TOP_RIGHT:
                if (mBmpBound.width() <= mBmpBound.height()) {
                    if (mBorderBound.right <= mBmpBound.right) {
                        resetTop(-deltaX);
                    }
                    if (mBorderBound.top >= mBmpBound.top) {
                        resetRight(deltaX);
                    }
                } else {
                    if (mBorderBound.right <= mBmpBound.right) {
                        resetTop(deltaY);
                    }
                    if (mBorderBound.top >= mBmpBound.top) {
                        resetRight(-deltaY);
                    }
                }
                break;
            // Translates without resizing, clamping left to [bmp.left, bmp.right − width] and top
            // likewise, then rebuilds right and bottom from the cached size.
            case POS_CENTER:
                mBorderBound.left += deltaX;
                if (mBorderBound.left < mBmpBound.left) {
                    mBorderBound.left = mBmpBound.left;
                }
                if (mBorderBound.left > mBmpBound.right - mBorderWidth) {
                    mBorderBound.left = mBmpBound.right - mBorderWidth;
                }
                mBorderBound.top += deltaY;
                if (mBorderBound.top < mBmpBound.top) {
                    mBorderBound.top = mBmpBound.top;
                }
                if (mBorderBound.top > mBmpBound.bottom - mBorderHeight) {
                    mBorderBound.top = mBmpBound.bottom - mBorderHeight;
                }
                mBorderBound.right = mBorderBound.left + mBorderWidth;
                mBorderBound.bottom = mBorderBound.top + mBorderHeight;
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * Order matters: shift the edge, cache the new size for the fix helper's minimum-size test,
     * clamp and enforce the minimum, then cache the final size.
     */
    private void resetLeft(float deltaX) {
        mBorderBound.left += deltaX;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderLeft();
        getBorderEdgeLength();
    }

    private void resetRight(float deltaX) {
        mBorderBound.right += deltaX;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderRight();
        getBorderEdgeLength();
    }

    private void resetTop(float deltaY) {
        mBorderBound.top += deltaY;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderTop();
        getBorderEdgeLength();
    }

    private void resetBottom(float deltaY) {
        mBorderBound.bottom += deltaY;
        getBorderEdgeWidth();
        getBorderEdgeHeight();
        fixBorderBottom();
        getBorderEdgeLength();
    }

    /**
     * Dims the bitmap outside the border with four bands: full-width strips above and below, plus
     * left and right strips between them.
     */
    private void drawBackground(Canvas canvas) {
        // The 6 px stroke is centred on the rect, so it reaches 3 px outside; the mask starts at
        // the stroke's outer edge and leaves it undimmed.
        float left = mBorderBound.left - 3;
        float top = mBorderBound.top - 3;
        float right = mBorderBound.right + 3;
        float bottom = mBorderBound.bottom + 3;

        canvas.drawRect(mBmpBound.left, mBmpBound.top, mBmpBound.right, top,
                mBgPaint);
        canvas.drawRect(mBmpBound.left, top, left, bottom, mBgPaint);
        canvas.drawRect(right, top, mBmpBound.right, bottom, mBgPaint);
        canvas.drawRect(mBmpBound.left, bottom, mBmpBound.right,
                mBmpBound.bottom, mBgPaint);
    }

    private void getBorderEdgeWidth() {
        mBorderWidth = mBorderBound.width();
    }

    private void getBorderEdgeHeight() {
        mBorderHeight = mBorderBound.height();
    }

    private void getBorderEdgeLength() {
        mBorderWidth = mBorderBound.width();
        mBorderHeight = mBorderBound.height();
    }

    /**
     * Clamps the right edge to the bitmap, then enforces the 400 px minimum by pushing the edge
     * outward from the left. With left 440 and a cached width of 300, right becomes 840. The other
     * three fix helpers mirror this for their edge.
     */
    private void fixBorderRight() {
        if (mBorderBound.right > mBmpBound.right) {

            mBorderBound.right = mBmpBound.right;
        }
        if (mBorderWidth < 2 * BORDER_CORNER_LENGTH) {
            mBorderBound.right = mBorderBound.left + 2 * BORDER_CORNER_LENGTH;

        }
    }

    private void fixBorderLeft() {
        if (mBorderBound.left < mBmpBound.left) {

            mBorderBound.left = mBmpBound.left;
        }
        if (mBorderWidth < 2 * BORDER_CORNER_LENGTH) {
            mBorderBound.left = mBorderBound.right - 2 * BORDER_CORNER_LENGTH;

        }
    }

    private void fixBorderTop() {
        if (mBorderBound.top < mBmpBound.top) {

            mBorderBound.top = mBmpBound.top;
        }
        if (mBorderHeight < 2 * BORDER_CORNER_LENGTH) {
            mBorderBound.top = mBorderBound.bottom - 2 * BORDER_CORNER_LENGTH;

        }
    }

    private void fixBorderBottom() {
        if (mBorderBound.bottom > mBmpBound.bottom) {

            mBorderBound.bottom = mBmpBound.bottom;
        }
        if (mBorderHeight < 2 * BORDER_CORNER_LENGTH) {
            mBorderBound.bottom = mBorderBound.top + 2 * BORDER_CORNER_LENGTH;

        }
    }

    /**
     * Returns null if createBitmap throws; in that case the source is still recycled.
     */
    public Bitmap getCropedImage() {
        int wid;
        int hei;
        // Valid because the bitmap is drawn unscaled at mBmpBound; the fractional parts are
        // dropped when cast to int.
        int x = (int) (mBorderBound.left - mBmpBound.left);
        int y = (int) (mBorderBound.top - mBmpBound.top);
        wid = (int) mBorderWidth;
        hei = (int) mBorderHeight;
        // If the region runs past the bitmap, that axis falls back to the full bitmap extent
        // starting at 0.
        if (x + wid > mBmpToCrop.getWidth()) {
            x = 0;
            wid = mBmpToCrop.getWidth();
        }
        if (y + hei > mBmpToCrop.getHeight()) {
            y = 0;
            hei = mBmpToCrop.getHeight();
        }
        if (x < 0)
            x = 0;
        if (y < 0)
            y = 0;
        // In square mode the side is the smaller of the two sizes, reduced by 10 when it reaches a
        // bitmap dimension. For an 800×600 bitmap with the default 600×600 border at x 100, the
        // side is 600 ≥ 600, so the result is 590×590 at (100,0).
        int widAndHei = wid > hei ? hei : wid;
        if (widAndHei >= mBmpToCrop.getWidth()
                || widAndHei >= mBmpToCrop.getHeight()) {
            widAndHei -= 10;
        }
        Bitmap cropedImage = null;
        try {
            cropedImage = Bitmap.createBitmap(mBmpToCrop, x, y, shouldBeSquare ? widAndHei : wid, shouldBeSquare ? widAndHei : hei);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // createBitmap can return the source object itself; recycling it then would invalidate the
        // returned image, so that case is skipped.
        if (cropedImage != mBmpToCrop) {
            mBmpToCrop.recycle();
        }
        return cropedImage;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The check stops drawing once getCropedImage has recycled the source, and before any
        // bitmap is set.
        if (mBmpToCrop != null && !mBmpToCrop.isRecycled()) {
            canvas.drawBitmap(mBmpToCrop, null, mBmpBound, mBmpPaint);
            canvas.drawRect(mBorderBound.left, mBorderBound.top,
                    mBorderBound.right, mBorderBound.bottom, mBorderPaint);
            // Paints the thirds guidelines inside the border.
            drawGuidlines(canvas);
            drawBackground(canvas);
        }
    }

    private void drawGuidlines(Canvas canvas) {
        // Divides the border into thirds with two vertical and two horizontal lines.
        float wUnit = mBorderBound.width() / 3;
        canvas.drawLine(mBorderBound.left + wUnit, mBorderBound.top,
                mBorderBound.left + wUnit, mBorderBound.bottom, mGuidelinePaint);
        canvas.drawLine(mBorderBound.right - wUnit, mBorderBound.top,
                mBorderBound.right - wUnit, mBorderBound.bottom, mGuidelinePaint);

        float hUnit = mBorderBound.height() / 3;
        canvas.drawLine(mBorderBound.left, mBorderBound.top + hUnit,
                mBorderBound.right, mBorderBound.top + hUnit, mGuidelinePaint);
        canvas.drawLine(mBorderBound.left, mBorderBound.bottom - hUnit,
                mBorderBound.right, mBorderBound.bottom - hUnit, mGuidelinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setLastPosition(event);
                // Stops a scrolling parent from taking over the gesture while the border is
                // dragged.
                this.getParent().requestDisallowInterceptTouchEvent(true);
                // Touches before setBitmap get -1, so later moves do nothing.
                touchPos = mBorderBound == null ? -1 : detectTouchPosition(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_MOVE:
                onActionMove(event.getX(), event.getY());
                // The last point is updated after the move, so each delta is measured from the
                // previous event.
                setLastPosition(event);
                break;

            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the
        // following ACTION_MOVE events.
        return true;
    }
}
