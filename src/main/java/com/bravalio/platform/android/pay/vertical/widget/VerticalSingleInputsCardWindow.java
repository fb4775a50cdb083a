/*
 * Builds a portrait card-payment panel as a LinearLayout and adds it to the activity's
 * WindowManager as an application panel. The constructor works out the amount still owed once.
 * That one value is read twice: createWindow uses it to decide whether input rows are added, and
 * the pay click uses it to decide whether they are read, so both checks must stay the same test.
 * Subclasses change the form only through addInputs and getPayMethodData, which share cardEdit, so
 * the second relies on the first having run. Every order from this panel carries the same result
 * listener, which refreshes the virtual balance when an order id comes back.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Portrait panel for a pay card with a single number. It shows the virtual balance and what is
 * still owed when a balance exists, and asks for the card only while the balance does not cover
 * the price. The card order shows its own result window. Going back reports onOpened.
 */
public class VerticalSingleInputsCardWindow {

	/**
	 * Taken from Constant.activity when the object is built; every view, resource lookup and
	 * WindowManager call goes through this one reference.
	 */
	protected Activity mActivity = Constant.activity;
	/**
	 * Root view, set at the end of createWindow and returned as is on later calls; removeWindow
	 * takes off this same view and leaves the field set.
	 */
	private View mWindow;
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	private PayConstant.onPayResultListener mListener;
	/**
	 * Virtual balance as text. An empty value means there is no balance, and both the owed amount
	 * and the price line branch on that.
	 */
	private String mBalance;
	/**
	 * Amount still owed as a decimal string such as "70.0" or "0"; it is parsed again with
	 * Double.parseDouble wherever it is tested.
	 */
	private String mNeedAmount;
	/**
	 * Set only by addInputs, which runs only when something is owed. The pay click reaches
	 * getPayMethodData only under that same condition, so the field is never read while null.
	 */
	private EditText cardEdit;

	public VerticalSingleInputsCardWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		this.mOnControlWindowListener = onControlWindowListener;
		// A non-empty order id triggers a balance query. Failure needs no action in this listener.
		mListener = new PayConstant.onPayResultListener() {
			@Override
			public void onSuccessed(String orderId) {
				if (!TextUtils.isEmpty(orderId)) {
					VirBalanceUtils.queryPayVirtualAmount();
				}
			}

			@Override
			public void onFailed() {
			}
		};
		// Balance "30" and price "100" leave "70.0" to pay; a balance that covers the price leaves
		// "0", and no balance leaves the whole price.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
		// The gift bag price must be numeric text; a malformed price makes parseDouble throw out
		// of the constructor.
		double price = Double.parseDouble(giftbag.getGiftbagPrice());
		if (TextUtils.isEmpty(mBalance)) {
			mNeedAmount = String.valueOf(price);
		} else if (Double.parseDouble(mBalance) >= price) {
			mNeedAmount = "0";
		} else {
			// BigDecimal keeps the difference free of binary noise: for a price of 0.3 and a
			// balance of 0.1, double subtraction gives 0.19999999999999998, while this path gives
			// "0.2".
			mNeedAmount = BigDecimal.valueOf(price).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).toPlainString();
		}
	}

	/**
	 * Builds one full-width, single-line input with the shared background and a hint looked up by
	 * word key. The top margin only takes effect because the caller adds it to a LinearLayout.
	 */
	protected EditText createEdit(String hintKey) {
		EditText editText = new EditText(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 120));
		params.setMargins(0, PayUtils.getPXWidth(mActivity, 25), 0, 0);
		editText.setLayoutParams(params);
		editText.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		editText.setHint(PayUtils.getWords(hintKey));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		editText.setPadding(PayUtils.getPXHeight(mActivity, 25), 0, 0, 0);
		editText.setSingleLine(true);
		return editText;
	}

	/**
	 * Called from createWindow between the price line and the tip, so the fields appear in that
	 * place. Overrides must still call this method so that cardEdit is set.
	 */
	protected void addInputs(LinearLayout layout) {
		cardEdit = createEdit("enter_mycard_number");
		layout.addView(cardEdit);
	}

	/**
	 * {"serial_number": ...}, or "" after a toast when the field is empty.
	 */
	protected String getPayMethodData() throws Exception {
		String serialNumber = cardEdit.getText().toString();
		if (TextUtils.isEmpty(serialNumber)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
			return "";
		}
		JSONObject json = new JSONObject();
		json.put("serial_number", serialNumber);
		return json.toString();
	}

	public View createWindow() {
		// Only the first call builds the view; later calls reuse it.
		if (mWindow != null) {
			return mWindow;
		}
		LinearLayout windowLayout = new LinearLayout(mActivity);
		// Same 970 width as the window params in showWindow.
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
		// Back closes this panel and hands control back through onOpened; with a null listener it
		// only closes.
		backTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});
		windowLayout.addView(backTV);

		TextView priceTV = new TextView(mActivity);
		priceTV.setPadding(0, PayUtils.getPXWidth(mActivity, 45), 0, 0);
		String price = PayUtils.getWords("need_pay") + " " + mGiftbag.getGiftbagPrice() + " " + mGiftbag.getCurrencyName();
		// With a balance the need_pay line is replaced entirely: it shows the current balance and
		// the still-owed amount, each followed by the currency name.
		if (!TextUtils.isEmpty(mBalance)) {
			price = PayUtils.getWords("current_balance") + mBalance + " " + mGiftbag.getCurrencyName()
					+ PayUtils.getWords("still_need_pay") + mNeedAmount + " " + mGiftbag.getCurrencyName();
		}
		priceTV.setText(price);
		priceTV.setTextColor(Color.rgb(49, 49, 49));
		priceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
		windowLayout.addView(priceTV);

		// A balance that covers the price stores "0", which parses to 0.0, so no input row is
		// shown.
		if (Double.parseDouble(mNeedAmount) != 0) {
			addInputs(windowLayout);
		}

		TextView tipTV = new TextView(mActivity);
		tipTV.setPadding(0, PayUtils.getPXWidth(mActivity, 25), 0, 0);
		tipTV.setText(PayUtils.getWords("common_text2") + "\n" + PayUtils.getWords("one_card_tip"));
		tipTV.setTextColor(Color.rgb(150, 150, 150));
		tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 36));
		windowLayout.addView(tipTV);

		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 125));
		btnParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), 0, 0);
		payBtn.setLayoutParams(btnParams);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("recharge"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing owed no card is read and the order goes out with empty data. An
				// empty field keeps the panel open.
				try {
					String payMethodData = "";
					// With "" as method data the order goes out without reading any field.
					if (Double.parseDouble(mNeedAmount) != 0) {
						payMethodData = getPayMethodData();
						if (TextUtils.isEmpty(payMethodData)) {
							return;
						}
					}
					PayRequestUtils.pay(mPayMethod, mGiftbag, payMethodData, mListener);
					// Reached only when pay returns without throwing. On an exception the panel
					// stays open and the error is only printed.
					removeWindow();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		windowLayout.addView(payBtn);

		mWindow = windowLayout;
		return windowLayout;
	}

	public void removeWindow() {
		if (mWindow != null && mActivity != null) {
			// Posted to the UI thread, so the method can be called from any thread.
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
			// Width 970 via getPXHeight and height wrapping the content; TYPE_APPLICATION_PANEL
			// places the panel above the activity's own window.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			// getIdentifier looks the style up by name in Constant.resPackageName and returns 0
			// when no such style exists.
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			// The view is built on the first show. Any failure while adding it is printed and
			// swallowed, so the caller gets no signal.
			mActivity.getWindowManager().addView(createWindow(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
