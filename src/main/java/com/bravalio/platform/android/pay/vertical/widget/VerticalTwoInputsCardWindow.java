/*
 * Extends the single-card panel with a password field. Its two hook overrides add the password
 * input below the card number and add the password to the JSON the parent builds, while the pay
 * button, the balance logic and the window handling stay in the parent.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;

import org.json.JSONObject;

/**
 * The card panel for a pay card with a number and a password.
 */
public class VerticalTwoInputsCardWindow extends VerticalSingleInputsCardWindow {

	/**
	 * Null until addInputs runs, which happens only when an amount is owed.
	 */
	private EditText passwordEdit;

	public VerticalTwoInputsCardWindow(PayMethod payMethod, Giftbag giftbag, PayConstant.onControlWindowListener onControlWindowListener) {
		super(payMethod, giftbag, onControlWindowListener);
	}

	@Override
	protected void addInputs(LinearLayout layout) {
		// The parent runs first, so the number field sits above the password field and cardEdit is
		// set.
		super.addInputs(layout);
		passwordEdit = createEdit("enter_card_password");
		layout.addView(passwordEdit);
	}

	/**
	 * {"serial_number": ..., "serial_password": ...}, or "" after a toast for the first empty
	 * field.
	 */
	@Override
	protected String getPayMethodData() throws Exception {
		String payMethodData = super.getPayMethodData();
		if (TextUtils.isEmpty(payMethodData)) {
			return "";
		}
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			XinydToastUtil.showMessage(mActivity, PayUtils.getWords("card_password_not_empty"));
			return "";
		}
		// Builds on the parent's string instead of starting a new object, so any key the parent
		// writes is kept next to the password.
		JSONObject json = new JSONObject(payMethodData);
		json.put("serial_password", password);
		return json.toString();
	}
}
