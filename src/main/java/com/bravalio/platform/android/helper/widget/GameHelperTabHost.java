/*
 * Sizes and colours a FragmentTabHost by Constant.gameID, then ends with an unconditional
 * visibility change, so each branch only prepares layout params and background. Those settings
 * matter only if the host is made visible again after construction. Ids not named in any branch
 * keep FragmentTabHost defaults, apart from that final call.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperTabHost extends FragmentTabHost {

    private Activity mActivity;

    public GameHelperTabHost(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int i = Constant.gameID;
        // Ids 93, 97 and 169 get a transparent full-width bar 135 scaled px high with
        // left-to-right layout forced, so tab order does not flip under right-to-left locales.
        if (i == 93 || i == 97 || i == 169) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135)));
            setBackgroundColor(Color.TRANSPARENT);
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        } else if (i == 107 || i == 141) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135)));
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_title_tab_host_background"));
        } else if (i == 132) {
            // The fixed 864 scaled px width matches the search container built for id 132.
            setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 864), XinydUtils.getPXWidth(mActivity, 118)));
            setBackgroundColor(Color.TRANSPARENT);
        } else if (i == 134) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity, 140));
            // The 25 scaled px top padding sits inside the 140 px height, leaving 115 px for the
            // tabs.
            setPadding(0, XinydUtils.getPXHeight(mActivity, 25), 0, 0);
            setLayoutParams(lp);
            setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "puzzle_document_title_tab_host_background"));
        } else if (i == 172 || i == 127 || i == 140) {
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 118)));
            setBackgroundColor(Color.rgb(38, 38, 38));
        } else if (i == 128) {
            setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 1060), XinydUtils.getPXWidth(mActivity, 118)));
            setBackgroundColor(Color.TRANSPARENT);
        }
        // the tab host is hidden for every game
        setVisibility(GONE);
    }
}
