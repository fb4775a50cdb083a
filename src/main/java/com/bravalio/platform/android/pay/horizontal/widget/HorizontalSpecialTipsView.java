/*
 * Builds a horizontal payment panel in code for a pay method that takes no user input and only
 * shows instructions, then sends the pay request when its button is tapped. The constructor reads
 * the virtual balance for the method and product, works out the amount still owed, and builds the
 * views once. A balance row appears only when a balance string exists, followed by four fixed tip
 * lines. A tap calls PayRequestUtils.pay with empty method data and a listener that refreshes the
 * virtual balance after a successful order, then removes the panel's window.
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

import java.math.BigDecimal;

public class HorizontalSpecialTipsView {
	
	/**
	 * Taken from the shared Constant.activity when the object is created, so it must be set before
	 * construction. It serves as the context for all views and for the window manager that closes
	 * the panel.
	 */
	private Activity mActivity = Constant.activity;
	/**
	 * Sent with the pay request. A success with a non-empty order id triggers a virtual balance
	 * query, and failures do nothing.
	 */
	private PayConstant.onPayResultListener mListener;
	/**
	 * Root of the built tree. It is null until initView completes, and its root view is removed
	 * from the window on tap.
	 */
	private View mView;

	private PayMethod mPayMethod;
	private Giftbag mGiftbag;

	private TextView balance;
	private TextView needAmount;
	/**
	 * Balance text from PayGroupUtils. When it is empty, the balance row is left out and the whole
	 * price counts as owed.
	 */
	private String mBalance;
	/**
	 * Owed amount as text, used here only for display. Nothing in this panel branches on it after
	 * it is computed.
	 */
	private String mNeedAmount;
	private TextView currency1;
	private TextView currency2;
	
	public HorizontalSpecialTipsView(PayMethod channel, Giftbag product) {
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
		
		// mBalance must be read before initData, and initData must run before initView, because
		// initView puts mNeedAmount into a text view.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(channel, product);
		initData(product);
		initView();
	}
	
	/**
	 * Same rule as the single-input panel. A balance of 5 and a price of 9.99 give 4.99, and a
	 * balance equal to the price gives "0". No balance gives the parsed price, for example "9.99"
	 * stays "9.99" and "30" becomes "30.0". Text that is not a number throws from the constructor.
	 */
	private void initData(Giftbag product) {
		if (!TextUtils.isEmpty(mBalance)) {
			if(Double.parseDouble(mBalance) >= Double.parseDouble(product.getGiftbagPrice())) {
				mNeedAmount = "0";
			}
			else {
				// BigDecimal.valueOf subtracts the decimal forms of the two doubles, so results
				// such as 0.3 minus 0.1 come out as 0.2 rather than carrying a double rounding
				// tail.
				mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(product.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
			}
		}
		else {
			mNeedAmount = String.valueOf(Double.parseDouble(product.getGiftbagPrice()));
		}
	}
	
	private void initView() {
		// A second call leaves the already built tree in place.
		if (mView != null) {
			return;
		}
		
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scrollView = new ScrollView(mActivity);
		// Fixed-size scrolling area from the PayUtils pixel helpers. The tips scroll inside it
		// while the button stays below.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470)));
		scrollView.setHorizontalScrollBarEnabled(false);
		
		LinearLayout scrollLayout = new LinearLayout(mActivity);
		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		scrollLayout.setBackgroundColor(Color.WHITE);
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Row of a label, the balance, the currency, a label, the owed amount in red, and the
		// currency again.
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
		// Shown exactly as stored, so the text is "0" when the balance covers the price and, for
		// example, "30.0" when no balance exists.
		needAmount.setText(mNeedAmount);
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
		
		// Four tip lines follow, each taking its text from PayUtils.getWords; the first two and
		// the last two differ in colour, size and spacing.
		TextView warm1 = new TextView(mActivity);
		LinearLayout.LayoutParams warm1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		warm1.setLayoutParams(warm1Params);
		warm1.setTextColor(Color.rgb(49, 49, 49));
		warm1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		warm1.setText(PayUtils.getWords("web_atm_text1"));
		
		TextView warm2 = new TextView(mActivity);
		LinearLayout.LayoutParams warm2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		warm2Params.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
		warm2.setLayoutParams(warm2Params);
		warm2.setTextColor(Color.rgb(150, 150, 150));
		warm2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
		warm2.setText(PayUtils.getWords("web_atm_text2"));
		
		TextView warm3 = new TextView(mActivity);
		LinearLayout.LayoutParams warm3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The large top margin separates the second pair of tips from the first pair.
		warm3Params.setMargins(0, PayUtils.getPXHeight(mActivity, 85), 0, 0);
		warm3.setLayoutParams(warm3Params);
		warm3.setTextColor(Color.rgb(240, 167, 9));
		warm3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		Drawable warm3Drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		// Bounds must be set because setCompoundDrawables uses them as given. Here they form a
		// square of the scaled height of 40.
		warm3Drawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		warm3.setCompoundDrawables(warm3Drawable, null, null, null);
		warm3.setText(PayUtils.getWords("common_text2"));
		warm3.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
		
		TextView warm4 = new TextView(mActivity);
		LinearLayout.LayoutParams warm4Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		warm4Params.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
		warm4.setLayoutParams(warm4Params);
		warm4.setTextColor(Color.rgb(150, 150, 150));
		warm4.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		warm4.setText(PayUtils.getWords("common_text3"));
		
		// The balance row is added only when a balance string exists; the four tips are always
		// added.
		if (!TextUtils.isEmpty(mBalance)) {
			scrollLayout.addView(balanceLayout);
		}
		scrollLayout.addView(warm1);
		scrollLayout.addView(warm2);
		scrollLayout.addView(warm3);
		scrollLayout.addView(warm4);
		scrollView.addView(scrollLayout);
		
		Button rechargeBtn = new Button(mActivity);
		// Kept outside the scroll view so the button stays visible under the scrolling tips.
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
				// Always sends empty payMethodData because this panel collects no input. The owed
				// amount is not checked, so the tap behaves the same whether or not the balance
				// covers the price.
				PayRequestUtils.pay(mPayMethod, mGiftbag, "", mListener);
				// Closes the panel by removing the root view of mView from the activity's window
				// manager, right after pay returns and without looking at the result, which only
				// reaches mListener.
				mActivity.getWindowManager().removeView(mView.getRootView());
			}
		});
		
		layout.addView(scrollView);
		layout.addView(rechargeBtn);
		
		// Set last, so getView returns null until construction has finished.
		mView = layout;
	}
	
	/**
	 * Hands the built layout to the caller to show; it is non-null once the constructor returns.
	 */
	public View getView() {
		return mView;
	}
	
}
