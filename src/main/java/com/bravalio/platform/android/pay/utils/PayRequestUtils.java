/*
 * Runs the client side of in-app purchases. pay() turns a payment method and gift bag into a
 * PayOrder, checks whether a virtual balance covers the price, and dispatches on the method's
 * trigger mode to one mode-specific handler. Most handlers first create the order on the platform
 * through initialPayOrder, which posts on a background thread and hands the raw response to an
 * onCreateOrderResultListener. The handlers then parse error_code and data, record order_sn with
 * ThirdPartyOrderDBManager, and continue on the UI thread through Constant.activity.runOnUiThread;
 * URL and Alipay flows end by polling query_order_status in afterCloseWebPay. Shared state lives
 * in static fields of Constant and PayConstant (current user, activity, platform URL, server id),
 * so these must be set before any call.
 */
package com.bravalio.platform.android.pay.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.Invoice;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.pay.widget.PayResultWindow;
import com.bravalio.platform.android.pay.widget.WebPayView;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.util.EncodingUtils;

/**
 * Holds only static methods and two callback interfaces and keeps no fields of its own, so every
 * call reads the current user, activity and server id from Constant and PayConstant at the moment
 * it runs.
 */
public class PayRequestUtils {
    /**
     * 提交创建订单请求
     * @param payOrder 订单数据
     */
    private static void URLPayMode(final PayOrder payOrder, final String payMethodName, final PayConstant.onPayResultListener listener){
        // Creates the order, then either goes straight to polling when the order is paid from
        // virtual balance, or opens a WebPayView whose close callback starts polling; the loading
        // dialog covers only the order-creation request.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                // initialPayOrder passes an empty string when its request throws, and it has
                // already reported that error, so this handler stops without a toast.
                if(TextUtils.isEmpty(result)){
                    return;
                }

                try {
                    final JSONObject resJson = new JSONObject(result);
                    // A missing error_code defaults to -1, which takes the failure branch and
                    // toasts error_msg.
                    int error_code = resJson.optInt("error_code",-1);
                    if(error_code == 0){
                        final JSONObject dataJSON = resJson.getJSONObject("data");
                        final String orderSn = dataJSON.optString("order_sn","");
                        // onComplete runs on the request thread, so the database insert and the
                        // window creation are moved onto the UI thread.
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The order number is stored before any payment window opens, so
                                // it is recorded even when the user abandons the page.
                                if(!TextUtils.isEmpty(orderSn)){
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }

                                // A use_virtual of "1" means pay() found a balance covering the
                                // price; no external page is needed and polling starts at once.
                                if(payOrder.getUseVitual().equals("1")){
                                    afterCloseWebPay(orderSn,listener);
                                    return;
                                }else{
                                    String url = dataJSON.optString("url","");
                                    JSONObject payInfos = dataJSON.optJSONObject("pay_infos");
                                    // Without pay_infos the server gives a plain url to load; with
                                    // it, the page is opened by posting a form built from
                                    // pay_infos.
                                    if(payInfos == null){
                                        WebPayView webPayWindow = new WebPayView(url, payMethodName, new WebPayView.onControlWebViewListener() {
                                            @Override
                                            public void onClosed() {
                                                afterCloseWebPay(orderSn,listener);
                                            }
                                        });
                                        webPayWindow.showWindow();
                                    }else{
                                        try{
                                            String post_url = payInfos.optString("post_url","");

                                            String postData = "";
                                            // Builds a form-encoded body in which every field
                                            // except post_url that has a non-empty value becomes
                                            // &key=value, with the value URL-encoded in UTF-8.
                                            // Example: {"post_url":"p","amt":"10 USD","memo":""}
                                            // yields "&amt=10+USD".
                                            Iterator<String> keys = payInfos.keys();
                                            while(keys.hasNext()){
                                                String key = keys.next();
                                                String value = payInfos.optString(key,"");
                                                if(!key.equals("post_url") && !TextUtils.isEmpty(value)) {
                                                    postData = postData + "&" + key + "=" + URLEncoder.encode(value,"UTF-8");
                                                }
                                            }
                                            // Drops the leading '&', so the example becomes
                                            // "amt=10+USD". If no field qualified, postData is
                                            // empty, substring(1,0) throws, and the catch below
                                            // toasts the exception message instead of opening a
                                            // window.
                                            postData = postData.substring(1,postData.length());
                                            XinydUtils.logE("postData: " + postData);

                                            // Uses the same close callback as the plain-URL path,
                                            // so both page types end in afterCloseWebPay.
                                            WebPayView wp = new WebPayView(post_url, payMethodName, EncodingUtils.getBytes(postData, "UTF-8"), new WebPayView.onControlWebViewListener() {
                                                @Override
                                                public void onClosed() {
                                                    afterCloseWebPay(orderSn,listener);
                                                }
                                            });
                                            wp.showWindow();
                                        }catch (Exception ex){
                                            // Failures while encoding or building the window are
                                            // only toasted; the listener is not told.
                                            XinydToastUtil.showMessage(Constant.activity,ex.getMessage());
                                        }
                                    }
                                }
                            }
                        });
                    }else{
                        String msg = resJson.optString("error_msg","");
                        XinydToastUtil.showMessage(Constant.activity,msg);
                    }
                } catch (Exception e) {
                    // Covers a non-JSON response or a missing data object: the message is toasted
                    // and the listener is not called.
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                }
            }
        });
    }

    /**
     * 关闭第三方支付窗口后的处理
     * @param orderSn 订单号
     * @param listener 支付回调
     */
    private static void afterCloseWebPay(final String orderSn,final PayConstant.onPayResultListener listener){
        // Polls query_order_status up to three times on a background thread. It sleeps five
        // seconds after each unpaid or failed attempt except the last, so the user waits at most
        // about ten seconds plus request time before the failure toast.
        XinydUtils.showLoadingDialog(PayUtils.getWords("recharge_search"));

        Thread searchPayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Attempts are numbered 0, 1 and 2; i==2 marks the last try, where errorMsg is
                // toasted instead of sleeping.
                for(int i=0; i<3; i++){
                    try{
                        // queryOrderStatus returns an empty string when its request throws;
                        // parsing that throws JSONException, which the catch below turns into a
                        // toast and an early end to polling.
                        String queryRes = queryOrderStatus(orderSn);
                        JSONObject queryJSON = new JSONObject(queryRes);
                        int errorCode = queryJSON.optInt("error_code",-1);

                        String errorMsg;
                        // A blank error_msg is replaced by the localized search_recharge_failed
                        // text.
                        if(TextUtils.isEmpty(queryJSON.optString("error_msg",""))){
                            errorMsg = PayUtils.getWords("search_recharge_failed");
                        }else{
                            errorMsg = queryJSON.optString("error_msg","");
                        }

                        if (errorCode == 0){
                            // order_status false means the order is not yet paid and takes the
                            // retry branch; virtual_amount defaults to "0".
                            JSONObject dataJSON = queryJSON.optJSONObject("data");
                            final String virtualAmount = dataJSON.optString("virtual_amount","0");
                            final boolean orderStatus = dataJSON.optBoolean("order_status",false);
                            final String payGiftbagName = dataJSON.optString("giftbag_name","");

                            // A paid order stops polling: the dialog is hidden and a
                            // PayResultWindow, which receives the listener, is shown on the UI
                            // thread.
                            if(orderStatus){
                                XinydUtils.hideLoadingDialog();
                                Constant.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Without a gift bag name, the window gets errorMsg (the
                                        // server's error_msg or the fallback text) as its message;
                                        // with a name, it gets the name and an empty message.
                                        if(TextUtils.isEmpty(payGiftbagName)){
                                            PayResultWindow payResultWindow = new PayResultWindow("", errorMsg, virtualAmount, listener);
                                            payResultWindow.showWindow();
                                        }else{
                                            PayResultWindow payResultWindow = new PayResultWindow(payGiftbagName, "", virtualAmount, listener);
                                            payResultWindow.showWindow();
                                        }
                                    }
                                });
                                // Leaves the loop right after posting the window, so no further
                                // queries are sent.
                                break;
                            }else{
                                if(i==2){
                                    XinydUtils.hideLoadingDialog();
                                    XinydToastUtil.showMessage(Constant.activity,errorMsg);
                                }else{
                                    // Only non-final unpaid attempts sleep; an
                                    // InterruptedException here lands in the catch and ends
                                    // polling with a toast.
                                    Thread.sleep(5000);
                                }
                            }
                        }else {
                            // A non-zero error_code is handled like an unpaid order: retry after
                            // five seconds, toast on the third attempt.
                            if(i==2){
                                XinydUtils.hideLoadingDialog();
                                XinydToastUtil.showMessage(Constant.activity,errorMsg);
                            }else{
                                Thread.sleep(5000);
                            }
                        }
                    }catch (Exception e){
                        // Any exception stops polling at once instead of using the remaining
                        // attempts.
                        XinydUtils.hideLoadingDialog();
                        XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                        break;
                    }
                }
            }
        });
        searchPayThread.start();
    }

    /**
     * 提交创建订单请求(支付宝)
     * @param payOrder 订单数据
     */
    private static void aliPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener listener){
        // Creates the order, records order_sn, then runs the Alipay SDK with the server-provided
        // initial_res string; only a success status goes on to poll the platform through
        // afterCloseWebPay.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    // An empty result from initialPayOrder fails to parse here and is toasted with
                    // the parse error.
                    JSONObject resJson = new JSONObject(result);
                    final int error_code = resJson.optInt("error_code",-1);
                    final String error_msg = resJson.optString("error_msg","");

                    if(error_code == 0){
                        final JSONObject dataJSON = resJson.getJSONObject("data");
                        final String initial_res = dataJSON.optString("initial_res", "");
                        final String orderSn = dataJSON.optString("order_sn","");

                        // Recorded on the callback's background thread, unlike the URL flow, which
                        // inserts on the UI thread.
                        if(!TextUtils.isEmpty(orderSn)){
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }

                        // payV2 blocks until the Alipay flow finishes, so it gets its own thread.
                        Thread aliPayThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The true argument asks the SDK to show its loading indicator
                                // during the call.
                                PayTask alipay = new PayTask(Constant.activity);
                                Map<String,String> resultMap = alipay.payV2(initial_res,true);
                                AliPayResult result = new AliPayResult(resultMap);
                                String resultInfo = result.getResult();
                                String resultStatus = result.getResultStatus();
                                // resultStatus and memo are only logged. The branch below compares
                                // resultStatus with the success code, and any other value ends the
                                // flow with no toast, no listener call and no platform query.
                                XinydUtils.logE("resultStatus: "+resultStatus+",resultInfo: "+resultInfo);

                                XinydUtils.logE("memo ----> " + result.getMemo());
                                //支付成功
                                if(resultStatus.equals("9000")){
                                    afterCloseWebPay(orderSn,listener);
                                }
                            }
                        });
                        aliPayThread.start();
                    }else{
                        XinydToastUtil.showMessage(Constant.activity,error_msg,Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage(),Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 企业银行支付
     * @param payOrder 订单数据
     */
    private static void bankPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener listener){
        // Only creates the order: no payment window opens and no polling follows, so success means
        // the platform accepted the order request.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int error_code = resultJSON.optInt("error_code",-1);
                    if(error_code == 0){
                        JSONObject dataJSON = resultJSON.optJSONObject("data");
                        String orderSn = dataJSON.optString("order_sn","");
                        if(!TextUtils.isEmpty(orderSn)){
                            ThirdPartyOrderDBManager.insertOrder(orderSn);
                        }

                        // With no listener, the server's error_msg is toasted even on success;
                        // with one, onSuccessed receives an empty string.
                        if(listener == null){
                            XinydToastUtil.showMessage(Constant.activity,resultJSON.optString("error_msg"));
                        }else{
                            listener.onSuccessed("");
                        }
                    }else{
                        XinydToastUtil.showMessage(Constant.activity,resultJSON.optString("error_msg"));
                    }
                } catch (Exception e) {
                    // Parse failures are only printed: there is no toast and the listener is not
                    // told.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付卡支付
     * @param payOrder 订单数据
     * @param payGiftbagName 充值礼包
     */
    private static void cardPayMode(final PayOrder payOrder, final String payGiftbagName, final PayConstant.onPayResultListener listener){
        // Creates the order with the card data in pay_method_data and shows the outcome directly
        // from the order response in a PayResultWindow, without polling.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    final int error_code = resultJSON.optInt("error_code",-1);
                    final String errorMsg = resultJSON.optString("error_msg","");

                    final JSONObject dataJSON = resultJSON.optJSONObject("data");
                    // The branch depends on whether a data object is present, not on error_code.
                    // Without data, the server message is toasted and the listener receives
                    // onFailed(). With data, error_code chooses between the giftbag result
                    // window and the error result window.
                    if(dataJSON == null){
                        XinydToastUtil.showMessage(Constant.activity,errorMsg);
                        if(listener != null){
                            listener.onFailed();
                        }
                    }else{
                        final String virtualAmount = dataJSON.optString("virtual_amount","0");
                        final String orderSn = dataJSON.optString("order_sn","");
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a successful response records order_sn; on failure the
                                // window shows errorMsg with an empty gift bag name.
                                if(error_code == 0){
                                    if(!TextUtils.isEmpty(orderSn)){
                                        ThirdPartyOrderDBManager.insertOrder(orderSn);
                                    }

                                    PayResultWindow payResultWindow = new PayResultWindow(payGiftbagName, "", virtualAmount, listener);
                                    payResultWindow.showWindow();
                                }else{
                                    PayResultWindow payResultWindow = new PayResultWindow("", errorMsg, virtualAmount, listener);
                                    payResultWindow.showWindow();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // This path runs when result is empty or not JSON, and it ends like the
                    // data-less branch: toast and onFailed.
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                    if(listener != null){
                        listener.onFailed();
                    }
                }
            }
        });
    }

    /**
     * 谷歌平台生成订单 创建谷歌订单
     * @param payOrder 支付信息
     * @param isSubscription 是否订阅支付
     */
    public static void googleStorePayMode(final PayOrder payOrder, final boolean isSubscription) {
        // Public entry that creates a platform order for a Google Play product on its own thread
        // and, on success, starts the purchase through XinydGooglePay with the server's product id
        // and order number. Only the gift bag id is read from payOrder.
        XinydUtils.showLoadingDialog();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> params = new HashMap<>();

                    // Subscriptions go to create_subscription and identify the user as uid, adding
                    // the Google payment id and currency from Constant; extra_data then carries
                    // only the channel, while sdk_id and extra travel in game_data.
                    if(isSubscription){
                        params.put("uid", Constant.currentUser.getUserID());
                        params.put("server_id", PayConstant.serverId);
                        String paymentId = Constant.googlePaymentID;
                        params.put("payment_id",paymentId);
                        params.put("currency_name", Constant.googlePaymentCurrency);
                        params.put("package_name",Constant.packageName);
                        params.put("giftbag_id",payOrder.getGiftbagId());

                        JSONObject dataJson = new JSONObject();
                        // A JSONException from a put leaves dataJson partly filled, and the
                        // request is still sent.
                        try {
                            dataJson.put("sdk_id", String.valueOf(Constant.channelID));
                            if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                                dataJson.put("extra",Constant.purchaseExtra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("game_data", dataJson.toString());

                        JSONObject extraJson = new JSONObject();
                        try {
                            extraJson.put("channel", Constant.channel);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("extra_data", extraJson.toString());

                    }else{
                        // One-time purchases go to initial_platform_unique_order with
                        // platform_type google; here extra_data carries sdk_id and extra, and
                        // pay_method_data carries the price currency code.
                        params.put("os_type", "android");
                        params.put("pay_user_id", Constant.currentUser.getUserID());
                        params.put("server_id", PayConstant.serverId);
                        params.put("platform_type", "google");
                        params.put("giftbag_id", payOrder.getGiftbagId());
                        params.put("package_name",Constant.packageName);

                        JSONObject dataJson = new JSONObject();
                        try {
                            dataJson.put("sdk_id", String.valueOf(Constant.channelID));
                            if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                                dataJson.put("extra",Constant.purchaseExtra);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("extra_data", dataJson.toString());

                        JSONObject methodDataJson = new JSONObject();
                        // This put is not inside an inner try, so a JSONException here skips the
                        // request and is reported through the outer catch as
                        // INIT_GOOGLE_ORDER_EXCEPTION.
                        methodDataJson.put("sk_currency", Constant.priceCurrencyCode);
                        params.put("pay_method_data", methodDataJson.toString());
                    }

                    String url = isSubscription ? "create_subscription" : "initial_platform_unique_order";

                    String res = XinydNetwork.makeRequest(Constant.platformURL, params, url);
                    XinydUtils.logE("doNewGooglePurchase res: " + res);

                    // CREATE_ORDER is logged after the request returns, whatever the outcome;
                    // CREATE_ORDER_SUCCESS or CREATE_ORDER_FAIL follows.
                    BigDataTrack.logOrderTracking("CREATE_ORDER", isSubscription);

                    XinydUtils.hideLoadingDialog();

                    JSONObject resJson = new JSONObject(res);
                    int error_code = resJson.optInt("error_code", -1);
                    if (error_code == 0) {
                        JSONObject dataJson = resJson.getJSONObject("data");
                        // third_product_id becomes the SKU passed to Google billing; if the field
                        // is absent, the SKU is an empty string and no error is raised here.
                        final String SKU = dataJson.optString("third_product_id", "");
                        final String orderId = dataJson.optString("order_sn", "");

                        BigDataTrack.logOrderTracking("CREATE_ORDER_SUCCESS", isSubscription, orderId);

                        // XinydGooglePay.pay is called from a fresh thread, not the UI thread;
                        // what happens after the purchase is handled inside that class.
                        new Thread() {
                            @Override
                            public void run() {
                                XinydGooglePay.pay(Constant.activity, SKU, orderId, isSubscription,true);
                            }
                        }.start();

                    } else {
                        BigDataTrack.logOrderTracking("CREATE_ORDER_FAIL", isSubscription);
                        String errMessage = resJson.optString("error_msg", "");
                        // Server-side failures are reported with a toast and error details under
                        // INIT_GOOGLE_ORDER_PLATFORM_ERROR, separate from the exception code used
                        // below.
                        SdkReport.reportSdkError(new ReportConfig.Builder(errMessage, XinydErrorCode.INIT_GOOGLE_ORDER_PLATFORM_ERROR,SdkErrorType.purchase)
                                .showToast(true).showErrorInfo(true).build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The dialog is hidden here too, because an exception thrown before the
                    // earlier hide call would otherwise leave it showing.
                    XinydUtils.hideLoadingDialog();
                    BigDataTrack.logOrderTracking("CREATE_ORDER_FAIL", isSubscription);
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.INIT_GOOGLE_ORDER_EXCEPTION,SdkErrorType.purchase)
                            .showToast(true).showErrorInfo(true).build());
                }
            }
        });
        thread.start();
    }

    /**
     * 谷歌充值
     * @param payOrder 订单数据
     */
    private static void googlePayMode(final PayOrder payOrder){
        // Creates the order and hands the returned sdk_url to whatever app handles ACTION_VIEW; no
        // polling or listener call follows.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int error_code = resultJSON.optInt("error_code",-1);
                    if(error_code == 0){
                        JSONObject dataJSON = resultJSON.optJSONObject("data");
                        final String orderSn = dataJSON.optString("order_sn","");
                        final String url = dataJSON.optString("sdk_url");

                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!TextUtils.isEmpty(orderSn)){
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }

                                //前往谷歌充值页
                                try{
                                    // Errors from parsing the URL or from finding no app to open
                                    // it are only printed, so the user sees nothing.
                                    Uri sdkUrl = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, sdkUrl);
                                    Constant.activity.startActivity(intent);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else{
                        XinydToastUtil.showMessage(Constant.activity,resultJSON.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * paypal
     * @param payOrder 订单数据
     */
    private static void paypalBankPay(final PayOrder payOrder, final PayConstant.onPayResultListener listener){
        // Creates the order and reports the credited virtual amount to the listener without
        // opening a window or polling. The listener must not be null, because every path calls it.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int error_code = resultJSON.optInt("error_code",-1);
                    String error_msg = resultJSON.optString("error_msg","");

                    if(error_code == 0){
                        JSONObject dataJSON = resultJSON.getJSONObject("data");

                        // optDouble without a fallback returns NaN when virtual_amount is missing
                        // or not numeric, so the listener would receive "NaN"; a value of 100
                        // arrives as "100.0".
                        final double virAmount = dataJSON.optDouble("virtual_amount");
                        final String orderSn = dataJSON.optString("order_sn","");

                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!TextUtils.isEmpty(orderSn)){
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }

                                listener.onSuccessed(String.valueOf(virAmount));
                            }
                        });
                    }else{
                        XinydToastUtil.showMessage(Constant.activity,error_msg,Toast.LENGTH_LONG);
                        // Server failures and exceptions both call onFailed after the long toast.
                        listener.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage(),Toast.LENGTH_LONG);
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 虚拟银行支付
     * @param payOrder 订单数据
     */
    private static void virtualBankPayMode(final PayOrder payOrder, final PayConstant.onPayResultListener listener){
        // Creates the order, toasts the server text in initial_res, and passes the digits
        // extracted from that text to the listener as the virtual account number.
        XinydUtils.showLoadingDialog();
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                XinydUtils.hideLoadingDialog();
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int error_code = resultJSON.optInt("error_code",-1);
                    String error_msg = resultJSON.optString("error_msg","");

                    if(error_code == 0){
                        JSONObject dataJSON = resultJSON.getJSONObject("data");
                        final String initial_res = dataJSON.optString("initial_res","");
                        final String orderSn = dataJSON.optString("order_sn","");

                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!TextUtils.isEmpty(orderSn)){
                                    ThirdPartyOrderDBManager.insertOrder(orderSn);
                                }

                                XinydToastUtil.showMessage(Constant.activity,initial_res);
                                if(listener != null){
                                    // Example: initial_res "Account 6222-0001 ref 7" becomes
                                    // "622200017", because every non-digit is removed, including
                                    // the separators between separate numbers.
                                    listener.onSuccessed(getVirtualAccount(initial_res));
                                }
                            }
                        });
                    }else{
                        XinydToastUtil.showMessage(Constant.activity,error_msg,Toast.LENGTH_LONG);
                        listener.onFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage(),Toast.LENGTH_LONG);
                    listener.onFailed();
                }
            }
        });
    }

    private static String getVirtualAccount(String str){
        // Deletes every character that is not a digit 0-9, joining all digit runs into one string;
        // text with no digits yields an empty string.
        String regEx="[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(str);
        return matcher.replaceAll("").trim();
    }

    /**
     * 微信支付支付
     *
     * @param payOrder 订单数据
     */
    private static void wechatPay(final PayOrder payOrder){
        // Creates the order with no loading dialog and only records order_sn on success; failures
        // and exceptions are toasted, and no listener is involved.
        initialPayOrder(payOrder, new onCreateOrderResultListener() {
            @Override
            public void onComplete(String result) {
                try {
                    JSONObject resultJSON = new JSONObject(result);
                    int error_code = resultJSON.optInt("error_code",-1);
                    String error_msg = resultJSON.optString("error_msg","");

                    if(error_code == 0){
                        JSONObject dataJSON = resultJSON.getJSONObject("data");
                        String initial_res = dataJSON.optString("initial_res","");
                        String payOrderSn = dataJSON.optString("order_sn", "");
                        if (!TextUtils.isEmpty(payOrderSn)) {
                            ThirdPartyOrderDBManager.insertOrder(payOrderSn);
                        }
                    }else{
                        XinydToastUtil.showMessage(Constant.activity,error_msg,Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage(),Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 获取支付中的必须参数并提交请求
     * @param payOrder 订单数据
     * @param listener 请求回调监听器
     */
    private static void initialPayOrder(final PayOrder payOrder, final onCreateOrderResultListener listener){
        // Sends initial_pay_order on a new thread and delivers the raw response body to
        // listener.onComplete on that same thread, so callers switch to the UI thread for UI work;
        // on an exception the error is reported and onComplete gets an empty string.
        Thread initialOrderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String> params = new HashMap<>();
                    params.put("os_type", "android");
                    params.put("pay_user_id", Constant.currentUser.getUserID());
                    params.put("server_id", PayConstant.serverId);

                    // Order fields come from the PayOrder built in pay(); use_virtual tells the
                    // server whether the virtual balance pays for the order.
                    params.put("pay_type_id",payOrder.getPayTypeId());
                    params.put("method_id", payOrder.getMethodId());
                    params.put("pay_method_data", payOrder.getPayMethodData());
                    params.put("use_virtual", payOrder.getUseVitual());

                    // platform_type is a fixed constant for these third-party methods, unlike the
                    // literal google used by googleStorePayMode.
                    params.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    params.put("pay_amount",payOrder.getPayAmount());
                    params.put("currency_id",payOrder.getCurrencyId());
                    params.put("giftbag_id",payOrder.getGiftbagId());
                    params.put("package_name",Constant.packageName);

                    params.put("player_id", Constant.currentPlayerID);
                    params.put("pay_region",payOrder.getPayRegion());

                    // extra_data is a JSON string holding the channel's sdk_id and, when set,
                    // Constant.purchaseExtra as extra.
                    JSONObject dataJson = new JSONObject();
                    try {
                        dataJson.put("sdk_id", String.valueOf(Constant.channelID));
                        if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                            dataJson.put("extra",Constant.purchaseExtra);
                        }
                    } catch (JSONException e) {
                        XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                        if(listener != null){
                            listener.onComplete("");
                        }
                    }
                    params.put("extra_data", dataJson.toString());

                    String result = XinydNetwork.makeRequest(Constant.platformURL,params,"initial_pay_order");
                    XinydUtils.logE("initial_pay_order: " + result);
                    if(listener != null){
                        listener.onComplete(result);
                    }
                }catch (Exception e){
                    // Errors from the user lookup or the request are reported with a toast under
                    // INIT_THIRD_ORDER_EXCEPTION; the empty onComplete lets callers hide their
                    // loading dialog.
                    SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.INIT_THIRD_ORDER_EXCEPTION,SdkErrorType.purchase)
                            .showToast(true).showErrorInfo(true).build());
                    if(listener != null){
                        listener.onComplete("");
                    }
                }
            }
        });
        initialOrderThread.start();
    }

    /**
     * 检查用户虚拟币是否足够支付
     * @param payMethod 支付方式
     * @param giftbag 礼包
     * @return 是否足够
     */
    public static boolean checkVirBalance(PayMethod payMethod, Giftbag giftbag){
        // Returns true when any balance entry in the gift bag's currency is at least the gift bag
        // price. Example: balances [CNY 50, USD 20] and a USD gift bag priced 10 give true; a CNY
        // gift bag priced 60 gives false.
        boolean isSufficient = false;
        ArrayList<VirtualBalance> virBalances = payMethod.getVirtualBalanceList();
        XinydUtils.logE("virtualBalanceList.size(): "+virBalances.size());
        // An empty list means there is no virtual balance, so the price cannot be covered.
        if(virBalances.size() == 0){
            return false;
        }
        for(int i=0; i<virBalances.size(); i++){
            VirtualBalance virBalance = virBalances.get(i);
            String virCurrencyId = virBalance.getCurrencyId();
            XinydUtils.logE("virCurrencyId: " + virCurrencyId);
            XinydUtils.logE("giftbag.getCurrencyId(): "+giftbag.getCurrencyId());
            if(virCurrencyId.equals(giftbag.getCurrencyId())){
                // Amounts and prices are parsed as doubles each time; a non-numeric string throws
                // NumberFormatException to the caller.
                double virAmount = Double.parseDouble(virBalance.getVirtualAmount());
                XinydUtils.logE("virtualAmount: " + virAmount);
                XinydUtils.logE("giftbag.getGiftbagPrice(): "+giftbag.getGiftbagPrice());
                if(virAmount >= Double.parseDouble(giftbag.getGiftbagPrice())){
                    isSufficient = true;
                    // The first sufficient entry ends the search; later entries in the same
                    // currency are not examined.
                    break;
                }
            }
        }
        return isSufficient;
    }

    /**
     * 通过支付方式和支付礼包生成PayOrder并发起支付
     * @param finalPayAmount 支付金额
     * @param payMethod 支付方式
     * @param giftbag 礼包
     */
    public static void pay(String finalPayAmount, PayMethod payMethod, final Giftbag giftbag, String payMethodData, final PayConstant.onPayResultListener listener){
        // Copies gift bag and method fields into a new PayOrder; the amount is finalPayAmount,
        // which may differ from the gift bag price.
        final PayOrder payOrder = new PayOrder();
        payOrder.setCurrencyId(giftbag.getCurrencyId());
        payOrder.setGiftbagId(giftbag.getGiftbagId());
        payOrder.setMethodId(payMethod.getMethodId());
        payOrder.setPayAmount(finalPayAmount);
        payOrder.setPayMethodData(payMethodData);
        payOrder.setPayTypeId(payMethod.getPayTypeId());
        payOrder.setGiftbagName(giftbag.getGiftbagName());
        String payRegion = payMethod.getPayRegion();
        // A blank pay region is sent as ALL.
        payOrder.setPayRegion(TextUtils.isEmpty(payRegion)? "ALL" : payRegion);

        ArrayList<VirtualBalance> virBalances = payMethod.getVirtualBalanceList();
        XinydUtils.logE("virtualBalanceList.size(): "+virBalances.size());
        // Repeats the checkVirBalance test and sets use_virtual to "1" only when it passes. The
        // comparison uses the gift bag price, not finalPayAmount.
        if(virBalances.size() != 0) {
            for(int i=0; i<virBalances.size(); i++) {
                VirtualBalance virBalance = virBalances.get(i);
                String virCurrencyId = virBalance.getCurrencyId();
                XinydUtils.logE("virCurrencyId: " + virCurrencyId);
                XinydUtils.logE("giftbag.getCurrencyId(): " + giftbag.getCurrencyId());
                if (virCurrencyId.equals(giftbag.getCurrencyId())) {
                    double virAmount = Double.parseDouble(virBalance.getVirtualAmount());
                    XinydUtils.logE("virtualAmount: " + virAmount);
                    XinydUtils.logE("giftbag.getGiftbagPrice(): " + giftbag.getGiftbagPrice());
                    if (virAmount >= Double.parseDouble(giftbag.getGiftbagPrice())) {
                        payOrder.setUseVitual("1");
                        break;
                    }
                }
            }
        }

        //根据支付方式进行相应的支付处理
        switch (payMethod.getTriggerMode()){
            // The google_pay, google_store and weixinSdk modes receive no listener, so the caller
            // gets no callback through it; an unknown mode does nothing at all.
            case "google_pay": //谷歌充值
                googlePayMode(payOrder);
                break;
            case "bank": //企业支付
                bankPayMode(payOrder,listener);
                break;
            case "card": //支付卡支付
                cardPayMode(payOrder,giftbag.getGiftbagName(),listener);
                break;
            case "google_store": //谷歌平台
                // This path reads only the gift bag id from payOrder; the amount and method fields
                // are not sent.
                googleStorePayMode(payOrder,false);
                break;
            case "weixinSdk": //微信SDK充值
                wechatPay(payOrder);
                break;
            case "alipaySdk": //支付宝SDK充值
                aliPayMode(payOrder,listener);
                break;
            case "url_post": //url支付
            // url_post and url share one handler; whether it posts a form or loads a URL is
            // decided by the server's pay_infos, not by this mode name.
            case "url": //url支付
                URLPayMode(payOrder,payMethod.getMethodName(),listener);
                break;
            case "virtual_bank": //虚拟银行
                virtualBankPayMode(payOrder,listener);
                break;
            case "paypalBank": //paypal
                paypalBankPay(payOrder,listener);
                break;
            default:
                //暂不支持当前充值方式
                break;
        }
    }

    /**
     * 以礼包价格作为支付金额发起支付
     * @param payMethod 支付方式
     * @param giftbag 礼包
     */
    public static void pay(PayMethod payMethod, final Giftbag giftbag, String payMethodData, final PayConstant.onPayResultListener listener){
        // Delegates with the gift bag price as the amount, so the virtual balance test and the
        // charged amount use the same value.
        pay(giftbag.getGiftbagPrice(), payMethod, giftbag, payMethodData, listener);
    }

    /**
     * 提交发票信息
     * @param invoice 发票信息
     */
    public static void recordInvoiceInfo(final Invoice invoice){
        XinydUtils.showLoadingDialog();
        // The toast shows the server's error_msg whether or not the request succeeded. Exceptions
        // are printed, the loading dialog is hidden and their message is toasted.
        Thread recordInvideThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // Sends the invoice fields with the user id as uid; the response is not
                    // checked for error_code.
                    Map<String, String> params = new HashMap<>();
                    params.put("os_type", "android");
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("invoice_type", invoice.getInvoiceType());
                    params.put("invoice_bank_account", invoice.getBankAccount());
                    params.put("invoice_name", invoice.getRealName());
                    params.put("invoice_address", invoice.getAddress());
                    params.put("invoice_area_code", invoice.getAreaCode());

                    String res = XinydNetwork.makeRequest(Constant.platformURL,params,"record_invoice_info");
                    XinydUtils.logE("record_invoice_info:  " + res);
                    XinydUtils.hideLoadingDialog();
                    JSONObject resJson = new JSONObject(res);
                    String msg = resJson.optString("error_msg");

                    XinydToastUtil.showMessage(Constant.activity,msg);
                }catch (Exception e){
                    e.printStackTrace();
                    XinydUtils.hideLoadingDialog();
                    XinydToastUtil.showMessage(Constant.activity,e.getMessage());
                }
            }
        });
        recordInvideThread.start();
    }

    /**
     * 搜索订单状态
     * @param order_sn 订单号
     * @return 请求结果
     */
    private static String queryOrderStatus(String order_sn){
        // Starts empty, so a failed request returns "" instead of throwing; afterCloseWebPay then
        // fails to parse it and stops polling.
        String res = "";
        Map<String, String> params = new HashMap<>();
        // Runs on the caller's thread; afterCloseWebPay calls it from its polling thread.
        params.put("uid", Constant.currentUser.getUserID());
        params.put("order_sn", order_sn);
        try{
            res = XinydNetwork.makeRequest(Constant.platformURL,params,"query_order_status");
        }catch (Exception e){
            e.printStackTrace();
        }

        XinydUtils.logE("query_order_status:  "+res);

        return res;
    }

    /**
     * onSuccess receives the raw response whenever the request returns, even if its error_code
     * reports a failure; onFailed receives an exception message.
     */
    public interface onInitialUniqueOrderListener{
        void onSuccess(String result);
        void onFailed(String error);
    }

    /**
     * 初始化创建平台订单
     * @param platformType 平台类型
     * @param serverId 服务器ID
     * @param giftbagId 礼包ID
     * @param listener 请求回调监听器
     */
    public static void initialUniqueOrder(final String platformType, final String serverId, final String giftbagId, final onInitialUniqueOrderListener listener){
        // Uses the same endpoint and fields as the one-time branch of googleStorePayMode, minus
        // pay_method_data, with server and platform type taken from the arguments; the caller
        // parses the response.
        Thread initialOrder = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Map<String, String> params = new HashMap<>();
                    params.put("os_type", "android");
                    params.put("pay_user_id", Constant.currentUser.getUserID());
                    params.put("server_id", serverId);
                    params.put("platform_type", platformType);
                    params.put("giftbag_id", giftbagId);
                    params.put("package_name",Constant.packageName);

                    JSONObject dataJson = new JSONObject();
                    try {
                        dataJson.put("sdk_id", String.valueOf(Constant.channelID));
                        if(!TextUtils.isEmpty(Constant.purchaseExtra)){
                            dataJson.put("extra",Constant.purchaseExtra);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.put("extra_data", dataJson.toString());

                    // Both callbacks run on this background thread, not the UI thread.
                    String res = XinydNetwork.makeRequest(Constant.platformURL, params, "initial_platform_unique_order");
                    XinydUtils.logE("initial_platform_unique_order res: " + res);
                    if(listener != null){
                        listener.onSuccess(res);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if(listener != null){
                        listener.onFailed(e.getMessage());
                    }
                }
            }
        });
        initialOrder.start();
    }

    /**
     * 创建订单回调
     */
    public interface onCreateOrderResultListener{
        /**
         * result is the raw initial_pay_order body, or an empty string after an exception,
         * delivered on the request thread.
         */
        void onComplete(String result);
    }
}
