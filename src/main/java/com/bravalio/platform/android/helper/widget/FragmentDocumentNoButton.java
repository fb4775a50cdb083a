/*
 * Builds the "no" choice button of a document prompt on top of SimpleStrokeTextView, styled by
 * Constant.gameID. Two ID groups get a fixed-size button with a background and localized text from
 * XinydUtils.getMessage. Any other ID leaves the view unstyled but still visible. Its sizes match
 * FragmentDocumentYesButton; it differs in its text key, its drawables and its left margin of 116.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentNoButton extends SimpleStrokeTextView {

    private Activity mActivity;

    public FragmentDocumentNoButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        ViewGroup.MarginLayoutParams params;
        switch (Constant.gameID) {
            case 93:
            case 169:
            case 97:
                // Width comes from getPXHeight and height from getPXWidth, the same pairing the
                // yes button uses, so both buttons come out the same size.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXWidth(mActivity, 96));
                params.setMargins(XinydUtils.getPXHeight(mActivity, 116), XinydUtils.getPXWidth(mActivity, 19), 0, 0);
                setLayoutParams(params);
                setText(XinydUtils.getMessage("document_choose_btn_no"));
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                setPadding(0, 0, 0, 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
                break;
            case 127:
            case 140:
            case 172:
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 346), XinydUtils.getPXHeight(mActivity, 67));
                params.setMargins(XinydUtils.getPXHeight(mActivity, 116), XinydUtils.getPXHeight(mActivity, 19), 0, 0);
                setLayoutParams(params);
                setText(XinydUtils.getMessage("document_access_choose_btn_grand_no"));
                setTextColor(Color.WHITE);
                setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 25), 0);
                setGravity(Gravity.CENTER);
                setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_no_btn"));

                // The drawable is used without a null check, so the resource must exist.
                // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws using the
                // drawable's own bounds. That is why setBounds comes first: without it the icon
                // has empty bounds and does not show.
                Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_no_icon");
                drawable.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 37));
                setCompoundDrawables(drawable, null, null, null);
                // Uniform auto-size fits the text to the fixed 346 by 67 box, stepping between 10
                // and 32 px in 1 px steps. The last argument, 0, is TypedValue.COMPLEX_UNIT_PX,
                // which matches the pixel values. The size chosen at layout replaces the fixed 32
                // px set above.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(FragmentDocumentNoButton.this, XinydUtils.getPXHeight(mActivity, 10), XinydUtils.getPXHeight(mActivity, 32), 1, 0);
                break;
            default:
                break;
        }
    }

}
