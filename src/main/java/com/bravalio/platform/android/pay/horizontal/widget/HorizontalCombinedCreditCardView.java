/*
 * Builds a payment form for a group of pay methods, shown as a grid of icon tiles four per row
 * with one selected at a time, plus a pay button. The constructor takes the group's first method
 * as the default, reads the virtual balance for it and derives the amount still owed. It then
 * counts the rows and builds the views; each step uses fields set by the one before. Tapping a
 * tile moves the highlight and records its index in selectedIndex. The pay button resolves that
 * index to a method at click time, calls PayRequestUtils.pay and then removes the window hierarchy
 * holding the view.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.PayConstant.onPayResultListener;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.math.BigDecimal;

public class HorizontalCombinedCreditCardView {
	
	/**
	 * Read from Constant.activity at construction, so that static must be set first; all views and
	 * the icon directory lookup use it.
	 */
	private Activity mActivity = Constant.activity;
	private View mView;
	
	private PayGroup mPayGroup;
	private Giftbag mGiftbag;

	private PayConstant.onPayResultListener mListener;
	private String mBalance;
	private String mNeedAmount;

	private TextView balance, needAmount;
	private TextView currency1, currency2;

	/**
	 * rows holds the grid row count from initRows. selectedIndex and selectedLayout always refer
	 * to the same tile; they start at method 0 and change together only in selectedPayMethod.
	 */
	private int rows = 0;
	private PayMethod mSelectedPayMethod;
	private int selectedIndex = 0;
	private LinearLayout selectedLayout;

	public HorizontalCombinedCreditCardView(PayGroup payGroup, Giftbag giftbag) {
		mPayGroup = payGroup;
		// get(0) needs a non-empty method list and throws IndexOutOfBoundsException otherwise.
		mSelectedPayMethod = mPayGroup.getMethods().get(0);
		mGiftbag = giftbag;
		mListener = new onPayResultListener() {
			@Override
			public void onSuccessed(String trade_no) {
				if (!TextUtils.isEmpty(trade_no))
					VirBalanceUtils.queryPayVirtualAmount();
			}

			@Override
			public void onFailed() {
			}
		};
		// The balance, and so the owed amount, comes from the first method only and is not
		// recomputed when another tile is selected.
		mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mSelectedPayMethod, giftbag);
		initData(giftbag);
		initRows();
		initView();
	}

	private void initData(Giftbag giftbag) {
		if (!TextUtils.isEmpty(mBalance)) {
			// Double.parseDouble makes non-numeric text throw out of the constructor. Example: a
			// balance of 120 against a price of 100 gives "0".
			if (Double.parseDouble(mBalance) >= Double.parseDouble(giftbag.getGiftbagPrice())) {
				mNeedAmount = "0";
			} else {
				// The BigDecimal difference is turned back into a double and printed with
				// String.valueOf. Price 100 and balance 30 give "70.0", while results of ten
				// million or more print in exponent form such as "1.0E7".
				mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(giftbag.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
			}
		} else {
			// With no balance the full price is owed, so "100" is shown as "100.0".
			mNeedAmount = String.valueOf(Double.parseDouble(giftbag.getGiftbagPrice()));
		}
	}

	// four payment methods per row
	private void initRows() {
		// The row count is the method count divided by four, rounded up: 8 methods give 2 rows and
		// 9 give 3.
		int count = mPayGroup.getMethods().size();
		if (count % 4 == 0) {
			rows = count / 4;
		} else {
			rows = count / 4 + 1;
		}
	}

	private void initView() {
		if (mView != null)
			return;

		LinearLayout rootView = new LinearLayout(mActivity);
		LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(rootParams);
		rootView.setBackgroundColor(Color.WHITE);
		rootView.setOrientation(LinearLayout.VERTICAL);

		ScrollView scrollView = new ScrollView(mActivity);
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
		needAmount.setText(mNeedAmount);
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

		TextView creditCardTV = new TextView(mActivity);
		LayoutParams creditCardParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		creditCardTV.setLayoutParams(creditCardParams);
		creditCardTV.setTextColor(Color.rgb(49, 49, 49));
		creditCardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
		// This label is a literal, not looked up through PayUtils.getWords like the other texts.
		creditCardTV.setText("Card:");

		// The label is added first; the balance row follows it only when a balance exists.
		secondView.addView(creditCardTV);

		if (!TextUtils.isEmpty(mBalance))
			secondView.addView(infoView);

		for (int i = 0; i < rows; i++) {
			LinearLayout OListV = new LinearLayout(mActivity);
			LayoutParams OListVParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			OListV.setLayoutParams(OListVParams);
			OListV.setOrientation(LinearLayout.HORIZONTAL);
			// Each row starts at index i*4 and runs until the break after a fourth item or the end
			// of the list. With 6 methods, row 0 holds 0 to 3 and row 1 holds 4 and 5.
			for (int j = i * 4; j < mPayGroup.getMethods().size(); j++) {
				LinearLayout payLL = new LinearLayout(mActivity);
				LayoutParams payParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 250), PayUtils.getPXHeight(mActivity, 109));
				// The first tile of each row gets no left margin; the others are spaced 20 design
				// units apart.
				if (j % 4 == 0) {
					payParams.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
				} else {
					payParams.setMargins(PayUtils.getPXWidth(mActivity, 20), PayUtils.getPXHeight(mActivity, 25), 0, 0);
				}
				payLL.setLayoutParams(payParams);
				// Tile 0 starts highlighted to match the default selectedIndex of 0 and the
				// default mSelectedPayMethod.
				if (j == 0) {
					payLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
					selectedLayout = payLL;
				} else {
					payLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
				}
				payLL.setGravity(Gravity.CENTER);
				// A final copy of the loop index is needed so the anonymous listener can capture
				// it.
				final int tempIndex = j;
				payLL.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedPayMethod(payLL, tempIndex);
					}
				});
				ImageView payImageView = new ImageView(mActivity);
				LayoutParams payImageParams = new LayoutParams(PayUtils.getPXWidth(mActivity, 162),
						PayUtils.getPXHeight(mActivity, 72));
				payImageView.setLayoutParams(payImageParams);
				// Icons are read as PNG files, named after each method's icon field, from
				// pay/image under the app's external Downloads files directory rather than from
				// resources.
				String extDir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath().toString();
				String path = extDir + "/pay/image/";
				payImageView.setBackgroundDrawable(XinydPictureUtils.getDrawable(path, mPayGroup.getMethods().get(j).getMethodIcon() + ".png"));
				payLL.addView(payImageView);
				OListV.addView(payLL);
				// Ends the row after indexes 3, 7, 11 and so on.
				if ((j + 1) % 4 == 0)
					break;
			}
			secondView.addView(OListV);
		}

		TextView tipsTV = new TextView(mActivity);
		LayoutParams tipsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(0, PayUtils.getPXHeight(mActivity, 85), 0, 0);
		tipsTV.setLayoutParams(tipsParams);
		tipsTV.setTextColor(Color.rgb(240, 167, 9));
		tipsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		Drawable tipsDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
		tipsDrawable.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
		tipsTV.setCompoundDrawables(tipsDrawable, null, null, null);
		tipsTV.setText(PayUtils.getWords("common_text2"));
		tipsTV.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));

		TextView tipsTV1 = new TextView(mActivity);
		LayoutParams tipsParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tipsParams1.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
		tipsTV1.setLayoutParams(tipsParams1);
		tipsTV1.setTextColor(Color.rgb(150, 150, 150));
		tipsTV1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
		tipsTV1.setText(PayUtils.getWords("common_text3"));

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
				// The method is looked up again from selectedIndex at click time, so the last
				// tapped tile decides which method pays; no extra data is passed.
				mSelectedPayMethod = mPayGroup.getMethods().get(selectedIndex);
				PayRequestUtils.pay(mSelectedPayMethod, mGiftbag, "", mListener);
				// Removes the top of the hierarchy holding this view from the window manager,
				// which requires that root to have been added through it.
				mActivity.getWindowManager().removeView(mView.getRootView());
			}
		});

		rootView.addView(scrollView);
		rootView.addView(button);

		mView = rootView;
	}

	/**
	 * Moves the highlight from the old tile to the tapped one and stores the tapped tile's index.
	 * Tapping the tile that is already highlighted returns early and changes nothing.
	 */
	private void selectedPayMethod(LinearLayout ll, int index) {
		if (selectedLayout == ll)
			return;
		selectedLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
		ll.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
		selectedIndex = index;
		selectedLayout = ll;
	}

	/**
	 * Returns the tree built in the constructor, so the result is non-null once construction has
	 * finished.
	 */
	public View getView() {
		return mView;
	}

}
