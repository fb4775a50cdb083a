/*
 * Styles the container of the search row, picking its size, margins and background from the static
 * Constant.gameID. The constructor stores the Context as an Activity and calls initView once.
 * initView walks nested id tests, applies one styling block and returns, so nothing here changes
 * after construction. Ids 93, 97 and 169 share the final black bar, 107 and 141 hide the view, and
 * 132, 134 and 128 each have their own block. Ids 127, 140 and 172 share a full-width row, and any
 * other id leaves LinearLayout defaults untouched.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchContentLayout extends LinearLayout {
    private Activity mActivity;

    public GameHelperSearchContentLayout(Context context) {
        super(context);
        // Throws ClassCastException unless the view is built with an Activity, which the sizing
        // helpers below take.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int i = Constant.gameID;
        // Ids 93 and 97 skip straight to the black bar at the end. Id 169 also lands there,
        // because its else-if test fails and only the 107 test has an else branch.
        if (i != 93 && i != 97) {
            if (i != 107) {
                if (i == 132) {
                    LinearLayout.LayoutParams lp = new LayoutParams(XinydUtils.getPXHeight(mActivity, 864), XinydUtils.getPXHeight(mActivity, 100));
                    lp.setMargins(0, XinydUtils.getPXHeight(mActivity, 30), 0, XinydUtils.getPXHeight(mActivity, 30));
                    setLayoutParams(lp);
                    GradientDrawable shape = new GradientDrawable();
                    shape.setColor(0xffd2c9be);
                    shape.setCornerRadius(XinydUtils.dip2px(mActivity, 10.0F));
                    setBackground(shape);
                    setOrientation(LinearLayout.HORIZONTAL);
                    setGravity(Gravity.CENTER);
                    return;
                } else if (i == 134) {
                    LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 152));
                    // The negative top margin draws the row 25 scaled px higher than its slot,
                    // overlapping whatever sits above it.
                    lp.setMargins(0, -XinydUtils.getPXHeight(mActivity, 25), 0, 0);
                    setLayoutParams(lp);
                    setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_search_bg"));
                    setGravity(Gravity.CENTER);
                    return;
                } else if (i != 169) {
                    if (i != 172 && i != 127) {
                        if (i == 128) {
                            LinearLayout.LayoutParams lp = new LayoutParams(XinydUtils.getPXHeight(mActivity, 1004), XinydUtils.getPXWidth(mActivity, 104));
                            lp.setMargins(0, XinydUtils.getPXHeight(mActivity, 38), 0, XinydUtils.getPXHeight(mActivity, 38));
                            setLayoutParams(lp);
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(Color.rgb(234, 205, 149));
                            shape.setCornerRadius(XinydUtils.dip2px(mActivity, 5.0F));
                            setBackground(shape);
                            setOrientation(LinearLayout.HORIZONTAL);
                            setGravity(Gravity.CENTER_VERTICAL);
                            return;
                        } else if (i != 140) {
                            // Only 141 is hidden here; any id not matched so far returns with no
                            // params, background or gravity set.
                            if (i == 141) {
                                setVisibility(GONE);
                            }
                            return;
                        }
                    }
                    LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    setLayoutParams(lp);
                    setGravity(Gravity.CENTER_VERTICAL);
                    return;
                }
            } else {
                setVisibility(GONE);
                return;
            }
        }
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 100));
        setLayoutParams(lp);
        setBackgroundColor(Color.BLACK);
    }
}
