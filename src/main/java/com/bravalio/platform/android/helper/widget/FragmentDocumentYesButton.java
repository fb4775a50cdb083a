/*
 * Builds the "yes" choice button of a document prompt on SimpleStrokeTextView, styled by
 * Constant.gameID. Its size, text size and padding are the same as FragmentDocumentNoButton's. It
 * differs in its message key, background, icon and left margin, which is 0 here where the no
 * button uses 116. IDs outside both groups leave it unstyled.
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

public class FragmentDocumentYesButton extends SimpleStrokeTextView {

    private Activity mActivity;

    public FragmentDocumentYesButton(Context context) {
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
                // Width uses getPXHeight and height uses getPXWidth, with only a top margin of 19
                // so the row starts at this button's left edge.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 300), XinydUtils.getPXWidth(mActivity, 96));
                params.setMargins(0, XinydUtils.getPXWidth(mActivity, 19), 0, 0);
                this.setLayoutParams(params);
                this.setText(XinydUtils.getMessage("document_choose_btn_yes"));
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20));
                this.setPadding(0, 0, 0, 0);
                this.setGravity(Gravity.CENTER);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_search_btn"));
                break;
            case 127:
            case 140:
            case 172:
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 346), XinydUtils.getPXHeight(mActivity, 67));
                params.setMargins(0, XinydUtils.getPXHeight(mActivity, 19), 0, 0);
                this.setLayoutParams(params);
                this.setText(XinydUtils.getMessage("document_access_choose_btn_grand_yes"));
                this.setTextColor(Color.WHITE);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 32));
                this.setPadding(XinydUtils.getPXHeight(mActivity, 25), 0, XinydUtils.getPXHeight(mActivity, 25), 0);
                this.setGravity(Gravity.CENTER);
                this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_yes_btn"));

                // This resource must exist, since it is dereferenced at once. Bounds of 34 by 37
                // are required because setCompoundDrawables draws with the drawable's current
                // bounds, not its intrinsic size.
                Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "grand_document_yes_icon");
                drawable.setBounds(0, 0, XinydUtils.getPXHeight(mActivity, 34), XinydUtils.getPXHeight(mActivity, 37));
                setCompoundDrawables(drawable, null, null, null);
                // The text shrinks in 1 px steps, from 32 px down to no smaller than 10 px, until
                // the label fits the fixed box. Unit 0 is TypedValue.COMPLEX_UNIT_PX.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(FragmentDocumentYesButton.this, XinydUtils.getPXHeight(mActivity, 10), XinydUtils.getPXHeight(mActivity, 32), 1, 0);
                break;
            default:
                break;
        }
    }

}
