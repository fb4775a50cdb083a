/*
 * Builds a white vertical panel for paying with a card number and password, and sends the order
 * when its button is pressed. The click handler reads both inputs and stops with a toast if either
 * is empty. Otherwise it packs them as serial_number and serial_password into a JSON string and
 * hands that to PayRequestUtils.pay. It then removes the window holding the panel right away,
 * without waiting for the result. A later success with a non-empty order id refreshes the virtual
 * balance.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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
 * Payment panel for a pay card with a number and a password. Both must be filled before the
 * order is sent; the pay window closes once it is.
 */
public class HorizontalTwoInputsCardView {

    /**
     * Read once, when the object is created and before the constructor body runs, so
     * Constant.activity must already be set: every view, toast and the window removal here use it.
     */
    private Activity mActivity = Constant.activity;
    private View mView;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    private EditText account;
    private EditText password;

    public HorizontalTwoInputsCardView(PayMethod payMethod, Giftbag giftbag) {
        this.mPayMethod = payMethod;
        this.mGiftbag = giftbag;
        initView();
    }

    /**
     * Each input is 1080 by 120 design units with a 25-unit top gap, scaled by PayUtils. The hint
     * comes from getWords, so an unknown key shows the English text or nothing.
     */
    private EditText createEdit(String hintKey) {
        EditText editText = new EditText(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 120));
        params.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        editText.setLayoutParams(params);
        editText.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
        editText.setHint(PayUtils.getWords(hintKey));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        editText.setPadding(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
        editText.setSingleLine(true);
        return editText;
    }

    private void initView() {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The number field is made first and added first below, so it sits above the password
        // field.
        account = createEdit("enter_mycard_number");
        password = createEdit("enter_card_password");

        TextView tip = new TextView(mActivity);
        tip.setPadding(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        tip.setTextColor(Color.rgb(150, 150, 150));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        tip.setText(PayUtils.getWords("one_card_tip"));

        Button rechargeBtn = new Button(mActivity);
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
                // Both values are read at click time and not trimmed, so a value made only of
                // spaces passes the empty checks below.
                String serialNumber = account.getText().toString();
                String serialPassword = password.getText().toString();
                // The number is checked before the password, so at most one toast shows per click
                // and the password message appears only once a number is entered.
                if (TextUtils.isEmpty(serialNumber)) {
                    XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
                    return;
                }
                if (TextUtils.isEmpty(serialPassword)) {
                    XinydToastUtil.showMessage(mActivity, PayUtils.getWords("card_password_not_empty"));
                    return;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("serial_number", serialNumber);
                    json.put("serial_password", serialPassword);
                    // The callback runs whenever the request finishes. This handler does not wait
                    // for it, so the window below is removed before any result is known.
                    PayRequestUtils.pay(mPayMethod, mGiftbag, json.toString(), new PayConstant.onPayResultListener() {
                        @Override
                        public void onSuccessed(String orderId) {
                            // A success without an order id skips the balance query. The empty
                            // onFailed below means a failure shows nothing in this panel.
                            if (!TextUtils.isEmpty(orderId)) {
                                VirBalanceUtils.queryPayVirtualAmount();
                            }
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                    // Closes the whole pay window that holds this panel.
                    mActivity.getWindowManager().removeView(mView.getRootView());
                } catch (Exception e) {
                    // JSON errors, a failure thrown by pay and a failed window removal all end
                    // here. If the failure comes before the removal, the window stays open.
                    e.printStackTrace();
                }
            }
        });

        layout.addView(account);
        layout.addView(password);
        layout.addView(tip);
        layout.addView(rechargeBtn);
        // mView is set before any click can happen, because initView runs in the constructor. The
        // click handler needs it to find the root view to remove.
        mView = layout;
    }

    /**
     * The caller places this layout in its window; that window's root is what a completed click
     * removes.
     */
    public View getView() {
        return mView;
    }
}
