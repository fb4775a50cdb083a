/*
 * Runs one of three Google Play Billing jobs, picked in doInBackground by which constructor filled
 * the fields: a price list for many products, a currency code for one product, or a full purchase
 * of one order. The purchase path connects through BillingHelper and queries the product, then
 * launches a purchase, consumes one, or sends one to the platform server, depending on the stored
 * order status. Status integers written through GoogleOrderDBManager are 0 for created, 1 for a
 * confirmed purchase, 2 for consumed, 3 for completed, 5 for cancelled or launch failure and 6 for
 * failure. Outcomes reach the game through UnityCallBack or the query listeners.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.firebase.Analytic;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Started through AsyncTask's execute, so doInBackground runs on a background thread, but most of
 * the work then continues in BillingHelper callbacks that this class registers.
 */
public class GoogleBillingPayHelper extends AsyncTask<Void, Void, Void> {

	/**
	 * Context used for database access and for BillingHelper.getInstance.
	 */
	private  Activity mActivity;

    /**
     * Assigned in doInBackground or queryGooglePrice before any connection starts, and read by
     * every callback that follows.
     */
    private  BillingHelper mHelper;
    /**
     * Result sink for the currency path; only the single-sku constructor sets it, and each use
     * checks it for null.
     */
    private XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener;
    /**
     * Result sink for the price list path; only the sku map constructor sets it.
     */
    private XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener;
    /**
     * Passed on to BillingHelper and to error reports, and gates showMessageTip. The purchase
     * constructor sets it from isBuying, the price list constructor sets it false, and the
     * currency constructor takes the caller's value.
     */
    private boolean isShowTips;
    /**
     * Google product id. It stays null under the sku map constructor, and doInBackground uses that
     * null to pick the price list path.
     */
    private String mSKU;
    /**
     * Keys are Google product ids and values are the sku strings returned to the caller; products
     * whose id is not a key are skipped.
     */
    private HashMap<String, String> mSkuMap;
    /**
     * Picks the subs or inapp query, the server service name and the tracking stage ids. The
     * currency constructor leaves it false.
     */
    private boolean isSubs;
    /**
     * True when a purchase was asked for; when false and Google reports no purchase for a created
     * order, the order is cancelled instead of launching the flow.
     */
    private boolean isBuying;
    /**
     * When true, a successful server completion also queries refill gift bags and forwards the
     * result to Constant.mOnMonitorRefillOrderListener.
     */
    private boolean isRefillOrder;
    private boolean isPoints;
    /**
     * Order number used in logs and tracking, and the last fallback for the number passed to
     * consume.
     */
    private String mOrderSn;
    /**
     * Local order record. Only the purchase constructor sets it and that constructor never leaves
     * it null, so the purchase callbacks dereference it without checks.
     */
    private GoogleOrder mGoogleOrder;
    /**
     * Price in micros as a string, filled from the product query; it stays "" when no query ran,
     * as on the status 2 path.
     */
    private String mPriceAmountMicros = "";
    /**
     * Currency code from the product query, with the same "" default as the micros field.
     */
    private String mPriceCurrencyCode = "";

    /**
     * Leaves mSKU and mGoogleOrder null so that doInBackground takes the queryGooglePrice path.
     */
    public GoogleBillingPayHelper(Activity activity, HashMap<String, String> skuMap, boolean isSubs,
                                  XinydInterface.onQueryGooglePriceListener onQueryGooglePriceListener) {
        this.mActivity = activity;
        this.isShowTips = false;
        this.isSubs = isSubs;
        this.onQueryGooglePriceListener = onQueryGooglePriceListener;
        mSkuMap = skuMap;
    }

    /**
     * Leaves mGoogleOrder null but sets mSKU, which sends doInBackground to the currency query
     * branch; a null sku would send it to the price list branch instead.
     */
    public GoogleBillingPayHelper(Activity activity, String sku, boolean isShowTips, XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceCurrencyCodeListener) {
        this.mActivity = activity;
        this.mSKU = sku;
        this.isShowTips = isShowTips;
        this.onQueryGooglePriceCurrencyCodeListener = onQueryGooglePriceCurrencyCodeListener;
        XinydUtils.logD("查询币种信息, SKU: " + sku);
    }

