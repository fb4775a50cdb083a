/*
 * Feeds a ListView straight from the list the pay window passes in, building a new row on every
 * getView call instead of reusing convertView. Selection is a row index kept here, not a flag on
 * PayMethod, and mCurrencyId picks which of each method's stored balances, filled by
 * VirBalanceUtils, is shown. Both setters only change that state and call notifyDataSetChanged, so
 * the list redraws every row.
 */
package com.bravalio.platform.android.pay.vertical.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.PayTipWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

/**
 * The default pay methods of the portrait pay window, one row each: a selection mark, the method
 * icon and name, and the balance held in the current currency. web_atm and mycard_ingame rows get
 * a tip icon that closes the window for a PayTipWindow and reopens it after.
 */
public class DefaultPayMethodsAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<PayMethod> mPayMethods;
	private String mCurrencyId;
	private PayConstant.onControlWindowListener mOnControlWindowListener;
	/**
	 * Starts on the first row; it is not checked against the list size, so an index past the end
	 * marks no row.
	 */
	private int selectPosition = 0;

	public DefaultPayMethodsAdapter(ArrayList<PayMethod> payMethods, String currencyId, PayConstant.onControlWindowListener listener) {
		mActivity = Constant.activity;
		mPayMethods = payMethods;
		mCurrencyId = currencyId;
		mOnControlWindowListener = listener;
	}

	/**
	 * Marks the row at position as chosen. The list itself is the one the pay window holds, so a
	 * new default list shows once the window has replaced it.
	 */
	public void changePayMethod(int position, String currencyId) {
		selectPosition = position;
		mCurrencyId = currencyId;
		notifyDataSetChanged();
	}

	/**
	 * Changes only the balance each row shows; the selected row stays.
	 */
	public void changePayCurrency(String currencyId) {
		mCurrencyId = currencyId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mPayMethods.size();
	}

	@Override
	public Object getItem(int position) {
		return mPayMethods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row is built fresh, so nothing from a recycled view carries over.
		final PayMethod payMethod = mPayMethods.get(position);

		LinearLayout layout = new LinearLayout(mActivity);
		layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 120)));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView selectImage = new ImageView(mActivity);
		selectImage.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40)));
		selectImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,
				position == selectPosition ? "selected_pay_method" : "unselect_pay_method"));

		ImageView methodImage = new ImageView(mActivity);
		LinearLayout.LayoutParams methodImageParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 162), PayUtils.getPXHeight(mActivity, 72));
		methodImageParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
		methodImage.setLayoutParams(methodImageParams);
		// The icon file is <external files>/Download/pay/image/<methodIcon>.png, so it shows only
		// once that file is stored there.
		methodImage.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png"));

		TextView nameText = new TextView(mActivity);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		nameParams.setMargins(PayUtils.getPXHeight(mActivity, 17), 0, 0, 0);
		nameText.setLayoutParams(nameParams);
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
		nameText.setTextColor(position == selectPosition ? Color.rgb(255, 68, 0) : Color.BLACK);
		String name = payMethod.getMethodName();
		// Only the first balance whose currency equals mCurrencyId is added, as a second line:
		// with balances (A, 10) and (B, 5) and currency B, a method named Card shows Card, then
		// the show_balance text, 5 and " )". No list or no match leaves the bare name.
		ArrayList<VirtualBalance> balances = payMethod.getVirtualBalanceList();
		for (int i = 0; balances != null && i < balances.size(); i++) {
			if (balances.get(i).getCurrencyId().equals(mCurrencyId)) {
				name = name + "\n" + PayUtils.getWords("show_balance") + balances.get(i).getVirtualAmount() + " )";
				break;
			}
		}
		nameText.setText(name);

		layout.addView(selectImage);
		layout.addView(methodImage);
		layout.addView(nameText);

		// Codes are matched ignoring case; only these two get a tip icon, and the code also picks
		// the tip's text key.
		if (payMethod.getMethodCode().equalsIgnoreCase("web_atm") || payMethod.getMethodCode().equalsIgnoreCase("mycard_ingame")) {
			ImageView tipImage = new ImageView(mActivity);
			tipImage.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36)));
			tipImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "paymthod_tip"));
			tipImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnControlWindowListener != null) {
						// onClosed takes the pay window down first; the tip gets the same listener
						// and sends onOpened on confirm to bring it back. With a null listener the
						// tip shows over the pay window and confirm only closes the tip.
						mOnControlWindowListener.onClosed();
					}
					String text = PayUtils.getWords(payMethod.getMethodCode().equalsIgnoreCase("web_atm") ? "web_atm_text" : "mycard_pay_tip_content");
					new PayTipWindow(PayUtils.getWords("recharge_tip"), text, mOnControlWindowListener).showWindow();
				}
			});
			layout.addView(tipImage);
		}
		return layout;
	}
}
