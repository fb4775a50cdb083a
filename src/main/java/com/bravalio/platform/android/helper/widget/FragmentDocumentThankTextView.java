/*
 * Draws a thank-you label with an outline by rendering its text twice in each onDraw. The first
 * pass uses a thick stroke in the outer color, and the second paints a thin fill in the inner
 * color on top. Before each pass, the color is written into TextView's private current-color field
 * by reflection. Only IDs 128 and 132 show the label. 132 turns the outline off and draws once in
 * its own color, and every other ID hides the label with GONE.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.lang.reflect.Field;

public class FragmentDocumentThankTextView extends TextView {

    /**
     * This is TextView's own paint from getPaint, so stroke and style changes made here change
     * what super.onDraw renders.
     */
    private TextPaint mTextPaint;// 画笔
    private int mInnerColor;// 内部颜色
    private int mOuterColor;// 描边颜色
    private Activity mActivity;
    private boolean mDrawSideLine = true;

    public FragmentDocumentThankTextView(Context context, int outerColor, int innerColor) {
        super(context);
        this.mTextPaint = getPaint();
        this.mInnerColor = innerColor;
        this.mOuterColor = outerColor;
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 128:
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                this.setText(XinydUtils.getMessage("document_thank_textview"));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                break;
            case 132:
                this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                this.setTextColor(0xffd1a588);
                this.setText(XinydUtils.getMessage("document_thank_textview"));
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 48));
                // With the outline off, onDraw skips both reflection passes, so the color from
                // setTextColor above stays in effect.
                mDrawSideLine =false;
                break;
            default:
                this.setVisibility(GONE);
                break;
        }
    }

    /**
     * TextView.onDraw copies mCurTextColor into the paint, so setting only the paint color would
     * be overwritten. Calling the public setTextColor here would instead invalidate the view from
     * inside onDraw. If reflection fails, the stack trace is printed and only the paint color is
     * set.
     */
    private void setTextColorUseReflection(int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mTextPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(mDrawSideLine) {
            setTextColorUseReflection(mOuterColor);// 描边颜色
            mTextPaint.setStrokeWidth(5);
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(true);
            // First pass: stroke width 5 plus fake bold widens the glyphs into the outline.
            super.onDraw(canvas);

            setTextColorUseReflection(mInnerColor);// 字体颜色
            mTextPaint.setStrokeWidth(0);
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mTextPaint.setFakeBoldText(false);
        }
        // Runs as the inner pass over the outline, or as the only pass when the outline is off.
        super.onDraw(canvas);
    }

    /**
     * Only stores the colors and does not invalidate, so they appear at the view's next redraw.
     */
    public void setColor(int outerColor, int innerColor) {
        this.mOuterColor = outerColor;
        this.mInnerColor = innerColor;
    }

}
