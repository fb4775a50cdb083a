/*
 * Sets this ViewPager's own layout params and over-scroll mode once, at construction, by switching
 * on the global Constant.gameID. The constructor casts the context to Activity and stores it, so
 * the sizing calls to XinydUtils can be given an Activity. An ID not listed in the switch keeps
 * the ViewPager's default layout params and over-scroll mode.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * Set from the constructor's context and used only as the argument to the XinydUtils sizing
     * calls in initView.
     */
    private Activity mActivity;

    public GameHelperViewPager(Context context) {
        super(context);
        // The cast throws ClassCastException if the context is not an Activity, so this view can
        // only be built from an Activity context.
        this.mActivity = (Activity) context;
        // Must run after mActivity is assigned, because the margin and fixed-width branches pass
        // mActivity to XinydUtils.
        initView();
    }

    private void initView() {
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169: {
                LinearLayout.LayoutParams linearParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setLayoutParams(linearParams);
                break;
            }
            case 172:
            case 127:
            case 140: {
                LinearLayout.LayoutParams linearParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                setLayoutParams(linearParams);
                // Only this group and the two fixed-width cases turn over-scroll off; the first
                // group and the margin group keep the default mode.
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            }
            case 107:
            case 141:
                int margin = XinydUtils.getPXWidth(mActivity, 45);
                LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The same value from getPXWidth(mActivity, 45) goes on the left, right and
                // bottom, and the top margin stays 0.
                marginLayoutParams.setMargins(margin, 0, margin, margin);
                this.setLayoutParams(marginLayoutParams);
                break;
            case 132: {
                // The width here is fixed rather than MATCH_PARENT and comes from getPXHeight, not
                // getPXWidth, while the height still matches the parent; case 128 differs only in
                // passing 1004 instead of 864.
                int width = XinydUtils.getPXHeight(mActivity, 864);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                setLayoutParams(params);
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            }
            case 128: {
                int width = XinydUtils.getPXHeight(mActivity, 1004);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT);
                setLayoutParams(params);
                setOverScrollMode(View.OVER_SCROLL_NEVER);
                break;
            }
        }
    }
}
