/*
 * Builds a payment panel for a gift bag paid from a virtual balance, as a view tree created in
 * code. The constructor reads the balance for the pay method and gift bag, works out the amount
 * still owed, and then builds the views once; getView returns the root. When a balance exists, one
 * row shows the balance and the amount owed in the gift bag's currency, and fixed tip texts follow
 * it. The recharge button sends the pay request and then removes the window that holds the panel
 * from the activity's window manager. The request's listener refreshes the virtual balance when a
 * success callback carries an order id.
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

import java.math.BigDecimal;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

public class HorizontalCommonView {
    /**
     * Read from the shared Constant.activity when the object is created, so that activity must
     * already be set. Every view is built with it, and its window manager is used to remove the
     * panel.
     */
    private Activity mActivity = Constant.activity;
    private View mView;
    private TextView balance;
    private TextView currency1;
    private TextView currency2;
    private TextView needAmount;

    /**
     * The amount still owed, as text. initData sets it before initView copies it into needAmount.
     */
    private  String mNeedAmount;
    /**
     * The virtual balance as text, from PayGroupUtils. When it is null or empty, no balance row is
     * shown and the full price is owed.
     */
    private String mBalance;
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * One result callback, shared by every pay request sent from this panel.
     */
    private PayConstant.onPayResultListener mListener;

    public HorizontalCommonView(PayMethod payMethod, Giftbag giftbag){
        this.mPayMethod = payMethod;
        this.mGiftbag = giftbag;

        // On success, the balance is refreshed only when an order id came back. A failure is not
        // handled here.
        this.mListener = new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(String paymentOrderId) {
                // 更新虚拟币余额
                if(!TextUtils.isEmpty(paymentOrderId)){
                    VirBalanceUtils.queryPayVirtualAmount();
                }
            }

            @Override
            public void onFailed() {

            }
        };

        // The balance must be read first, because initData compares against it and initView
        // displays it. The three steps below depend on this order.
        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
        initData(mGiftbag);
        initView();
    }

    /**
     * Parses the balance and the gift bag price as doubles. A non-numeric value throws
     * NumberFormatException, and a null price throws, before any view exists.
     */
    private void initData(Giftbag mGiftbag) {
        if(!TextUtils.isEmpty(mBalance)){
            // A balance equal to or above the price leaves nothing to pay. For example, balance
            // "10" and price "6" give "0".
            if(Double.parseDouble(mBalance) >= Double.parseDouble(mGiftbag.getGiftbagPrice())){
                mNeedAmount = "0";
            }else{
                // BigDecimal.valueOf works from each double's shortest decimal text. So price 0.3
                // minus balance 0.1 gives "0.2", not the 0.19999999999999998 that plain double
                // subtraction gives.
                mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(mGiftbag.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
            }
        }else{
            // With no balance, the full price is owed. It is passed through Double again, so a
            // price of "6" is shown as "6.0".
            mNeedAmount = String.valueOf(Double.parseDouble(mGiftbag.getGiftbagPrice()));
        }
    }

    private void initView() {
        // Makes the build idempotent: a second call keeps the first tree and creates no new views.
        if(mView != null){
            return;
        }

        LinearLayout l = new LinearLayout(mActivity);
        // Sizes go through PayUtils.getPXWidth/getPXHeight. Text sizes use COMPLEX_UNIT_PX, so
        // those results are applied as raw pixels.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l.setLayoutParams(llp);
        l.setBackgroundColor(Color.WHITE);
        l.setOrientation(LinearLayout.VERTICAL);

        // A scroll area of fixed height holds all the text, so the recharge button always sits
        // directly below it, however long the tips are.
        ScrollView sv = new ScrollView(mActivity);
        sv.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470)));
        sv.setHorizontalScrollBarEnabled(false);

        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // One horizontal row: label, balance, currency, then the "still need" label, the amount in
        // red, and the currency again.
        LinearLayout currentBalanceLayout = new LinearLayout(mActivity);
        currentBalanceLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        currentBalanceLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView currentBalance = new TextView(mActivity);
        currentBalance.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        currentBalance.setTextColor(Color.rgb(49, 49, 49));
        currentBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        currentBalance.setText(PayUtils.getWords("current_balance"));

        balance = new TextView(mActivity);
        balance.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        balance.setTextColor(Color.rgb(49, 49, 49));
        balance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        balance.setText(mBalance);
        balance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency1 = new TextView(mActivity);
        LinearLayout.LayoutParams currency1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currency1Params.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
        currency1.setLayoutParams(currency1Params);
        currency1.setTextColor(Color.rgb(49, 49, 49));
        currency1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        currency1.setText(mGiftbag.getCurrencyName());


        TextView needPayTV = new TextView(mActivity);
        LinearLayout.LayoutParams needPayLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        needPayLP.setMargins(PayUtils.getPXWidth(mActivity, 50), 0, 0, 0);
        needPayTV.setLayoutParams(needPayLP);
        needPayTV.setTextColor(Color.rgb(49, 49, 49));
        needPayTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        needPayTV.setText(PayUtils.getWords("still_need_pay"));

        needAmount = new TextView(mActivity);
        needAmount.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        needAmount.setTextColor(Color.RED);
        needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        needAmount.setText(mNeedAmount);
        needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency2 = new TextView(mActivity);
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cp.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
        currency2.setLayoutParams(cp);
        currency2.setTextColor(Color.rgb(49, 49, 49));
        currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        currency2.setText(mGiftbag.getCurrencyName());

        currentBalanceLayout.addView(currentBalance);
        currentBalanceLayout.addView(balance);
        currentBalanceLayout.addView(currency1);
        currentBalanceLayout.addView(needPayTV);
        currentBalanceLayout.addView(needAmount);
        currentBalanceLayout.addView(currency2);

        TextView tipTV = new TextView(mActivity);
        tipTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tipTV.setTextColor(Color.rgb(49, 49, 49));
        tipTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        tipTV.setText(PayUtils.getWords("common_text1"));

        TextView tipTV2 = new TextView(mActivity);
        LinearLayout.LayoutParams tip2LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tip2LP.setMargins(0, PayUtils.getPXHeight(mActivity, 85), 0, 0);
        tipTV2.setLayoutParams(tip2LP);
        tipTV2.setTextColor(Color.rgb(240, 167, 9));
        tipTV2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        // setCompoundDrawables draws with the drawable's own bounds, so setBounds must be called
        // first or the icon has zero size. Here it is a square, 40 units on each side.
        Drawable d0 = XinydPictureUtils.getDrawableFromResource(mActivity,"pay_tip");
        d0.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
        tipTV2.setCompoundDrawables(d0, null, null, null);
        tipTV2.setText(PayUtils.getWords("common_text2"));
        tipTV2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10) );

        TextView tipTV3 = new TextView(mActivity);
        LinearLayout.LayoutParams tip3LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tip3LP.setMargins(0, PayUtils.getPXHeight(mActivity, 10), 0, 0);
        tipTV3.setLayoutParams(tip3LP);
        tipTV3.setTextColor(Color.rgb(150, 150, 150));
        tipTV3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        tipTV3.setText(PayUtils.getWords("common_text3"));

        // Without a balance the whole row is left out, even though mNeedAmount was still computed
        // from the price.
        if(!TextUtils.isEmpty(mBalance)){
            contentLayout.addView(currentBalanceLayout);
        }
        contentLayout.addView(tipTV);
        contentLayout.addView(tipTV2);
        contentLayout.addView(tipTV3);
        sv.addView(contentLayout);

        Button button = new Button(mActivity);
        LinearLayout.LayoutParams buttonP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 150));
        buttonP.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        button.setLayoutParams(buttonP);
        button.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"pay_button_background"));
        button.setText(PayUtils.getWords("recharge"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
        button.setTextColor(Color.WHITE);
        button.setPadding(0, 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay request goes out first, and then the window is removed through the root
                // view of mView. The removal does not wait for the listener's result.
                PayRequestUtils.pay(mPayMethod,mGiftbag,"",mListener);
                mActivity.getWindowManager().removeView(mView.getRootView());
            }
        });

        l.addView(sv);
        l.addView(button);

        // Assigned last, so the guard at the top only returns early after a full build.
        mView = l;
    }

    /**
     * Returns the root built in the constructor. It is set once construction has finished.
     */
    public View getView(){
        return mView;
    }

}
