/*
 * Shows a centred help panel with a title, body text and confirm button, added straight to the
 * activity's WindowManager. DefaultPayMethodsAdapter first sends onClosed through its
 * onControlWindowListener to take the pay window down, then shows this with the same listener, so
 * confirm's onOpened brings that window back. Unlike the pay windows, createWindow builds a fresh
 * tree on every call and mWindow keeps only the latest, which removeWindow takes off.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

/**
 * A help text over the pay window. Its button closes it and reports onOpened, so the window that
 * opened it shows again.
 */
public class PayTipWindow {

	/**
	 * Read at construction, so the tip uses whichever activity Constant held then.
	 */
	private Activity mActivity = Constant.activity;
	private View mWindow;
	private String mTitle;
	private String mContent;
	/**
	 * May be null; confirm then only closes the tip.
	 */
	private PayConstant.onControlWindowListener mOnControlWindowListener;

	public PayTipWindow(String title, String content, PayConstant.onControlWindowListener listener) {
		mTitle = title;
		mContent = content;
		mOnControlWindowListener = listener;
	}

	private View createWindow() {
		LinearLayout windowLayout = new LinearLayout(mActivity);
		windowLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT));
		windowLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		windowLayout.setOrientation(LinearLayout.VERTICAL);
		windowLayout.setPadding(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 55), PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65));

		TextView titleTV = new TextView(mActivity);
		titleTV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
		titleTV.setText(mTitle);
		titleTV.setTextColor(Color.rgb(27, 27, 27));
		titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

		TextView contentTV = new TextView(mActivity);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.setMargins(0, PayUtils.getPXWidth(mActivity, 45), 0, 0);
		contentTV.setLayoutParams(contentParams);
		contentTV.setText(mContent);
		contentTV.setTextColor(Color.rgb(67, 67, 67));
		contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

		Button confirmBtn = new Button(mActivity);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 125));
		btnParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), 0, 0);
		confirmBtn.setLayoutParams(btnParams);
		confirmBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		confirmBtn.setText(PayUtils.getWords("confirm"));
		confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		confirmBtn.setTextColor(Color.WHITE);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal comes first, and on the UI thread runOnUiThread runs it at once, so the
				// pay window is added back only after the tip is gone.
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});

		windowLayout.addView(titleTV);
		windowLayout.addView(contentTV);
		windowLayout.addView(confirmBtn);
		// Overwritten on each build, so removeWindow acts on the most recently built view.
		mWindow = windowLayout;
		return windowLayout;
	}

	public void removeWindow() {
		// Before the first show mWindow is null and nothing happens.
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}

	public void showWindow() {
		try {
			// Same width, type and flags as the pay windows, centred, with the height following
			// the text.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			// getIdentifier returns 0 when window_show_style is absent from
			// Constant.resPackageName.
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			mActivity.getWindowManager().addView(createWindow(), params);
		} catch (Exception e) {
			// A failure to add is only printed, and the tip never appears.
			e.printStackTrace();
		}
	}
}
