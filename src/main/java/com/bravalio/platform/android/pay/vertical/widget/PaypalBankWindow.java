package com.bravalio.platform.android.pay.vertical.widget;

import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.widget.PayResultWindow;

/**
 * The bank-transfer panel for a PayPal transfer: the money goes to the PayPal account that
 * query_pay_method_amounts gave, and no bank is asked for. A made order shows its result and
 * closes the pay window.
 */
public class PaypalBankWindow extends VerticalBankTransferWindow {

	public PaypalBankWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
		super(payMethod, giftbag, onControlWindowListener);
	}

	@Override
	protected String[][] getPayeeRows() {
		return new String[][]{{"bank_account", PayConstant.paypalAccount}, {"account_name", PayConstant.paypalName}};
	}

	@Override
	protected boolean needBankName() {
		return false;
	}

	/**
	 * result is the virtual balance the order left.
	 */
	@Override
	protected void onPaid(String bankAccount, String result) {
		VirBalanceUtils.queryPayVirtualAmount();
		new PayResultWindow(mGiftbag.getGiftbagName(), "", result, null).showWindow();
		if (mOnControlWindowListener != null) {
			mOnControlWindowListener.onClosed();
		}
	}
}
