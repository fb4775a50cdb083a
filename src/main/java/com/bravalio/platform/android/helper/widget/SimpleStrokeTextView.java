/*
 * Draws outlined text by keeping a second, private AppCompatTextView (bgText) in step with this
 * one and painting it with a stroked paint underneath the normal text. Text changes, measure,
 * layout and layout params are all forwarded to bgText, so both layers share the same text, bounds
 * and size. onDraw then draws bgText first and the regular text over it. The outline shows only
 * after setStrokeColor has been called with a value other than -1; passing -1 turns it off again.
 */
package com.bravalio.platform.android.helper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class SimpleStrokeTextView extends AppCompatTextView
{

    private TextView bgText;
    /**
     * Used unchanged as the Paint stroke width of bgText, default 2.
     */
    private int stoke_width = 2;
    /**
     * -1 is the "no outline" value tested in onDraw.
     */
    private int stoke_color = -1;

    public SimpleStrokeTextView(Context context)
    {
        super(context);
        // onTextChanged null-checks bgText because TextView's constructor can already set text,
        // and so call onTextChanged, before this line runs.
        bgText = new AppCompatTextView(context);
    }

    protected void onDraw(Canvas canvas)
    {
        if (stoke_color != -1)
        {
            Paint textPaint = bgText.getPaint();
            textPaint.setStrokeWidth(stoke_width);
            // FILL_AND_STROKE thickens every glyph by the stroke width, so with the normal text
            // drawn on top, only the outer rim shows as the outline.
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            bgText.setTextColor(stoke_color);
            // Pixels, matching getTextSize(), so both layers render at the same size.
            bgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimpleStrokeTextView.this.getTextSize());
            bgText.setGravity(SimpleStrokeTextView.this.getGravity());
            // Drawn before super.onDraw so that the ordinary text is painted over the stroked
            // copy.
            bgText.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        // bgText gets its bounds from this forwarded call, so it draws inside the same box as this
        // view.
        bgText.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        CharSequence txt = bgText.getText();
        // The text is copied only when it differs, and postInvalidate then redraws so the outline
        // follows the new text.
        if (txt == null || !txt.equals(this.getText()))
        {
            bgText.setText(this.getText());
            this.postInvalidate();
        }
        // Measuring bgText with the same specs keeps its text layout matched to this view's.
        bgText.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after)
    {
        super.onTextChanged(text, start, before, after);
        if (bgText != null)
        {
            CharSequence txt = bgText.getText();
            if (txt == null || !txt.equals(this.getText()))
            {
                bgText.setText(this.getText());
                this.postInvalidate();
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        bgText.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    public void setStrokeColor(int strokeColor)
    {
        this.stoke_color = strokeColor;
    }

    public void setStrokeWidth(int dip)
    {
        stoke_width = dip;
    }

}
