/*
 * Wraps the Play Billing Library client in one shared helper that connects to the billing service,
 * looks up product details and owned purchases, starts a purchase flow, and consumes or
 * acknowledges finished purchases. startServiceConnection must succeed first, because the query,
 * launch and consume calls check the connected flag it sets and otherwise fail straight to their
 * listener. Results come back only through the listener interfaces. Purchase outcomes arrive later
 * in the client's purchases-updated callback, which forwards them to the listener stored by the
 * latest launchPurchaseFlow call. Failures are reported against the current order number and shown
 * as toasts when tips are enabled.
 */
package com.bravalio.platform.android.google.utils.old;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillingHelperOld {
    /**
     * Set true only by a setup result with code 0 and back to false on disconnect;
     * checkServiceState reads it before each billing call.
     */
    private boolean isServiceConnected;
    /**
     * Captured by the first getInstance call only; later calls with another activity do not
     * replace it, so every billing flow is launched on this one.
     */
    private Activity mActivity;
    private BillingClient mBillingClient;
    /**
     * Listener of the most recent launchPurchaseFlow call; the updates callback routes every
     * purchase result to it, so a new launch also takes over any result still pending from an
     * earlier one.
     */
    private onPurchaseFinishedListener mOnPurchaseFinishedListener;
    private static BillingHelperOld billingHelper = null;
    /**
     * Order number that failure reports are filed under; while it is null, logSDKMessag reports
     * nothing.
     */
    private String orderSn = null;
    /**
     * Gates only the toasts shown by showMessageTip and the toast flag passed to SDK error
     * reports; logging goes on either way.
     */
    private boolean isShowTips;

    /**
     * Reports the outcome of consumePurchaseAsync; the same two callbacks serve both consuming
     * one-time products and acknowledging subscriptions.
     */
    public interface onConsumeFinishedListener{
        void onConsumeFinished(Purchase purchase);
        void onConsumeFailed();
    }

    /**
     * Callback for the single-SKU query, which delivers the product details together with any
     * owned purchase of that SKU.
     */
    public interface onQueryGoogleSKUListener{
        void onQueryGoogleSKUFinished(GoogleSKUOld skuDetails);
        void onQueryGoogleSKUFailed();
    }

    public interface onStartServiceConnectionListener{
        void onStartConnectionFinished();
        void onStartConnectionFailed();
    }

    public interface onQueryGoogleSKUListListener{
        void onQueryGoogleSKUListFinished(ArrayList<SkuDetails> skuDetailsList);
        void onQueryGoogleSKUFailed();
    }

    /**
     * onCancelled covers user cancel, launch failure and every other error, so a caller cannot
     * tell these apart from the callback alone.
     */
    public interface onPurchaseFinishedListener{
        void onPurchaseFinished(List<Purchase> purchasesList);
        void onCancelled();
    }

    /**
     * Builds the client with pending purchases enabled and the shared updates listener, but does
     * not connect; that is left to startServiceConnection.
     */
    private BillingHelperOld(Activity activity, boolean isShowTips) {
        this.isServiceConnected = false;
        this.isShowTips = isShowTips;
        this.mActivity = activity;
        PurchasesUpdatedListener messsageListener =  new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                // Code 0 is OK. If the code is 0 but the list is null, control falls to the final
                // else branch: logSDKMessag sends nothing for code 0, but a tip is shown and
                // onCancelled is called.
                if (billingResult.getResponseCode() == 0 && list != null) {
                    if(mOnPurchaseFinishedListener != null){
                        mOnPurchaseFinishedListener.onPurchaseFinished(list);
                    }
                } else if (billingResult.getResponseCode() == 7) { // item already owned
                    if(list != null){
                        if(list.size() > 0){
                            logSDKMessag("onPurchasesUpdated failed, item already owned, purchase list is not null", billingResult);
                            if(mOnPurchaseFinishedListener != null){
                                mOnPurchaseFinishedListener.onPurchaseFinished(list);
                            }
                        }else{
                            logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list size is 0", billingResult);
                            if(mOnPurchaseFinishedListener != null){
                                mOnPurchaseFinishedListener.onCancelled();
                            }
                        }
                    }else{
                        logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list is null", billingResult);
                        if(mOnPurchaseFinishedListener != null){
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }
                } else if(billingResult.getResponseCode() == 1){ // user canceled
                    if(list != null){
                        if(list.size() > 0){
                            logSDKMessag("onPurchasesUpdated failed, user canceled, purchase list is not null", billingResult);
                            if(mOnPurchaseFinishedListener != null){
                                mOnPurchaseFinishedListener.onPurchaseFinished(list);
                            }
                        }else{
                            logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list size is 0", billingResult);
                            if(mOnPurchaseFinishedListener != null){
                                mOnPurchaseFinishedListener.onCancelled();
                            }
                        }
                    }else{
                        logSDKMessag("onPurchasesUpdated failed, user canceled, but purchase list is null", billingResult);
                        if(mOnPurchaseFinishedListener != null){
                            mOnPurchaseFinishedListener.onCancelled();
                        }
                    }
                }else {
                    // Any other code is reported, shown as a tip if enabled, and ends the flow as
                    // cancelled.
                    logSDKMessag("onPurchasesUpdated failed", billingResult);
                    showMessageTip(Constant.activity, "Google billing purchase updated failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
                    if(mOnPurchaseFinishedListener != null){
                        mOnPurchaseFinishedListener.onCancelled();
                    }
                }
            }
        };

        // The listener is fixed at build time, so every purchase update for the life of this
        // helper passes through it.
        this.mBillingClient = BillingClient.newBuilder(activity).setListener(messsageListener).enablePendingPurchases().build();
    }

    /**
     * Both the flag and the client must be set; the constructor always sets the client, so in
     * practice the flag decides.
     */
    private boolean checkServiceState() {
        if (this.isServiceConnected && this.mBillingClient != null) {
            return true;
        }
        return false;
    }

    /**
     * Lazily creates one shared instance. Only the first activity is kept, but the showTips value
     * from each call overwrites the current setting.
     */
    public static BillingHelperOld getInstance(Activity activity, boolean showTips) {
        if (billingHelper == null) {
            billingHelper = new BillingHelperOld(activity, showTips);
        }
        billingHelper.setShowTips(showTips);

        return billingHelper;
    }

    /**
     * Reports a billing failure for the current order. For example, code 1 with orderSn set is
     * sent as -9999 with the content "debugMessage || Content: msg", while code 0 or a null
     * orderSn sends nothing.
     */
    private void logSDKMessag(String msg, BillingResult billingResult) {
        if(orderSn != null){
            int errorCode = billingResult.getResponseCode();
            if(errorCode == 0){
                return;
            }
            // user canceled is reported with its own code
            if(errorCode == 1){
                errorCode = -9999;
            }
            String content = billingResult.getDebugMessage() + " || Content: " + msg;
            XinydUtils.logPayFailEvent(orderSn, errorCode, content);
        }
    }

    /**
     * Toasts appear only when tips are enabled; callers pass Constant.activity, not the stored
     * activity.
     */
    private void showMessageTip(Activity activity, String msg) {
        if(!isShowTips)
            return;

        XinydToastUtil.showMessage(activity, msg);
    }

    /**
     * Must be set before a purchase for its failures to be filed under that order; the value stays
     * until it is replaced.
     */
    public void setOrderSn(String orderSn){
        this.orderSn = orderSn;
    }

    public void setShowTips(boolean isShowTips){
        this.isShowTips = isShowTips;
    }

    /**
     * Each call registers a new state listener with the client, so it can be called again after a
     * disconnect to reconnect. The listener hears failure either from a nonzero setup code or from
     * a later disconnect.
     */
    public void startServiceConnection(final onStartServiceConnectionListener listener) {
        this.mBillingClient.startConnection(new BillingClientStateListener() {
            // Clears the flag so later calls fail fast until a new connection succeeds; the
            // listener gets onStartConnectionFailed here even if setup had finished earlier.
            public void onBillingServiceDisconnected() {
                BillingHelperOld.this.isServiceConnected = false;
                showMessageTip(Constant.activity, "Google billing start service connection failed");
                if(listener != null){
                    listener.onStartConnectionFailed();
                }
            }
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    BillingHelperOld.this.isServiceConnected = true;
                    if(listener != null){
                        listener.onStartConnectionFinished();
                    }
                } else {
                    logSDKMessag("startConnection failed", billingResult);
                    showMessageTip(Constant.activity, "Google billing start service connection failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
                    if(listener != null){
                        listener.onStartConnectionFailed();
                    }
                }
            }
        });
    }

    /**
     * Looks up one SKU in two chained async steps: first the owned purchases of the given type,
     * then the SKU's details. The listener fires once, from the second step, with both; an empty
     * SKU fails before any billing call.
     */
    public void queryGoogleSKU(boolean isSubscription, final String SKU, final onQueryGoogleSKUListener listener) {
        if(!checkServiceState()){
            SdkReport.reportSdkError(new ReportConfig.Builder("queryGoogleSKU service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            if(listener != null){
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        if(TextUtils.isEmpty(SKU)){
            if(listener != null){
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        String type;
        if(isSubscription){
            // "subs" and "inapp" are the library's product type strings for subscriptions and
            // one-time products.
            type = "subs";
        }else{
            type = "inapp";
        }

        // Filled across both callbacks and handed to the listener only when the details step
        // returns a non-empty list.
        final GoogleSKUOld googleSku = new GoogleSKUOld();

        final String skuType = type;
        mBillingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult purchasesResult, List<Purchase> list) {
                // If several purchases contain the SKU, the last one in the list is the one kept.
                if(list.size() > 0){
                    for(Purchase parch : list){
                        if(parch.getSkus().contains(SKU)){
                            googleSku.setParchase(parch);
                        }
                    }
                }

                //查询并记录SKU详情
                List<String> skuList = new ArrayList<>();
                skuList.add(SKU);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(skuType);

                // Runs inside the purchases callback, so any matching purchase is already stored
                // on googleSku when the details arrive.
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult skuDetailsResult, List<SkuDetails> list) {
                        if (skuDetailsResult.getResponseCode() != 0) {
                            logSDKMessag("querySkuDetailsAsync failed", skuDetailsResult);
                            showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + skuDetailsResult.getResponseCode() + " ,errorMsg: " + skuDetailsResult.getDebugMessage());
                            if(listener != null){
                                listener.onQueryGoogleSKUFailed();
                            }
                        }else if(list != null && list.size() > 0){
                            for (SkuDetails skuDetails : list) {
                                if(skuDetails.getSku().equals(SKU)){
                                    googleSku.setSkuDetails(skuDetails);
                                }
                            }

                            // A successful response that lacks this exact SKU still reports
                            // finished, with skuDetails left null.
                            if(listener != null){
                                listener.onQueryGoogleSKUFinished(googleSku);
                            }
                        }
                        else {
                            // A success code with a null or empty list is treated as a failure and
                            // logged under this message.
                            logSDKMessag("query SKU is null", skuDetailsResult);
                            showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + skuDetailsResult.getResponseCode() + " ,errorMsg: " + skuDetailsResult.getDebugMessage());
                            if(listener != null){
                                listener.onQueryGoogleSKUFailed();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Queries all keys of skuMap in one request; the map values are not used. Unlike the
     * single-SKU version, it sends no SDK error report on disconnect and looks up no purchases.
     */
    public void queryGoogleSKU(boolean isSubscription, HashMap<String,String> skuMap, final onQueryGoogleSKUListListener listener) {
        if(!checkServiceState()){
            if(listener != null){
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        if(skuMap == null || skuMap.isEmpty()){
            if(listener != null){
                listener.onQueryGoogleSKUFailed();
            }
            return;
        }

        String type;
        if(isSubscription){
            type = "subs";
        }else{
            type = "inapp";
        }

        //查询并记录SKU详情
        List<String> skuList = new ArrayList<>(skuMap.keySet());
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(type);

        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult skuDetailsResult, List<SkuDetails> list) {
                if (skuDetailsResult.getResponseCode() != 0) {
                    logSDKMessag("querySkuDetailsAsync failed", skuDetailsResult);
                    showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + skuDetailsResult.getResponseCode() + " ,errorMsg: " + skuDetailsResult.getDebugMessage());
                    if(listener != null){
                        listener.onQueryGoogleSKUFailed();

                    }
                }else if(list != null && list.size() > 0){
                    // Copied into an ArrayList to match the listener's type; nothing checks that
                    // every requested SKU is present.
                    ArrayList<SkuDetails> arrayList = new ArrayList<>(list);
                    if(listener != null){
                        listener.onQueryGoogleSKUListFinished(arrayList);
                    }
                }
                else {
                    logSDKMessag("query SKU is null", skuDetailsResult);
                    showMessageTip(Constant.activity, "Google billing query SKU details failed, errorCode: " + skuDetailsResult.getResponseCode() + " ,errorMsg: " + skuDetailsResult.getDebugMessage());
                    if(listener != null){
                        listener.onQueryGoogleSKUFailed();
                    }
                }
            }
        });
    }

    public void launchPurchaseFlow(SkuDetails skuDetailsItem, String obfuscatedAccountId, onPurchaseFinishedListener purchaseListener) {
        if(!checkServiceState()){
            SdkReport.reportSdkError(new ReportConfig.Builder("service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).build());
            if(purchaseListener != null){
                purchaseListener.onCancelled();
            }
            return;
        }

        if(skuDetailsItem == null){
            if(purchaseListener != null){
                purchaseListener.onCancelled();
            }
            return;
        }

        // Stored before launching so the updates callback can find it; if the launch fails below,
        // it stays stored and onCancelled is also called directly.
        this.mOnPurchaseFinishedListener = purchaseListener;
        BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetailsItem)
                        .setObfuscatedProfileId(obfuscatedAccountId)
                        .setObfuscatedAccountId(Constant.currentUser.getUserID())
                        .build();

        // Launched on the activity kept from the first getInstance call, not on the caller's.
        BillingResult result = mBillingClient.launchBillingFlow(this.mActivity, purchaseParams);
        // Called on every launch; logSDKMessag sends nothing when the code is 0, so only failed
        // launches are reported.
        logSDKMessag("The result is from launchBillingFlow", result);
        if(result.getResponseCode() != 0) {
            XinydUtils.logE("errorCode: " + result.getResponseCode() + ",and errorMsg: " + result.getDebugMessage());
            showMessageTip(Constant.activity, "Google billing launch billing flow failed, errorCode: " + result.getResponseCode() + " ,errorMsg: " + result.getDebugMessage());
            if(purchaseListener != null){
                purchaseListener.onCancelled();
            }
        }
    }

    /**
     * The orderSn parameter only gates the call and appears in the local error log; failures
     * inside the callbacks are reported under the field set by setOrderSn.
     */
    public void consumePurchaseAsync(boolean isSubscription, final Purchase purchase,String orderSn, final onConsumeFinishedListener listener) {
        if(!checkServiceState()){
            SdkReport.reportSdkError(new ReportConfig.Builder("consumePurchaseAsync service connection disconnected.", XinydErrorCode.PURCHASE_SERVICE_DISCONNECT, SdkErrorType.purchase).showToast(isShowTips).showErrorInfo(false).build());
            if(listener != null){
                listener.onConsumeFailed();
            }
            return;
        }

        if(purchase == null || TextUtils.isEmpty(orderSn)){
            XinydUtils.logE("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}");
            SDKLog.writeTOFile("consume purchase async failed, purchase is null OR orderSn is empty, {orderSn: " + orderSn + "}", "SDK_PURCHASE_LOG");
            if(listener != null){
                listener.onConsumeFailed();
            }
            return;
        }

        // only purchases in the purchased state are consumed or acknowledged
        if (purchase.getPurchaseState() == 1) {
            // One-time products are consumed so they can be bought again, and subscriptions are
            // acknowledged instead. A purchase in any state other than 1 returns without calling
            // the listener.
            if (!isSubscription) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        if (billingResult.getResponseCode() == 0) {
                            if (listener != null) {
                                // The listener gets the original purchase object, not the token
                                // that the consume callback passes back.
                                listener.onConsumeFinished(purchase);
                            }
                        } else {
                            logSDKMessag("consumeAsync failed", billingResult);
                            showMessageTip(Constant.activity, "Google billing consume failed, errorCode: " + billingResult.getResponseCode() + " ,errorMsg: " + billingResult.getDebugMessage());
                            if(listener != null){
                                listener.onConsumeFailed();
                            }
                        }
                    }
                });
            }else{
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            if (listener != null) {
                                listener.onConsumeFinished(purchase);
                            }
                        } else {
                            logSDKMessag("acknowledgePurchase failed", billingResult);
                            // Unlike the other failure tips, this one shows only the debug
                            // message, without the response code.
                            showMessageTip(Constant.activity, billingResult.getDebugMessage());
                            if(listener != null){
                                listener.onConsumeFailed();
                            }
                        }
                    }
                });
            }
        }
    }
}
