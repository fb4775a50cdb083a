/*
 * Builds a clickable back button as a plain View with the "stoneage_document_back" image as its
 * background. It is pinned to the top left of a RelativeLayout parent and sized 85 by 64 scaled
 * units.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Back button at the top left of the help screen, over the title bar.
 */
public class GameHelperBackButton extends View {

    private Activity mActivity;

    public GameHelperBackButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 85), XinydUtils.getPXHeight(mActivity, 64));
        lp.setMargins(XinydUtils.getPXHeight(mActivity, 24), XinydUtils.getPXHeight(mActivity, 24), 0, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        setLayoutParams(lp);
        setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_back"));
        // setClickable lets this plain View receive presses; a listener added later with
        // setOnClickListener also makes a view clickable.
        setClickable(true);
    }
}
