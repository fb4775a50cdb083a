/*
 * Shows a full-screen panel window where the user pans and pinch-zooms a bitmap under a fixed
 * centered square, then crops that square into PNG head icons of each requested size. The
 * constructor fits the bitmap to the screen width and to 70% of the screen height, then posts
 * window creation to the UI thread, because every view and the crop square are sized from the
 * fitted bitmap. Touch gestures edit one shared Matrix, which is clamped to a scale range and to
 * the crop square. At save time the inverse of that matrix maps the square back to bitmap pixels.
 * Cancel and write failures report onFailed, and both cancel and save remove the window.
 */
package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Acts as its own touch listener for the image area, so gesture state lives in fields shared by
 * onTouch, the scale listener and the boundary checks.
 */
public class PhotoClipWindowNew implements View.OnTouchListener {

    public View mWindow;
    private RelativeLayout main;
    private ImageView imgShowView;
    private ImageView cropView;
    /**
     * Maps bitmap pixels to imgShowView coordinates. Only uniform scale and translation are ever
     * applied to it, which is why getCurrentScale can read the zoom from MSCALE_X and performCrop
     * can take the crop box from two opposite corners.
     */
    private Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken at ACTION_DOWN or at pinch start. Each move rebuilds matrix from
     * it, so offsets are measured from the gesture start rather than added up per event.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Holds the first finger position during DRAG, or the midpoint of the two fingers once a pinch
     * begins.
     */
    private PointF startPoint = new PointF();

    /**
     * Bounds on the matrix scale. 1.0 is the fitted size set in initMatrix, so the image can't be
     * shrunk below the fitted bitmap.
     */
    private float minScale = 1.0f;
    private float maxScale = 5.0f;

    /**
     * Display size in pixels, read once in the constructor and used to fit the bitmap and to place
     * the button margins.
     */
    private float screenWidth;
    private float screenHeight;

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Gesture state: DRAG after the first finger goes down, ZOOM once a second finger lands more
     * than 10px away, NONE after any finger lifts.
     */
    private int mode = NONE;

    private float pinchStartDistance = 0f;
    private float[] lastEvent = null;

    public Activity mActivity;
    public Bitmap mBitmap;
    public int[] mSizes ;
    public XinydInterface.onGetHeadIconListener mOnGetHeadIconListener;

    /**
     * Crop square in the coordinates of imgShowView and cropView, which both sit at the top-left
     * of their parent. It is the centered square of the fitted bitmap and does not move with the
     * image.
     */
    private RectF cropRect;
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Order matters here. The screen size must be known before compressionBitmap fits the image,
     * and the bitmap must be fitted before showWindow, because createWindow sizes the overlay and
     * the crop square from mBitmap. Constant.activity must be set before construction.
     */
    public PhotoClipWindowNew(Bitmap mBitmap, int[] sizes, XinydInterface.onGetHeadIconListener l) {
        mActivity = Constant.activity;
        this.mBitmap = mBitmap;
        this.mSizes = sizes;
        this.mOnGetHeadIconListener = l;

        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        compressionBitmap();

        showWindow();
    }

    /**
     * Builds the view tree once and caches it in mWindow, so later calls return the same view. The
     * scale detector is created here, and onTouch relies on it; the touch listener is only
     * attached inside createImageShowView, after the detector exists.
     */
    public View createWindow() {
        if (mWindow != null) return mWindow;

        scaleGestureDetector = new ScaleGestureDetector(mActivity, new ScaleListener());
        main = new RelativeLayout(mActivity);
        main.setBackgroundColor(Color.BLACK);
        // Buttons are added before the image area, so the image area is drawn above them wherever
        // they overlap.
        createCutCancelButton();
        createCutRotateButton();
        createCutSaveButton();
        createImageShowView();
        mWindow = main;
        return mWindow;
    }

    private void createCutCancelButton() {
        Button button = new Button(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin is 5% of the screen height; the rotate and save buttons use the same offset,
        // so all three line up.
        lp.setMargins(20, (int) (screenHeight * 0.05f), 0, 0);
        button.setLayoutParams(lp);
        button.setText(XinydUtils.getMessage("cut_cancel"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel reports onFailed and closes the window without cropping.
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
                removeView(mWindow);
            }
        });
        main.addView(button);
    }

