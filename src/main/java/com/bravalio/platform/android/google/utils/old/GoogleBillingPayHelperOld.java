/*
 * Runs one Google Play billing job for each task instance, and the constructor used picks the job:
 * buying or resuming one order, reading the currency code of one SKU, or pricing a map of SKUs.
 * doInBackground chooses the job by whether mGoogleOrder and mSKU are null, connects through
 * BillingHelperOld, and does the rest inside that helper's listener callbacks. The order job moves
 * a GoogleOrder record, saved through GoogleOrderDBManager, from status 0 to 1 when a purchase is
 * seen, 2 after consuming and 3 after the server accepts it, with 5 and 6 set on the cancel and
 * failure paths. A later run can resume from the stored status. The SKU query stores prices in
 * fields that the consume and complete steps read later, and results go back through the query
 * listeners or UnityCallBack.
 */
package com.bravalio.platform.android.google.utils.old;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.AccountIdentifiers;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.OrderTrackingStage;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Only doInBackground is overridden, so results never pass through onPostExecute; they go to
 * listeners, UnityCallBack and the local order table from inside the billing callbacks.
 */
public class GoogleBillingPayHelperOld extends AsyncTask<Void, Void, Void> {
    /**
     * Null only when the SKU-map constructor built the task, which is what sends doInBackground to
     * queryGooglePrice.
     */
    private String mSKU;
    /**
     * Set only by the purchase constructor; it tags tracking events and logs, is handed to the
     * purchase flow, and is the last fallback for the consume value.
     */
    private String mOrderSn;
    /**
     * Local record of the order being processed, null for both query constructors;
     * completeGoogleOrder reloads it from the table by order sn, which for a continued purchase
     * can be a different order.
     */
    private GoogleOrder mGoogleOrder;
    private Activity mActivity;
    /**
     * Controls showMessageTip toasts, the helper returned by BillingHelperOld.getInstance and the
     * toast flag of completion error reports.
     */
    private boolean isShowTips = true;
    private BillingHelperOld mHelper;
    /**
     * Chooses the "subs" or "inapp" item type for the SKU query and the record extra, and the
     * server request name in completeGoogleOrder.
     */
    private boolean isSubs = false;
    /**
     * A new order (status 0) with no pending purchase starts the purchase flow only when this is
     * true; otherwise the order is parked at status 5. It is also passed to every UnityCallBack
     * result.
     */
    private boolean isBuying = false;
    /**
     * When true, a successful server completion also triggers the refill gift bag query.
     */
    private boolean isRefillOrder = false;
    /**
     * Both price fields stay empty until the order path's SKU query fills them, so the status 2
     * branch of doInBackground sends them to the server empty.
     */
    private String mPriceAmountMicros = "";
    private String mPriceCurrencyCode = "";
    private XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener;
    private XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener;
    /**
     * Keys are SKU ids to look up; each value is passed into SkuPriceDetails unchanged for every
     * SKU that Google returns.
     */
    private HashMap<String, String> mSkuMap;

