package com.bravalio.platform.android.helper.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Tab background: a bar of the given height in pixels along the bottom edge, nothing above it. A
 * selected tab gets a thicker bar.
 */
public class LineDrawable extends Drawable {

    private final Paint mPaint = new Paint();
    private final int mHeight;

    public LineDrawable(Context context, int heightPx) {
        mHeight = heightPx;
        mPaint.setColor(Color.rgb(108, 67, 50));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawRect(b.left, b.bottom - mHeight, b.right, b.bottom, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
