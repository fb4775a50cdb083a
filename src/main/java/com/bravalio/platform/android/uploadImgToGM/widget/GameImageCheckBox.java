package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * "Original image" check box; checked, the picture is sent at full size.
 */
public class GameImageCheckBox extends CheckBox {

	public GameImageCheckBox(Activity activity) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(activity, 14.0F));
	}
}
