/*
 * Builds a payment panel where the user picks one of several fixed top-up amounts for a gift bag,
 * as a view tree created in code. The constructor reads the virtual balance and computes the
 * amount still owed. It then finds the amount list for the gift bag's currency, counts its rows,
 * and builds the views once. Amounts are laid out three per row with the first one highlighted,
 * and taps move the highlight and the chosen amount through selectedGear. The recharge button
 * sends the chosen amount in a pay request and removes the panel's window; the request's listener
 * refreshes the balance on success.
 */
package com.bravalio.platform.android.pay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HorizontalFixedAmountView {
    /**
     * Read from Constant.activity when the object is created, so that activity must already be
     * set. All views and the window removal use it.
     */
    private Activity mActivity = Constant.activity;
    private View mView;
    private TextView balance;
    private TextView currency1;
    private TextView currency2;
    private TextView needAmount;
    /**
     * The cell now highlighted. It is set to the first cell while the grid is built and swapped by
     * selectedGear, and stays null when no grid is drawn.
     */
    private TextView selectedTV;

    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    private PayConstant.onPayResultListener mListener;
    /**
     * The virtual balance as text. When it is null or empty, the balance row is left out and the
     * full price is owed.
     */
    private String mBalance;
    /**
     * Set to "0" when the balance covers the price, and that value hides the amount grid.
     */
    private String mNeedAmount;
    /**
     * The number of grid rows: the amount count divided by three, rounded up. It stays 0 when no
     * entry matches the currency.
     */
    private int rows = 0;
    /**
     * The amounts for the gift bag's currency. It is empty unless initRows finds a matching entry.
     */
    private ArrayList<String> amountList = new ArrayList<String>();
    /**
     * The amount sent with the pay request. It starts as the first amount, and is null when no
     * entry matches or the matched list is empty.
     */
    private String mSelectedGear;

    public HorizontalFixedAmountView(PayMethod payMethod, Giftbag giftbag){
        this.mPayMethod = payMethod;
        this.mGiftbag = giftbag;

        // On success, the balance is refreshed only when an order id came back. Failure is not
        // handled.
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

        // The order matters: initData needs mBalance, and initView reads mNeedAmount, rows and
        // amountList, which the two calls before it fill in.
        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(payMethod, giftbag);
        initData(mGiftbag);
        initRows();
        initView();
    }

    /**
     * Parses the balance and price as doubles, and non-numeric text throws NumberFormatException.
     * Example: balance 2 and price 6 give "4.0", balance 8 and price 6 give "0", and no balance
     * with price 6 gives "6.0".
     */
    private void initData(Giftbag mGiftbag) {
        if(!TextUtils.isEmpty(mBalance)){
            if(Double.parseDouble(mBalance) >= Double.parseDouble(mGiftbag.getGiftbagPrice())){
                mNeedAmount = "0";
            }else{
                // Subtracts through BigDecimal.valueOf, so price 0.3 and balance 0.1 give "0.2"
                // and not the rounding noise of double subtraction.
                mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(mGiftbag.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
            }
        }else{
            mNeedAmount = String.valueOf(Double.parseDouble(mGiftbag.getGiftbagPrice()));
        }
    }


    /**
     * Uses only the first FixedAmount whose currency id equals the gift bag's; the break skips any
     * later match. A null or empty list returns at once, leaving rows at 0, so initView draws no
     * grid.
     */
    private void initRows(){
        ArrayList<FixedAmount> fixedAmountList = mPayMethod.getFixedAmountList();
        if(fixedAmountList == null || fixedAmountList.size() == 0){
            return;
        }

        for(int i = 0; i < fixedAmountList.size(); i++){
            FixedAmount fixAmount = fixedAmountList.get(i);
            // equals is called on the entry's currency id, so that id must not be null.
            if(fixAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())){
                amountList = fixAmount.getAmountList();
                // With no amounts in the matching entry the default gear stays null.
                mSelectedGear = amountList.isEmpty() ? null : amountList.get(0); // 默认第一个选中
                int count = fixAmount.getAmountList().size(); //获取金额个数
                // Seven amounts give 7/3 = 2 full rows plus one for the remainder, so 3 rows. Six
                // amounts give exactly 2 rows, and zero amounts give 0.
                if(count%3 == 0){ // 每行3个，不能整除时多一行
                    rows = count/3;
                }else{
                    rows = count/3 + 1;
                }
                break;
            }
        }
    }


    private void initView() {
        if(mView != null){
            return;
        }

        LinearLayout l = new LinearLayout(mActivity);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        l.setLayoutParams(llp);
        l.setBackgroundColor(Color.WHITE);
        l.setOrientation(LinearLayout.VERTICAL);

        ScrollView sv = new ScrollView(mActivity);
        // Sizes come from PayUtils.getPXWidth/getPXHeight. Text sizes use COMPLEX_UNIT_PX, so
        // those results are raw pixels.
        sv.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 470)));
        sv.setHorizontalScrollBarEnabled(false);

        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // One horizontal row with the balance and the amount still owed, each followed by the gift
        // bag's currency name.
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
        needAmount.setText(String.valueOf(mNeedAmount));
        needAmount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currency2 = new TextView(mActivity);
        LinearLayout.LayoutParams currency2P = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        currency2P.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
        currency2.setLayoutParams(currency2P);
        currency2.setTextColor(Color.rgb(49, 49, 49));
        currency2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        currency2.setText(mGiftbag.getCurrencyName());

        currentBalanceLayout.addView(currentBalance);
        currentBalanceLayout.addView(balance);
        currentBalanceLayout.addView(currency1);
        currentBalanceLayout.addView(needPayTV);
        currentBalanceLayout.addView(needAmount);
        currentBalanceLayout.addView(currency2);

        // 当前余额
        if(!TextUtils.isEmpty(mBalance)){
            contentLayout.addView(currentBalanceLayout);
        }
        // 固定金额列表
        if(Double.parseDouble(mNeedAmount) != 0){
            // The grid is built only while something is owed. When "0" is owed, mSelectedGear
            // still holds the first amount from initRows, and the button sends it.
            for(int i = 0; i < rows; i++){
                LinearLayout gears = new LinearLayout(mActivity);
                LinearLayout.LayoutParams gearsP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                gearsP.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
                gears.setLayoutParams(gearsP);
                gears.setOrientation(LinearLayout.HORIZONTAL);

                // Row i starts at index 3i and stops after the next multiple of three. With seven
                // amounts, the rows hold indices 0–2, 3–5 and 6, so the last row can be short.
                for(int j = i * 3; j < amountList.size(); j++){
                    final TextView curTV = new TextView(mActivity);
                    LinearLayout.LayoutParams curP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 300), PayUtils.getPXHeight(mActivity, 120));
                    // Only the second and third cells of a row get the 60-unit left gap.
                    if(j%3 != 0){ // 每一行第一个左侧无边距
                        curP.setMargins(PayUtils.getPXWidth(mActivity, 60), 0, 0, 0);
                    }
                    curTV.setLayoutParams(curP);
                    // Only the very first amount starts highlighted, matching the default
                    // mSelectedGear. selectedTV must be set here so selectedGear has a cell to
                    // clear on the first tap.
                    if(j == 0){
                        curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"selected_pay_method"));
                        selectedTV = curTV;
                        curTV.setTextColor(Color.rgb(51, 138, 236));
                    }else{
                        curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"fixed_amount_bg"));
                        curTV.setTextColor(Color.rgb(150, 150, 150));
                    }

                    curTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
                    curTV.setText(amountList.get(j) + " " + mGiftbag.getCurrencyName());
                    curTV.setGravity(Gravity.CENTER);
                    // Captured for each cell, so a click passes that cell's own amount and its own
                    // TextView.
                    final String gear = amountList.get(j);
                    curTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            selectedGear(curTV, gear);
                        }
                    });
                    gears.addView(curTV);
                    if((j+1) % 3 == 0){ // 每行3个后跳出循环
                        break;
                    }
                }

                contentLayout.addView(gears);
            }
        }

        TextView tipTV2 = new TextView(mActivity);
        LinearLayout.LayoutParams tip2LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tip2LP.setMargins(0, PayUtils.getPXHeight(mActivity, 25), 0, 0);
        tipTV2.setLayoutParams(tip2LP);
        tipTV2.setTextColor(Color.rgb(240, 167, 9));
        tipTV2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        Drawable d0 = XinydPictureUtils.getDrawableFromResource(mActivity,"pay_tip");
        // setCompoundDrawables uses the drawable's bounds, so without setBounds the icon would
        // have zero size. Here it is a square, 40 units high.
        d0.setBounds(0, 0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXHeight(mActivity, 40));
        tipTV2.setCompoundDrawables(d0, null, null, null);
        tipTV2.setText(PayUtils.getWords("common_text2"));
        tipTV2.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));

        TextView tipTV3 = new TextView(mActivity);
        // Reuses the tip2LP object, so both tips share the 25-unit top margin, and changing it
        // changes both.
        tipTV3.setLayoutParams(tip2LP);
        tipTV3.setTextColor(Color.rgb(150, 150, 150));
        tipTV3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        tipTV3.setText(PayUtils.getWords("common_text3"));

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
                // Sends whichever amount is now selected, then removes the window through mView's
                // root view. The removal happens whatever the listener later reports.
                PayRequestUtils.pay(mSelectedGear, mPayMethod,mGiftbag,"",mListener);
                mActivity.getWindowManager().removeView(mView.getRootView());
            }
        });

        l.addView(sv);
        l.addView(button);

        // Assigned last, so the guard at the top only returns early after a full build.
        mView = l;
    }

    /**
     * Moves the highlight and the text colour from selectedTV to the tapped cell, and records its
     * amount. Tapping the cell that is already selected changes nothing. selectedTV is never null
     * here, because a tappable cell exists only in a grid whose first cell set it.
     */
    private void selectedGear(TextView curTV, String gear){
        if(curTV != selectedTV){
            selectedTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"fixed_amount_bg"));
            curTV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity,"selected_pay_method"));
            selectedTV.setTextColor(Color.rgb(150, 150, 150));
            curTV.setTextColor(Color.rgb(51, 138, 236));
            mSelectedGear = gear;
            selectedTV = curTV;
        }
    }

    /**
     * Returns the root built in the constructor. It is set once construction has finished.
     */
    public View getView(){
        return mView;
    }

}
