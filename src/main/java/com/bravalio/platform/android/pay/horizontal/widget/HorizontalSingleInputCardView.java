/*
 * Builds a horizontal payment panel in code for a pay method that needs a card serial number, and
 * sends the pay request when its button is tapped. The constructor reads the virtual balance for
 * the method and product and works out how much is still owed, then builds the views once. A
 * balance row appears only when a balance string exists. The owed amount decides whether the
 * number field is shown and whether it is read on click. A tap wraps the typed number in JSON and
 * hands it to PayRequestUtils.pay with a listener that refreshes the virtual balance after a
 * successful order, then removes the panel's window.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class HorizontalSingleInputCardView {
	
	/**
	 * Taken from the shared Constant.activity when the object is created, so that activity must
	 * already be set before construction. It is the context for every view and supplies the window
	 * manager used to close the panel.
	 */
	private Activity mActivity = Constant.activity;
	/**
	 * Passed with each pay request. On a success with a non-empty order id it re-queries the
	 * virtual balance, and failures are ignored.
	 */
	private PayConstant.onPayResultListener mListener;
	/**
	 * Root of the built layout. It stays null until initView finishes, and its root view is what
	 * the button removes from the window.
	 */
	private View mView;

	private PayMethod mPayMethod;
	private Giftbag mGiftbag;

	private TextView balance;
	private TextView needAmount;
	/**
	 * Virtual balance as text from PayGroupUtils. When it is empty, no balance row is shown and
	 * the full price is owed.
	 */
	private String mBalance;
	/**
	 * Amount still to pay as a decimal string, or "0" when the balance covers the price. It is
	 * parsed with Double.parseDouble in initView and on click, so it must be set before initView
	 * runs.
	 */
	private String mNeedAmount;
	private TextView currency1;
	private TextView currency2;
	/**
	 * Card number input. It is always created, but only added to the layout and read when
	 * something is still owed.
	 */
	private EditText account;

	public HorizontalSingleInputCardView(PayMethod channel, Giftbag product) {
		this.mPayMethod = channel;
		this.mGiftbag = product;
		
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
		
		// Order matters here. initData reads mBalance, and initView parses mNeedAmount, which is
		// null until initData has run.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(channel, product);
		initData(product);
		initView();
	}
	
	/**
	 * Reads the typed card number and returns it as a JSON object with one serial_number key, so
	 * input 1234 gives {"serial_number":"1234"}. An empty result means stop: either the field was
	 * blank (a toast has told the user) or the JSON could not be built. In that case the click
	 * handler skips the request.
	 */
	private String getPayMethodData() {
		String serialnumber = account.getText().toString();
		if (TextUtils.isEmpty(serialnumber)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
			return "";
		}
		try {
			JSONObject json = new JSONObject();
			json.put("serial_number", serialnumber);
			return json.toString();
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Works out the amount still owed from mBalance and the product price. A balance of 12.5 and a
	 * price of 30 give 17.5, and a balance of 40 gives "0". With no balance the result is the
	 * parsed price, so "30" becomes "30.0". Non-numeric balance or price text throws
	 * NumberFormatException out of the constructor.
	 */
	private void initData(Giftbag product) {
		if (!TextUtils.isEmpty(mBalance)) {
			if(Double.parseDouble(mBalance) >= Double.parseDouble(product.getGiftbagPrice())) {
				mNeedAmount = "0";
			}
			else {
				// The subtraction goes through BigDecimal.valueOf, which uses each double's
				// shortest decimal text. So 0.3 minus 0.1 gives 0.2, not the raw double result
				// 0.19999999999999998.
				mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(product.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
			}
		}
		else {
			mNeedAmount = String.valueOf(Double.parseDouble(product.getGiftbagPrice()));
		}
	}
	
	private void initView() {
		// Builds at most once; a later call keeps the existing tree.
		if (mView != null) {
			return;
		}
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scrollView = new ScrollView(mActivity);
		// Fixed-size scroll area sized through the PayUtils pixel helpers. Content taller than it
		// scrolls, while the button below stays in place.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470)));
		scrollView.setHorizontalScrollBarEnabled(false);
		
		LinearLayout scrollLayout = new LinearLayout(mActivity);
		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		scrollLayout.setBackgroundColor(Color.WHITE);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Horizontal row holding, in order: a label, the balance, the currency, a second label,
		// the owed amount in red, and the currency again.
		LinearLayout balanceLayout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams balanceLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		balanceLayout.setLayoutParams(balanceLayoutParams);
		balanceLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView currentBalance = new TextView(mActivity);
		LinearLayout.LayoutParams currentBalanceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currentBalance.setLayoutParams(currentBalanceParams);
		currentBalance.setTextColor(Color.rgb(49, 49, 49));
		currentBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currentBalance.setText(PayUtils.getWords("current_balance"));
		
		balance = new TextView(mActivity);
		LinearLayout.LayoutParams balanceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		balance.setLayoutParams(balanceParams);
		balance.setTextColor(Color.rgb(49, 49, 49));
		balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		balance.setText(mBalance);
		balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency1 = new TextView(mActivity);
		LinearLayout.LayoutParams currencyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currencyParams.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency1.setLayoutParams(currencyParams);
		currency1.setTextColor(Color.rgb(49, 49, 49));
		currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency1.setText(mGiftbag.getCurrencyName());
		
		TextView stillNeedPay = new TextView(mActivity);
		LinearLayout.LayoutParams stillNeedPayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		stillNeedPayParams.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
		stillNeedPay.setLayoutParams(stillNeedPayParams);
		stillNeedPay.setTextColor(Color.rgb(49, 49, 49));
		stillNeedPay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		stillNeedPay.setText(PayUtils.getWords("still_need_pay"));
		
		needAmount = new TextView(mActivity);
		LinearLayout.LayoutParams needAmountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		needAmount.setLayoutParams(needAmountParams);
		needAmount.setTextColor(Color.RED);
		needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		needAmount.setText(String.valueOf(mNeedAmount));
		needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		
		currency2 = new TextView(mActivity);
		LinearLayout.LayoutParams currency2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		currency2Params.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
		currency2.setLayoutParams(currency2Params);
		currency2.setTextColor(Color.rgb(49, 49, 49));
		currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		currency2.setText(mGiftbag.getCurrencyName());
		
		balanceLayout.addView(currentBalance);
		balanceLayout.addView(balance);
		balanceLayout.addView(currency1);
		balanceLayout.addView(stillNeedPay);
		balanceLayout.addView(needAmount);
		balanceLayout.addView(currency2);
		
		account = new EditText(mActivity);
		LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
		accountParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		account.setLayoutParams(accountParams);
		account.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		account.setHint(PayUtils.getWords("enter_mycard_number"));
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		account.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
		account.setSingleLine(true);
		
		TextView warm = new TextView(mActivity);
		LinearLayout.LayoutParams warmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		warmParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		warm.setLayoutParams(warmParams);
		warm.setTextColor(Color.rgb(240, 167, 9));
		warm.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		Drawable warmDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
		// square of the scaled height. Without them the icon would have no size.
		warmDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		warm.setCompoundDrawables(warmDrawable, null, null, null);
		warm.setText(PayUtils.getWords("common_text2"));
		warm.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		
		TextView warm2 = new TextView(mActivity);
		LinearLayout.LayoutParams warm2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		warm2Params.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		warm2.setLayoutParams(warm2Params);
		warm2.setTextColor(Color.rgb(150, 150, 150));
		warm2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		warm2.setText(PayUtils.getWords("one_card_tip"));
		
		// The balance row, with the owed amount beside it, is added only when a balance string
		// exists.
		if (!TextUtils.isEmpty(mBalance)) {
			scrollLayout.addView(balanceLayout);
		}
		
		// 判断虚拟币余额与道具价格的关系，余额等于0或余额不够道具价格时，才显示卡号输入窗口
		if (Double.parseDouble(mNeedAmount) != 0) {
			scrollLayout.addView(account);
		}
		// Both tip lines are always shown, with or without the number field.
		scrollLayout.addView(warm);
		scrollLayout.addView(warm2);
		scrollView.addView(scrollLayout);
		
		Button rechargeBtn = new Button(mActivity);
		// The button is added outside the scroll view, so it stays visible below the scrolling
		// content.
		LinearLayout.LayoutParams rechargeBtnParams = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
		rechargeBtnParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
		rechargeBtn.setLayoutParams(rechargeBtnParams);
		rechargeBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
		rechargeBtn.setText(PayUtils.getWords("recharge"));
		rechargeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
		rechargeBtn.setTextColor(Color.WHITE);
		rechargeBtn.setPadding(0, 0, 0, 0);
		rechargeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String payMethodData = "";
					// Uses the same test that decided whether the field was added, so the number
					// is read only when it is on screen. When the balance covers the price, the
					// request is sent with an empty payMethodData.
					if (Double.parseDouble(mNeedAmount) != 0) {
						payMethodData = getPayMethodData();
						if (TextUtils.isEmpty(payMethodData)) {
							return;
						}
					}
					// The result is not checked here; the outcome reaches the panel only through
					// mListener.
					PayRequestUtils.pay(mPayMethod, mGiftbag, payMethodData, mListener);
					// Removes this panel's root view from the activity's window manager, which
					// relies on the panel having been shown through that window manager. Any
					// exception here or from pay is printed and swallowed, so the tap does not
					// crash.
					mActivity.getWindowManager().removeView(mView.getRootView());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		layout.addView(scrollView);
		layout.addView(rechargeBtn);
		
		// Assigned last, so getView returns null until the whole tree is built.
		mView = layout;
	}
	
	/**
	 * Returns the built layout for the caller to show; it is non-null once the constructor has
	 * finished.
	 */
	public View getView() {
		return mView;
	}
	
}
