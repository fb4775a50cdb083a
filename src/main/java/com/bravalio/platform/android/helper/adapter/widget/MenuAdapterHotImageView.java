/*
 * Builds the hot badge image for a help menu row, a square 48 scaled units on each side, placed by
 * RelativeLayout rules beside the row's other views.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Badge for a hot entry, left of the arrow.
 */
public class MenuAdapterHotImageView extends ImageView {

    private Activity mActivity;

    public MenuAdapterHotImageView(Context context) {
        super(context);
        // The cast fails for any context that is not an Activity.
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 48), XinydUtils.getPXHeight(mActivity, 48));
        // Anchors the badge to the left of the sibling with id 3, so the same RelativeLayout must
        // give that id to one of its views.
        lp.addRule(RelativeLayout.LEFT_OF, 3);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
        setLayoutParams(lp);
        setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "document_hot"));
    }
}
