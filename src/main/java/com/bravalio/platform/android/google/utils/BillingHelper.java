/*
 * Wraps one shared Google Play Billing client that connects to the billing service, looks up
 * product details, launches purchases and consumes or acknowledges them. Callers run
 * startServiceConnection first; the query, purchase and consume methods check the connection flag
 * and fail straight to their listener when it is false. Purchase results reach the client's update
 * listener, which consumes products whose id ends in "rew" and forwards the list to the listener
 * stored by the latest launchPurchaseFlow. Billing failures go through logSDKMessag, which may
 * toast, log a pay-fail event for the current orderSn and notify Unity.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BillingHelper {

    /**
     * The single shared instance; it is created by getInstance and replaced by queryPointPay when
     * mBillingClient is null.
     */
    private static BillingHelper billingHelper;

    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * Set to true only when setup finishes with code 0 and back to false on disconnect;
     * checkServiceState reads it before every query, purchase and consume.
     */
    private boolean isServiceConnected = false;
    private boolean isShowTips = false;
    /**
     * Stored by launchPurchaseFlow just before the billing flow starts and read by
     * onPurchasesUpdated, so only the most recent caller hears the result of a purchase.
     */
    private onPurchaseFinishedListener mOnPurchaseFinishedListener;
    /**
     * When non-null, logSDKMessag skips code 0 results and records a pay-fail event under this
     * order number for every other code.
     */
    private String orderSn = null;

    /**
     * Builds the billing client with the update listener below, so every purchase result from
     * launchBillingFlow comes back through this one callback.
     */
    private BillingHelper(Activity activity, boolean isShowTips) {
        this.isShowTips = isShowTips;
        this.mActivity = activity;

        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // Code 0 with a list is a completed purchase: products ending in "rew" are
                // consumed first, then the whole list is passed on, including those just sent to
                // consumption.
                if (billingResult.getResponseCode() == 0 && list != null) {
                    checkPuraseListAndConsume(list);
                    if (mOnPurchaseFinishedListener != null) {
                        mOnPurchaseFinishedListener.onPurchaseFinished(list);
                    }
                } else if (billingResult.getResponseCode() == 7) { // 已经购买过了，直接上报
                    // Code 7 (item already owned): a non-empty list is still treated as a finished
                    // purchase so it can be reported, while a null or empty list is reported as a
                    // cancel.
                    if (list != null) {
                        if (list.size() > 0) {
                            logSDKMessag("onPurchasesUpdated failed, item already owned, purchase list is not null", billingResult);
                            if (mOnPurchaseFinishedListener != null) {
                                mOnPurchaseFinishedListener.onPurchaseFinished(list);
                            }
                        } else {
                            logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list size is 0", billingResult);
                            if (mOnPurchaseFinishedListener != null) {
                                mOnPurchaseFinishedListener.onCancelled();
                            }
                        }
                    } else {
                        logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list is null", billingResult);
                        if (mOnPurchaseFinishedListener != null) {
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }
                } else if (billingResult.getResponseCode() == 1) {
                    // Code 1 (user canceled) follows the same split: if purchases still came back
                    // they are forwarded as finished, otherwise the listener gets onCancelled.
                    if (list != null) {
                        if (list.size() > 0) {
                            logSDKMessag("onPurchasesUpdated failed, user canceled, purchase list is not null", billingResult);
                            if (mOnPurchaseFinishedListener != null) {
                                mOnPurchaseFinishedListener.onPurchaseFinished(list);
                            }
                        } else {
                            logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list size is 0", billingResult);
                            if (mOnPurchaseFinishedListener != null) {
                                mOnPurchaseFinishedListener.onCancelled();
                            }
                        }
                    } else {
                        logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list is null", billingResult);
                        if (mOnPurchaseFinishedListener != null) {
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }
                } else {
                    // Every other response code goes to onFailed with the raw result so the caller
                    // can read its code and debug message.
                    logSDKMessag("onPurchasesUpdated failed", billingResult);
                    if (mOnPurchaseFinishedListener != null) {
                        mOnPurchaseFinishedListener.onFailed(billingResult);
                    }
                }
            }
        };

        // Pending purchases are enabled, so a purchase can arrive here before it is paid;
        // consumePurchaseAsync acts only on purchased-state items.
        mBillingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Scans purchases for product ids ending in "rew" and consumes each one; used both for live
     * purchase updates and for the queryPointPay scan.
     */
    private void checkPuraseListAndConsume(List<Purchase> list) {
        for (Purchase purchase : list) {
            try {
                XinydUtils.logD("query points pay, purchase -> " + purchase.toString());
                String originalJson = purchase.getOriginalJson();
                // A purchase whose JSON fails to parse is skipped by the empty catch, so one bad
                // entry does not stop the rest of the list.
                JSONObject jsonObject = new JSONObject(originalJson);
                String productID = jsonObject.optString("productId", "");
                if (productID.endsWith("rew")) {
                    consumePointPay(purchase);
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Both the flag and a non-null client are needed; the flag alone can be stale after the client
     * is replaced.
     */
    private boolean checkServiceState() {
        return isServiceConnected && (mBillingClient != null);
    }

    /**
     * Consumes a "rew" purchase under the fixed order label PLAY_POINTS, and on success reports it
     * to the platform's complete_google_order_new endpoint.
     */
    private void consumePointPay(Purchase purchase) {
        consumePurchaseAsync(false, purchase, "PLAY_POINTS", new onConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase) {
                SDKLog.writeTOFile("query points pay, BillingHelper: consumePurchaseAsync Success, " + purchase.toString(),
                        "SDK_PURCHASE_LOG", SDKLog.Level.INFO);

                // The report runs on a new thread because it polls and makes a network request;
                // the loop checks once a second, with no limit, until both
                // Constant.currentPlayerID and the current user id are non-empty.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 等待登录完成后再上报
                        while (TextUtils.isEmpty(Constant.currentPlayerID) || TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {

                            }
                        }

                        BigDataTrack.logOrderTracking("COMPLETE_ORDER", false, "PLAY_POINTS");

                        try {
                            Map<String, String> map = new HashMap<>();
                            String orderId = purchase.getOrderId();
                            // An empty order id is replaced with TEST_PLAY_POINTS_ plus the
                            // current time in milliseconds, so the request always carries a
                            // tradeseq.
                            if (TextUtils.isEmpty(orderId)) {
                                orderId = "TEST_PLAY_POINTS_" + System.currentTimeMillis();
                            }

                            map.put("os_type", "android");
                            map.put("purchase", purchase.getOriginalJson());
                            map.put("order_sn", "PLAY_POINTS");
                            map.put("tradeseq", orderId);
                            map.put("signature", purchase.getSignature());
                            map.put("player_id", Constant.currentPlayerID);
                            map.put("uid", Constant.currentUser.getUserID());

                            // Runs on this background thread; the response is parsed as JSON, so a
                            // non-JSON reply throws and lands in the catch below.
                            String sendRsp = XinydNetwork.makeRequest(Constant.platformURL, map, "complete_google_order_new");
                            XinydUtils.logE("query points pay, complete_google_order_new: " + sendRsp);
                            JSONObject respObj = new JSONObject(sendRsp);
                            // A missing error_code defaults to -1, so only an explicit 0 counts as
                            // success and fires the platform analytics event.
                            int error_code = respObj.optInt("error_code", -1);
                            String error_msg = respObj.optString("error_msg", "");
                            if (error_code == 0) {
                                BigDataTrack.logOrderTracking("COMPLETE_ORDER_SUCCESS", false, "PLAY_POINTS");
                                Analytic.logPlatformEvent();
                            } else {
                                BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", false, "PLAY_POINTS", error_msg);
                                SdkReport.reportSdkError(new ReportConfig.Builder(error_msg, XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                                        .showToast(isShowTips).showErrorInfo(true).build());
                            }

                        } catch (Exception e) {
                            // Any exception from building, sending or parsing the request is
                            // tracked as COMPLETE_ORDER_FAIL and reported with its localized
                            // message.
                            BigDataTrack.logOrderTracking("COMPLETE_ORDER_FAIL", false, "PLAY_POINTS", e.getLocalizedMessage());
                            SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR, SdkErrorType.purchase)
                                    .showToast(isShowTips).showErrorInfo(true).build());
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onConsumeFailed(String msg) {
                SDKLog.writeTOFile("query points pay, BillingHelper: consumePurchaseAsync failed, " + msg,
                        "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
            }
        });
    }

    /**
     * Only the first call's activity is kept; later calls just update the tip flag. For example,
     * getInstance(a, true) then getInstance(b, false) returns the instance bound to a with tips
     * turned off.
     */
    public static BillingHelper getInstance(Activity activity, boolean isShowTips) {
        if (billingHelper == null) {
            billingHelper = new BillingHelper(activity, isShowTips);
        }

        billingHelper.setShowTips(isShowTips);
        return billingHelper;
    }

    public interface onStartServiceConnectionListener {
        void onStartConnectionFinished();

        void onStartConnectionFailed();
    }

    /**
     * Must succeed before the other calls work. A later service disconnect calls
     * onStartConnectionFailed on the same listener, even after onStartConnectionFinished has run.
     */
    public void startServiceConnection(onStartServiceConnectionListener listener) {
        mBillingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    isServiceConnected = true;
                    listener.onStartConnectionFinished();
                } else {
                    logSDKMessag("startConnection failed", billingResult);
                    listener.onStartConnectionFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                listener.onStartConnectionFailed();
            }
        });
    }

    public interface onQueryGoogleSKUListener {
        void onQueryGoogleSKUFinished(GoogleSKU GoogleSKU);

        void onQueryGoogleSKUFailed();
    }

    /**
     * Looks up one product in two async steps: owned purchases of the type are scanned first for
     * the SKU, then its product details are queried, and the GoogleSKU holding both goes to the
     * listener.
     */
    public void queryGoogleSKU(boolean isSubs, final String SKU, onQueryGoogleSKUListener listener) {
        // Unlike queryGoogleSKUList, a disconnected service here also files an SDK error report
        // before failing.
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("queryGoogleSKU service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase)
                    .showToast(isShowTips).build());
            listener.onQueryGoogleSKUFailed();
            return;
        }
        if (TextUtils.isEmpty(SKU)) {
            listener.onQueryGoogleSKUFailed();
            return;
        }

        final GoogleSKU googleSku = new GoogleSKU();
        // isSubs picks the Play product type string, "subs" or "inapp", used for both the purchase
        // and the details query.
        final String skuType = isSubs ? "subs"
                : "inapp";

        QueryPurchasesParams purchaseQueryParams = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
        mBillingClient.queryPurchasesAsync(purchaseQueryParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The purchase query's result code is not checked; a purchase whose products
                // contain the SKU is attached, and when several match, the last one in the list
                // wins.
                if (list != null && list.size() > 0) {
                    for (Purchase purchase : list) {
                        if (purchase.getProducts().contains(SKU)) {
                            googleSku.setParchase(purchase);
                        }
                    }
                }

                // query SKU details
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(
                        QueryProductDetailsParams.Product
                                .newBuilder()
                                .setProductId(SKU)
                                .setProductType(skuType)
                                .build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();

                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // The log line reads list.size() before the code is checked, so this
                        // relies on the library passing a non-null list.
                        XinydUtils.logE("queryProductDetailsAsync -> " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage() + ", size: " + list.size());
                        // A non-zero code fails the query; logSDKMessag may also toast and notify
                        // Unity.
                        if (billingResult.getResponseCode() != 0) {
                            logSDKMessag("querySkuDetailsAsync failed", billingResult);
                            listener.onQueryGoogleSKUFailed();
                        } else {
                            // Any non-empty list reports finished. Details are attached only when
                            // getProductId() equals SKU exactly, so a list with no match still finishes, just
                            // without details.
                            if (list.size() > 0) {
                                for (ProductDetails skuDetails : list) {
                                    if (skuDetails.getProductId().equals(SKU)) {
                                        googleSku.setSkuDetails(skuDetails);
                                    }
                                }

                                listener.onQueryGoogleSKUFinished(googleSku);
                            } else {
                                logSDKMessag("query SKU is null", billingResult);
                                listener.onQueryGoogleSKUFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    public interface onQueryGoogleSKUListListener {
        void onQueryGoogleSKUListFinished(ArrayList<ProductDetails> googleSKUDetailsList);

        void onQueryGoogleSKUFailed();
    }

    /**
     * Only the map's keys are used as product ids; the values are ignored. An empty or null map
     * fails before any request.
     */
    public void queryGoogleSKUList(boolean isSubs, final HashMap<String, String> SKUList, onQueryGoogleSKUListListener listener) {
        if (!checkServiceState()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }
        if (SKUList == null || SKUList.isEmpty()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }

        final String skuType = isSubs ? "subs"
                : "inapp";

        // query SKU details
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (Map.Entry<String, String> entry : SKUList.entrySet()) {
            productList.add(
                    QueryProductDetailsParams.Product
                            .newBuilder()
                            .setProductId(entry.getKey())
                            .setProductType(skuType)
                            .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                if (billingResult.getResponseCode() != 0) {
                    logSDKMessag("querySkuDetailsAsync failed", billingResult);
                    listener.onQueryGoogleSKUFailed();
                } else {
                    if (list.size() > 0) {
                        // The library's list is copied into a new ArrayList to match the
                        // listener's parameter type; no matching against the requested ids is
                        // done.
                        ArrayList<ProductDetails> googleSKUList = new ArrayList<>(list);
                        listener.onQueryGoogleSKUListFinished(googleSKUList);
                    } else {
                        logSDKMessag("query SKU is null", billingResult);
                        listener.onQueryGoogleSKUFailed();
                    }
                }
            }
        });
    }

    public interface onPurchaseFinishedListener {
        void onPurchaseFinished(List<Purchase> list);

        void onCancelled();

        void onFailed(BillingResult billingResult);
    }

    public void launchPurchaseFlow(ProductDetails productDetails,
                                   String pid, onPurchaseFinishedListener listener) {
        // A disconnected service is reported as a cancel, not a failure, and no flow is launched.
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase)
                    .showToast(isShowTips).build());
            listener.onCancelled();
            return;
        }

        // 确保不为null
        String offerToken = "";
        // Only the first subscription offer's token is used; the empty default keeps the value
        // non-null when no offers exist.
        List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
        if (offerDetailsList != null && !offerDetailsList.isEmpty()) {
            ProductDetails.SubscriptionOfferDetails offerDetails = offerDetailsList.get(0);
            if (offerDetails != null) {
                offerToken = offerDetails.getOfferToken();
            }
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
        builder.setProductDetails(productDetails);

        // 对于订阅，设置 offerToken
        if (productDetails.getProductType().equals("subs")) {
            // The offer token is set only for "subs" products, since in-app products have no offer
            // details.
            builder.setOfferToken(offerToken);
        }

        productDetailsList.add(builder.build());

        // The listener is stored before launch, so it replaces any earlier caller's listener even
        // if this launch then fails.
        mOnPurchaseFinishedListener = listener;
        // 构建发起支付的 BillingFlowParams
        BillingFlowParams mParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(productDetailsList)
                .setObfuscatedProfileId(pid)
                .setObfuscatedAccountId(Constant.currentUser.getUserID())
                .build();

        // The result is logged with tips forced off, so no toast shows here. A non-zero code
        // cancels at once; on code 0 the outcome arrives later through onPurchasesUpdated.
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, mParams);
        logSDKMessag("The result is from launchBillingFlow", result, false);
        if (result.getResponseCode() != 0) {
            listener.onCancelled();
        }
    }

    public interface onConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);
        void onConsumeFailed(String msg);
    }

    /**
     * acknowledge true acknowledges the purchase and keeps it owned; false consumes it so it can
     * be bought again. Both report success through onConsumeFinished. The orderSn parameter is
     * only checked for emptiness and logged; it does not change the field.
     */
    public void consumePurchaseAsync(boolean acknowledge, final Purchase purchase, String orderSn, final onConsumeFinishedListener listener) {
        if (!checkServiceState()) {
            SdkReport.reportSdkError(new ReportConfig.Builder("consumePurchaseAsync service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase)
                    .showToast(isShowTips).showErrorInfo(false).build());
            listener.onConsumeFailed("consumePurchaseAsync service connection disconnected.");
            return;
        }

        // A null purchase or empty orderSn fails at once, with the message written to the purchase
        // log file as well.
        if (purchase == null || TextUtils.isEmpty(orderSn)) {
            String logMsg = "consume purchase async failed, purchase is null or orderSn is empty, {orderSn: " + orderSn + "}";
            XinydUtils.logE(logMsg);
            SDKLog.writeTOFile(logMsg, "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
            listener.onConsumeFailed(logMsg);
            return;
        }

        // 仅处理已购买状态的订单
        if (purchase.getPurchaseState() == 1) {
            // Only purchase state 1 (purchased) reaches here; a purchase in any other state
            // returns without calling the listener.
            if (acknowledge) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            listener.onConsumeFinished(purchase);
                        } else {
                            logSDKMessag("acknowledgePurchase failed", billingResult);
                            listener.onConsumeFailed("acknowledgePurchase failed: " + billingResult.getDebugMessage());
                        }
                    }
                });
            } else {
                ConsumeParams consumeParams =
                        ConsumeParams
                                .newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == 0) {
                            // The listener is null-checked on the consume path only; the
                            // acknowledge path calls it directly.
                            if (listener != null) {
                                listener.onConsumeFinished(purchase);
                            }
                        } else {
                            logSDKMessag("consumeAsync failed", billingResult);
                            if (listener != null) {
                                listener.onConsumeFailed("consumeAsync failed: " + billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns true only when isFeatureSupported answers code 0 for the given feature string; it
     * calls the client without checking the connection.
     */
    public boolean supportFiveVersion() {
        return mBillingClient.isFeatureSupported("fff").getResponseCode() == 0;
    }

    /**
     * Reconnects and scans owned in-app purchases, consuming and reporting any product ending in
     * "rew"; without Constant.activity it does nothing.
     */
    public void queryPointPay() {
        if (Constant.activity == null) {
            return;
        }

        // When there is no client, the static instance is rebuilt with Constant.activity, but the
        // connection below still runs on this object.
        if (mBillingClient == null) {
            billingHelper = new BillingHelper(Constant.activity, isShowTips);
        }

        startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFinished() {
                SDKLog.writeTOFile("query points pay start connection finished", "SDK_PURCHASE_LOG", SDKLog.Level.INFO);

                // Only in-app purchases are scanned, since "rew" products are consumed as one-time
                // items.
                QueryPurchasesParams purchaseQueryParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                mBillingClient.queryPurchasesAsync(purchaseQueryParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() != 0) {
                            SDKLog.writeTOFile("query points pay, BillingHelper: onQueryPurchasesResponse, " +
                                    "errorCode: " + billingResult.getResponseCode() + ", errorMsg: " + billingResult.getDebugMessage(),
                                    "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                        } else {
                            // An empty result is logged as an error and ends the scan without
                            // consuming anything.
                            if (list == null || list.size() == 0) {
                                SDKLog.writeTOFile("query points pay, BillingHelper: onQueryPurchasesResponse list is null or empty",
                                        "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
                                return;
                            }

                            checkPuraseListAndConsume(list);
                        }
                    }
                });
            }

            @Override
            public void onStartConnectionFailed() {
                SDKLog.writeTOFile("query points pay start connection failed", "SDK_PURCHASE_LOG", SDKLog.Level.ERROR);
            }
        });
    }

    /**
     * Uses the instance's current tip flag for the toast decision.
     */
    private void logSDKMessag(String message, BillingResult billingResult) {
        logSDKMessag(message, billingResult, isShowTips);
    }

    /**
     * Toasts only for codes other than 0 and 1 when tips are on and XinydUtils.isHCAndHM() is
     * false. With orderSn set, code 0 returns before UnityCallBack.payFailed; with orderSn null,
     * payFailed is reached for every code, 0 included.
     */
    private void logSDKMessag(String message, BillingResult billingResult, boolean isShowTips) {
        int errorCode = billingResult.getResponseCode();
        if (errorCode != 1 && errorCode != 0 && isShowTips && !XinydUtils.isHCAndHM()) {
            XinydToastUtil.showMessage(Constant.activity, "BillingHelper: " + message + ", errorCode: " + billingResult.getResponseCode() + ", errorMsg: " + billingResult.getDebugMessage());
        }
        if (orderSn != null) {
            if (errorCode == 0) {
                return;
            }
            // 用户取消单独标记
            if (errorCode == 1) {
                // User cancel (code 1) is recorded as -9999 in both the pay-fail event and the
                // Unity callback, keeping it apart from other codes.
                errorCode = -9999;
            }
            XinydUtils.logPayFailEvent(orderSn, errorCode, (billingResult.getDebugMessage() + " || Content: " + message));
        }
        UnityCallBack.payFailed(isShowTips, errorCode);
    }

    /**
     * Set per order so later billing failures are logged under that order number; null turns that
     * logging off.
     */
    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setShowTips(boolean showTips) {
        isShowTips = showTips;
    }
}
