/*
 * Builds a one-screen payment form, in code, for a single pay method and gift bag, and hands it
 * out through getView. The constructor reads the virtual balance for the method and derives the
 * amount still owed in initData. It then builds the views in initView, which must come after
 * initData because it parses mNeedAmount. The balance row is shown only when a balance exists, and
 * the e-mail field only when something is still owed. Tapping the button sends the payment through
 * PayRequestUtils.pay and then removes the window hierarchy that holds the view.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.PayConstant.onPayResultListener;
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

public class HorizontalBoacompraView {
	
	/**
	 * Taken from Constant.activity when the object is created, so that static must already hold
	 * the activity before construction; every view here is built with it.
	 */
	private Activity mActivity = Constant.activity;
	private View mView;
	
	private PayMethod mPayMethod;
	private Giftbag mGiftbag;

	private PayConstant.onPayResultListener mListener;
	/**
	 * mBalance is the virtual balance string from PayGroupUtils and may be empty; mNeedAmount is
	 * always set by initData to a decimal string, and is "0" when the balance covers the price.
	 */
	private String mBalance;
	private String mNeedAmount;

	private TextView balance, needAmount;
	private TextView currency1, currency2;

	/**
	 * Created in initView but added to the layout only when something is owed; getPayMethodData
	 * reads it only under that same condition.
	 */
	private EditText account;

	public HorizontalBoacompraView(PayMethod payMethod, Giftbag giftbag) {
		mPayMethod = payMethod;
		mGiftbag = giftbag;
		// On success with a non-empty trade number this calls
		// VirBalanceUtils.queryPayVirtualAmount; a failure is ignored here.
		mListener = new onPayResultListener() {
			public void onSuccessed(String trade_no) {
				if (!TextUtils.isEmpty(trade_no))
					VirBalanceUtils.queryPayVirtualAmount();
			}
			public void onFailed() {
			}
		};
		// Read before initData, which depends on it; an empty result means no balance row and the
		// full price owed.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod, mGiftbag);
		initData(giftbag);
		initView();
	}

	private void initData(Giftbag giftbag) {
		if (!TextUtils.isEmpty(mBalance)) {
			// Both strings go through Double.parseDouble, so a non-numeric balance or price throws
			// NumberFormatException out of the constructor. Example: a balance of 120 against a
			// price of 100 gives "0".
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				// BigDecimal.valueOf works on the shortest decimal form of each double, so 100.1
				// minus 30.2 gives 69.9 rather than the binary result 69.89999999999999.
				// toPlainString keeps the text free of exponent notation. Example: price 100 and
				// balance 30 give "70.0".
				mNeedAmount = BigDecimal.valueOf(Double.parseDouble(giftbag.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).toPlainString();
			}
		} else {
			// With no balance the whole price is owed, re-rendered as a double, so "100" becomes
			// "100.0".
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}

	private void initView() {
		// Makes repeated calls no-ops so the view tree is built only once.
		if (mView != null)
			return;

		LinearLayout rootView = new LinearLayout(mActivity);
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rootParams);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setOrientation(LinearLayout.VERTICAL);

		ScrollView scrollView = new ScrollView(mActivity);
		// The scroll area has a fixed height, and the pay button is added below it, so the button
		// stays visible. Sizes are design values converted to pixels by PayUtils.
		LayoutParams scrollParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470));
		scrollView.setLayoutParams(scrollParams);
		scrollView.setHorizontalScrollBarEnabled(false);

		LinearLayout secondView = new LinearLayout(mActivity);
		LayoutParams secondParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		secondView.setLayoutParams(secondParams);
		secondView.setBackgroundColor(Color.WHITE);
		secondView.setOrientation(LinearLayout.VERTICAL);

		LinearLayout infoView = new LinearLayout(mActivity);
		LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		infoView.setLayoutParams(imageParams);
		infoView.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView currentBalanceTV = new TextView(mActivity);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currentBalanceTV.setLayoutParams(textParams);
		currentBalanceTV.setTextColor(Color.rgb(49, 49, 49));
		currentBalanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currentBalanceTV.setText(PayUtils.getWords("current_balance"));
		
		balance = new TextView(mActivity);
		LayoutParams balanceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		balance.setLayoutParams(balanceParams);
		balance.setTextColor(Color.rgb(49, 49, 49));
		balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		balance.setText(mBalance);
		balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		currency1 = new TextView(mActivity);
		LayoutParams currency1Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currency1Params.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(currency1Params);
		currency1.setTextColor(Color.rgb(49, 49, 49));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency1.setText(mGiftbag.getCurrencyName());

		TextView needTV = new TextView(mActivity);
		LayoutParams needParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		needParams.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		needTV.setLayoutParams(needParams);
		needTV.setTextColor(Color.rgb(49, 49, 49));
		needTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		needTV.setText(PayUtils.getWords("still_need_pay"));

		needAmount = new TextView(mActivity);
		LayoutParams needAmountParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		needAmount.setLayoutParams(needAmountParams);
		needAmount.setTextColor(Color.RED);
		needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		needAmount.setText(String.valueOf(mNeedAmount));
		needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		currency2 = new TextView(mActivity);
		LayoutParams currency2Params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currency2Params.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency2.setLayoutParams(currency2Params);
		currency2.setTextColor(Color.rgb(49, 49, 49));
		currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency2.setText(mGiftbag.getCurrencyName());

		infoView.addView(currentBalanceTV);
		infoView.addView(balance);
		infoView.addView(currency1);
		infoView.addView(needTV);
		infoView.addView(needAmount);
		infoView.addView(currency2);

		account = new EditText(mActivity);
		LayoutParams accountParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
		accountParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		account.setLayoutParams(accountParams);
		account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		account.setHint(PayUtils.getWords("input_email_address"));
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		account.setSingleLine(true);

		TextView tipsTV = new TextView(mActivity);
		LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		tipsTV.setLayoutParams(tipsParams);
		tipsTV.setTextColor(Color.rgb(240, 167, 9));
		tipsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		Drawable tipsDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		tipsDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		tipsTV.setCompoundDrawables(tipsDrawable, null, null, null);
		tipsTV.setText(PayUtils.getWords("common_text2"));
		tipsTV.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));

		TextView tipsTV1 = new TextView(mActivity);
		tipsTV1.setLayoutParams(tipsParams);
		tipsTV1.setTextColor(Color.rgb(150, 150, 150));
		tipsTV1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		tipsTV1.setText(PayUtils.getWords("one_card_tip"));

		// The balance row is skipped when there is no balance to show.
		if (!TextUtils.isEmpty(mBalance))
			secondView.addView(infoView);
		// the e-mail field is only needed when the balance does not cover the price
		if (Double.parseDouble(mNeedAmount) != 0) {
			secondView.addView(account);
		}
		secondView.addView(tipsTV);
		secondView.addView(tipsTV1);

		scrollView.addView(secondView);

		Button button = new Button(mActivity);
		LayoutParams buttonParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 1080),
				PayUtils.getPXHeight(mActivity, 150));
		buttonParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		button.setLayoutParams(buttonParams);
		button.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		button.setText(PayUtils.getWords("recharge"));
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		button.setTextColor(Color.WHITE);
		button.setPadding(0, 0, 0, 0);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String data = "";
					// This is the same test used when the layout was built, so the e-mail field is
					// read only when it was shown; otherwise empty extra data is sent.
					if (Double.parseDouble(mNeedAmount) != 0) {
						data = getPayMethodData();
						// An empty result means getPayMethodData has already shown a message, so
						// the tap ends without paying and the form stays open.
						if (TextUtils.isEmpty(data)) {
							return;
						}
					}
					PayRequestUtils.pay(mPayMethod, mGiftbag, data, mListener);
					// Runs only after pay was requested. It removes the top of the hierarchy
					// holding this view from the window manager, which throws if that root was not
					// added through it; the catch below then only prints the stack trace.
					mActivity.getWindowManager().removeView(mView.getRootView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		rootView.addView(scrollView);
		rootView.addView(button);

		mView = rootView;
	}

	private String getPayMethodData() {
		String email = account.getText().toString();
		if (TextUtils.isEmpty(email)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
			return "";
		}
		try {
			JSONObject metadataJSON = new JSONObject();
			metadataJSON.put("boa_user_email", email);
			return metadataJSON.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns the tree built in the constructor, so the result is non-null once construction has
	 * finished.
	 */
	public View getView() {
		return mView;
	}

}