    /**
     * Prepares a purchase. It loads the stored order for orderSn or inserts a new one, so
     * doInBackground always has an order to branch on.
     */
    public GoogleBillingPayHelper(Activity activity, String sku, String orderSn, boolean isSubs, boolean isBuying, boolean isRefillOrder) {
        this.mActivity = activity;
        this.mSKU = sku;
        this.mOrderSn = orderSn;
        this.isSubs = isSubs;
        this.isBuying = isBuying;
        this.isRefillOrder = isRefillOrder;
        // Tips and error toasts are shown only for a purchase the player started.
        if (isBuying) {
            this.isShowTips = true;
        } else {
            this.isShowTips = false;
        }
        // A retried order number reuses the stored record, so its saved status decides the next
        // step in doInBackground.
        this.mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, orderSn);
        // Extra starts as JSON holding item_type, for example {"item_type":"subs"}; if building it
        // throws, extra stays "".
        String extra = "";
        try {
            JSONObject data = new JSONObject();
            data.put("item_type", isSubs ? "subs" : "inapp");
            extra = data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new record starts at status 0 with empty price and purchase fields.
        // Constant.currentUser is dereferenced here, so it must be set whenever no stored order
        // exists.
        if (mGoogleOrder == null ) {
            GoogleOrder googleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, "", "",
                    0, "", "", extra);
            GoogleOrderDBManager.insertGoogleOrder(mActivity, googleOrder);
            mGoogleOrder = googleOrder;
        }
        // logPurchase appends mOrderSn, so this line records the order number with the isBuying
        // flag.
        logPurchase("google billing pay start, isBuying: " + isBuying);
    }

    /**
     * Sends a consumed purchase to the platform server and settles the order from the reply:
     * error_code 0 stores status 3 and reports success, -100 stores status 6 and reports failure,
     * and any other code or any exception reports failure without changing the stored status.
     */
    private void completeGoogleOrder(String sku, final String orderSn, String playerID, final String purchaseData, final String tradeseq,
                                     final String purchaseSignature, final int isContinue, String priceAmountMicros, String priceCurrencyCode) {
        logPurchase("google billing consume purchase success, complete order start， " + "isSubs: " + isSubs);
        XinydUtils.logE("orderSn: " + orderSn);
        XinydUtils.logE("purchaseData: " + purchaseData);
        XinydUtils.logE("tradeseq: " + tradeseq);
        // Without an order number, purchase JSON or Google order id, no request is made and the
        // payment fails at once.
        if (TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(purchaseData)
                || TextUtils.isEmpty(tradeseq)) {
            UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL",
                    OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL", isSubs));
            return;
        }

        // XinydNetwork.makeRequest returns the reply as its result, so the request runs on a new
        // thread, and the pay callbacks below are called from that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                BigDataTrack.logOrderTracking("COMPLETE_ORDER", isSubs, mOrderSn);
                try {
                    // Subscriptions and one-time products are completed through different server
                    // services.
                    String serviceName = "";
                    if (isSubs) {
                        serviceName = "complete_google_subscription";
                    } else {
                        serviceName = "complete_google_order_new";
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("os_type", "android");
                    params.put("purchase", purchaseData);
                    params.put("order_sn", orderSn);
                    params.put("tradeseq", tradeseq);
                    params.put("signature", purchaseSignature);
                    // is_continue is 1 for a purchase of a different sku that turned up in this
                    // helper's purchase flow, and 0 otherwise.
                    params.put("is_continue", String.valueOf(isContinue));
                    params.put("price_amount_micros", priceAmountMicros);
                    params.put("price_currency_code", priceCurrencyCode);
                    params.put("player_id", playerID);
                    // Posted to Constant.platformURL under the chosen service name; the reply is
                    // parsed as JSON below.
                    String result = XinydNetwork.makeRequest(
                            Constant.platformURL, params, serviceName);
                    XinydUtils.logE(serviceName + ": " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without error_code reads as -1 and follows the failure branch.
                    int errorCode = jsonObject.optInt("error_code", -1);
                    String errorMsg = jsonObject.optString("error_msg", "");
                    // Only 0 counts as success.
                    if (errorCode == 0) {
                        logPurchase("complete order success, and change order status");

                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_SUCCESS", isSubs, mOrderSn);

                        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                        if (mGoogleOrder == null) {
                            GoogleOrder googleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode,
                                    3, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                            mGoogleOrder = googleOrder;
                        } else {
                            mGoogleOrder.setOrderStatus(3);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            mGoogleOrder.setTradeseq(tradeseq);
                        }
                        // Status 3 marks the order as completed on the server.
                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                        // Platform analytics are logged only on server success.
                        Analytic.logPlatformEvent();
                        // 通知失败重购的玩家订单购买成功
                        if (isRefillOrder && !TextUtils.isEmpty(Constant.refillOrderPlayerId)
                                && Constant.mOnMonitorRefillOrderListener != null) {
                            // The refill query runs only for refill orders and only when both the
                            // refill player id and its listener are set; its result goes straight
                            // to that listener.
                            XinydUtils.queryRefillGiftbags(Constant.refillOrderPlayerId, new XinydInterface.onQueryRefillGiftbagsListener() {
                                @Override
                                public void onFailed(String errorMsg) {
                                    Constant.mOnMonitorRefillOrderListener.onFailed(errorMsg);
                                }

                                @Override
                                public void onSuccess(String resultJSON) {
                                    Constant.mOnMonitorRefillOrderListener.onSuccess(resultJSON);
                                }
                            });
                        }
                        // Success is reported after the local record is saved.
                        UnityCallBack.paySuccess(isBuying);
                    } else {
                        // Only -100 changes the stored order, to status 6; other nonzero codes
                        // leave its status as it was.
                        if (errorCode == -100) {
                            mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                            if (mGoogleOrder == null) {
                                GoogleOrder googleOrder = new GoogleOrder(Constant.currentUser.getUserID(), Constant.currentPlayerID, orderSn, sku, priceAmountMicros, priceCurrencyCode,
                                        6, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                                mGoogleOrder = googleOrder;
                            } else {
                                mGoogleOrder.setOrderStatus(6);
                                mGoogleOrder.setPurchaseData(purchaseData);
                                mGoogleOrder.setTradeseq(tradeseq);
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                        }

                        // Every failure reply is tracked and reported with the server's error_msg,
                        // shown as a toast only when isShowTips is true.
                        BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn, errorMsg);
                        SdkReport.reportSdkError(new ReportConfig.Builder(errorMsg,
                                XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                                .showToast(isShowTips).showErrorInfo(true)
                                .build());
                        UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL",
                                OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL", isSubs));
                    }
                } catch (Exception e) {
                    // Reached on a network error or a reply that is not JSON; the failure is
                    // handled as in a nonzero reply, but the stored order is not touched.
                    BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", isSubs, mOrderSn,
                            e.getLocalizedMessage());
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(),
                            XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                            .showToast(isShowTips).showErrorInfo(true)
                            .build());
                    e.printStackTrace();
                    UnityCallBack.payFailed(isBuying, "COMPLETE_ORDER_FAIL",
                            OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL", isSubs));
                }
            }
        }).start();
    }

    /**
     * Consumes a confirmed purchase through BillingHelper and, on success, sends it to
     * completeGoogleOrder. isContinue is 0 for this helper's own sku and 1 for any other sku found
     * in the same purchase list.
     */
    private void doConsumePurchaseAsync(final Purchase purchase,
                                        final int isContinue) {
        // Tracking always uses mOrderSn, even when the purchase belongs to another order.
        BigDataTrack.logOrderTracking("CONSUME_PURCHASE", isSubs, mOrderSn);
        String orderSn = "";
        // The order number passed to the consume call comes from purchase.getDeveloperPayload() when set, then from
        // the stored order, then from mOrderSn. If all are empty it stays empty.
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            orderSn = purchase.getDeveloperPayload();
        } else if (!TextUtils.isEmpty(mGoogleOrder.getOrderSn())) {
            orderSn = mGoogleOrder.getOrderSn();
        } else if (!TextUtils.isEmpty(mOrderSn)) {
            orderSn = mOrderSn;
        }
        // The purchase type follows isSubs, and the number chosen above travels with the consume
        // request.
        mHelper.consumePurchaseAsync(isSubs, purchase, orderSn, new BillingHelper.onConsumeFinishedListener() {

            @Override
            public void onConsumeFinished(Purchase purchase) {
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_SUCCESS", isSubs, mOrderSn);
                logPurchase("consume purchase success, start completing order");
                // Only this helper's own order moves to status 2; a continuity purchase belongs to
                // another order and leaves this record untouched.
                if (isContinue == 0) {
                    mGoogleOrder.setOrderStatus(2);
                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                }
                // By default the order is completed with this helper's number, sku and the price
                // read in the product query.
                String currentOrderSn = mOrderSn;
                String newPriceAmountMicros = mPriceAmountMicros;
                String newPriceCurrencyCode = mPriceCurrencyCode;
                String newPurchaseSku = mSKU;
                AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                // When the purchase's getObfuscatedProfileId() names a different order, the order is completed
                // under that number with that order's stored price, currency and sku. The player
                // id still comes from this helper's order.
                if(accountIdentifiers != null && accountIdentifiers.getObfuscatedProfileId() != null && !accountIdentifiers.getObfuscatedProfileId().equals(mOrderSn)) {
                    String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
                    currentOrderSn = obfuscatedProfileId;
                    SDKLog.writeTOFileLog("obfuscatedProfileId :" + obfuscatedProfileId + "don't equals current orderSn", "SDK_PURCHASE_LOG");
                    // The lookup uses Constant.activity, and its result is read directly, so a
                    // stored order for that number is expected.
                    GoogleOrder googleOrderByOrderSn = GoogleOrderDBManager.getGoogleOrderByOrderSn(Constant.activity, obfuscatedProfileId);
                    newPriceAmountMicros = googleOrderByOrderSn.getPriceAmountMicros();
                    newPriceCurrencyCode = googleOrderByOrderSn.getPriceCurrencyCode();
                    XinydUtils.logE("priceAmountMicros: " + newPriceAmountMicros + ", mPriceAmountMicros: " + mPriceAmountMicros);
                    newPurchaseSku = googleOrderByOrderSn.getSku();
                }
                // Google's order id is sent to the server as tradeseq.
                String tradeseq = purchase.getOrderId();
                String purchaseData = purchase.getOriginalJson();
                String purchaseSignature = purchase.getSignature();
                // The player id always comes from this helper's record, even when the order number
                // was switched above.
                completeGoogleOrder(newPurchaseSku, currentOrderSn, mGoogleOrder.getPlayerID(), purchaseData,
                        tradeseq, purchaseSignature, isContinue, newPriceAmountMicros, newPriceCurrencyCode);
            }

            @Override
            public void onConsumeFailed(String errorMsg) {
                // The stored status stays 1 here, so a later run for this order finds status 1 and
                // tries to consume or complete it again.
                BigDataTrack.logOrderTracking("CONSUME_PURCHASE_FAIL", isSubs, mOrderSn, errorMsg);
                UnityCallBack.payFailed(isBuying, "CONSUME_PURCHASE_FAIL",
                        OrderTrackingStage.getStageId("CONSUME_PURCHASE_FAIL", isSubs));
            }

        });
    }

    /**
     * Each returned purchase is handled on its own. Only those whose getPurchaseState() is 1 are consumed; any
     * other value is only logged and no pay callback fires for it.
     */
    private void doLaunchPurchaseFlow(ProductDetails skuDetails) {
        // mOrderSn is handed to launchPurchaseFlow with the product details; the results come back
        // in the listener below.
        BigDataTrack.logOrderTracking("LAUNCH_PURCHASE", isSubs, mOrderSn);
        mHelper.launchPurchaseFlow(skuDetails, mOrderSn, new BillingHelper.onPurchaseFinishedListener() {

            @Override
            public void onPurchaseFinished(List<Purchase> purchaseList) {
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_SUCCESS", isSubs, mOrderSn);
                // The list can hold more than one purchase, and each one goes through the loop
                // below.
                XinydUtils.logD("onPurchaseFinished purchases size: " + purchaseList.size() + "GoogleBillingPayHelper.this:" + GoogleBillingPayHelper.this);
                for (Purchase purchase : purchaseList) {
                    List<String> skuList = purchase.getProducts();
                    String tradeseq = purchase.getOrderId();
                    String purchaseData = purchase.getOriginalJson();
                    String purchaseSignature = purchase.getSignature();
                    for (String sku : skuList) {
                        XinydUtils.logD("sku --> " + sku);
                    }
                    XinydUtils.logD("tradeSeq --> " + tradeseq);
                    XinydUtils.logD("purchaseData --> " + purchaseData);
                    XinydUtils.logD("purchaseSignature --> " + purchaseSignature);
                    // A purchase listing this helper's sku updates this order; any other purchase
                    // is consumed as a continuity purchase with isContinue 1, and this order is
                    // not changed.
                    if (skuList.contains(mSKU)) {
                        // State 1 is PURCHASED in Play Billing's Purchase.PurchaseState.
                        if (purchase.getPurchaseState() == 1) {
                            mGoogleOrder.setOrderStatus(1);
                            mGoogleOrder.setTradeseq(tradeseq);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            try {

                                // The signature is kept in the extra JSON so that a later status 1
                                // or 2 run can send it to the server; if extra is empty or not
                                // JSON, no signature is saved.
                                if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                    JSONObject JSONextra = new JSONObject(
                                            mGoogleOrder.getExtra());
                                    JSONextra.put("signature", purchaseSignature);
                                    mGoogleOrder.setExtra(JSONextra.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Status 1 is saved before consuming, so if the consume or completion
                            // does not finish, the next run resumes from status 1.
                            GoogleOrderDBManager.updateGoogleOrder(
                                    mActivity, mGoogleOrder);
                            logPurchase("launch purchase flow success, trade seq: {" + tradeseq + "}, " +
                                    "start consuming");
                            doConsumePurchaseAsync(purchase, 0);
                        } else {
                            logPurchase("launch purchase flow failed, trade seq: {" + tradeseq + "}, "
                                    + "purchase status is " + purchase.getPurchaseState());
                        }
                    } else {
                        // Continuity purchases are consumed under the same state rule, but this
                        // order's record is not touched.
                        if (purchase.getPurchaseState() == 1) {
                            logPurchase("launch continuity purchase flow success, trade seq: {" + tradeseq + "}, " +
                                    "start consuming");
                            doConsumePurchaseAsync(purchase, 1);
                        } else {
                            logPurchase("launch continuity purchase flow failed, trade seq: {" + tradeseq + "}, "
                                    + "purchase status is " + purchase.getPurchaseState());
                        }
                    }
                }
            }

            @Override
            public void onFailed(BillingResult billingResult) {
                // A launch failure and a player cancel both store status 5, which no branch of
                // doInBackground acts on later.
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_FAIL", isSubs, mOrderSn, billingResult.getDebugMessage());
                mGoogleOrder.setOrderStatus(5);
                GoogleOrderDBManager.updateGoogleOrder(
                        mActivity, mGoogleOrder);
                UnityCallBack.payFailed(isBuying, "LAUNCH_PURCHASE_FAIL",
                        OrderTrackingStage.getStageId("LAUNCH_PURCHASE_FAIL", isSubs));
            }

            @Override
            public void onCancelled() {
                logPurchase("launch purchase flow failed, user cancel purchase");
                BigDataTrack.logOrderTracking("LAUNCH_PURCHASE_CANCEL", isSubs, mOrderSn);
                // Cancelling stores status 5 and calls payCancel rather than payFailed.
                mGoogleOrder.setOrderStatus(5);
                GoogleOrderDBManager.updateGoogleOrder(
                        mActivity, mGoogleOrder);
                UnityCallBack.payCancel(isBuying);
            }
        });
    }

    /**
     * Reads one price from product details. An in-app product uses its one-time offer. A
     * subscription uses the last pricing phase of its first offer, so for three phases it takes
     * index 2. It returns null for another product type, for missing offer details or when
     * anything throws, for example an empty offer list.
     */
    private PriceDetails getPrice(ProductDetails skuDetails) {
        try {
            // The product type string is compared with the literal values inapp and subs.
            if (skuDetails.getProductType().equals("inapp") && skuDetails.getOneTimePurchaseOfferDetails() != null) {
                ProductDetails.OneTimePurchaseOfferDetails inAppOfferDetails =
                        skuDetails.getOneTimePurchaseOfferDetails();
                long priceAmountMicros = inAppOfferDetails.getPriceAmountMicros();
                String priceCurrencyCode = inAppOfferDetails.getPriceCurrencyCode();
                String priceFormatted = inAppOfferDetails.getFormattedPrice();
                PriceDetails price = new PriceDetails(priceAmountMicros, priceCurrencyCode, priceFormatted);
                return price;
            } else if (skuDetails.getProductType().equals("subs") && skuDetails.getSubscriptionOfferDetails() != null) {
                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList =
                        skuDetails.getSubscriptionOfferDetails();
                // Only the first subscription offer is read.
                List<ProductDetails.PricingPhase> pricingPhaseList =
                        subscriptionOfferDetailsList.get(0).getPricingPhases().getPricingPhaseList();
                // With one phase, size minus 1 is 0 and that single phase is used.
                int size = pricingPhaseList.size();
                ProductDetails.PricingPhase pricingPhase =
                        pricingPhaseList.get(size - 1);
                long priceAmountMicros = pricingPhase.getPriceAmountMicros();
                String priceCurrencyCode = pricingPhase.getPriceCurrencyCode();
                String priceFormatted = pricingPhase.getFormattedPrice();
                PriceDetails price = new PriceDetails(priceAmountMicros, priceCurrencyCode, priceFormatted);
                return price;
            } else {
                // Callers must handle null; the query paths check for it, but the price list loop
                // does not.
                return null;
            }
        } catch (Exception e) {
            // Exceptions are written to the exception log and turned into a null result.
            SDKLog.writeTOFileLog(e, "SDK_EXCEPTION_LOG");
            return null;
        }
    }

    /**
     * Writes to both the debug log and the purchase log file, always with the current mOrderSn
     * appended.
     */
    private void logPurchase(String msg) {
        XinydUtils.logE(msg + ", {orderSn : " + mOrderSn + "}");
        SDKLog.writeTOFile(msg + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG", SDKLog.Level.INFO);
    }

    /**
     * Connects to billing, queries every product in mSkuMap, builds one SkuPriceDetails per
     * product that has a sku, and returns the list with one currency symbol. The display price
     * comes from parsing the formatted price string, checked against the micros value.
     */
    private void queryGooglePrice() {
        XinydUtils.logD("start queryGooglePrice");
        // A helper made here replaces any earlier mHelper in this task.
        mHelper = BillingHelper.getInstance(mActivity, isShowTips);
        mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {

            @Override
            public void onStartConnectionFinished() {
                // mHelper was assigned just above, so this branch only matters if it is cleared
                // before the callback.
                if (mHelper == null) {
                    if (onQueryGooglePriceListener != null) {
                        onQueryGooglePriceListener.onFailed();
                    }
                    XinydUtils.logD("queryGooglePrice: startServiceConnection onStartConnectionFinished");
                    return;
                } else {
                    // isSubs from the constructor decides whether the map is queried as
                    // subscriptions or in-app products.
                    mHelper.queryGoogleSKUList(isSubs, mSkuMap, new BillingHelper.onQueryGoogleSKUListListener() {
                        @Override
                        public void onQueryGoogleSKUFailed() {
                            SDKLog.writeTOFile("Query Google SKU Failed: " + "queryGoogleSKU failed", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                            if (onQueryGooglePriceListener != null) {
                                onQueryGooglePriceListener.onFailed();
                            }
                        }

                        @Override
                        public void onQueryGoogleSKUListFinished(ArrayList<ProductDetails> googleSKUList) {
                            XinydUtils.logD("googleSKUList: " + googleSKUList);
                            // The list and the log text are built in one pass; any exception in
                            // the loop drops the whole result and reports onFailed.
                            ArrayList<SkuPriceDetails> skuPriceDetailsList = new ArrayList<SkuPriceDetails>();
                            StringBuilder sb = new StringBuilder();
                            try {
                                String currencySymbol = null;
                                // Matches a run that starts and ends with a digit, with digits,
                                // commas, dots or spaces between, so "US$1,234.56" yields
                                // "1,234.56". A one-digit price such as "$5" does not match, since
                                // at least two digits are needed.
                                String patternString = "[0-9][0-9,.\\s]*[0-9]";
                                XinydUtils.logD("patternString: " + patternString);
                                Pattern p = Pattern.compile(patternString);
                                // currencySymbol is declared outside the loop, so a value set for
                                // one product carries over to the next.
                                for (int i = 0; i < googleSKUList.size(); i++) {
                                    ProductDetails skuDetails = googleSKUList.get(i);
                                    PriceDetails price = getPrice(skuDetails);
                                    // Set before the sku check, so products missing from the map
                                    // also overwrite it, and the last product queried wins. If
                                    // getPrice returned null this line throws, and the whole query
                                    // fails.
                                    Constant.priceCurrencyCode = price.getPriceCurrencyCode();

                                    String productId = skuDetails.getProductId();
                                    // Products whose id is not a key in mSkuMap are skipped.
                                    String sku = mSkuMap.get(productId);

                                    if (sku == null) {
                                        continue;
                                    }

                                    String priceCurrencyCode = price.getPriceCurrencyCode();
                                    long priceAmountMicros = price.getPriceAmountMicros();
                                    String priceFormatted = price.getFormattedPrice();

                                    BigDecimal priceDecimal = null;
                                    BigDecimal priceDetailDecimal = null;
                                    BigDecimal priceDecimal_decimal = null;
                                    // The matcher runs over the formatted price that Google shows
                                    // the player.
                                    Matcher priceMatcher = p.matcher(priceFormatted);
                                    if (priceMatcher.find()) {
                                        String symbolPriceString = priceMatcher.group();

                                        // If parsing fails, for example a digit run too long for
                                        // an int, priceDecimal stays null and the micros value is
                                        // used below.
                                        int orderPrice = 0;
                                        try {
                                            // Removes all separators, so "1,234.56" becomes
                                            // 123456.
                                            String orderPriceString = symbolPriceString.replaceAll("[,.\\s]","");
                                            orderPrice = Integer.parseInt(orderPriceString);
                                            // 倒数第三位是分隔符时，按两位小数处理
                                            if (symbolPriceString.length() > 3) {
                                                // If the third character from the end is a comma or
                                                // dot, the last two digits are cents: "1,234.56"
                                                // gives 123456 / 100 = 1234.56, and "12,50" gives
                                                // 12.50. "1,234" has a digit there and stays 1234.
                                                char splitSymbol = symbolPriceString.charAt(symbolPriceString.length() - 3);
                                                if (splitSymbol == ',' || splitSymbol == '.') {
                                                    priceDecimal_decimal = new BigDecimal(orderPrice).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                                }
                                            }
                                            if (priceDecimal_decimal == null) {
                                                priceDecimal = new BigDecimal(orderPrice);
                                            } else {
                                                priceDecimal = priceDecimal_decimal;
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }


                                        // A second numeric run in the formatted text replaces the
                                        // parsed value with micros divided by 100 and uses the
                                        // currency code as the symbol; the check against the
                                        // micros value below then applies to that result.
                                        if (priceMatcher.find()) {
                                            priceDecimal = new BigDecimal(priceAmountMicros).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                                            currencySymbol = priceCurrencyCode;
                                        }

                                        // When no symbol is set yet, it is the formatted text with
                                        // its numeric runs removed and trimmed, so "US$1,234.56"
                                        // gives "US$".
                                        if (TextUtils.isEmpty(currencySymbol)) {
                                            currencySymbol = priceMatcher.replaceAll("").trim();
                                        }
                                    } else {
                                        currencySymbol = priceCurrencyCode;
                                    }
                                    // Micros over one million, rounded to two places: 1234560000
                                    // gives 1234.56.
                                    priceDetailDecimal = new BigDecimal(priceAmountMicros).divide(new BigDecimal(1000000), 2, BigDecimal.ROUND_HALF_UP);

                                    // With no usable parsed value, the micros value and the
                                    // currency code are used.
                                    if (priceDecimal == null) {
                                        priceDecimal = priceDetailDecimal;
                                        currencySymbol = priceCurrencyCode;
                                    } else {
                                        // The parsed value is dropped if it differs from the
                                        // micros value by more than 1. "Rp 15.000" parses as
                                        // 150.00 because of the dot rule, but micros 15000000000
                                        // gives 15000.00, so 15000.00 is kept.
                                        if (priceDecimal.subtract(priceDetailDecimal).abs().doubleValue() > 1) {
                                            priceDecimal = priceDetailDecimal;
                                        }
                                    }
                                    // The decimal is passed on as its plain string, for example
                                    // "1234.56".
                                    SkuPriceDetails skuPriceDetails = new SkuPriceDetails(priceFormatted,
                                            sku,
                                            productId,
                                            priceCurrencyCode,
                                            priceDecimal.toString(),
                                            priceAmountMicros);
                                    skuPriceDetailsList.add(skuPriceDetails);
                                    JSONObject data = skuPriceDetails.toJsonObject();
                                    sb.append(data.toString());
                                    sb.append("\n");
                                }
                                SDKLog.writeTOFile(sb.append("currencySymbol: ").append(currencySymbol).toString(), "SDK_PURCHASE_LOG", SDKLog.Level.INFO);
                                // The symbol from the loop is sent with the whole list; return
                                // skips the onFailed call below.
                                onQueryGooglePriceListener.onSuccessed(skuPriceDetailsList, currencySymbol);
                                return;
                            } catch (Exception e) {
                                SDKLog.writeTOFile("Query Google SKU Failed " + e.getMessage(), "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                            }
                            // Reached only when the try block throws.
                            onQueryGooglePriceListener.onFailed();
                        }

                    });
                }
            }

            @Override
            public void onStartConnectionFailed() {
                SDKLog.writeTOFile("Query Google SKU Failed: " + "onStartConnectionFailed", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                if (onQueryGooglePriceListener != null) {
                    onQueryGooglePriceListener.onFailed();
                }
            }
        });
    }

    /**
     * Toasts on Constant.activity, not mActivity, and only when isShowTips is true.
     */
    private void showMessageTip(String message) {
        if (!isShowTips) {
            return;
        }
        XinydToastUtil.showMessage(Constant.activity, message);
    }

    /**
     * Chooses the job: no order and no sku means the price list path, no order with a sku means
     * the currency path, status 2 means completing on the server directly, and any other status
     * means connecting to Google and querying the product.
     */
    @Override
    protected Void doInBackground(Void... arg0) {
        if (mGoogleOrder == null && mSKU == null) {
            // Reached only through the sku map constructor.
            queryGooglePrice();
        } else if (mGoogleOrder == null) {
            XinydUtils.logD("开始查询币种信息");
            // The currency path shares the BillingHelper instance and the connection steps with
            // the purchase path, but it only reports the currency.
            mHelper = BillingHelper.getInstance(mActivity, isShowTips);
            mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {

                @Override
                public void onStartConnectionFinished() {
                    if (mHelper == null) {
                        if (onQueryGooglePriceCurrencyCodeListener != null) {
                            onQueryGooglePriceCurrencyCodeListener.onFailed();
                        }
                        XinydUtils.logD("查询币种失败");
                    } else {
                        // The product is always queried as non-subscription here, whatever isSubs
                        // holds.
                        mHelper.queryGoogleSKU(false, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                            @Override
                            public void onQueryGoogleSKUFailed() {
                                if (onQueryGooglePriceCurrencyCodeListener != null) {
                                    onQueryGooglePriceCurrencyCodeListener.onFailed();
                                }
                            }

                            @Override
                            public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                                ProductDetails skuDetails = googleSKU.getSkuDetails();
                                // With no product details the path logs and stops here.
                                if (skuDetails == null) {
                                    XinydUtils.logE("SKU details is null");
                                    return;
                                }
                                XinydUtils.logD("skuDetails --> " + skuDetails.toString());
                                PriceDetails price = getPrice(skuDetails);
                                // 获取币种信息
                                if(price != null){
                                    // The currency code is stored globally before the listener
                                    // hears it.
                                    Constant.priceCurrencyCode = price.getPriceCurrencyCode();
                                    // 打印币种调试
                                    XinydUtils.logD("查询币种： " + Constant.priceCurrencyCode);
                                    // 查询币种完成回调
                                    if(onQueryGooglePriceCurrencyCodeListener != null){
                                        onQueryGooglePriceCurrencyCodeListener.onSuccessed(Constant.priceCurrencyCode);
                                    }
                                } else {
                                    if (onQueryGooglePriceCurrencyCodeListener != null) {
                                        onQueryGooglePriceCurrencyCodeListener.onFailed();
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onStartConnectionFailed() {
                    if (onQueryGooglePriceCurrencyCodeListener != null) {
                        onQueryGooglePriceCurrencyCodeListener.onFailed();
                    }
                }
            });
        } else if (mGoogleOrder.getOrderStatus() == 2) {
            // Status 2 means Google already consumed the purchase, so Google is not contacted and
            // the stored purchase data, Google order id and extra signature are sent to the
            // server.
            String extra = mGoogleOrder.getExtra();
            String signature = "";
            try {
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject order = new JSONObject(extra);
                    signature = order.optString("signature", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // No product query ran, so both price fields go to the server as "".
            completeGoogleOrder(mSKU, mGoogleOrder.getOrderSn(), mGoogleOrder.getPlayerID(),
                    mGoogleOrder.getPurchaseData(),
                    mGoogleOrder.getTradeseq(), signature, 0, mPriceAmountMicros, mPriceCurrencyCode);
        } else {
            // Covers statuses 0 and 1 and also 3, 5 and 6; for those last three the query below
            // still refreshes the stored price, but no later step or pay callback follows.
            mHelper = BillingHelper.getInstance(mActivity, isShowTips);
            // The helper gets the stored order number before connecting, when there is one.
            if (mGoogleOrder.getOrderSn() != null) {
                mHelper.setOrderSn(mGoogleOrder.getOrderSn());
            }
            mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {

                @Override
                public void onStartConnectionFinished() {
                    // Tracking uses mOrderSn, which for this constructor is the number used to
                    // load or insert the record.
                    BigDataTrack.logOrderTracking("CONNECT_GOOGLE_SUCCESS", isSubs, mOrderSn);
                    logPurchase("startServiceConnection, start query google SKU");
                    BigDataTrack.logOrderTracking("QUERY_SKU", isSubs, mOrderSn);
                    // The query returns the product details and, where found, an existing purchase
                    // through getParchase.
                    mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                        @Override
                        public void onQueryGoogleSKUFailed() {
                            // Only a created order is marked as failed; a purchased one keeps
                            // status 1 so it can be retried.
                            if (mGoogleOrder.getOrderStatus() == 0) {
                                mGoogleOrder
                                        .setOrderStatus(6);
                            }
                            BigDataTrack.logOrderTracking("QUERY_SKU_FAIL", isSubs, mOrderSn);
                            UnityCallBack.payFailed(isBuying, "QUERY_SKU_FAIL",
                                    OrderTrackingStage.getStageId("QUERY_SKU_FAIL", isSubs));
                        }

                        @Override
                        public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                            String signature = "";
                            BigDataTrack.logOrderTracking("QUERY_SKU_SUCCESS", isSubs, mOrderSn);
                            ProductDetails skuDetails = googleSKU.getSkuDetails();
                            PriceDetails price = getPrice(skuDetails);
                            if(price != null) {
                                // When getPrice returns null, the fields keep their earlier
                                // values, "" on a first run, and those values are still written to
                                // the order.
                                mPriceAmountMicros = String.valueOf(price.getPriceAmountMicros());
                                mPriceCurrencyCode = price.getPriceCurrencyCode();
                                Constant.priceCurrencyCode = mPriceCurrencyCode;
                            } else {
                                logPurchase("priceDetails is null");
                            }

                            XinydUtils.logD("mPriceAmountMicros -----> " + mPriceAmountMicros);
                            XinydUtils.logD("mPriceCurrencyCode -----> " + mPriceCurrencyCode);
                            XinydUtils.logD("skuDetails -----> " + skuDetails.toString());
                            // The stored price is refreshed on every query, before the status
                            // decides the next step.
                            mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
                            mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                            if (mGoogleOrder.getOrderStatus() == 0) {
                                // 订单已创建：没有 purchase 时发起购买；有已支付且 sku 一致的 purchase 时直接消耗，否则回调失败
                                Purchase purchase = googleSKU.getParchase();
                                // A created order with no existing purchase launches the purchase
                                // flow only when the player asked to buy.
                                if (purchase == null) {
                                    logPurchase("query google SKU success, and purchase is null, start purchasing");
                                    if (isBuying) {
                                        doLaunchPurchaseFlow(skuDetails);
                                    } else {
                                        // 非主动购买时，将订单标记为取消
                                        mGoogleOrder.setOrderStatus(5);
                                        // The cancelled status is saved here, but no pay callback
                                        // is made on this branch.
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                    }
                                } else {
                                    // An existing purchase is consumed only when its getPurchaseState() is 1 and
                                    // it lists this sku. Otherwise the payment is reported as
                                    // failed.
                                    List<String> skuList = purchase.getProducts();
                                    // The Google order id, purchase JSON and signature are kept to
                                    // update the order before consuming.
                                    String tradeseq = purchase.getOrderId();
                                    String purchaseData = purchase.getOriginalJson();
                                    String purchaseSignature = purchase.getSignature();
                                    XinydUtils.logD("getDeveloperPayload: " + purchase.getDeveloperPayload());
                                    XinydUtils.logD("getOrderId: " + purchase.getOrderId());
                                    XinydUtils.logD("getOriginalJson: " + purchase.getOriginalJson());
                                    XinydUtils.logD("getSignature: " + purchase.getSignature());
                                    XinydUtils.logD("getPackageName: " + purchase.getPackageName());
                                    XinydUtils.logD("getPurchaseState: " + purchase.getPurchaseState());
                                    XinydUtils.logD("getPurchaseToken: " + purchase.getPurchaseToken());

                                    if (purchase.getPurchaseState() == 1 && skuList.contains(mSKU)) {
                                        logPurchase("current order status is CTEATED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeseq + "}, " +
                                                "start consuming");
                                        mGoogleOrder.setOrderStatus(1);
                                        mGoogleOrder.setTradeseq(tradeseq);
                                        mGoogleOrder.setPurchaseData(purchaseData);
                                        try {
                                            if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                                JSONObject jsonExtra = new JSONObject(
                                                        mGoogleOrder.getExtra());
                                                jsonExtra.put("signature", purchaseSignature);
                                                mGoogleOrder.setExtra(jsonExtra.toString());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                        doConsumePurchaseAsync(purchase, 0);
                                    } else {
                                        // States 2 and 0 are PENDING and UNSPECIFIED_STATE in Play
                                        // Billing; any state other than 1 ends in the failure
                                        // callback below.
                                        if (purchase.getPurchaseState() == 2) {
                                            showMessageTip("PurchaseStatus is PENDING!");
                                        } else if (purchase.getPurchaseState() == 0) {
                                            showMessageTip("PurchaseStatus is UNSPECIFIED!");
                                        }
                                        logPurchase("current order status is CREATED, but purchaseStatus is " + purchase.getPurchaseState() + ", tradeSeq: " + tradeseq);
                                        // The reason is LAUNCH_PURCHASE_FAIL while the stage id
                                        // comes from CONNECT_GOOGLE_FAIL.
                                        UnityCallBack.payFailed(isBuying,
                                                "LAUNCH_PURCHASE_FAIL",
                                                OrderTrackingStage.getStageId(
                                                        "CONNECT_GOOGLE_FAIL", isSubs));
                                    }
                                }
                            } else if (mGoogleOrder.getOrderStatus() == 1) {
                                // Status 1 means a purchase was confirmed earlier but the server
                                // has not completed it.
                                Purchase purchase = googleSKU.getParchase();
                                if (purchase == null) {
                                    // With no purchase returned, the earlier consume is taken as
                                    // done and the order is completed from the stored Google order
                                    // id and purchase data.
                                    final String orderSn = mGoogleOrder.getOrderSn();
                                    final String tradeseq = mGoogleOrder.getTradeseq();
                                    final String purchaseData = mGoogleOrder.getPurchaseData();
                                    String extra = "";
                                    try {
                                        extra = mGoogleOrder.getExtra();
                                        if (!TextUtils.isEmpty(extra)) {
                                            JSONObject order = new JSONObject(extra);
                                            // The signature comes from the extra JSON, where the
                                            // purchase steps stored it; it stays "" if extra is
                                            // empty or not JSON.
                                            signature = order.optString("signature", "");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    logPurchase("current order status is PURCHASED, but no purchase, and tradeSeq: {" + tradeseq + "}, " +
                                            "start completing order");
                                    completeGoogleOrder(mSKU, orderSn, mGoogleOrder.getPlayerID(),
                                            purchaseData,
                                            tradeseq, signature, 0, mPriceAmountMicros, mPriceCurrencyCode);
                                } else {
                                    // A purchase still present is consumed again, but only when it
                                    // is PURCHASED and lists this sku; otherwise nothing more
                                    // happens and no callback fires.
                                    List<String> skuList = purchase.getProducts();
                                    String tradeseq = purchase.getOrderId();
                                    String purchaseData = purchase.getOriginalJson();
                                    String purchaseSignature = purchase.getSignature();
                                    if (purchase.getPurchaseState() == 1 && skuList.contains(mSKU)) {
                                        logPurchase("current order status is PURCHASED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeseq + "}, " +
                                                "start consuming");
                                        // The record is refreshed from the live purchase before
                                        // consuming, in case its Google order id differs from the
                                        // stored one.
                                        mGoogleOrder.setOrderStatus(1);
                                        mGoogleOrder.setTradeseq(tradeseq);
                                        mGoogleOrder.setPurchaseData(purchaseData);
                                        try {
                                            if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                                JSONObject jsonExtra = new JSONObject(
                                                        mGoogleOrder.getExtra());
                                                jsonExtra.put("signature", purchaseSignature);
                                                mGoogleOrder.setExtra(jsonExtra.toString());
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

                @Override
                public void onStartConnectionFailed() {
                    // As with a failed query, only a created order is marked 6.
                    if (mGoogleOrder.getOrderStatus() == 0) {
                        mGoogleOrder
                                .setOrderStatus(6);
                    }
                    BigDataTrack.logOrderTracking("CONNECT_GOOGLE_FAIL", isSubs, mOrderSn);
                    // Every connection failure on this path reports payFailed, whatever the stored
                    // status.
                    UnityCallBack.payFailed(isBuying, "CONNECT_GOOGLE_FAIL",
                            OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubs));
                }

            });
        }
        // The task returns nothing; all results come back through the callbacks and listeners.
        return null;
    }
}
