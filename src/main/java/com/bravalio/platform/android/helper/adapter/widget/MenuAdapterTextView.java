/*
 * Styles the title text of a list row once, at construction, choosing size, colour, layout box and
 * decoration from the global game ID in Constant. Each branch sets its own layout params. These
 * may be sized in content size, full width or a fixed box scaled by XinydUtils pixel helpers. Some
 * branches also right-align for the ar_SA language, load a font from assets, add a background and
 * an arrow drawable, or enable single-line auto-sizing. Game IDs with no case leave the plain
 * TextView defaults untouched. The context must be an Activity.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Extends the framework TextView directly; the annotation silences the lint check that asks for
 * the AppCompat variant.
 */
@SuppressLint("AppCompatCustomView")
public class MenuAdapterTextView extends TextView {

    private Activity mActivity;

    public MenuAdapterTextView(Context context) {
        super(context);
        // This cast throws ClassCastException for a non-Activity context; the Activity is needed
        // by the pixel helpers and for asset access.
        mActivity = (Activity) context;
        initView();
    }

    private void initView(){
        // The game ID is read only here, so changing it later does not restyle views that already
        // exist.
        switch (Constant.gameID){
            case 128:
                setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                setBackgroundColor(Color.TRANSPARENT);
                // This branch sizes text from sp, while branch 132 scales it with getPXHeight.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
                setTextColor(Color.rgb(108,67,50));
                setGravity(Gravity.CENTER_VERTICAL);
                // The minimum height keeps a short title's row at a fixed height while still
                // letting longer text grow.
                setMinimumHeight(XinydUtils.getPXWidth(mActivity, 114));
                break;
            case 132:
                setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                setBackgroundColor(Color.TRANSPARENT);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setTextColor(0xFF333333);
                setGravity(Gravity.CENTER_VERTICAL);
                setMinimumHeight(XinydUtils.getPXHeight(mActivity, 120));
                setTypeface(null, Typeface.BOLD);
                break;
            case 134:
                // A fixed box with side margins; for ar_SA the same params object is given an
                // extra rule below.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity,700),
                        XinydUtils.getPXWidth(mActivity,167));
                params.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 120), 0);
                setLayoutParams(params);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                setTextColor(0xFF9A978E);
                setGravity(Gravity.CENTER_VERTICAL);
                // Pins the box to the parent's right edge and right-aligns the text, so rows read
                // from the right in Arabic.
                if (Constant.language.equals("ar_SA")) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
                }
                setPadding(0,0,0, 0);
                setBackgroundColor(Color.TRANSPARENT);
                // Throws if the asset is missing, and runs for every row built, since each row
                // builds its own text view.
                Typeface typeface=Typeface.createFromAsset(mActivity.getAssets(),"fonts/font_m_1.otf");
                setTypeface(typeface);
                break;
            case 127:
            case 140:
            case 172:
                setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 114)));
                // Raw pixel padding, not scaled like the sizes around it.
                setPadding(40, 0, 40, 0);
                setBackgroundColor(Color.TRANSPARENT);
                // This drawable replaces the transparent colour set on the line above as the
                // background.
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"menu_list_background"));
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
                setTextColor(0xFFF7C894);
                setGravity(Gravity.CENTER_VERTICAL);
                // A black shadow with radius 1, offset 5 pixels right and 5 pixels down.
                setShadowLayer(1, 5, 5, 0xFF000000);
                Drawable rightArrow = XinydPictureUtils.getDrawableFromResource(mActivity,"document_list_arrow");
                // setCompoundDrawables needs bounds set by hand; halving them draws, for example,
                // a 48×48 arrow at 24×24 on the right of the text.
                rightArrow.setBounds(0, 0, rightArrow.getIntrinsicWidth()/2, rightArrow.getIntrinsicHeight()/2);
                setCompoundDrawables(null, null, rightArrow, null);
                // 10 raw pixels between the text and the arrow.
                setCompoundDrawablePadding(10);
                break;
            case 107:
            case 141:
                setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        XinydUtils.getPXWidth(mActivity, 120)));
                setBackgroundColor(Color.TRANSPARENT);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setTextColor(0xFF000000);
                setGravity(Gravity.CENTER_VERTICAL);
                break;
            case 93:
            case 97:
            case 169:
                // A fixed-size box with equal side margins, so auto-sizing below has fixed bounds
                // to fit into.
                RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(
                        XinydUtils.getPXHeight(mActivity,900),
                        XinydUtils.getPXWidth(mActivity,130));
                mparams.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, XinydUtils.getPXHeight(mActivity, 50), 0);
                setLayoutParams(mparams);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                setTextColor(0xFFF7C894);
                setGravity(Gravity.CENTER_VERTICAL);
                if (Constant.language.equals("ar_SA")) {
                    mparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    setGravity(Gravity.RIGHT| Gravity.CENTER_VERTICAL);
                }
                setPadding(0,0,0, 0);
                setBackgroundColor(Color.TRANSPARENT);
                // Auto-size shrinks the text from 16sp down to 10sp in 1 px steps; the 16sp set
                // above acts as the upper limit.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, XinydUtils.sp2px(mActivity, 10), XinydUtils.sp2px(mActivity, 16), 1, TypedValue.COMPLEX_UNIT_PX);
                // Together with auto-size, a long title first shrinks to 10sp and is then cut with
                // an ellipsis on one line.
                setMaxLines(1);
                setEllipsize(TextUtils.TruncateAt.END);
                break;
        }
    }
}
