/*
 * Builds, shows and updates a full-screen payment panel for one gift bag, laid out for landscape.
 * The constructor narrows the pay groups to those for the gift bag's price, then to the default
 * region. It selects the first group and its first method, resolves the currency and price, and
 * builds the method-specific view. createWindow assembles a title bar, a price and gift-bag bar,
 * and a content area holding the pay-group list and a panel for that view; showWindow adds it to
 * the activity's WindowManager. Each user choice of group, region or currency rewrites the shared
 * mCurrent* fields, then refreshes the text views and swaps the method view. The refresh methods
 * rely on the views createWindow assigns.
 */
package com.bravalio.platform.android.pay.horizontal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.horizontal.adapter.PayMethodsAdapter;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalAnyAmountView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalBankTransferView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalBoacompraView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalCombinedCreditCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalCommonView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalFixedAmountView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalSingleInputCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalSpecialTipsView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalTwoInputsCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalVirtualBankView;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class HorizontalPayWindow {

    /**
     * Current selection shared by every update path; the constructor sets it first, and list
     * clicks, region picks and currency picks overwrite it.
     */
    private PayGroup mCurrentPayGroup;
    private PayMethod mCurrentPayMethod;
    private Giftbag mCurrentGiftbag;
    private String mCurrentGiftbagName;
    private String mCurrentCurrencyId;
    private String mCurrentCurrencyName;


    /**
     * Currency names shown in the currency picker, rebuilt by initMultiCurrency each time the
     * picker opens; each name is a key into mNameToGAMap.
     */
    private ArrayList<String> mCurrentCurrencyNameList;
    /**
     * Localized bonus label, or empty when the current method has no rebate; an empty value hides
     * extraCurrencyTV.
     */
    private String mCurrentRebateRate = "";
    /**
     * Region display name taken from PayConstant.allRegionsMap, not the map key; it is both shown
     * in regionTV and used to filter pay groups.
     */
    private String mCurrentPayArea = "";
    /**
     * Price text shown in priceTV and copied into the Giftbag handed to the method views.
     */
    private String mCurrentPrice;

    /**
     * Constructor inputs, fixed for the life of the window; mDefaultPrice is compared numerically
     * with each GiftbagAmount's default amount.
     */
    private String mGiftbagId;
    private String mGiftbagName;
    private String mDefaultPrice;
    /**
     * Google Play currency name and price, used only when both are non-empty and the method code
     * is "google_play".
     */
    private String mGGCurrencyName;
    private String mGGPrice;
    /**
     * Pay groups for this price across all regions; each region change or list click filters this
     * same list again.
     */
    private ArrayList<PayGroup> canShowPayGroupsList;

    /**
     * Currency name to amount for the picker; if two matching amounts share a name, the map keeps
     * the later one while the name list holds it twice.
     */
    private HashMap<String, GiftbagAmount> mNameToGAMap;
    private Activity mActivity;

    private PayMethodsAdapter pmAdapter;
    /**
     * Root view cached by createWindow; null until first built and reset to null by removeWindow,
     * so the next showWindow builds a fresh tree.
     */
    private View mWindow;
    /**
     * Method-specific view rebuilt by initPayView; stays null when the view mode matches no case,
     * leaving the panel empty.
     */
    private View payMethodView;
    private RelativeLayout payMethodViewContent;


    /**
     * Needs Constant.activity to be set before construction. Only selection state and
     * payMethodView are prepared here; no view is built until showWindow.
     */
    public HorizontalPayWindow(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice) {
        mActivity = Constant.activity;

        mGiftbagId = giftbagId;
        mGiftbagName = giftbagName;
        mDefaultPrice = defaultPrice;
        mGGCurrencyName = ggCurrencyName;
        mGGPrice = ggPrice;

        canShowPayGroupsList = PayGroupUtils.getPayGroupsByGear(mDefaultPrice);
        mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
        ArrayList<PayGroup> payGroups = PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea);
        int defaultPayMethod = 0;
        changeCurrentParams(payGroups, defaultPayMethod);
    }

    /**
     * Selects the group at position and that group's first method, then resolves currency and
     * price from the first amount whose default amount equals mDefaultPrice. The group list must
     * be filtered the same way as the adapter's list, so a list position points at the same group.
     * If no amount matches, the currency id, name and price keep their earlier values.
     */
    private void changeCurrentParams(ArrayList<PayGroup> groups, int position) {

        // With no pay group for this gear in the given region, nothing is selected and every
        // current field keeps its previous or initial value.
        if (groups.size() == 0) {
            return;
        }
        mCurrentPayGroup = groups.get(position);
        ArrayList<PayMethod> payMethods = mCurrentPayGroup.getMethods();
        // The group's method list must be non-empty; its first method is the default choice for
        // the group.
        mCurrentPayMethod = payMethods.get(0);
        String payMethodCode = mCurrentPayMethod.getMethodCode();

        ArrayList<GiftbagAmount> giftbagAmountList = mCurrentPayMethod.getGiftbagAmountList();
        for (int i = 0; i < giftbagAmountList.size(); i++) {
            GiftbagAmount giftbagAmount = giftbagAmountList.get(i);
            // Compared as doubles, so "4.99" and "4.990" match; a non-numeric string makes
            // parseDouble throw NumberFormatException.
            if (Double.parseDouble(giftbagAmount.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {

                mCurrentCurrencyId = giftbagAmount.getCurrencyId();
                // For the Google Play method, the supplied Google Play name and price replace the
                // amount's own, but the currency id still comes from the matched amount.
                if (!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice) && payMethodCode.equals("google_play")) {
                    mCurrentCurrencyName = mGGCurrencyName;
                    mCurrentPrice = mGGPrice;
                } else {
                    mCurrentCurrencyName = giftbagAmount.getCurrencyName();
                    mCurrentPrice = giftbagAmount.getPayAmount();
                }

                // The first matching amount wins; later amounts with the same default price are
                // only reachable through the currency picker.
                break;
            }

        }


        // Order matters: the method views read mCurrentGiftbag, so it must be rebuilt before
        // initPayView. Both read the fields set just above.
        initCurrentGiftbag();
        initPayView();
        changeGiftbagNameByBonus();
    }

    /**
     * Sets the displayed gift-bag name and bonus label from the current method's rebate rate.
     * Example: name "Gems", PayConstant.currencyAmount 99, rate 0.15 and unit "G" give "Gems +
     * 14G", since 14.85 is truncated by the int cast. A zero rate or zero currency amount restores
     * the plain name and clears the label.
     */
    private void changeGiftbagNameByBonus() {
        double rebateRate = mCurrentPayMethod.getRebateRate();
        if (rebateRate > 0 && PayConstant.currencyAmount > 0) {
            mCurrentGiftbagName = mGiftbagName + " + " + (int) (PayConstant.currencyAmount * rebateRate) + PayConstant.currencyUnit;
            String source = PayUtils.getWords("extra_currency");
            String replace = "****";
            // BigDecimal.valueOf uses the double's shortest string form, so a rate of 0.15 becomes
            // 15.0 and replaces "****" with "15.0". Multiplying the double by 100 directly can
            // pick up binary rounding noise.
            String curBonusStr = source.replace(replace, String.valueOf(BigDecimal.valueOf(rebateRate).movePointRight(2).doubleValue()));
            mCurrentRebateRate = curBonusStr;
        } else {
            mCurrentGiftbagName = mGiftbagName;
            mCurrentRebateRate = "";
        }

    }

    /**
     * Handles a region chosen in the picker: updates the label, gives the adapter the new region's
     * groups, and selects that region's first group. If the region has no groups,
     * changeCurrentParams returns early and the previous method, price and view stay in place.
     * Relies on regionTV and pmAdapter, which exist only after createWindow.
     */
    private void changePayAreaAndPayMethods(String newPayArea) {
        mCurrentPayArea = newPayArea;
        regionTV.setText(newPayArea);

        ArrayList<PayGroup> newPayGroups = PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea);
        // The adapter must get the newly filtered list so list positions line up with the list
        // that click handling filters.
        pmAdapter.changeRegion(newPayGroups);

        ArrayList<PayGroup> payGroups = PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea);
        int defaultPayMethod = 0;
        changeCurrentParams(payGroups, defaultPayMethod);

        changeGiftbagNameByBonus();
        // Text views are refreshed before the method panel is swapped; both read the fields just
        // rewritten.
        updateCurrentUI();
        updatePayMethodViewUI();
    }

    /**
     * Builds the view tree once and returns the cached root on later calls. The RelativeLayout
     * children are stacked with BELOW rules that refer to the ids set on earlier siblings. Text
     * shows the selection at build time; later changes go through updateCurrentUI.
     */
    private View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }
        RelativeLayout rootView = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams rootViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(rootViewParam);
        rootView.setBackgroundColor(Color.rgb(249, 249, 249));

        RelativeLayout titleBar = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams titleBar_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 130));
        titleBar_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleBar.setLayoutParams(titleBar_params);

        titleBar.setBackgroundColor(Color.WHITE);
        // The id lets the tips bar be placed BELOW the title bar.
        titleBar.setId(NAVIGATION_BAR_ID);

        TextView windowTitleTV = new TextView(mActivity);
        RelativeLayout.LayoutParams windowTitleTV_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        windowTitleTV_params.addRule(RelativeLayout.CENTER_VERTICAL);
        windowTitleTV_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        windowTitleTV_params.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
        windowTitleTV.setLayoutParams(windowTitleTV_params);

        windowTitleTV.setText(PayUtils.getWords("horizontal_title"));
        windowTitleTV.setTextColor(Color.rgb(150, 150, 150));
        windowTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));

        ImageButton closeBTN = new ImageButton(mActivity);
        RelativeLayout.LayoutParams closeBTN_params = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 60), PayUtils.getPXHeight(mActivity, 60));
        closeBTN_params.addRule(RelativeLayout.CENTER_VERTICAL);
        closeBTN_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeBTN_params.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 40), 0);
        closeBTN.setLayoutParams(closeBTN_params);
        // Closing only detaches the window; selection state is kept in this object.
        closeBTN.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_close"));
        closeBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });

        View vline_InTitleBar = new View(mActivity);
        // Divider height is a fixed 2 pixels, not scaled like the other sizes.
        RelativeLayout.LayoutParams vline_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        vline_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        vline_InTitleBar.setLayoutParams(vline_params);
        vline_InTitleBar.setBackgroundColor(Color.rgb(229, 229, 229));

        titleBar.addView(windowTitleTV);
        titleBar.addView(closeBTN);
        titleBar.addView(vline_InTitleBar);


        RelativeLayout tipsBar = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams tipsBar_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 215));
        tipsBar_params.addRule(RelativeLayout.BELOW, NAVIGATION_BAR_ID);
        tipsBar.setLayoutParams(tipsBar_params);

        // The content area is anchored BELOW this id.
        tipsBar.setId(GITFBAG_LAYOUT_ID);

        RelativeLayout tipsBarInsideRelativeLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams tipsBarInsideRelativeLayout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipsBarInsideRelativeLayout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        tipsBarInsideRelativeLayout.setLayoutParams(tipsBarInsideRelativeLayout_params);


        LinearLayout priceLayout = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams priceLayout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceLayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        priceLayout.setLayoutParams(priceLayout_params);
        // This id anchors bagnameLayout just below the price row.
        priceLayout.setId(CURRENCY_TEXTVIEW_ID);
        priceLayout.setGravity(Gravity.CENTER_VERTICAL);

        currencyNameTV = new TextView(mActivity);
        currencyNameTV.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        currencyNameTV.setPadding(0, 0, 0, 0);
        currencyNameTV.setTextColor(Color.rgb(146, 146, 146));
        currencyNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));

        currencyNameTV.setText(mCurrentCurrencyName);
        currencyNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        currencyNameTV.setGravity(Gravity.CENTER_VERTICAL);

        // The currency name and the arrow both open the currency picker.
        currencyNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiCurrencyView();
            }
        });

        ImageView arrowIV = new ImageView(mActivity);
        LinearLayout.LayoutParams arrowIV_params = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 26), PayUtils.getPXHeight(mActivity, 13));
        arrowIV_params.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
        arrowIV.setLayoutParams(arrowIV_params);
        arrowIV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down"));
        arrowIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiCurrencyView();
            }
        });

        priceTV = new TextView(mActivity);
        LinearLayout.LayoutParams priceTV_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceTV_params.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
        priceTV.setLayoutParams(priceTV_params);

        priceTV.setPadding(0, 0, 0, 0);
        priceTV.setTextColor(Color.rgb(240, 167, 9));
        priceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
        priceTV.setText(mCurrentPrice);
        priceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceTV.setGravity(Gravity.CENTER);

        priceLayout.addView(currencyNameTV);
        priceLayout.addView(arrowIV);
        priceLayout.addView(priceTV);


        LinearLayout bagnameLayout = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams bagnameLayout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bagnameLayout_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bagnameLayout_params.addRule(RelativeLayout.BELOW, CURRENCY_TEXTVIEW_ID);
        bagnameLayout.setLayoutParams(bagnameLayout_params);
        bagnameLayout.setGravity(Gravity.CENTER);

        giftbagNameTV = new TextView(mActivity);
        LinearLayout.LayoutParams giftbagNameTV_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 60));

        giftbagNameTV.setLayoutParams(giftbagNameTV_params);
        giftbagNameTV.setPadding(0, 0, 0, 0);
        giftbagNameTV.setTextColor(Color.rgb(146, 146, 146));
        giftbagNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        giftbagNameTV.setText(mCurrentGiftbagName);
        giftbagNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        extraCurrencyTV = new TextView(mActivity);
        LinearLayout.LayoutParams extraCurrencyTV_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 45));
        extraCurrencyTV_params.setMargins(PayUtils.getPXHeight(mActivity, 25), 0, 0, 0);
        extraCurrencyTV.setLayoutParams(extraCurrencyTV_params);

        GradientDrawable gradientD = new GradientDrawable();
        gradientD.setColor(Color.RED);
        // Eight values, one x and y radius pair for each of the four corners, all the same.
        gradientD.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
        extraCurrencyTV.setBackground(gradientD);
        extraCurrencyTV.setTextColor(Color.WHITE);
        extraCurrencyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
        extraCurrencyTV.setPadding(PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5));
        extraCurrencyTV.setIncludeFontPadding(false);
        extraCurrencyTV.setText(mCurrentRebateRate);

        // Hidden at build time when there is no bonus; updateCurrentUI switches visibility on
        // later changes.
        if (TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.GONE);
        }

        bagnameLayout.addView(giftbagNameTV);
        bagnameLayout.addView(extraCurrencyTV);

        tipsBarInsideRelativeLayout.addView(priceLayout);
        tipsBarInsideRelativeLayout.addView(bagnameLayout);
        tipsBar.addView(tipsBarInsideRelativeLayout);


        RelativeLayout contentLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams contentLayout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout_params.addRule(RelativeLayout.BELOW, GITFBAG_LAYOUT_ID);
        contentLayout.setLayoutParams(contentLayout_params);
        contentLayout.setBackgroundColor(Color.WHITE);

        View vline_InContent = new View(mActivity);
        RelativeLayout.LayoutParams vline_InContent_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        vline_InContent_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        vline_InContent.setLayoutParams(vline_InContent_params);
        vline_InContent.setBackgroundColor(Color.rgb(229, 229, 229));


        RelativeLayout paywayList = new RelativeLayout(mActivity);
        // The group list takes a fixed width on the left, and the method panel is aligned to the
        // right of the same area.
        RelativeLayout.LayoutParams paywayList_params = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 740), RelativeLayout.LayoutParams.MATCH_PARENT);
        paywayList_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paywayList_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paywayList_params.setMargins(0, PayUtils.getPXHeight(mActivity, 2), 0, 0);
        paywayList.setLayoutParams(paywayList_params);

        RelativeLayout selectPayTitle = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams selectPayTitle_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 110));
        selectPayTitle.setLayoutParams(selectPayTitle_params);
        selectPayTitle.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_title_bg"));
        selectPayTitle.setId(SELECT_TITLE_ID);

        TextView selectPayTitleTV = new TextView(mActivity);
        RelativeLayout.LayoutParams selectPayTitleTV_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectPayTitleTV_params.addRule(RelativeLayout.CENTER_VERTICAL);
        selectPayTitleTV_params.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
        selectPayTitleTV.setLayoutParams(selectPayTitleTV_params);

        selectPayTitleTV.setText(PayUtils.getWords("choose_pay_method"));
        selectPayTitleTV.setTextColor(Color.rgb(49, 49, 49));
        selectPayTitleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));

        regionTV = new TextView(mActivity);
        RelativeLayout.LayoutParams regionTV_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        regionTV_params.addRule(RelativeLayout.CENTER_VERTICAL);
        regionTV_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        regionTV_params.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 40), 0);
        regionTV.setLayoutParams(regionTV_params);

        regionTV.setText(mCurrentPayArea);
        regionTV.setTextColor(Color.rgb(125, 125, 125));
        regionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        Drawable downArrow = XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down");
        // setCompoundDrawables draws the drawable at its current bounds, so the bounds must be set
        // first or the arrow has no size.
        downArrow.setBounds(0, 0, PayUtils.getPXWidth(mActivity, 26), PayUtils.getPXHeight(mActivity, 13));
        regionTV.setCompoundDrawables(null, null, downArrow, null);

        regionTV.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));
        regionTV.setGravity(Gravity.CENTER);

        regionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiPayAreaView();
            }
        });

        selectPayTitle.addView(selectPayTitleTV);
        selectPayTitle.addView(regionTV);


        ListView paywayListView = new ListView(mActivity);
        RelativeLayout.LayoutParams paywayListView_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        paywayListView_params.addRule(RelativeLayout.BELOW, SELECT_TITLE_ID);
        paywayListView.setLayoutParams(paywayListView_params);
        paywayListView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method"));

        // Built from the same region filter the click handler uses, so a clicked position indexes
        // the matching group.
        pmAdapter = new PayMethodsAdapter(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea));

        paywayListView.setAdapter(pmAdapter);
        paywayListView.setDivider(null);
        paywayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the row, then re-filters by the current area so position selects the
                // same group the adapter shows.
                pmAdapter.changeSelected(position);
                ArrayList<PayGroup> payGroups = PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea);
                changeCurrentParams(payGroups, position);

                changeGiftbagNameByBonus();
                updateCurrentUI();
                updatePayMethodViewUI();

            }
        });

        paywayList.addView(selectPayTitle);
        paywayList.addView(paywayListView);


        payMethodViewContent = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams payPageContent_params = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 650));
        payPageContent_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        payPageContent_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payPageContent_params.setMargins(0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 50), 0);
        payMethodViewContent.setLayoutParams(payPageContent_params);

        // A view can have only one parent, and addView throws if it is still attached. Detaching
        // first lets a method view prepared for an earlier window be placed again.
        if (payMethodView != null) {
            if (payMethodView.getParent() instanceof ViewGroup) {
                ((ViewGroup) payMethodView.getParent()).removeView(payMethodView);
            }
            payMethodViewContent.addView(payMethodView);
        }


        contentLayout.addView(vline_InContent);
        contentLayout.addView(paywayList);
        contentLayout.addView(payMethodViewContent);

        rootView.addView(titleBar);
        rootView.addView(tipsBar);
        rootView.addView(contentLayout);

        // Cached so later calls return this same tree until removeWindow clears it.
        mWindow = rootView;
        return rootView;
    }


    /**
     * Scales a height given for a 1080-unit design to the screen. It uses the display height in
     * landscape and the display width in portrait, so the short side is used either way; any other
     * orientation gives a scale of 1. Example: landscape height 720 and input 130 give 130 * 720 /
     * 1080 = 86.67, truncated to 86.
     */
    public static int getPXHeight(Activity activity, int height) {
        WindowManager wm = activity.getWindowManager();
        int screenHeight = 0;
        // Orientation is read from Constant.activity, not from the activity argument.
        int ori = Constant.activity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            screenHeight = wm.getDefaultDisplay().getHeight();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight = wm.getDefaultDisplay().getWidth();
        } else {
            screenHeight = 1080;
        }
        int resultHeight = (int) (height * (screenHeight / 1080f));
        return resultHeight;
    }

    /**
     * Same scaling for widths against a 1920-unit design, using the long side of the display.
     * Example: landscape width 1280 and input 40 give 40 * 1280 / 1920 = 26.67, truncated to 26;
     * an undefined orientation returns the input unchanged.
     */
    public static int getPXWidth(Activity activity, int width) {
        WindowManager wm = activity.getWindowManager();
        int screenWidth = 0;
        int ori = Constant.activity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = wm.getDefaultDisplay().getWidth();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = wm.getDefaultDisplay().getHeight();
        } else {
            screenWidth = 1920;
        }
        int resultWidth = (int) (width * (screenWidth / 1920f));
        return resultWidth;
    }

    /**
     * Builds a new Giftbag on each call, so each method view gets the id, price and currency
     * current when it was made. The name is the plain gift-bag name, without the bonus suffix
     * shown on screen.
     */
    private void initCurrentGiftbag() {

        mCurrentGiftbag = new Giftbag();
        mCurrentGiftbag.setGiftbagId(mGiftbagId);
        mCurrentGiftbag.setGiftbagName(mGiftbagName);
        mCurrentGiftbag.setGiftbagPrice(mCurrentPrice);
        mCurrentGiftbag.setCurrencyId(mCurrentCurrencyId);
        mCurrentGiftbag.setCurrencyName(mCurrentCurrencyName);
    }

    /**
     * Rebuilds the picker's names and their amounts from the current method, for the amounts
     * matching the gift bag's default price. The Google Play entry, when offered, comes first. It
     * is built with only a currency name and pay amount.
     */
    private void initMultiCurrency() {
        mNameToGAMap = new HashMap<>();
        mCurrentCurrencyNameList = new ArrayList<>();

        // Offer the Google Play currency and price as an extra choice
        if (!TextUtils.isEmpty(mGGCurrencyName)
                && !TextUtils.isEmpty(mGGPrice)
                && mCurrentPayMethod.getMethodCode().equals("google_play")
                && !mCurrentCurrencyName.equals("USD")) {
            GiftbagAmount giftbagAmount = new GiftbagAmount();
            giftbagAmount.setCurrencyName(mGGCurrencyName);
            giftbagAmount.setPayAmount(mGGPrice);
            mCurrentCurrencyNameList.add(mGGCurrencyName);
            mNameToGAMap.put(mGGCurrencyName, giftbagAmount);

        }

        ArrayList<GiftbagAmount> giftbagAmountList = mCurrentPayMethod.getGiftbagAmountList();
        // Unlike changeCurrentParams, this keeps every matching amount rather than stopping at the
        // first.
        for (int i = 0; i < giftbagAmountList.size(); i++) {
            GiftbagAmount GBA = giftbagAmountList.get(i);
            if (Double.parseDouble(GBA.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {
                mNameToGAMap.put(GBA.getCurrencyName(), GBA);
                mCurrentCurrencyNameList.add(GBA.getCurrencyName());
            }
        }
    }

    /**
     * Chooses the method view from the method's view mode. The field is cleared first, so an
     * unmatched mode leaves no view and updatePayMethodViewUI shows an empty panel. A mode holding
     * several names separated by "|" uses only the first, so "common|x" selects "common".
     */
    private void initPayView() {
        payMethodView = null;
        String viewMode = mCurrentPayMethod.getViewMode();
        if (viewMode.contains("|")) {
            viewMode = viewMode.split("\\|")[0];
        }
        XinydUtils.logE("current payMethod view mode: " + viewMode);
        XinydUtils.logE("current payMethod trigger mode: " + mCurrentPayMethod.getTriggerMode());
        // Logs the price and currency name the method view is about to receive.
        XinydUtils.logE("---------->" + mCurrentGiftbag.getGiftbagPrice());
        XinydUtils.logE("---------->" + mCurrentGiftbag.getCurrencyName());
        switch (viewMode) {
            case "virtualBank":
                payMethodView = new HorizontalVirtualBankView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case "anyAmount":
                payMethodView = new HorizontalAnyAmountView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case "fixedAmount":
                payMethodView = new HorizontalFixedAmountView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case "common":
                payMethodView = new HorizontalCommonView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            // The Google Play mode uses the common view.
            case "googlePlay":
                payMethodView = new HorizontalCommonView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case "singleInputCard":
                payMethodView = new HorizontalSingleInputCardView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case "twoInputsCard":
                payMethodView = new HorizontalTwoInputsCardView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case "specialTips":
                payMethodView = new HorizontalSpecialTipsView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;

            case "bankTransfer":
                payMethodView = new HorizontalBankTransferView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case "combinedCreditCard":
                // The combined credit card view receives the whole pay group instead of a single
                // method.
                payMethodView = new HorizontalCombinedCreditCardView(mCurrentPayGroup, mCurrentGiftbag).getView();
                break;
            case "boacompra":
                payMethodView = new HorizontalBoacompraView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
        }

    }

    /**
     * Rebuilds the choices, then opens the picker with the current name preselected. On selection,
     * the chosen amount's currency id, name and price become current and the gift-bag name is
     * refreshed. The Giftbag and method view are then rebuilt so the new price reaches the method
     * view, and the panel content is swapped last.
     */
    private void showMultiCurrencyView() {
        initMultiCurrency();
        ChangeCurrencyNameView changeMultiCurrencyView = new ChangeCurrencyNameView(mCurrentCurrencyName, mCurrentCurrencyNameList, new ChangeCurrencyNameView.onSelectedItemListener() {
            @Override
            public void onSelected(String data, int position) {
                GiftbagAmount giftbagAmount = mNameToGAMap.get(data);
                updateCurrentParams(giftbagAmount);
                changeGiftbagNameByBonus();
                updateCurrentUI();
                initCurrentGiftbag();
                initPayView();
                updatePayMethodViewUI();
            }
        });
        changeMultiCurrencyView.showWindow();
    }

    /**
     * Reuses the same picker for regions, listing display names in PayConstant.regionOrderList
     * order. The picked display name is passed back in the same form as mCurrentPayArea.
     */
    private void showMultiPayAreaView() {
        ArrayList<String> displayNameList = new ArrayList<>();
        for (String regionName : PayConstant.regionOrderList) {
            displayNameList.add(PayConstant.allRegionsMap.get(regionName));
        }
        ChangeCurrencyNameView changeMultiPayAreaView = new ChangeCurrencyNameView(mCurrentPayArea, displayNameList, new ChangeCurrencyNameView.onSelectedItemListener() {
            @Override
            public void onSelected(String data, int position) {
                changePayAreaAndPayMethods(data);
            }
        });
        changeMultiPayAreaView.showWindow();
    }

    /**
     * Copies one picked amount into the current fields; a name missing from the map gives null
     * here and this call throws.
     */
    private void updateCurrentParams(GiftbagAmount giftbagAmount) {
        mCurrentCurrencyId = giftbagAmount.getCurrencyId();
        mCurrentCurrencyName = giftbagAmount.getCurrencyName();
        mCurrentPrice = giftbagAmount.getPayAmount();
    }

    /**
     * Needs createWindow to have run, since these text views are assigned only there.
     */
    private void updateCurrentUI() {
        currencyNameTV.setText(mCurrentCurrencyName);
        priceTV.setText(mCurrentPrice);
        giftbagNameTV.setText(mCurrentGiftbagName);
        extraCurrencyTV.setText(mCurrentRebateRate);
        if (!TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.VISIBLE);
        } else {
            extraCurrencyTV.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the panel first so only the current method view is shown; a null view leaves it
     * empty.
     */
    private void updatePayMethodViewUI() {
        payMethodViewContent.removeAllViews();
        if (payMethodView != null) {
            payMethodViewContent.addView(payMethodView);
        }
    }

    /**
     * The view is removed on the UI thread. mWindow is cleared there, so the next showWindow
     * builds a new tree that reflects the current selection.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                    mWindow = null;
                }
            });
        }
    }

    /**
     * Assigned only in createWindow; updateCurrentUI and changePayAreaAndPayMethods depend on
     * them.
     */
    private TextView priceTV;
    private TextView giftbagNameTV;
    private TextView currencyNameTV;
    private TextView extraCurrencyTV;
    private TextView regionTV;

    /**
     * View ids for the RelativeLayout BELOW rules; they only need to differ from each other within
     * this tree.
     */
    private static final int NAVIGATION_BAR_ID = 1;
    private static final int GITFBAG_LAYOUT_ID = 2;
    private static final int SELECT_TITLE_ID = 3;
    private static final int CURRENCY_TEXTVIEW_ID = 4;

    /**
     * Builds or reuses the root and adds it as an application panel over the activity, full
     * screen, keeping the screen on, with a translucent pixel format. Any exception from building
     * or adding is caught and dropped, so a failure shows nothing and reports no error.
     */
    public void showWindow() {
        try {
            View view = createWindow();
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(view, params);
        } catch (Exception e) {
        }
    }

}
