/*
 * Styles the document title text for three groups of Constant.gameID values and leaves every other
 * id with SimpleStrokeTextView defaults. Its layout params are FrameLayout ones. The 93/97/169
 * group fills the frame over a background image and auto-sizes between 20 and 44 scaled px. The
 * 107/141 group centres white shadowed text, and 127/140/172 indent greyish text from the left,
 * auto-sized between 16 and 20 sp.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTitleTextView extends SimpleStrokeTextView {

    private Activity mActivity;

    public GameHelperTitleTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int i = Constant.gameID;
        if (i == 93 || i == 97 || i == 169) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            setLayoutParams(lp);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_text_background"));

            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 1);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,XinydUtils.getPXHeight(mActivity, 20),XinydUtils.getPXHeight(mActivity, 44), 1, 0);
            // The 110 scaled px side padding narrows the width that auto-size fits text into, so
            // longer titles shrink toward the 20 px minimum sooner.
            setPadding(XinydUtils.getPXHeight(mActivity, 110), 0, XinydUtils.getPXHeight(mActivity, 110), 0);
        } else if (i == 107 || i == 141) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
            setTextColor(Color.WHITE);
            setShadowLayer(1.0F, 5.0F, 5.0F, Color.BLACK);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16.0F));
        } else if (i == 127 || i == 172 || i == 140) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            // Forcing left-to-right text direction keeps the left-aligned title from flipping
            // under right-to-left text.
            setTextDirection(View.TEXT_DIRECTION_LTR);
            lp.setMargins(XinydUtils.getPXWidth(mActivity, 128), 0, 0, 0);
            setLayoutParams(lp);
            setTextColor(Color.rgb(200, 195, 184));
            setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 20.0F));
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 1);
            // The auto-size bounds are converted with sp2px here, while the 93/97/169 branch uses
            // getPXHeight.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,XinydUtils.sp2px(mActivity, 16.0F),XinydUtils.sp2px(mActivity, 20.0F), 1, 0);
            // Replaces the CENTER_VERTICAL | LEFT gravity set at the start of this branch, so only
            // CENTER_VERTICAL is in effect afterwards.
            setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