    private void createCutRotateButton() {
        Button button = new Button(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int) (screenHeight * 0.05f), 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setLayoutParams(lp);
        button.setText(XinydUtils.getMessage("cut_rotate"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rotateBitmap swaps width and height, so the rotated bitmap is refitted, shown,
                // and the overlay, crop square and matrix are rebuilt. Example on a 1080x2400
                // screen: a 1080x1440 image rotates to 1440x1080 and is refitted by 0.75 to
                // 1080x810.
                rotateBitmap();
                compressionBitmap();
                imgShowView.setImageBitmap(mBitmap);
                resetCropView();
            }
        });
        main.addView(button);
    }
    /**
     * Shrinks mBitmap in place so it fits the screen width and 70% of the screen height, keeping
     * its aspect ratio. It never enlarges, and a bitmap under both limits is kept as is. Example
     * on a 1080x2400 screen: 3000x4000 gives min(0.36, 0.42) = 0.36, which yields 1080x1440.
     */
    private void compressionBitmap() {
        float thresholdHeight = screenHeight * 0.7f;
        if (mBitmap.getWidth() < screenWidth && mBitmap.getHeight() < thresholdHeight) {
            return;
        }
        float scaleWidth = screenWidth / mBitmap.getWidth();
        float scaleHeight = (screenHeight * 0.7f) / mBitmap.getHeight();
        float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        XinydUtils.logE("width:" + (mBitmap.getWidth() * scale) + ",height:" + (mBitmap.getHeight() * scale));
        mBitmap = compressionBitmap(mBitmap, mBitmap.getWidth() * scale, mBitmap.getHeight() * scale);
    }
    /**
     * Replaces mBitmap with a copy rotated by 90 degrees. createBitmap shifts the rotated bounds
     * back to the origin, so width and height simply swap.
     */
    private void rotateBitmap() {
        if (mBitmap == null) {
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
        mBitmap = rotatedBitmap;
        // Crop square, matrix and overlay are rebuilt here for the rotated size. The rotate button
        // resets them again after it refits the bitmap.
        initCropRect();
        initMatrix();
        resetCropView();
    }

    /**
     * Resizes the overlay to the current bitmap and redraws its cut-out, then recomputes the crop
     * square and resets the matrix to the fitted position, which discards any pan or zoom.
     * initCropRect must run before initMatrix, because initMatrix centers on cropRect.
     */
    private void resetCropView() {
        cropView.setLayoutParams(new RelativeLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        cropView.setBackground(createOverlayDrawable());
        initCropRect();
        initMatrix();
    }

    private void createCutSaveButton() {
        Button button = new Button(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int) (screenHeight * 0.05f), 20, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        button.setLayoutParams(lp);
        button.setText(XinydUtils.getMessage("cut_save"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cropping and PNG writing run synchronously here on the UI thread. The window is
                // removed afterwards whichever way saving ends.
                Bitmap bitmap = performCrop();
                if (bitmap != null) {
                    saveBitmap(bitmap);
                } else {
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
                removeView(mWindow);
            }
        });
        main.addView(button);
    }

    private void createImageShowView() {
        // Wrapper sized to its content and centered in the window. Both image views are stacked at
        // its top-left, so cropView pixels line up with bitmap pixels under the initial matrix.
        RelativeLayout showImgParent = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        showImgParent.setLayoutParams(lp);
        main.addView(showImgParent);

        imgShowView = new ImageView(mActivity);
        imgShowView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        showImgParent.addView(imgShowView);

        // MATRIX scale type makes the view draw the bitmap through setImageMatrix instead of
        // fitting it itself.
        imgShowView.setScaleType(ImageView.ScaleType.MATRIX);
        imgShowView.setImageBitmap(mBitmap);

        // Crop square must exist before initMatrix, which centers on it.
        initCropRect();
        initMatrix();

        cropView = new ImageView(mActivity);
        // Overlay takes the fitted bitmap's size, so its cut-out square covers the same
        // coordinates as cropRect.
        cropView.setLayoutParams(new RelativeLayout.LayoutParams(mBitmap.getWidth(), mBitmap.getHeight()));
        cropView.setBackground(createOverlayDrawable());
        // Not clickable or focusable, so touches fall through to showImgParent's listener.
        cropView.setClickable(false);
        cropView.setFocusable(false);
        cropView.setFocusableInTouchMode(false);
        showImgParent.addView(cropView);

        // Touches are handled on the wrapper, so gesture coordinates share the space of cropRect
        // and the image matrix.
        showImgParent.setOnTouchListener(this);
    }

    /**
     * Largest square centered in the bitmap. Integer division puts any odd leftover pixel in the
     * bottom or right margin. Example: 1080x810 gives size 810 and the rect (135, 0, 945, 810).
     */
    private void initCropRect() {
        int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        int left = (mBitmap.getWidth() - size) / 2;
        int top = (mBitmap.getHeight() - size) / 2;
        cropRect = new RectF(left, top, left + size, top + size);
    }

    /**
     * Draws a bitmap-sized image in three steps: a translucent fill, a transparent square punched
     * out so the photo shows through, and a 2px white outline around that square. The square
     * repeats initCropRect's arithmetic, so the hole matches a cropRect computed from the same
     * bitmap.
     */
    private Drawable createOverlayDrawable() {
        Bitmap outputBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#80000000"));

        // 绘制半透明覆盖层
        canvas.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), paint);

        // 绘制透明区域（裁剪区域）
        int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        int left = (mBitmap.getWidth() - size) / 2;
        int top = (mBitmap.getHeight() - size) / 2;
        RectF clearRect = new RectF(left, top, left + size, top + size);
        // CLEAR replaces the pixels in the square with transparent ones instead of blending over
        // the fill.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(clearRect, paint);

        // 重置画笔
        paint.setXfermode(null);
        // Outline is drawn with normal blending on the same square, as a stroke centered on its
        // edge.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setAntiAlias(true);
        canvas.drawRect(clearRect, paint);

        return new BitmapDrawable(mActivity.getResources(), outputBitmap);
    }

    /**
     * Starts a fresh matrix at minScale and shifts it by the gap between the crop center and the
     * bitmap center. cropRect is centered, so the shift is zero apart from half-pixel rounding.
     * Example: for 301x500, crop center y 249.5 minus 500/2 = 250 gives dy = -0.5, which is a
     * 0.5px downward shift.
     */
    private void initMatrix() {
        matrix = new Matrix();
        matrix.postScale(minScale, minScale);

        // 计算图片中心点
        float dx = (cropRect.centerX() - mBitmap.getWidth()/2) * minScale;
        float dy = (cropRect.centerY() - mBitmap.getHeight()/2) * minScale;
        matrix.postTranslate(-dx, -dy);

        imgShowView.setImageMatrix(matrix);
    }

    /**
     * Maps the crop square from view coordinates back into bitmap pixels through the inverse
     * matrix, then cuts that region out of mBitmap. Example: at scale 2 with no translation, the
     * crop (0,100,300,400) maps to (0,50,150,200), a 150x150 region. An empty region or any
     * exception falls back to the centered square of the bitmap.
     */
    private Bitmap performCrop() {
        try {
            Matrix inverseMatrix = new Matrix();
            if (!matrix.invert(inverseMatrix)) {
                // A non-invertible matrix falls back to identity, which treats the crop square as
                // already being in bitmap pixels.
                inverseMatrix.reset();
            }

            // 将裁剪区域转换到原始图片坐标系
            RectF srcRect = new RectF(cropRect);
            float[] srcPoints = new float[8];
            srcPoints[0] = srcRect.left;     // 左上 x
            srcPoints[1] = srcRect.top;      // 左上 y
            srcPoints[2] = srcRect.right;    // 右上 x
            srcPoints[3] = srcRect.top;      // 右上 y
            srcPoints[4] = srcRect.right;    // 右下 x
            srcPoints[5] = srcRect.bottom;   // 右下 y
            srcPoints[6] = srcRect.left;     // 左下 x
            srcPoints[7] = srcRect.bottom;   // 左下 y
            // Only corners 0 and 2 for x, and 1 and 5 for y, are read below. With no rotation in
            // the matrix, the four mapped corners still form an axis-aligned box.
            inverseMatrix.mapPoints(srcPoints);

            // 计算实际裁剪区域
            float left = Math.max(0, Math.min(srcPoints[0], srcPoints[2]));
            float top = Math.max(0, Math.min(srcPoints[1], srcPoints[5]));
            // Each edge is clamped to the bitmap, so the box stays inside mBitmap as createBitmap
            // requires.
            float right = Math.min(mBitmap.getWidth(), Math.max(srcPoints[0], srcPoints[2]));
            float bottom = Math.min(mBitmap.getHeight(), Math.max(srcPoints[1], srcPoints[5]));

            // 确保裁剪区域有效
            if (right <= left || bottom <= top) {
                // 使用默认的居中裁剪
                int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
                left = (mBitmap.getWidth() - size) / 2;
                top = (mBitmap.getHeight() - size) / 2;
                right = left + size;
                bottom = top + size;
            }

            // Float bounds are truncated to ints, so the cut can lose up to a pixel in each
            // dimension.
            Bitmap croppedBitmap = Bitmap.createBitmap(mBitmap,
                    (int) left, (int) top,
                    (int) (right - left),
                    (int) (bottom - top));

            return croppedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // 发生错误时，使用默认的居中裁剪
            int size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            int left = (mBitmap.getWidth() - size) / 2;
            int top = (mBitmap.getHeight() - size) / 2;
            return Bitmap.createBitmap(mBitmap, left, top, size, size);
        }
    }

    /**
     * Distance between pointers 0 and 1; for example, (0,0) and (30,40) give 50. Callers must make
     * sure two pointers are present.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the caller's point object.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Receives every touch event from onTouch and applies the detector's incremental scale around
     * the gesture focus. The factor is limited so the resulting scale stays within [minScale,
     * maxScale]. Example: at scale 4, a factor of 1.5 is cut to 5/4 = 1.25, which lands exactly on
     * 5.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float currentScale = getCurrentScale();

            // 限制缩放范围
            float minScaleFactor = minScale / currentScale;
            float maxScaleFactor = maxScale / currentScale;
            scaleFactor = Math.max(minScaleFactor, Math.min(scaleFactor, maxScaleFactor));

            // When onTouch is in ZOOM mode with two pointers, it rebuilds matrix from savedMatrix
            // after this runs, so there the pinch calculation in onTouch sets the final scale.
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            imgShowView.setImageMatrix(matrix);
            return true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Start of a gesture: the matrix is snapshotted so moves apply as offsets from
                // this point.
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = DRAG;
                lastEvent = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when the fingers are over 10px apart, which keeps the later
                // newDist / pinchStartDistance away from a near-zero divisor; otherwise mode is
                // left unchanged.
                pinchStartDistance = spacing(event);
                if (pinchStartDistance > 10f) {
                    savedMatrix.set(matrix);
                    // startPoint now holds the pinch midpoint, which serves as the zoom pivot and
                    // as the base for following the midpoint.
                    midPoint(startPoint, event);
                    mode = ZOOM;
                }
                // A non-null lastEvent is what enables the midpoint-follow step in ACTION_MOVE.
                lastEvent = new float[4];
                lastEvent[0] = event.getX(0);
                lastEvent[1] = event.getX(1);
                lastEvent[2] = event.getY(0);
                lastEvent[3] = event.getY(1);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the gesture, so a remaining finger does nothing until a
                // new ACTION_DOWN. The image is then pulled back inside the crop bounds.
                mode = NONE;
                lastEvent = null;
                checkBoundaries();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Offsets are the total finger travel since ACTION_DOWN, applied to the
                    // snapshot, so repeated moves don't compound.
                    matrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.postTranslate(dx, dy);

                    checkDragBoundaries();
                } else if (mode == ZOOM && event.getPointerCount() == 2) {
                    float newDist = spacing(event);
                    matrix.set(savedMatrix);
                    if (newDist > 10f) {
                        // Scale is relative to the pinch start and is clamped using the snapshot's
                        // scale, since matrix was just reset to savedMatrix. Example: a saved
                        // scale of 2 with the finger distance tripled gives 3, which is cut to 5/2
                        // = 2.5 for a final scale of 5.
                        float scale = newDist / pinchStartDistance;
                        float currentScale = getCurrentScale();

                        float minScaleFactor = minScale / currentScale;
                        float maxScaleFactor = maxScale / currentScale;
                        scale = Math.max(minScaleFactor, Math.min(scale, maxScaleFactor));

                        // Zoom pivots on the midpoint recorded at pinch start, not on the moving
                        // midpoint.
                        matrix.postScale(scale, scale, startPoint.x, startPoint.y);
                        checkZoomBoundaries(startPoint.x, startPoint.y);
                    }

                    // Shifts the image by how far the fingers' midpoint has moved since the pinch
                    // began, so the image follows a two-finger pan. This shift comes after
                    // checkZoomBoundaries, so it is only re-clamped when a finger lifts.
                    if (lastEvent != null) {
                        if (lastEvent != null && event.getPointerCount() == 2) {
                            // 计算当前两个触点之间的中点
                            float newMidX = (event.getX(0) + event.getX(1)) / 2f;
                            float newMidY = (event.getY(0) + event.getY(1)) / 2f;
                            // 计算中点的位移（相对于上一次保存的中点）
                            float translateX = newMidX - startPoint.x;
                            float translateY = newMidY - startPoint.y;
                            matrix.postTranslate(translateX, translateY);
                        }
                    }
                }
                break;
        }

        // Applied for every event type, including ones the switch ignores.
        imgShowView.setImageMatrix(matrix);
        return true;
    }

    /**
     * Moves the image in each axis separately. Where the image is larger than the crop square in
     * that axis, it keeps the square inside the image; otherwise it centers the image on the
     * square. Example: an image left edge dragged to 20 while the crop left is 0 gets a -20 shift.
     * Only translation changes, never scale.
     */
    private void checkDragBoundaries() {
        float currentScale = getCurrentScale();
        // Bounds of the bitmap as currently displayed, found by mapping its pixel rect through
        // matrix.
        RectF drawableRect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Matrix m = new Matrix(matrix);
        m.mapRect(drawableRect);

        RectF limitRect = new RectF(cropRect);

        // 水平边界
        if (drawableRect.width() > limitRect.width()) {
            if (drawableRect.left > limitRect.left) {
                matrix.postTranslate(limitRect.left - drawableRect.left, 0);
            } else if (drawableRect.right < limitRect.right) {
                matrix.postTranslate(limitRect.right - drawableRect.right, 0);
            }
        } else {
            // Image no wider than the square: it is centered horizontally instead of having an
            // edge pinned.
            float centerX = (limitRect.left + limitRect.right) / 2;
            float imageCenterX = (drawableRect.left + drawableRect.right) / 2;
            matrix.postTranslate(centerX - imageCenterX, 0);
        }

        // 垂直边界
        if (drawableRect.height() > limitRect.height()) {
            if (drawableRect.top > limitRect.top) {
                matrix.postTranslate(0, limitRect.top - drawableRect.top);
            } else if (drawableRect.bottom < limitRect.bottom) {
                matrix.postTranslate(0, limitRect.bottom - drawableRect.bottom);
            }
        } else {
            float centerY = (limitRect.top + limitRect.bottom) / 2;
            float imageCenterY = (drawableRect.top + drawableRect.bottom) / 2;
            matrix.postTranslate(0, centerY - imageCenterY);
        }
    }

    /**
     * Rescales about the pivot back into [minScale, maxScale] if needed, then applies the drag
     * clamp. Example: a scale of 5.5 gets the factor 5/5.5 and lands on 5.
     */
    private void checkZoomBoundaries(float pivotX, float pivotY) {
        float currentScale = getCurrentScale();

        if (currentScale < minScale) {
            float scale = minScale / currentScale;
            matrix.postScale(scale, scale, pivotX, pivotY);
        } else if (currentScale > maxScale) {
            float scale = maxScale / currentScale;
            matrix.postScale(scale, scale, pivotX, pivotY);
        }

        checkDragBoundaries();
    }

    /**
     * Reads the horizontal scale entry, which equals the zoom level because the matrix holds only
     * uniform scale and translation.
     */
    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Called when a finger lifts, to settle the image inside the crop bounds and show it.
     */
    private void checkBoundaries() {
        checkDragBoundaries();
        imgShowView.setImageMatrix(matrix);
    }

    /**
     * Writes the cropped bitmap as cached_icon_<size>.png once for each entry in mSizes, each
     * scaled to size x size and replacing any earlier file. The directory is the app's external
     * Pictures dir, or a Pictures folder under the internal files dir when that one is null. The
     * listener gets onComplete with an empty string after every size is written, or onFailed on
     * the first exception; files already written stay in place. An empty mSizes completes without
     * writing any files.
     */
    private void saveBitmap(Bitmap bitmap) {
        File dirPath = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File filesDir = mActivity.getFilesDir();
        if (dirPath == null) {
            dirPath = filesDir;
        }
        // If both directories are null, the path is empty and the final branch reports onFailed.
        String p = dirPath != null ? dirPath.getAbsolutePath() : "";
        boolean usesFilesDir = false;
        // Only the internal fallback gets the extra Pictures subfolder, which is created on
        // demand.
        if (filesDir != null && p.equals(filesDir.getAbsolutePath())) {
            usesFilesDir = true;
            p += "/Pictures";
            File f = new File(p);
            if (!f.exists()) {
                f.mkdirs();
            }
        }
        Log.i("TAG", "dir path:" + p);
        if (usesFilesDir) {
            try {
                // A null mSizes throws inside this try and is reported as onFailed.
                for (int i = 0; i < mSizes.length; i++) {
                    int size = mSizes[i];
                    // Scales each axis independently to size, so a square crop keeps its aspect
                    // ratio.
                    Bitmap newBitmap = compressionBitmap(bitmap, size, size);
                    File f = new File(p + "/cached_icon_" + size + ".png");
                    if (f.exists()) {
                        f.delete();
                    }
                    // Stream is closed in finally even when compress throws; the exception then
                    // leaves the loop and reaches the catch below.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                    try {
                        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onComplete("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
            }
            return;
        }
        // External directory path: writes the same files as the branch above.
        if (!TextUtils.isEmpty(p)) {
            try {
                for (int i = 0; i < mSizes.length; i++) {
                    int size = mSizes[i];
                    Bitmap newBitmap = compressionBitmap(bitmap, size, size);
                    File f = new File(p + "/cached_icon_" + size + ".png");
                    if (f.exists()) {
                        f.delete();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                    try {
                        newBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onComplete("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnGetHeadIconListener != null) {
                    mOnGetHeadIconListener.onFailed();
                }
            }
        } else {
            if (mOnGetHeadIconListener != null) {
                mOnGetHeadIconListener.onFailed();
            }
        }
    }

    /**
     * Detaches the panel from the activity's WindowManager on the UI thread. Errors there are
     * printed and not passed to the listener, which each caller has already notified.
     */
    private void removeView(final View view) {
        if (view == null || mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mActivity.getWindowManager().removeView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts window creation and attachment to the UI thread. The panel fills the screen and keeps
     * it on. Any exception while building or adding it reports onFailed, and the window is not
     * shown.
     */
    public void showWindow() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final View window = createWindow();
                    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                    // For these game IDs, Hollywood games or landscape games, the window uses
                    // FLAG_FULLSCREEN with sticky immersive flags instead of
                    // FLAG_LAYOUT_IN_SCREEN.
                    if (Constant.gameID == 134 || Constant.gameID == 136
                            || XinydUtils.isHollywood() || Constant.gameID == 142 || XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                        wmParams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
                        window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        // Reapplies the immersive flags whenever the system UI visibility changes,
                        // so bars that reappear are hidden again.
                        window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int i) {
                                window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        });
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // Lets content extend into the cutout on the short edges; landscape
                            // layouts then pad the panel by the activity's safe insets, so the
                            // buttons stay clear of the cutout.
                            wmParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            //横屏游戏需要增加padding
                            if (XinydUtils.isLandscapeGame() || Constant.gameID == 141) {
                                // Insets are read from the activity's decor view, because this
                                // panel has not been added to the window manager yet.
                                DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView()
                                        .getRootWindowInsets().getDisplayCutout();
                                if (displayCutout != null) {
                                    int insetLeft = displayCutout.getSafeInsetLeft();
                                    int insetTop = displayCutout.getSafeInsetTop();
                                    int insetRight = displayCutout.getSafeInsetRight();
                                    int insetBottom = displayCutout.getSafeInsetBottom();
                                    window.setPadding(insetLeft, insetTop, insetRight, insetBottom);
                                }
                            }
                        }
                    }
                    wmParams.gravity = Gravity.CENTER;
                    mActivity.getWindowManager().addView(window, wmParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnGetHeadIconListener != null) {
                        mOnGetHeadIconListener.onFailed();
                    }
                }
            }
        });
    }

    /**
     * Returns a new bitmap scaled to the given size, with each axis scaled separately, so unequal
     * factors stretch the image; filtering is on. Example: 3000x4000 to 1080x1440 uses 0.36 on
     * both axes.
     */
    public Bitmap compressionBitmap(Bitmap bitMap, float newWidth, float newHeight) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        float scaleWidht = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
    }

}
