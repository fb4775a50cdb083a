package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The picked image, centred in the space between the two bars.
 */
public class GameImageShowImageView extends ImageView {

	public GameImageShowImageView(Activity activity) {
		super(activity);
		setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
		setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	}
}
