/*
 * A rounded green text button for the preview's bottom bar, labelled with the "send_image"
 * message; it sets no click handler, so its owner attaches the send action.
 */
package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Sends the picked image.
 */
public class GameImageSendButton extends TextView {

	public GameImageSendButton(Activity activity) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(activity, 200), XinydUtils.getPXHeight(activity, 72)));
		setGravity(Gravity.CENTER);
		setText(XinydUtils.getMessage("send_image"));
		setTextColor(Color.WHITE);
		// The unit is COMPLEX_UNIT_PX, so the sp2px result is applied as raw pixels and not scaled
		// a second time.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(activity, 14.0F));
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.rgb(46, 125, 50));
		shape.setCornerRadius(XinydUtils.dip2px(activity, 5.0F));
		setBackground(shape);
		setClickable(true);
	}
}
