/*
 * Draws its image through a circular clip. Each onDraw rebuilds the circle around the view's
 * center, with a radius of half the shorter side, and the center-crop scale type fills that area
 * before clipping.
 */
package com.bravalio.platform.android.gmchatnew.ui.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * An image clipped to the largest circle that fits the view.
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // For a 200x120 view the circle is centered at (100, 60) with radius 60, so everything
        // left of x 40 and right of x 160 is cut off.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
