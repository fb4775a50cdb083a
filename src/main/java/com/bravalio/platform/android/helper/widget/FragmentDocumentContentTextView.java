/*
 * Styles a text view for document content once, at construction, picking size, padding, color,
 * line spacing and layout params by Constant.gameID. The constructor casts its Context to Activity
 * and then runs initView, which reads the global game ID and, for one group, the global language.
 * IDs outside the listed cases leave a plain TextView that sets no layout params of its own.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class FragmentDocumentContentTextView extends TextView {

    /**
     * Held as an Activity because the sizing helpers and asset loading below take one. The cast in
     * the constructor throws ClassCastException if the view is built from a non-Activity context.
     */
    private Activity mActivity;

    public FragmentDocumentContentTextView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    /**
     * Every case that sets layout params uses LinearLayout.LayoutParams, so the view expects a
     * LinearLayout parent. IDs that share a body are grouped by fall-through, so adding an ID to a
     * group applies that whole style to it.
     */
    private void initView(){
        ViewGroup.MarginLayoutParams params;
        switch (Constant.gameID){
            case 93:
            case 97:
            case 169:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(params);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                // One value is reused for the left, top and right padding, and the bottom padding
                // stays 0.
                final int p = XinydUtils.getPXWidth(mActivity, 15);
                this.setPadding(p, p, p, 0);
                this.setTextColor(Color.rgb(247, 200, 148));
                this.setLineSpacing(0, 1.3f);
                break;
            case 127:
            case 140:
            case 172:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(params);
                // Tablets get 26 sp text and other devices 14 sp. isTablet is checked again for
                // each horizontal padding side below, giving 15 dip on tablets and 10 dip
                // otherwise, with 5 dip on top.
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.isTablet(mActivity) ? XinydUtils.sp2px(mActivity, 26) : XinydUtils.sp2px(mActivity, 14));
                this.setPadding(XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10),
                        XinydUtils.dip2px(mActivity, 5), XinydUtils.isTablet(mActivity) ? XinydUtils.dip2px(mActivity, 15) : XinydUtils.dip2px(mActivity, 10), 0);
                this.setTextColor(Color.rgb(247, 200, 148));
                this.setLineSpacing(0, 1.3f);
                // Draws a black shadow with radius 1, offset 5 px right and 5 px down.
                this.setShadowLayer(1, 5, 5, Color.BLACK);
                // Constant.language must not be null here, since equals is called on it. Only the
                // exact string ar_SA switches the text to right-to-left.
                if(Constant.language.equals("ar_SA")){
                    this.setTextDirection(View.TEXT_DIRECTION_RTL);
                }
                break;
            case 128:
                // The width is fixed from getPXHeight rather than MATCH_PARENT, and left and top
                // margins are set. This case sets no padding or line spacing.
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 38), XinydUtils.getPXHeight(mActivity, 38), 0, 0);
                this.setLayoutParams(params);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                this.setTextColor(Color.rgb(108, 67, 50));
                break;
            case 132:
                params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 108), XinydUtils.getPXHeight(mActivity, 54), 0, 0);
                this.setLayoutParams(params);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                this.setTextColor(0xff333333);
                break;
            case 134:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(XinydUtils.getPXHeight(mActivity, 30), 0, 0, 0);
                this.setLayoutParams(params);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.getPXHeight(mActivity, 36));
                this.setTextColor(0xff9a978d);
                // createFromAsset throws if the font file is missing from assets.
                this.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/font_m_1.otf"));
                break;
            case 107:
            case 141:
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                this.setLayoutParams(params);
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
                final int mm = XinydUtils.getPXWidth(mActivity, 30);
                this.setPadding(mm, mm, mm, 0);
                this.setTextColor(Color.rgb(65, 32, 13));
                this.setLineSpacing(0, 1.3f);
                break;
            default:
                break;
        }
    }
}
