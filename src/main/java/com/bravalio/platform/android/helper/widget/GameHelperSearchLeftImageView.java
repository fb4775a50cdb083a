/*
 * Shows a search icon at the left of the search row for two ids and hides itself for every other
 * Constant.gameID. Id 128 gets grand_search_icon.png at 46 by 48 scaled px, and 132 gets
 * museum_search_icon at 55 by 55, each with a left margin. The choice is made once, in the
 * constructor.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameHelperSearchLeftImageView extends ImageView {

    private Activity mActivity;

    public GameHelperSearchLeftImageView(Context context) {
        super(context);
        // The Activity cast throws ClassCastException for any other Context.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        int i = Constant.gameID;
        if (i != 128) {
            if (i != 132) {
                // Uses GONE rather than INVISIBLE, so the hidden icon takes no space in the row.
                setVisibility(GONE);
            } else {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 55), XinydUtils.getPXHeight(mActivity, 55));
                lp.setMargins(XinydUtils.getPXHeight(mActivity, 30), 0, 0, 0);
                setLayoutParams(lp);
                setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_search_icon"));
            }
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 46), XinydUtils.getPXHeight(mActivity, 48));
            lp.setMargins(XinydUtils.getPXHeight(mActivity, 20), 0, 0, 0);
            setLayoutParams(lp);
            setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "grand_search_icon.png"));
        }
    }
}
