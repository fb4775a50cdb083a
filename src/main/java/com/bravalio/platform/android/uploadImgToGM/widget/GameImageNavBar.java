package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Top bar of the image preview window: the back button, then the title.
 */
public class GameImageNavBar extends LinearLayout {

	public GameImageNavBar(Activity activity) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(-1, XinydUtils.getPXHeight(activity, 112)));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(74, 52, 33));
	}
}
