package com.bravalio.platform.android.utils;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 界面工具。Full-screen helpers for the SDK's own windows, with the flags the game's activity uses
 * for itself (MainActivity.hideNavigationBars).
 */
public class XinydUIUtils {

	/** Hides the status and navigation bars for the window holding view, sticky-immersive. */
	public static void immersiveMode(View view) {
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
		view.setSystemUiVisibility(uiOptions);
	}

	/** Lets the window draw into the display cutout on the short edges (API 28 and up). */
	public static void setShowInCutOut(WindowManager.LayoutParams layoutParams) {
		if (Build.VERSION.SDK_INT >= 28) {
			layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}
}
