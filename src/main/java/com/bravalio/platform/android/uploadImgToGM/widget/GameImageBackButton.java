/*
 * A plain clickable View sized for the preview's nav bar; it draws nothing itself and sets no
 * click handler, so whoever adds it attaches one.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Closes the image preview window.
 */
public class GameImageBackButton extends View {

	public GameImageBackButton(Activity activity) {
		super(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(activity, 85), XinydUtils.getPXHeight(activity, 64));
		lp.setMargins(XinydUtils.getPXHeight(activity, 24), 0, XinydUtils.getPXHeight(activity, 24), 0);
		setLayoutParams(lp);
		// A missing drawable comes back null here, which leaves the button invisible but still
		// clickable.
		setBackground(XinydPictureUtils.getDrawableFromResource(activity, "stoneage_document_back"));
		setClickable(true);
	}
}
