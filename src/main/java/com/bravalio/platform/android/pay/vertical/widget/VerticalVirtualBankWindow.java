/*
 * Builds the portrait virtual-bank panel and adds it to the activity's WindowManager as an
 * application panel. createWindow assembles a back link, an amount line and a pay button. The
 * button sends the order with empty method data, and the success callback's string is taken to be
 * the virtual account rather than an order id. When that account is not empty, this panel is
 * removed and a bank result window is shown with the account, the same gift bag and the same
 * control listener. No virtual balance is read here: the whole gift bag price is shown.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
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
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

/**
 * Portrait virtual-bank panel: the amount to pay and a button that asks for a virtual account.
 * The account that comes back is shown in the transfer details window, which closes the pay
 * window when it is closed. Going back reports onOpened.
 */
public class VerticalVirtualBankWindow {

	/**
	 * Taken from Constant.activity when the object is built, and used for every view and window
	 * call.
	 */
	private Activity mActivity = Constant.activity;
	private View mWindow;
	/**
	 * The pay method and gift bag are sent with the order, and the gift bag is passed on to the
	 * result window.
	 */
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private PayConstant.onControlWindowListener mOnControlWindowListener;

	/**
	 * Only stores its arguments; nothing is built until createWindow.
	 */
	public VerticalVirtualBankWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		this.mOnControlWindowListener = onControlWindowListener;
	}

	public View createWindow() {
		// A view is built once per object and reused after that.
		if (mWindow != null) {
			return mWindow;
		}
		LinearLayout windowLayout = new LinearLayout(mActivity);
		windowLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT));
		windowLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		windowLayout.setOrientation(LinearLayout.VERTICAL);
		windowLayout.setPadding(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 55), PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65));

		TextView backTV = new TextView(mActivity);
		backTV.setText(PayUtils.getWords("back_to_upper"));
		backTV.setTextColor(Color.rgb(149, 149, 149));
		backTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		backTV.setCompoundDrawablesWithIntrinsicBounds(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"), null, null, null);
		backTV.setCompoundDrawablePadding(PayUtils.getPXHeight(mActivity, 16));
		// Back removes the panel and reports onOpened; with a null listener it only closes.
		backTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});

		TextView contentTV = new TextView(mActivity);
		contentTV.setPadding(0, PayUtils.getPXWidth(mActivity, 45), 0, 0);
		// The bank_text1 words, then the full price and currency name on a second line.
		contentTV.setText(PayUtils.getWords("bank_text1") + "\n" + PayUtils.getWords("pay_amount") + " "
				+ mGiftbag.getGiftbagPrice() + " " + mGiftbag.getCurrencyName());
		contentTV.setTextColor(Color.rgb(49, 49, 49));
		contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 125));
		btnParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), 0, 0);
		payBtn.setLayoutParams(btnParams);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		// Each tap sends a new order; nothing here stops a second tap while the first order is
		// still open.
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account arrives on the UI thread. A refused order leaves this panel open.
				PayRequestUtils.pay(mPayMethod, mGiftbag, "", new PayConstant.onPayResultListener() {
					@Override
					public void onSuccessed(String virtualAccount) {
						// An empty account is treated as no result: the panel stays up and no
						// other window opens.
						if (TextUtils.isEmpty(virtualAccount)) {
							return;
						}
						// The panel is removed before the result window is built, so the two
						// windows are not both added for long.
						removeWindow();
						new VerticalVirtualBankPayResultWindow(virtualAccount, mGiftbag, mOnControlWindowListener).showWindow();
					}

					@Override
					public void onFailed() {
					}
				});
			}
		});

		// Views are added only after every listener is set, and this order sets the top-to-bottom
		// order of back link, amount and button.
		windowLayout.addView(backTV);
		windowLayout.addView(contentTV);
		windowLayout.addView(payBtn);
		mWindow = windowLayout;
		return windowLayout;
	}

	/**
	 * Posted to the UI thread so it can be called from a pay callback; mWindow stays set after
	 * removal.
	 */
	public void removeWindow() {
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
			// Same size, type and animation as the other pay panels, so this panel shows in the
			// same place on screen.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			// Any failure while adding the view is printed and swallowed.
			mActivity.getWindowManager().addView(createWindow(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
