/*
 * Builds a clickable share button as a plain View whose background is the
 * "stoneage_document_share" image. It is sized 85 by 64 scaled units and placed at the middle of
 * the right side of a FrameLayout parent.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Share button at the right end of a title bar (the help center's or an article's).
 */
public class FragmentDocumentShareButton extends View {

    private Activity mActivity;

    public FragmentDocumentShareButton(Context context) {
        super(context);
        mActivity = (Activity) context;
        initView();
    }

    private void initView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 85), XinydUtils.getPXHeight(mActivity, 64));
        // Gravity in these params takes effect only inside a FrameLayout; the 24-unit right margin
        // keeps the button off the edge.
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 24), 0);
        setLayoutParams(lp);
        setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "stoneage_document_share"));
        setClickable(true);
    }
}
