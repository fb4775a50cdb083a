package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Bottom bar of the image preview window: the original-image check box and the send button.
 */
public class GameImageBottomLayout extends LinearLayout {

	public GameImageBottomLayout(Activity activity) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(-1, XinydUtils.getPXHeight(activity, 112)));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = XinydUtils.getPXHeight(activity, 24);
		setPadding(padding, 0, padding, 0);
		setBackgroundColor(Color.rgb(74, 52, 33));
	}
}
