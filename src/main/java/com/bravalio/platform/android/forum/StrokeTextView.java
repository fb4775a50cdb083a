/*
 * Draws outlined text by running TextView's own drawing twice per frame. The first pass paints in
 * the outer color with a 5-pixel stroke and fake bold. The second pass paints the inner color with
 * no stroke on top, so only the outer edge of the first pass stays visible. setColor swaps both
 * colors for later draws.
 */
package com.bravalio.platform.android.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

@SuppressLint("AppCompatCustomView")
public class StrokeTextView extends TextView {
    /**
     * Both colors stay 0, which is fully transparent, when the attribute-set constructor is used.
     */
    int mInnerColor;
    int mOuterColor;
    /**
     * Controls the outline pass; nothing in this class changes it.
     */
    private boolean m_bDrawSideLine = true;
    TextPaint m_TextPaint = this.getPaint();

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, int outColor, int innerColor) {
        super(context);
        this.mInnerColor = innerColor;
        this.mOuterColor = outColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle, int outColor, int innerColor) {
        super(context, attrs, defStyle);
        this.mInnerColor = innerColor;
        this.mOuterColor = outColor;
    }

    /**
     * Writes the color into TextView's private mCurTextColor field and onto the paint, so the next
     * super.onDraw draws in that color without going through setTextColor. Reflection failures are
     * printed, and the paint color is still set.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Field textColorField;
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        m_TextPaint.setColor(color);
    }

    protected void onDraw(Canvas canvas) {
        if (m_bDrawSideLine) {
            setTextColorUseReflection(mOuterColor);
            m_TextPaint.setStrokeWidth(5);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(true);
            super.onDraw(canvas);

            setTextColorUseReflection(mInnerColor);
            // Resets the stroke width and bold so the second super.onDraw fills the glyphs in the
            // inner color.
            m_TextPaint.setStrokeWidth(0);
            m_TextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            m_TextPaint.setFakeBoldText(false);
        }
        super.onDraw(canvas);
    }

    /**
     * Does not invalidate the view, so the new colors appear on the next redraw.
     */
    public void setColor(int outColor, int innerColor) {
        this.mOuterColor = outColor;
        this.mInnerColor = innerColor;
    }
}
