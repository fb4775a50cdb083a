package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Title of the image preview window; it fills the nav bar after the back button.
 */
public class GameImageTitleTextView extends TextView {

	public GameImageTitleTextView(Activity activity) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(0, -1, 1));
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(activity, 18.0F));
	}
}
