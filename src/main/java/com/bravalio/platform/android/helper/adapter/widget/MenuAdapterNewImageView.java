/*
 * Builds the new-entry badge for a help menu row: the same 48-unit square as the hot badge, with
 * its image looked up by resource name.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Badge for a new entry, left of the hot badge.
 */
public class MenuAdapterNewImageView extends ImageView {

    private Activity mActivity;

    public MenuAdapterNewImageView(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 48), XinydUtils.getPXHeight(mActivity, 48));
        // LEFT_OF puts this view's right edge at the left edge of the sibling with id 2, so a view
        // in the same RelativeLayout must carry that id.
        lp.addRule(RelativeLayout.LEFT_OF, 2);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(XinydUtils.getPXHeight(mActivity, 10), 0, 0, 0);
        setLayoutParams(lp);
        setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "document_new"));
    }
}
