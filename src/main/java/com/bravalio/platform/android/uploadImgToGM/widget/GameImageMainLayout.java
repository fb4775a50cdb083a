package com.bravalio.platform.android.uploadImgToGM.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;

/**
 * Root of the image preview window: the nav bar, the image and the bottom bar, top to bottom.
 */
public class GameImageMainLayout extends LinearLayout {

	public GameImageMainLayout(Activity activity) {
		super(activity);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.BLACK);
		// Takes the taps the window gets, so they do not reach the game below it.
		setClickable(true);
	}
}
