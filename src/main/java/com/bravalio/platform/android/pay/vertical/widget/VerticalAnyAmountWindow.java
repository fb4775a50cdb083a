/*
 * Builds a floating panel where the user confirms a gift-bag payment, either for the bag price,
 * for one of several preset amounts, or for a typed custom amount. The constructor reads the
 * virtual balance for the pay method, works out how much is still owed, and finds the preset
 * amounts whose currency matches the gift bag. createWindow turns this into a view tree once and
 * caches it, showWindow adds that view to the activity's WindowManager, and removeWindow takes it
 * off again on the UI thread. The current choice is kept in two fields: mSelectedTV holds the
 * highlighted cell, and mSelectedGear holds the chosen amount or the "other" marker for the text
 * field. The click handlers update both fields and the pay button reads them.
 */
package com.bravalio.platform.android.pay.vertical.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class VerticalAnyAmountWindow {

    /**
     * Taken from the static Constant.activity when the window is constructed. That field must
     * already hold the running activity before this class is created.
     */
    private Activity mActivity;
    private View mWindow;

    /**
     * Supplies the preset amount lists read by initRows. It is also passed to the pay request and
     * used to look up the virtual balance.
     */
    private PayMethod mPayMethod;
    private Giftbag mGiftbag;
    /**
     * Told onOpened when the user goes back and onClosed after the pay button sends its request.
     * It may be null; both call sites check for that.
     */
    private PayConstant.onControlWindowListener mOnControlWindowListener;
    /**
     * Number of two-cell rows in the amount grid. It stays 0 when no preset list matches the gift
     * bag currency, and then createWindow builds no rows.
     */
    private int rows=0;

    private TextView balanceTV, needAmountTV;
    private EditText customizedText;
    /**
     * The cell that currently shows the selected look. Each click handler resets it to the
     * unselected look before pointing it at the new cell.
     */
    private TextView mSelectedTV;
    /**
     * mSelectedGear is the amount sent on pay, or the literal "other" when the custom field is
     * chosen. mBalance is the raw balance string. mNeedAmount is the amount still owed as a
     * decimal string.
     */
    private String mSelectedGear, mBalance, mNeedAmount;
    private TextView customizedCurrencyTV;
    /**
     * Starts empty so size() is safe if initRows finds no matching currency. Otherwise initRows
     * replaces it with the matching FixedAmount's own list.
     */
    private ArrayList<String> mAmountList = new ArrayList<>();

    /**
     * Handles the result of every pay request sent from this window.
     */
    private PayConstant.onPayResultListener mListener;

    /**
     * The order of steps matters here: mBalance must be set before initData reads it, and initRows
     * sets the initial mSelectedGear and rows that createWindow relies on.
     */
    public VerticalAnyAmountWindow(PayMethod mPayMethod, Giftbag mGiftbag, PayConstant.onControlWindowListener mOnControlWindowListener) {
        this.mActivity = Constant.activity;
        this.mPayMethod = mPayMethod;
        this.mGiftbag = mGiftbag;
        this.mOnControlWindowListener = mOnControlWindowListener;

        // A non-empty success payload triggers a fresh query of the virtual balance through
        // VirBalanceUtils. An empty payload and a failure both do nothing here.
        this.mListener = new PayConstant.onPayResultListener() {
            @Override
            public void onSuccessed(String data) {
                if (!TextUtils.isEmpty(data)){
                      VirBalanceUtils.queryPayVirtualAmount();
                }
            }

            @Override
            public void onFailed() {

            }
        };

        // Whether this string is empty decides both the owed-amount maths in initData and whether
        // the balance row is shown at all.
        mBalance = PayGroupUtils.getVirtualBalanceByPayMethod(mPayMethod, mGiftbag);

        initData(mGiftbag);
        initRows();
    }

    /**
     * Sets mNeedAmount to the price minus the balance, floored at zero. For example, a balance of
     * "30" and a price of "100" give "70.0", a balance of "120" gives "0", and an empty balance
     * gives the price itself as "100.0".
     */
    private void initData(Giftbag mGiftbag) {

        if (!TextUtils.isEmpty(mBalance)){
            // Both strings are parsed as doubles, so each must hold a number whenever the balance
            // is non-empty.
            if (Double.parseDouble(mBalance) >= Double.parseDouble(mGiftbag.getGiftbagPrice())){
                mNeedAmount = "0";
            }else{
                // Both doubles go through BigDecimal for the subtraction, and the difference is
                // turned back into a double and then into a string.
                mNeedAmount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(mGiftbag.getGiftbagPrice())).subtract(BigDecimal.valueOf(Double.parseDouble(mBalance))).doubleValue());
            }
        }else{
            // Re-parsing the price normalises it to double form, so "100" becomes "100.0".
            mNeedAmount = String.valueOf(Double.parseDouble(mGiftbag.getGiftbagPrice()));
        }
    }

    /**
     * 竖版
     */
    private void initRows() {

        // With no preset lists, rows stays 0, mAmountList stays empty, and mSelectedGear is never
        // set.
        if (mPayMethod.getFixedAmountList() == null || mPayMethod.getFixedAmountList().size() == 0) {
            return;
        }

        ArrayList<FixedAmount> fixedAmountList = mPayMethod.getFixedAmountList();

        // Only the first FixedAmount whose currency id equals the gift bag's is used; the break
        // below stops the search there.
        for (int i = 0; i < fixedAmountList.size(); i++) {
            FixedAmount fixedAmount = fixedAmountList.get(i);
            if (fixedAmount.getCurrencyId().equals(mGiftbag.getCurrencyId())) {

                // The gift bag price becomes the starting selection because grid cell 0, which
                // createWindow draws as selected, always shows that price.
                mAmountList = fixedAmount.getAmountList();
                mSelectedGear = mGiftbag.getGiftbagPrice();

                // The grid holds the preset amounts plus two extra cells: the gift bag price first
                // and the custom field last. Two cells go on each row, so rows is the cell count
                // divided by two, rounded up. For example, 3 presets give 5 cells and 3 rows, and
                // 4 presets give 6 cells and 3 rows.
                int a = mAmountList.size() + 2;
                if (a % 2 == 0) {
                    rows = a / 2;
                } else {
                    rows = a / 2 + 1;
                }
                break;
            }
        }
    }

    /**
     * Used by the RIGHT_OF rule so the back text sits to the right of the back arrow. It only
     * needs to be unique among the views inside backLayout.
     */
    private static final int BACK_IMAGE_ID = 1;

    /**
     * Returns the cached view once it exists. Any later call, including from showWindow after
     * removeWindow, reuses the same views and the same selection state.
     */
    public View createWindow() {

        if (mWindow != null) {
            return mWindow;
        }

        LinearLayout main = new LinearLayout(mActivity);
        // The panel width matches the 970-unit width that showWindow passes to the WindowManager.
        main.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LinearLayout.LayoutParams.WRAP_CONTENT));
        Drawable background = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background");
        main.setBackgroundDrawable(background);
        main.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout titleLayout = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams paramTitleLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramTitleLayout.setMargins(PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 55), 0, 0);
        titleLayout.setLayoutParams(paramTitleLayout);

        {
            final RelativeLayout backLayout = new RelativeLayout(mActivity);
            RelativeLayout.LayoutParams paramBackLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramBackLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramBackLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            backLayout.setLayoutParams(paramBackLayout);
            // The whole back area, arrow plus text, is the touch target, not just the arrow image.
            backLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is removed before the listener is told onOpened.
                    removeWindow();

                    if (mOnControlWindowListener != null) {
                        mOnControlWindowListener.onOpened();
                    }
                }
            });
            ImageView backImage = new ImageView(mActivity);
            RelativeLayout.LayoutParams paramBackImage = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
            paramBackImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramBackImage.addRule(RelativeLayout.CENTER_VERTICAL);
            backImage.setLayoutParams(paramBackImage);
            backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back"));
            // Needed so paramBackText can refer to the image through its id.
            backImage.setId(BACK_IMAGE_ID);

            TextView backText = new TextView(mActivity);
            RelativeLayout.LayoutParams paramBackText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramBackText.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
            paramBackText.addRule(RelativeLayout.CENTER_VERTICAL);
            paramBackText.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
            backText.setLayoutParams(paramBackText);
            backText.setText(PayUtils.getWords("back_to_upper"));
            backText.setTextColor(Color.rgb(149, 149, 149));
            backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

            backLayout.addView(backImage);
            backLayout.addView(backText);

            TextView titleText = new TextView(mActivity);
            RelativeLayout.LayoutParams paramTitleText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            paramTitleText.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleText.setLayoutParams(paramTitleText);
            titleText.setText(PayUtils.getWords("confirm_pay_info"));
            titleText.setTextColor(Color.rgb(27, 27, 27));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));

            titleLayout.addView(backLayout);
            titleLayout.addView(titleText);
        }

        LinearLayout balanceLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams paramBalanceLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramBalanceLayout.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
        balanceLayout.setLayoutParams(paramBalanceLayout);

        {
            TextView currentBalance = new TextView(mActivity);
            LinearLayout.LayoutParams paramCurrentBalance = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            currentBalance.setLayoutParams(paramCurrentBalance);
            currentBalance.setTextColor(Color.rgb(49, 49, 49));
            currentBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            currentBalance.setText(PayUtils.getWords("current_balance"));

            balanceTV = new TextView(mActivity);
            LinearLayout.LayoutParams paramBalanceText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            balanceTV.setLayoutParams(paramBalanceText);
            balanceTV.setTextColor(Color.rgb(49, 49, 49));
            balanceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            balanceTV.setText(mBalance);
            balanceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            TextView currentCurrency = new TextView(mActivity);
            LinearLayout.LayoutParams paramCurrentCurrency = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramCurrentCurrency.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            currentCurrency.setLayoutParams(paramCurrentCurrency);
            currentCurrency.setTextColor(Color.rgb(49, 49, 49));
            currentCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            currentCurrency.setText(mGiftbag.getCurrencyName());

            TextView needAmount = new TextView(mActivity);
            LinearLayout.LayoutParams paramNeedAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramNeedAmount.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
            needAmount.setLayoutParams(paramNeedAmount);
            needAmount.setTextColor(Color.rgb(49, 49, 49));
            needAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            needAmount.setText(PayUtils.getWords("still_need_pay"));

            needAmountTV = new TextView(mActivity);
            LinearLayout.LayoutParams paramNeedAmountText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            needAmountTV.setLayoutParams(paramNeedAmountText);
            needAmountTV.setTextColor(Color.RED);
            needAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            needAmountTV.setText(mNeedAmount);
            needAmountTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            TextView needCurrency = new TextView(mActivity);
            LinearLayout.LayoutParams paramNeedCurrency = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramNeedCurrency.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
            needCurrency.setLayoutParams(paramNeedCurrency);
            needCurrency.setTextColor(Color.rgb(49, 49, 49));
            needCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
            needCurrency.setText(mGiftbag.getCurrencyName());

            balanceLayout.addView(currentBalance);
            balanceLayout.addView(balanceTV);
            balanceLayout.addView(currentCurrency);
            balanceLayout.addView(needAmount);
            balanceLayout.addView(needAmountTV);
            balanceLayout.addView(needCurrency);
        }

        View splitLine1 = new View(mActivity);
        LinearLayout.LayoutParams paramSplitLine1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        paramSplitLine1.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 30), PayUtils.getPXHeight(mActivity, 75), 0);
        splitLine1.setLayoutParams(paramSplitLine1);
        splitLine1.setBackgroundColor(Color.rgb(241, 243, 244));

        main.addView(titleLayout);
        // The balance and still-owed line appears only when a balance string came back for this
        // pay method.
        if (!TextUtils.isEmpty(mBalance)){
            main.addView(balanceLayout);

        }
        main.addView(splitLine1);

        // The amount grid is built only when something is still owed. When the balance covers the
        // price, only the pay button is shown, and it pays mSelectedGear, which initRows set to
        // the gift bag price.
        if(Double.parseDouble(mNeedAmount)!=0) {
            // Both backgrounds are created once and shared by every cell. The click handlers swap
            // cells between these two instances to show which one is selected.
            final GradientDrawable drawableSelected = new GradientDrawable();
            drawableSelected.setColor(Color.rgb(255, 68, 0));
            drawableSelected.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});

            final GradientDrawable drawableUnselected = new GradientDrawable();
            drawableUnselected.setColor(Color.rgb(241, 243, 244));
            drawableUnselected.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});

            LinearLayout layoutAmount = new LinearLayout(mActivity);
            LinearLayout.LayoutParams paramLayoutAmount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramLayoutAmount.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), PayUtils.getPXHeight(mActivity, 75), 0);
            layoutAmount.setLayoutParams(paramLayoutAmount);
            layoutAmount.setOrientation(LinearLayout.VERTICAL);

            // Grid cells are numbered from 0. Index 0 is the gift bag price, indices 1 through the
            // list size are the presets, and the last index, size plus one, is the custom field.
            for (int k = 0; k < rows; k++) {
                LinearLayout layoutRow = new LinearLayout(mActivity);
                LinearLayout.LayoutParams paramLayoutRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramLayoutRow.setMargins(0, 0, 0, PayUtils.getPXWidth(mActivity, 40));
                layoutRow.setLayoutParams(paramLayoutRow);
                layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                //解决EditText与Linear嵌套获取焦点混乱的问题
                layoutRow.setFocusableInTouchMode(true);

                // The second bound ends the last row early when the cell count is odd. For
                // example, with 3 presets row 2 holds only index 4, the custom field, and that
                // cell gets no left margin because 4 is even.
                for (int i = k * 2; i < k * 2 + 2 && i < mAmountList.size() + 2; i++) {
                    if (i == 0) {
                        final String fixedAmount = mGiftbag.getGiftbagPrice();
                        final TextView fixedAmountTV = new TextView(mActivity);
                        LinearLayout.LayoutParams paramFixedAmountTV = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
                        fixedAmountTV.setLayoutParams(paramFixedAmountTV);
                        // Rows are built from k = 0 upward, so this price cell is always the first
                        // selected cell. The other handlers depend on mSelectedTV being non-null
                        // from here on.
                        mSelectedTV = fixedAmountTV;
                        fixedAmountTV.setBackgroundDrawable(drawableSelected);
                        fixedAmountTV.setTextColor(Color.WHITE);
                        fixedAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
                        fixedAmountTV.setText(fixedAmount + " " + mGiftbag.getCurrencyName());
                        fixedAmountTV.setGravity(Gravity.CENTER);
                        // Returning to the price cell also clears focus from the custom field,
                        // hides its currency label, and restores its hint. The field keeps any
                        // text already typed in it.
                        fixedAmountTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSelectedTV.setBackgroundDrawable(drawableUnselected);
                                mSelectedTV.setTextColor(Color.BLACK);
                                fixedAmountTV.setBackgroundDrawable(drawableSelected);
                                fixedAmountTV.setTextColor(Color.WHITE);
                                mSelectedTV = fixedAmountTV;
                                mSelectedGear = fixedAmount;
                                customizedText.clearFocus();
                                customizedCurrencyTV.setVisibility(View.GONE);
                                customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
                            }
                        });

                        layoutRow.addView(fixedAmountTV);

                    } else if (i == mAmountList.size() + 1) {
                        // Odd indices are the right-hand cell of a row and get a left gap. With an
                        // empty preset list this cell is index 1, so it sits to the right of the
                        // price cell.
                        RelativeLayout layoutCustomized = new RelativeLayout(mActivity);
                        LinearLayout.LayoutParams paramLayoutCustomized = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
                        if (i % 2 != 0) {
                            paramLayoutCustomized.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
                        }
                        layoutCustomized.setLayoutParams(paramLayoutCustomized);

                        customizedText = new EditText(mActivity);
                        customizedText.setSingleLine();
                        // The keyboard accepts digits and a decimal point. The pay button still
                        // guards the parse with a NumberFormatException catch.
                        customizedText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        RelativeLayout.LayoutParams paramCustomizedText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        customizedText.setLayoutParams(paramCustomizedText);
                        customizedText.setBackgroundDrawable(drawableUnselected);
                        customizedText.setTextColor(Color.BLACK);
                        customizedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
                        customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
                        customizedText.setHintTextColor(Color.BLACK);
                        customizedText.setPadding(0, 0, 0, 0);
                        customizedText.setGravity(Gravity.CENTER);

                        // The custom field is selected on finger-up rather than by a click
                        // listener, because the EditText itself consumes the touch to take focus.
                        customizedText.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    mSelectedTV.setBackgroundDrawable(drawableUnselected);
                                    mSelectedTV.setTextColor(Color.BLACK);
                                    customizedText.setBackgroundDrawable(drawableSelected);
                                    customizedText.setTextColor(Color.WHITE);
                                    mSelectedTV = customizedText;
                                    // The "other" marker tells the pay button to read and parse
                                    // the field's text instead of sending a preset amount.
                                    mSelectedGear = "other";
                                    customizedCurrencyTV.setVisibility(View.VISIBLE);
                                    customizedText.setHint("");
                                }
                                // Returning false lets the EditText still handle the touch, so it
                                // gains focus and can open the keyboard.
                                return false;
                            }
                        });

                        customizedCurrencyTV = new TextView(mActivity);
                        RelativeLayout.LayoutParams paramCustomizedCurrencyTV = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        paramCustomizedCurrencyTV.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        paramCustomizedCurrencyTV.addRule(RelativeLayout.CENTER_VERTICAL);
                        paramCustomizedCurrencyTV.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 20), 0);
                        customizedCurrencyTV.setLayoutParams(paramCustomizedCurrencyTV);
                        customizedCurrencyTV.setTextColor(Color.WHITE);
                        customizedCurrencyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
                        customizedCurrencyTV.setText(mGiftbag.getCurrencyName());
                        customizedCurrencyTV.setPadding(0, 0, 0, 0);
                        customizedCurrencyTV.setGravity(Gravity.CENTER);
                        // Starts hidden and only appears while the custom field is the selected
                        // cell.
                        customizedCurrencyTV.setVisibility(View.GONE);

                        layoutCustomized.addView(customizedText);
                        layoutCustomized.addView(customizedCurrencyTV);

                        layoutRow.addView(layoutCustomized);
                    } else {
                        // Index i maps to preset i - 1 because index 0 is taken by the gift bag
                        // price.
                        final String fixedAmount = mAmountList.get(i - 1);
                        final TextView fixedAmountTV = new TextView(mActivity);
                        LinearLayout.LayoutParams paramFixedAmountTV = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 400), PayUtils.getPXWidth(mActivity, 125));
                        // Same left-gap rule as the custom cell: odd indices are in the right-hand
                        // column.
                        if (i % 2 != 0) {
                            paramFixedAmountTV.setMargins(PayUtils.getPXHeight(mActivity, 20), 0, 0, 0);
                        }
                        fixedAmountTV.setLayoutParams(paramFixedAmountTV);
                        fixedAmountTV.setBackgroundDrawable(drawableUnselected);
                        fixedAmountTV.setTextColor(Color.BLACK);
                        fixedAmountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 35));
                        fixedAmountTV.setText(fixedAmount + " " + mGiftbag.getCurrencyName());
                        fixedAmountTV.setGravity(Gravity.CENTER);
                        fixedAmountTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mSelectedTV.setBackgroundDrawable(drawableUnselected);
                                mSelectedTV.setTextColor(Color.BLACK);
                                fixedAmountTV.setBackgroundDrawable(drawableSelected);
                                fixedAmountTV.setTextColor(Color.WHITE);
                                mSelectedTV = fixedAmountTV;
                                // The preset string is sent to the pay request exactly as it
                                // appears in the list.
                                mSelectedGear = fixedAmount;
                                customizedText.clearFocus();
                                customizedCurrencyTV.setVisibility(View.GONE);
                                customizedText.setHint(PayUtils.getWords("fixed_amount_custom"));
                            }
                        });

                        layoutRow.addView(fixedAmountTV);
                    }
                }

                layoutAmount.addView(layoutRow);
            }

            main.addView(layoutAmount);
        }



        Button payButton = new Button(mActivity);
        LinearLayout.LayoutParams paramPayButton = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 820), PayUtils.getPXWidth(mActivity, 125));
        paramPayButton.setMargins(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65), 0, PayUtils.getPXWidth(mActivity, 65));
        payButton.setLayoutParams(paramPayButton);
        payButton.setPadding(0, 0, 0, 0);
        Drawable payButtonDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background");
        payButton.setBackgroundDrawable(payButtonDrawable);
        payButton.setText(PayUtils.getWords("confirm_and_pay"));
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        payButton.setTextColor(Color.WHITE);
        // All work is wrapped in a catch that only prints the stack trace, so any runtime error
        // here leaves the panel on screen.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing focus first commits the typed text, and customizedText is null when
                    // no grid was built.
                    if (customizedText != null) {
                        customizedText.clearFocus();
                    }

                    if (mSelectedGear.equals("other")) {

                        try {
                            // The text is sent as String.valueOf(double), so typing "25" sends
                            // "25.0". Zero, negative, or unparseable text sends no request.
                            double other = Double.parseDouble(customizedText.getText().toString());
                            if (other > 0) {

                                // The empty string argument is passed through unchanged to
                                // PayRequestUtils.pay; every pay call in this window passes it.
                                PayRequestUtils.pay(String.valueOf(other), mPayMethod, mGiftbag, "", mListener);
                            }
                        } catch (NumberFormatException e) {

                        }
                    } else {
                        PayRequestUtils.pay(mSelectedGear, mPayMethod, mGiftbag, "", mListener);
                    }

                    // The window is removed and the listener gets onClosed right after the request
                    // is started, without waiting for mListener to report a result.
                    removeWindow();

                    if (mOnControlWindowListener != null) {
                        mOnControlWindowListener.onClosed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        main.addView(payButton);

        // Caching the view here makes createWindow return this same tree on every later call.
        mWindow = main;
        return mWindow;
    }

    /**
     * removeView runs on the UI thread whatever thread calls this. mWindow is kept, so showWindow
     * can add the same view again later.
     */
    public void removeWindow() {
        if ((mWindow != null) && (mActivity != null)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }

    /**
     * Any exception while building or adding the panel is caught and ignored, so nothing is shown
     * and the caller is not told.
     */
    public void showWindow() {
        try {
            View view = createWindow();

            // TYPE_APPLICATION_PANEL places the panel above the activity's own window.
            // WRAP_CONTENT height lets it grow with the number of grid rows.
            WindowManager.LayoutParams paramWin = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 970), WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            paramWin.gravity = Gravity.CENTER;
            // The enter and exit animation style is looked up by name in Constant.resPackageName.
            // getIdentifier returns 0 when no such style exists, which means no custom animation
            // is used.
            paramWin.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);

            // The view must not already be attached, since WindowManager rejects adding a view
            // that is already added.
            mActivity.getWindowManager().addView(view, paramWin);
        } catch (Exception localException) {

        }
    }
}
