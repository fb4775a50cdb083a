/*
 * Builds the bank-transfer panel once, caches it in mWindow and adds it straight to the activity's
 * WindowManager. Subclasses reshape it through three hooks: getPayeeRows fills the payee lines,
 * needBankName decides whether the payer's bank is asked for, and onPaid decides what follows a
 * made order, as PaypalBankWindow does. Pressing pay checks the fields and packs them with a
 * timestamp into a JSON string for PayRequestUtils.pay; a success moves to the UI thread, removes
 * this panel and then calls onPaid with the typed account and the server's result.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Html;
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
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

/**
 * Portrait bank-transfer panel: the account to transfer to, then the payer's account, name and
 * bank. Paying sends those as pay_method_data; once the order is made the panel gives way to the
 * transfer details with the invoice choice. Going back reports onOpened.
 */
public class VerticalBankTransferWindow {

	/**
	 * Protected, like mPayMethod, mGiftbag and the listener, so subclass hooks can use them.
	 */
	protected Activity mActivity = Constant.activity;
	private View mWindow;
	protected PayMethod mPayMethod;
	protected Giftbag mGiftbag;
	protected PayConstant.onControlWindowListener mOnControlWindowListener;
	/**
	 * The three fields exist only after createWindow, so pay() needs the panel built first;
	 * bankEdit is made even when it stays out of the layout.
	 */
	private EditText accountEdit;
	private EditText nameEdit;
	private EditText bankEdit;

	public VerticalBankTransferWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
		this.mPayMethod = payMethod;
		this.mGiftbag = giftbag;
		this.mOnControlWindowListener = onControlWindowListener;
	}

	/**
	 * The account the money goes to: a word key for each label, with its value.
	 */
	protected String[][] getPayeeRows() {
		// Each first value is a word key that createWindow translates; each second value is shown
		// exactly as given.
		return new String[][]{{"bank_name", PayUtils.getWords("bank_name_content")}, {"bank_code", "822"},
				{"bank_account", "9015-4045-6255"}, {"account_name", PayUtils.getWords("account_name_content")}};
	}

	/**
	 * Whether the payer's bank is asked for; without it bank_name is sent as "PayPal".
	 */
	protected boolean needBankName() {
		return true;
	}

	/**
	 * Runs on the UI thread once the order is made. The transfer details window closes the pay
	 * window when it is closed.
	 */
	protected void onPaid(String bankAccount, String result) {
		// The balance query runs on its own thread, so the details window opens without waiting
		// for it.
		VirBalanceUtils.queryPayVirtualAmount();
		new VerticalBankPayResultWindow(bankAccount, mOnControlWindowListener).showWindow();
	}

	/**
	 * All input fields share this look; only the hint key differs.
	 */
	private EditText createEdit(String hintKey) {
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

	public View createWindow() {
		// A second showWindow reuses this tree, so what the user typed is still there.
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
		backTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is removed before reporting, so the caller's window is added after
				// this one is gone.
				removeWindow();
				if (mOnControlWindowListener != null) {
					mOnControlWindowListener.onOpened();
				}
			}
		});
		windowLayout.addView(backTV);

		TextView tipTV = new TextView(mActivity);
		tipTV.setPadding(0, PayUtils.getPXWidth(mActivity, 45), 0, 0);
		tipTV.setText(PayUtils.getWords("bank_text1"));
		tipTV.setTextColor(Color.rgb(27, 27, 27));
		tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 42));
		windowLayout.addView(tipTV);

		// Rows are read once, when the tree is built; each becomes the translated label, a space
		// and the value inside a font tag, parsed by Html.fromHtml so the value is drawn orange
		// after a grey label.
		String[][] rows = getPayeeRows();
		for (int i = 0; i < rows.length; i++) {
			TextView rowTV = new TextView(mActivity);
			rowTV.setPadding(0, PayUtils.getPXWidth(mActivity, 10), 0, 0);
			rowTV.setText(Html.fromHtml(PayUtils.getWords(rows[i][0]) + " <font color='#f77b39'>" + rows[i][1] + "</font>"));
			rowTV.setTextColor(Color.rgb(150, 150, 150));
			rowTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
			windowLayout.addView(rowTV);
		}

		TextView confirmTV = new TextView(mActivity);
		confirmTV.setPadding(0, PayUtils.getPXWidth(mActivity, 45), 0, 0);
		confirmTV.setText(PayUtils.getWords("confirm_pay_info"));
		confirmTV.setTextColor(Color.rgb(27, 27, 27));
		confirmTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 42));
		windowLayout.addView(confirmTV);

		accountEdit = createEdit("enter_account_num");
		nameEdit = createEdit("enter_pay_name");
		bankEdit = createEdit("enter_pay_bank");
		windowLayout.addView(accountEdit);
		windowLayout.addView(nameEdit);
		// Without the bank field bankEdit stays out of the layout, and pay() never reads it.
		if (needBankName()) {
			windowLayout.addView(bankEdit);
		}

		Button payBtn = new Button(mActivity);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 125));
		btnParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), 0, 0);
		payBtn.setLayoutParams(btnParams);
		payBtn.setPadding(0, 0, 0, 0);
		payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		payBtn.setText(PayUtils.getWords("confirm_and_pay"));
		payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		payBtn.setTextColor(Color.WHITE);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		windowLayout.addView(payBtn);

		mWindow = windowLayout;
		return windowLayout;
	}

	/**
	 * Fields are checked in order and only the first empty one is reported. The panel stays open
	 * until the order is made, so a refused order can be sent again.
	 */
	private void pay() {
		// Final because the success callback hands it on to onPaid.
		final String account = accountEdit.getText().toString();
		String name = nameEdit.getText().toString();
		// Without a bank field the bank is fixed to "PayPal", so the third check can fail only
		// when the field is shown.
		String bank = needBankName() ? bankEdit.getText().toString() : "PayPal";
		// With account and name both empty only the account message shows, and nothing is sent.
		if (TextUtils.isEmpty(account)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_account_not_empty"));
			return;
		} else if (TextUtils.isEmpty(name)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("name_not_empty"));
			return;
		} else if (TextUtils.isEmpty(bank)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("bank_name_not_empty"));
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("bank_account", account);
			jsonObject.put("name", name);
			jsonObject.put("bank_name", bank);
			// Whole seconds since the epoch as a string; for example 12345678 ms gives "12345".
			jsonObject.put("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
			PayRequestUtils.pay(mPayMethod, mGiftbag, jsonObject.toString(), new PayConstant.onPayResultListener() {
				@Override
				public void onSuccessed(final String result) {
					// View work must happen on the UI thread, so the success handling is posted
					// there.
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The panel is removed before onPaid so the next window replaces it
							// rather than stacking with it.
							removeWindow();
							onPaid(account, result);
						}
					});
				}

				@Override
				public void onFailed() {
				}
			});
		} catch (Exception e) {
			// A JSONException while building the data is only printed, and no request is sent.
			e.printStackTrace();
		}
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
			// Same width, type and flags as the other pay windows, centred, with the height
			// following the content.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			// getIdentifier returns 0 when window_show_style is absent from
			// Constant.resPackageName.
			params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
			// An add failure is only printed; the panel does not appear.
			mActivity.getWindowManager().addView(createWindow(), params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