    /**
     * Order constructor: reuses the stored record for orderSn if one exists, so a rerun resumes
     * from its saved status, or else inserts a fresh record with status 0. Creating a record reads
     * Constant.currentUser, which must be set at that point.
     */
    public GoogleBillingPayHelperOld(Activity activity, String sku, String orderSn, boolean isSubs, boolean isBuying, boolean isRefillOrder){
        this.mActivity = activity;
        this.mSKU = sku;
        this.mOrderSn = orderSn;
        this.isSubs = isSubs;
        this.isBuying = isBuying;
        this.isRefillOrder = isRefillOrder;
        // Tips are shown only for a user-started purchase, not for a background resume.
        if(isBuying) {
            this.isShowTips = true;
        }else {
            this.isShowTips = false;
        }
        this.mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn);
        String extra = "";
        // The extra column is a JSON object that starts as {"item_type": ...}; the purchase
        // signature is merged into it later. If building it fails, extra stays empty and those
        // later merges are skipped, because they check for empty extra.
        try {
            JSONObject object = new JSONObject();
            object.put("item_type", this.isSubs ? "subs" : "inapp");
            extra = object.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        if (mGoogleOrder == null) {
            // New record: status 0 with empty price, trade seq and purchase data, filled in as the
            // flow advances.
            this.mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, this.mSKU, "", "", 0, "", "", extra);
            GoogleOrderDBManager.insertGoogleOrder(mActivity, mGoogleOrder);
        }
        logPurchase("google billing pay start, isBuying: " + this.isBuying);
    }

    /**
     * Currency-code constructor: mSKU is set but mGoogleOrder stays null, which selects the second
     * branch of doInBackground.
     */
    public GoogleBillingPayHelperOld(Activity activity, String sku, boolean isShowTips, XinydInterface.onQueryGooglePriceCurrencyCodeListener listener){
        this.mActivity = activity;
        this.mSKU = sku;
        this.isShowTips = isShowTips;
        this.onQueryGooglePriceCurrencyCodeListener = listener;
        XinydUtils.logD("查询币种信息, SKU: " + sku);
    }

    /**
     * SKU-map constructor: mSKU and mGoogleOrder both stay null, which selects queryGooglePrice,
     * and tips are forced off.
     */
    public GoogleBillingPayHelperOld(Activity activity, HashMap<String, String> skuMap, boolean isSubs, XinydInterface.onQueryGooglePriceListener listener){
        this.mActivity = activity;
        this.isShowTips = false;
        this.isSubs = isSubs;
        this.onQueryGooglePriceListener = listener;
        this.mSkuMap = skuMap;
    }

    /**
     * Picks the job from state set by the constructor: price list, currency code, re-sending a
     * consumed order (status 2) straight to the server, or the full billing flow for any other
     * stored status. It returns at once, and the work continues in the helper's callbacks.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        if(mGoogleOrder == null && mSKU == null){
            queryGooglePrice();
        }else if(mGoogleOrder == null){
            XinydUtils.logD("开始查询币种信息");
            // The currency query always asks for an in-app SKU (false below), whatever isSubs
            // holds.
            mHelper = BillingHelperOld.getInstance(mActivity, this.isShowTips);
            mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
                @Override
                public void onStartConnectionFailed() {
                    // 客户端连接google 失败
                    if (onQueryGooglePriceCurrencyCodeListener != null) {
                        onQueryGooglePriceCurrencyCodeListener.onFailed();
                    }
                }

                @Override
                public void onStartConnectionFinished() {
                    if(mHelper == null){
                        if (onQueryGooglePriceCurrencyCodeListener != null) {
                            onQueryGooglePriceCurrencyCodeListener.onFailed();
                        }
                        XinydUtils.logD("查询币种失败");
                        return;
                    }
                    mHelper.queryGoogleSKU(false, mSKU, new BillingHelperOld.onQueryGoogleSKUListener() {
                        @Override
                        public void onQueryGoogleSKUFailed() {
                            if (onQueryGooglePriceCurrencyCodeListener != null) {
                                onQueryGooglePriceCurrencyCodeListener.onFailed();
                            }
                        }

                        @Override
                        public void onQueryGoogleSKUFinished(GoogleSKUOld details) {
                            SkuDetails skuDetails = details.getSkuDetails();
                            // When details are missing this returns without calling the listener,
                            // so the caller receives neither onSuccessed nor onFailed.
                            if(skuDetails == null){
                                XinydUtils.logE("SKU details is null");
                                return;
                            }
                            XinydUtils.logD("skuDetails --> " + skuDetails.toString());
                            // Updates the process-wide currency code as well as notifying the
                            // listener.
                            Constant.priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                            XinydUtils.logD("查询币种： " + Constant.priceCurrencyCode);
                            if (onQueryGooglePriceCurrencyCodeListener != null) {
                                onQueryGooglePriceCurrencyCodeListener.onSuccessed(Constant.priceCurrencyCode);
                            }
                        }
                    });
                }
            });
        } else if(mGoogleOrder.getOrderStatus() == 2) {
            String signature = "";
            try{
                String extra = mGoogleOrder.getExtra();
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject object = new JSONObject(extra);
                    signature = object.optString("signature", "");
                }
            } catch (Exception e){
                e.printStackTrace();
            }

            completeGoogleOrder(mSKU, mGoogleOrder.getOrderSn(), mGoogleOrder.getPlayerID(), mGoogleOrder.getPurchaseData(), mGoogleOrder.getTradeseq(), signature, 0, mPriceAmountMicros, mPriceCurrencyCode);
        }else {
            // Any other status, usually 0 for a new order or 1 for a purchase that was not
            // consumed, goes through Google again: connect, query the SKU together with any
            // existing purchase, then act on the stored status.
            mHelper = BillingHelperOld.getInstance(mActivity, this.isShowTips);
            // Tells the shared helper which order this run serves before connecting.
            if (mGoogleOrder.getOrderSn() != null) mHelper.setOrderSn(mGoogleOrder.getOrderSn());
            mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
                @Override
                public void onStartConnectionFailed() {
                    // 客户端连接google 失败
                    if(mGoogleOrder.getOrderStatus() == 0){
                        mGoogleOrder.setOrderStatus(6);
                    }
                    BigDataTrack.logOrderTracking("CONNECT_GOOGLE_FAIL", isSubs, mOrderSn);
                    UnityCallBack.payFailed(isBuying,  "CONNECT_GOOGLE_FAIL", OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubs));
                }

                @Override
                public void onStartConnectionFinished() {
                    BigDataTrack.logOrderTracking("CONNECT_GOOGLE_SUCCESS", isSubs, mOrderSn);
                    logPurchase("startServiceConnection, start query google SKU");
                    mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelperOld.onQueryGoogleSKUListener() {
                        @Override
                        public void onQueryGoogleSKUFailed() {
                            BigDataTrack.logOrderTracking("QUERY_SKU_FAIL", isSubs, mOrderSn);
                            if(mGoogleOrder.getOrderStatus() == 0){
                                mGoogleOrder.setOrderStatus(6);
                            }
                            UnityCallBack.payFailed(isBuying,  "QUERY_SKU_FAIL", OrderTrackingStage.getStageId("QUERY_SKU_FAIL", isSubs));
                        }
                        @Override
                        public void onQueryGoogleSKUFinished(GoogleSKUOld response) {
                            String signature = "";
                            SkuDetails skuDetails = response.getSkuDetails();
                            // The price is copied into the fields and saved on the record before
                            // any branching, so the later consume and complete calls can send it.
                            // A record in a status other than 0 or 1 gets only this price refresh.
                            mPriceAmountMicros = String.valueOf(skuDetails.getPriceAmountMicros());
                            mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
                            Constant.priceCurrencyCode = mPriceCurrencyCode;
                            XinydUtils.logD("price -----> " + skuDetails.getPrice());
                            XinydUtils.logD("skuDetails -----> " + skuDetails.toString());
                            mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
                            mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                            // A purchase returned with the SKU query is handled before a new
                            // purchase flow is launched, so an earlier payment that was not
                            // finished is not charged a second time.
                            if (mGoogleOrder.getOrderStatus() == 0) {
                                // 订单已创建
                                // 调用支付前先判断google平台那边是否有purchase,如果有，继续处理这个purchase，否则走正常的支付流程
                                Purchase purchase = response.getParchase();

                                // No existing purchase: start the purchase flow when the user is
                                // buying, or park the order at status 5 with no callback when this
                                // is a background check.
                                if (purchase == null) {
                                    // no purchase 走正常的支付流程
                                    logPurchase("query google SKU success, and purchase is null, start purchasing");

                                    if (isBuying) {
                                        doLaunchPurchaseFlow(skuDetails);
                                    } else {
                                        mGoogleOrder.setOrderStatus(5);
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                    }
                                } else {
                                    // The same getSkus(), getOrderId(), getOriginalJson() and getSignature() values are read the same way
                                    // in every branch and stored as the order's trade seq,
                                    // purchase data and signature.
                                    ArrayList<String> strings = purchase.getSkus();
                                    // Trade seq is Google's order id; purchase data is the raw
                                    // purchase JSON that the server receives later.
                                    String tradeSeq = purchase.getOrderId();
                                    String purchaseData = purchase.getOriginalJson();
                                    String purchaseSignature = purchase.getSignature();

                                    XinydUtils.logD("getDeveloperPayload: " + purchase.getDeveloperPayload());
                                    XinydUtils.logD("getOrderId: " + purchase.getOrderId());
                                    XinydUtils.logD("getOriginalJson: " + purchase.getOriginalJson());
                                    XinydUtils.logD("getSignature: " + purchase.getSignature());
                                    XinydUtils.logD("getPackageName: " + purchase.getPackageName());
                                    XinydUtils.logD("getPurchaseState: " + purchase.getPurchaseState());
                                    XinydUtils.logD("getPurchaseToken: " + purchase.getPurchaseToken());
                                    // purchase 存在，并且是已经支付成功的状态
                                    if (purchase.getPurchaseState() == 1 && strings.contains(mSKU)) {
                                        // 消耗商品
                                        logPurchase("current order status is CTEATED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeSeq + "}, start consuming");
                                        // Purchased and for this SKU: the record is moved to 1 and
                                        // saved with the purchase data and signature before
                                        // consuming, so a crash during consume resumes in the
                                        // status 1 branch.
                                        mGoogleOrder.setOrderStatus(1);
                                        mGoogleOrder.setTradeseq(tradeSeq);
                                        mGoogleOrder.setPurchaseData(purchaseData);
                                        try {
                                            if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                                JSONObject object = new JSONObject(mGoogleOrder.getExtra());
                                                object.put("signature", purchaseSignature);
                                                mGoogleOrder.setExtra(object.toString());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                        doConsumePurchaseAsync(purchase, 0);
                                    } else {
                                        // 其它所有状态都按支付失败处理
                                        if (purchase.getPurchaseState() == 2) {
                                            // States 2 and 0 only add a toast when tips are on; a
                                            // purchased state for another SKU also ends here and
                                            // is reported as a launch failure.
                                            showMessageTip("purchaseStatus is PENDING!");
                                        } else if (purchase.getPurchaseState() == 0) {
                                            showMessageTip("purchaseStatus is UNSPECIFIED!");
                                        }

                                        logPurchase("current order status is CREATED, but purchaseStatus is " + purchase.getPurchaseState() + ", tradeSeq: " + tradeSeq);

                                        UnityCallBack.payFailed(isBuying,  "LAUNCH_PURCHASE_FAIL", OrderTrackingStage.getStageId("LAUNCH_PURCHASE_FAIL", isSubs));

                                    }
                                }
                            } else if (mGoogleOrder.getOrderStatus() == 1) {
                                // 支付成功，
                                // 有 purchase 则直接消耗，没有则凭借order中保存的信息调用 complete 接口
                                Purchase purchase = response.getParchase();
                                // Status 1 without a purchase at Google means consume already
                                // happened, so completion runs from the values stored on the
                                // record; with a matching purchased purchase, consume is retried
                                // instead.
                                if (purchase == null) {
                                    // 没有purchase
                                    String orderSn = mGoogleOrder.getOrderSn();
                                    String tradeSeq = mGoogleOrder.getTradeseq();
                                    String purchaseData = mGoogleOrder.getPurchaseData();
                                    try {
                                        String extra = mGoogleOrder.getExtra();
                                        if (!TextUtils.isEmpty(extra)) {
                                            JSONObject object = new JSONObject(extra);
                                            signature = object.optString("signature", "");
                                        }
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    logPurchase("current order status is PURCHASED, but no purchase, and tradeSeq: {" + tradeSeq + "}, start completing order");
                                    completeGoogleOrder(mSKU, orderSn, mGoogleOrder.getPlayerID(), purchaseData, tradeSeq, signature, 0, mPriceAmountMicros, mPriceCurrencyCode);
                                } else {
                                    ArrayList<String> strings = purchase.getSkus();
                                    String tradeSeq = purchase.getOrderId();
                                    String purchaseData = purchase.getOriginalJson();
                                    String purchaseSignature = purchase.getSignature();

                                    // 上一次未执行完成的可以消耗的订单，直接执行消耗
                                    if (purchase.getPurchaseState() == 1 && strings.contains(mSKU)) {
                                        // Re-saves the same fields as the status 0 branch so that
                                        // the signature in extra matches the purchase being
                                        // consumed.
                                        logPurchase("current order status is PURCHASED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeSeq + "}, start consuming");
                                        mGoogleOrder.setOrderStatus(1);
                                        mGoogleOrder.setTradeseq(tradeSeq);
                                        mGoogleOrder.setPurchaseData(purchaseData);
                                        try {
                                            if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                                JSONObject object = new JSONObject(mGoogleOrder.getExtra());
                                                object.put("signature", purchaseSignature);
                                                mGoogleOrder.setExtra(object.toString());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                        doConsumePurchaseAsync(purchase, 0);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
        // The callbacks registered above run after this returns.
        return null;
    }

    /**
     * Connects, queries all keys of mSkuMap in one call, builds one SkuPriceDetails per returned
     * SKU found in the map, and reports the list and a single currency symbol to
     * onQueryGooglePriceListener.
     */
    private void queryGooglePrice(){
        XinydUtils.logD("start queryGooglePrice");
        mHelper = BillingHelperOld.getInstance(mActivity, this.isShowTips);
        mHelper.startServiceConnection(new BillingHelperOld.onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFailed() {
                // 客户端连接google 失败
                SDKLog.writeTOFile("Query Google SKU Failed: onStartConnectionFailed", "SDK_PURCHASE_LOG");
                if (onQueryGooglePriceListener != null) {
                    onQueryGooglePriceListener.onFailed();
                }
            }

            @Override
            public void onStartConnectionFinished() {
                if(mHelper == null){
                    if (onQueryGooglePriceListener != null) {
                        onQueryGooglePriceListener.onFailed();
                    }
                    XinydUtils.logD("queryGooglePrice: startServiceConnection onStartConnectionFinished");
                    return;
                }
                // isSubs decides which item type the whole map is queried as.
                mHelper.queryGoogleSKU(isSubs, mSkuMap, new BillingHelperOld.onQueryGoogleSKUListListener() {
                    @Override
                    public void onQueryGoogleSKUFailed() {
                        SDKLog.writeTOFile("Query Google SKU Failed: queryGoogleSKU failed", "SDK_PURCHASE_LOG");
                        if (onQueryGooglePriceListener != null) {
                            onQueryGooglePriceListener.onFailed();
                        }
                    }

                    @Override
                    public void onQueryGoogleSKUListFinished(ArrayList<SkuDetails> googleSKUList) {
                        XinydUtils.logD("googleSKUList: " + googleSKUList);
                        ArrayList<SkuPriceDetails> list = new ArrayList<>();
                        // One symbol is shared by all SKUs, and the value set while handling the
                        // last matching SKU is the one reported. Once it is non-empty, later
                        // entries do not re-derive it from their price string.
                        String currencySymbol = null;
                        StringBuilder currencySymbolInfo = new StringBuilder();
                        try{
                            // Matches from the first digit to the last digit of a run that may
                            // hold commas, dots and spaces, e.g. "1,234.56" out of "$1,234.56".
                            String patternString = "[0-9][0-9,.\\s]*[0-9]";
                            XinydUtils.logD("patternString: " + patternString);
                            Pattern pattern = Pattern.compile(patternString);
                            for(int i = 0; i < googleSKUList.size(); i++){
                                SkuDetails details = googleSKUList.get(i);
                                // Overwritten for each entry, so the process-wide code ends as the
                                // last entry's currency.
                                Constant.priceCurrencyCode = details.getPriceCurrencyCode();
                                // Despite its name this holds the SKU id, which is the key used
                                // for mSkuMap and stored in SkuPriceDetails.
                                String priceCurrencyCode = details.getSku();
                                // Only entries whose getSku() value is a key in mSkuMap produce a
                                // result; the rest are skipped silently.
                                String googleListPrice = mSkuMap.get(priceCurrencyCode);
                                // The currency code is kept as title and the formatted price
                                // string as listPriceForDB.
                                if (googleListPrice != null) {
                                    SkuPriceDetails priceDetails;
                                    String title = details.getPriceCurrencyCode();
                                    long priceAmount = details.getPriceAmountMicros();
                                    String listPriceForDB = details.getPrice();

                                    Matcher matcher = pattern.matcher(listPriceForDB);
                                    BigDecimal listPriceForPattern = null;
                                    if (matcher.find()) {
                                        String formatPrice = matcher.group();
                                        try{
                                            // Removes every separator before parsing: "1,234.56"
                                            // gives 123456, "9.99" gives 999 and "1 200" gives
                                            // 1200. A run longer than int allows throws and leaves
                                            // the pattern price null.
                                            int priceInt = Integer.parseInt(formatPrice.replaceAll("[,.\\s]", ""));
                                            // A separator third from the end marks two decimals:
                                            // "1,234.56" becomes 123456/100 = 1234.56 and "9.99"
                                            // becomes 9.99. "1.234" has '2' there, so it stays the
                                            // whole number 1234, as does any run of three
                                            // characters or fewer such as "99".
                                            if(formatPrice.length() > 3){
                                                char priceCharIndex = formatPrice.charAt(formatPrice.length() - 3);
                                                if(priceCharIndex == ',' || priceCharIndex == '.'){
                                                    listPriceForPattern = (new BigDecimal(priceInt)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                                }else {
                                                    listPriceForPattern = null;
                                                }
                                            }else {
                                                listPriceForPattern = null;
                                            }
                                            if(listPriceForPattern == null){
                                                listPriceForPattern = new BigDecimal(priceInt);
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                            listPriceForPattern = null;
                                        }
                                        // 价格字符串中还有另一组数字时，改用 priceAmountMicros 计算
                                        if (matcher.find()) {
                                            // A second digit run in the string replaces the parsed
                                            // value with the micros amount divided by 100, and the
                                            // symbol becomes the currency code; e.g. 4990000
                                            // micros gives 49900.00, which the check below then
                                            // swaps for 4.99.
                                            listPriceForPattern = (new BigDecimal(priceAmount)).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                            currencySymbol = title;
                                        }
                                        // The symbol is the price string with its digit run
                                        // removed and trimmed, e.g. "US$ 9.99" gives "US$" and
                                        // "9,99 €" gives "€".
                                        if (TextUtils.isEmpty(currencySymbol)) {
                                            currencySymbol = matcher.replaceAll("").trim();
                                        }
                                    } else {
                                        // No digits at all: fall back to the currency code and the
                                        // micros value.
                                        currencySymbol = title;
                                        listPriceForPattern = null;
                                    }
                                    // Micros to a two-decimal amount, rounded half up: 9990000
                                    // gives 9.99 and 1234560000 gives 1234.56.
                                    BigDecimal listPriceForCent = (new BigDecimal(priceAmount)).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);
                                    // With no usable parsed price, the micros value and the
                                    // currency code are used instead.
                                    if(listPriceForPattern == null){
                                        listPriceForPattern = listPriceForCent;
                                        currencySymbol = title;
                                        priceDetails = new SkuPriceDetails(listPriceForDB, googleListPrice, priceCurrencyCode, title, listPriceForPattern.toString(), priceAmount);
                                    }else {
                                        // The parsed price is kept only if it lies within 1 of the
                                        // micros value; e.g. "1.234" parsed as 1234 against micros
                                        // 1234000000 (1234.00) is kept, while 49900.00 against
                                        // 4.99 is replaced.
                                        if (listPriceForPattern.subtract(listPriceForCent).abs().doubleValue() > (double) 1) {
                                            listPriceForPattern = listPriceForCent;
                                        }

                                        priceDetails = new SkuPriceDetails(listPriceForDB, googleListPrice, priceCurrencyCode, title, listPriceForPattern.toString(), priceAmount);
                                    }


                                    // Each kept entry is also written into the log text as JSON,
                                    // one line per SKU.
                                    list.add(priceDetails);
                                    JSONObject object = priceDetails.toJsonObject();
                                    currencySymbolInfo.append(object.toString()).append("\n");
                                }
                            }
                            currencySymbolInfo.append("currencySymbol: ").append(currencySymbol);
                            // Any exception while building the list skips onSuccessed and reports
                            // onFailed instead, after writing the message to the purchase log.
                            onQueryGooglePriceListener.onSuccessed(list, currencySymbol);
                            SDKLog.writeTOFile(currencySymbolInfo.toString(), "SDK_PURCHASE_LOG");
                        } catch (Exception e){
                            SDKLog.writeTOFile("Query Google SKU Failed " + e.getMessage(), "SDK_PURCHASE_LOG");
                            onQueryGooglePriceListener.onFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes each message to logcat at error level and to the purchase log file, tagged with the
     * current order sn.
     */
    private void logPurchase(String log){
        XinydUtils.logE(log + ", {orderSn : " + mOrderSn + "}");
        SDKLog.writeTOFile(log + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG");
    }

    /**
     * Starts the purchase screen with this task's order sn. Every purchase delivered afterwards is
     * routed by SKU and state to consume or to a failure callback.
     */
    private void doLaunchPurchaseFlow(SkuDetails detailsResponse){
        BigDataTrack.logOrderTracking("LAUNCH_PURCHASE", isSubs, mOrderSn);

        mHelper.launchPurchaseFlow(detailsResponse, mOrderSn, new BillingHelperOld.onPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(List<Purchase> purchases){
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_SUCCESS", isSubs, mOrderSn);
                XinydUtils.logD("onPurchaseFinished purchases size: " + purchases.size() + "GoogleBillingPayHelper.this:" + GoogleBillingPayHelperOld.this);
                // The list can hold purchases for other SKUs. Each is handled on its own, so one
                // result can both consume this order and continue an earlier one.
                for (Purchase purchase: purchases) {
                    ArrayList<String> strings = purchase.getSkus();
                    String tradeSeq = purchase.getOrderId();
                    String purchaseData = purchase.getOriginalJson();
                    String purchaseSignature = purchase.getSignature();

                    for (String sku : strings) {
                        XinydUtils.logD("sku --> " + sku);
                    }
                    XinydUtils.logD("tradeSeq --> " + tradeSeq);
                    XinydUtils.logD("purchaseData --> " + purchaseData);
                    XinydUtils.logD("purchaseSignature --> " + purchaseSignature);

                    // Only a purchased state for this SKU moves this record forward; any other
                    // state is reported as LAUNCH_PURCHASE_FAIL and the record keeps its status.
                    if (strings.contains(mSKU)) {
                        if (purchase.getPurchaseState() == 1) {
                            mGoogleOrder.setOrderStatus(1);
                            mGoogleOrder.setTradeseq(tradeSeq);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            try {
                                if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                    JSONObject object = new JSONObject(mGoogleOrder.getExtra());
                                    object.put("signature", purchaseSignature);
                                    mGoogleOrder.setExtra(object.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                            logPurchase("launch purchase flow success, trade seq: {" + tradeSeq + "}, start consuming");
                            doConsumePurchaseAsync(purchase, 0);
                        } else {
                            logPurchase("launch purchase flow failed, trade seq: {" + tradeSeq + "}, purchase status is " + purchase.getPurchaseState());
                            UnityCallBack.payFailed(isBuying, "LAUNCH_PURCHASE_FAIL", OrderTrackingStage.getStageId("LAUNCH_PURCHASE_FAIL", isSubs));
                        }
                    } else {
                        // 不是当前 SKU 的 purchase，按继续支付处理
                        if(purchase.getPurchaseState() == 1) {
                            logPurchase("launch continuity purchase flow success, trade seq: {" + tradeSeq + "}, start consuming");
                            doConsumePurchaseAsync(purchase, 1);
                        }else {
                            logPurchase("launch continuity purchase flow failed, trade seq: {" + tradeSeq + "}, purchase status is " + purchase.getPurchaseState());
                        }
                    }
                }
            }

            // Cancel saves status 5, so a later background run only refreshes prices for this
            // order and launches nothing.
            @Override
            public void onCancelled(){
                logPurchase("launch purchase flow failed, user cancel purchase");
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_CANCEL", isSubs, mOrderSn);
                mGoogleOrder.setOrderStatus(5);
                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                UnityCallBack.payCancel(isBuying);
            }
        });
    }

    /**
     * Toasts through Constant.activity rather than mActivity, and nothing appears when tips are
     * off.
     */
    private void showMessageTip(String message){
        if(!this.isShowTips) return;
        XinydToastUtil.showMessage(Constant.activity, message);
    }

    /**
     * Logs purchase analytics with priceAmount parsed as a USD value and then removes the order
     * from both local order tables. At 9.99, for example, purchase, purchase_90days,
     * purchase_small and purchase_plus are all logged; at 5.00 purchase_small is logged but
     * purchase_plus is not. Parse errors in the first block are ignored.
     */
    private void sendPurchaseEvent(String orderSn, String priceAmount){
        if(TextUtils.isEmpty(priceAmount)) return;
        try {
            Bundle bundle = new Bundle();
            bundle.putString("currency", "USD");
            bundle.putDouble("value", Double.valueOf(priceAmount));
            bundle.putString("order_sn", orderSn);

            Analytic.logEvent("purchase", bundle);
            Analytic.logEvent("purchase_90days", bundle);

            if(Double.parseDouble(priceAmount) >= 4.99){
                Analytic.logEvent("purchase_small", new Bundle());
            }
            if(Double.parseDouble(priceAmount) >= 9.99){
                Analytic.logEvent("purchase_plus", new Bundle());
            }
        } catch (Exception e){}

        try{
            final AppEventsLogger.Companion logger = AppEventsLogger.Companion;
            if (Constant.fbEventsNoTrackList.contains("fb_purchase")) return;
            // The amount reported to AppEventsLogger is 0 unless
            // Constant.isNeedFbPurchaseAmountTracking is set.
            final BigDecimal purchaseAmount = BigDecimal.valueOf(Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(priceAmount) : 0);
            // The logger is created on the UI thread and the logPurchase call then runs on a
            // separate thread.
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));
                        }
                    };
                    thread.start();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        // Removes the order from ThirdPartyOrderDBManager and GoogleOrderDBManager.
        ThirdPartyOrderDBManager.deleteOrder(orderSn);
        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
    }

    /**
     * Consumes the purchase through the helper, then hands the purchase to completeGoogleOrder.
     * isContinue is 0 for this task's own order and 1 for a purchase that belongs to another SKU.
     */
    private void doConsumePurchaseAsync(Purchase purchase, final int isContinue){
        String tradeSeq = "";
        // Fallback order for the value passed to the consume call: purchase.getDeveloperPayload(), then the record's
        // order sn, then mOrderSn. It stays "" only if all three are empty.
        if(!TextUtils.isEmpty(purchase.getDeveloperPayload())){
            tradeSeq = purchase.getDeveloperPayload();
        }else if(!TextUtils.isEmpty(mGoogleOrder.getOrderSn())){
            tradeSeq = mGoogleOrder.getOrderSn();
        }else if(!TextUtils.isEmpty(mOrderSn)){
            tradeSeq = mOrderSn;
        }
        BigDataTrack.logOrderTracking("CONSUME_PURCHASE", isSubs, mOrderSn);
        final String finalTradeSeq = tradeSeq;
        // The listener's purchase parameter shadows the method's purchase, and the code below
        // reads the one the helper returns.
        mHelper.consumePurchaseAsync(isSubs, purchase, finalTradeSeq, new BillingHelperOld.onConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase) {
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_SUCCESS", isSubs, mOrderSn);
                logPurchase("consume purchase success, start completing order");
                // 消耗成功
                if(isContinue == 0) {
                    // Only this task's own order moves to status 2; saving it before the server
                    // call lets the status 2 branch of doInBackground retry completion if the
                    // request fails.
                    mGoogleOrder.setOrderStatus(2);
                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                }
                String orderSn = mOrderSn;
                String priceAmount = mPriceAmountMicros;
                String priceCurrencyCode = mPriceCurrencyCode;
                String sku = mSKU;

                String signature = purchase.getSignature();
                AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                if (accountIdentifiers != null) {
                    String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
                    if(obfuscatedProfileId != null && !obfuscatedProfileId.equals(mOrderSn)){
                        // 记录一下，这种一般指继续支付的，是以前的订单号，所以trade seq 还用新的，但是orderSn用旧的
                        String log = "obfuscatedProfileId :" + obfuscatedProfileId + "don't equals current orderSn";
                        // Written to the purchase log with the older order id before the older
                        // order's stored values are loaded.
                        SDKLog.writeTOFileLog(log, "SDK_PURCHASE_LOG");

                        orderSn = obfuscatedProfileId;
                        GoogleOrder oldOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, obfuscatedProfileId);
                        priceAmount = oldOrder.getPriceAmountMicros();
                        priceCurrencyCode = oldOrder.getPriceCurrencyCode();
                        XinydUtils.logE("priceAmountMicros: " + priceAmount + ", mPriceAmountMicros: " + mPriceAmountMicros);
                        sku = oldOrder.getSku();
                    }
                }

                // purchase.getOrderId() is sent as the trade seq, not the consume value chosen above.
                completeGoogleOrder(sku, orderSn, mGoogleOrder.getPlayerID(), purchase.getOriginalJson(), purchase.getOrderId(), signature, isContinue, priceAmount, priceCurrencyCode);
            }

            // A failed consume leaves the record at status 1, so the next run queries Google again
            // and retries consume.
            public void onConsumeFailed() {
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_FAIL", isSubs, mOrderSn);
                // 消耗失败
                UnityCallBack.payFailed(isBuying,  "CONSUME_PURCHASE_FAIL", OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL", isSubs));
            }
        });
    }

    /**
     * Sends the purchase to the platform server on a new thread and records the result. Empty
     * order sn, purchase data or trade seq fails at once with COMPLETE_ORDER_FAIL and sends no
     * request.
     */
    private void completeGoogleOrder(final String sku, final String orderSn, final String playerID, final String purchaseData, final String tradeseq, final String signature, final int isContinue, final String priceAmountMicros, final String priceCurrencyCode) {
        logPurchase("google billing consume purchase success, complete order start");
        XinydUtils.logE("orderSn: " + orderSn);
        XinydUtils.logE("purchaseData: " + purchaseData);
        XinydUtils.logE("tradeseq: " + tradeseq);
        if(TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(tradeseq)){
            UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("COMPLETE_ORDER_FAIL", isSubs));
            return;
        }
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                BigDataTrack.logOrderTracking("COMPLETE_ORDER", isSubs, mOrderSn);
                try {
                    // Subscriptions and one-time items use different request names; the parameters
                    // are the same.
                    String requestName = "complete_google_order_new";
                    if(isSubs) requestName = "complete_google_subscription";
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("os_type", "android");
                    parameter.put("purchase", purchaseData);
                    parameter.put("order_sn", orderSn);
                    parameter.put("tradeseq", tradeseq);
                    parameter.put("signature", signature);
                    parameter.put("is_continue", String.valueOf(isContinue));
                    parameter.put("price_amount_micros", priceAmountMicros);
                    parameter.put("price_currency_code", priceCurrencyCode);
                    parameter.put("player_id", playerID);

                    // A response that is not JSON throws and is handled by the catch below; a
                    // missing error_code reads as -1, which counts as failure.
                    String response = XinydNetwork.makeRequest(Constant.platformURL, parameter, requestName);
                    XinydUtils.logE(requestName + ": " + response);
                    JSONObject responseJson = new JSONObject(response);
                    int errorCode = responseJson.optInt("error_code", -1);
                    String errorMsg = responseJson.optString("error_msg", "");
                    if (errorCode == 0) {
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_SUCCESS", isSubs, mOrderSn);
                        logPurchase("complete order success, and change order status");
                        // The record is reloaded by the order sn that was sent, which for a
                        // continued purchase is the older order, and set to 3; if no row exists, a
                        // status 3 row is built from the sent values.
                        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                        if (mGoogleOrder == null) {
                            mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode, 3, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                        }else {
                            mGoogleOrder.setOrderStatus(3);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            mGoogleOrder.setTradeseq(tradeseq);
                        }
                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                        Analytic.logPlatformEvent();
                        // Runs only for refill orders when a refill player id and a refill
                        // listener are both set; the gift bag result is forwarded to that
                        // listener.
                        if(isRefillOrder && !TextUtils.isEmpty(Constant.refillOrderPlayerId) && Constant.mOnMonitorRefillOrderListener != null){
                            XinydUtils.queryRefillGiftbags(Constant.refillOrderPlayerId, new XinydInterface.onQueryRefillGiftbagsListener() {
                                @Override
                                public void onFailed(String message) {
                                    Constant.mOnMonitorRefillOrderListener.onFailed(message);
                                }

                                @Override
                                public void onSuccess(String message) {
                                    Constant.mOnMonitorRefillOrderListener.onSuccess(message);
                                }
                            });
                        }
                    }else {
                        // Only error -100 saves status 6, building a row if none exists; other
                        // server errors leave the stored status unchanged, so a status 2 record is
                        // re-sent on the next run.
                        if(errorCode == -100){
                            mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                            if (mGoogleOrder == null) {
                                mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode, 6, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                            }else {
                                mGoogleOrder.setOrderStatus(6);
                                mGoogleOrder.setPurchaseData(purchaseData);
                                mGoogleOrder.setTradeseq(tradeseq);
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                        }
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn, errorMsg);

                        // The error report shows a toast only when isShowTips is set and always
                        // includes the error info.
                        ReportConfig reportConfig = new ReportConfig.Builder(errorMsg, XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                        .showToast(isShowTips)
                        .showErrorInfo(true)
                        .build();
                        SdkReport.reportSdkError(reportConfig);

                        UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("COMPLETE_ORDER_FAIL", isSubs));
                    }
                } catch (Exception e){
                    // Network, JSON and runtime errors from the request all end here, reported
                    // with the exception message and sent to UnityCallBack as COMPLETE_ORDER_FAIL;
                    // the stored status is not changed.
                    BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn, e.getLocalizedMessage());

                    ReportConfig reportConfig = new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                            .showToast(isShowTips)
                            .showErrorInfo(true)
                            .build();
                    SdkReport.reportSdkError(reportConfig);
                    e.printStackTrace();
                    UnityCallBack.payFailed(isBuying,  "COMPLETE_ORDER_FAIL", OrderTrackingStage.getStageId("COMPLETE_ORDER_FAIL", isSubs));
                }
            }
        }).start();
    }

}
