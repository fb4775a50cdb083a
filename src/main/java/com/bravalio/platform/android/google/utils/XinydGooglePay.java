/*
 * Entry points for Google Play purchases and price lookups. The price queries and pay first check
 * that Google Play services are available, accepting SUCCESS or SERVICE_VERSION_UPDATE_REQUIRED.
 * queryGooglePrice and pay then connect through BillingHelper and choose GoogleBillingPayHelper
 * when supportFiveVersion is true, or GoogleBillingPayHelperOld otherwise, running it on a new
 * cached thread pool. queryGooglePrice first fetches the package's product list from the platform
 * server to build a map from product id to price level. queryGooglePriceCurrencyCode skips both
 * the server and the version choice and uses the old helper.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.ConnectionResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.old.GoogleBillingPayHelperOld;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.OrderTrackingStage;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class XinydGooglePay {

    /**
     * Shortcut for an order that is not a refill: it passes isRefillOrder as false.
     */
    public static void pay(Activity activity, String SKU, String xinydOrder, boolean isSubscribe, boolean enableLM){
        pay(activity,SKU,xinydOrder,isSubscribe,enableLM,false);
    }

    /**
     *  查询Google Play商品价格
     *  查询的商品列表，从服务端拉取
     */
    public static void queryGooglePrice(final boolean isSubs, final XinydInterface.onQueryGooglePriceListener listener){
        // Any other status fails the query at once on the calling thread, before any network work.
        int playStatus= GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        if (playStatus!=ConnectionResult.SUCCESS&&playStatus!=ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
            listener.onFailed();
            return ;
        }

        // The server request runs on a new thread, so the listener may be called from this worker
        // or from the billing connection callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map=new HashMap<>();
                map.put("package_name", Constant.packageName);
                // isSubs selects the subscription list; otherwise the gift-bag products are
                // fetched.
                map.put("product_type",isSubs?"subscription":"giftbag");
                String encodeResultStr =XinydNetwork.makeRequest(Constant.platformURL, map, "get_package_google_product");
                XinydUtils.logE("get_package_google_product: " + encodeResultStr);
                try {
                    final JSONObject jsonObject = new JSONObject(encodeResultStr);
                    int errorCode = jsonObject.optInt("error_code", -1);
                    final HashMap<String, String> skuMap = new HashMap<>();
                    // A non-zero error_code, an empty or missing data array, and any parsing
                    // exception all end in onFailed.
                    if (errorCode == 0){
                        final JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray!=null&&jsonArray.length()>0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.opt(i);
                                SkuPriceDetails sku = new SkuPriceDetails();
                                String productId = object.optString("third_product_id");
                                String priceLevel = object.optString("price_level");
                                sku.setProductId(productId);
                                sku.setPriceLevel(priceLevel);
                                // A repeated third_product_id overwrites the earlier entry, so the
                                // last price level wins. An entry without the field is stored
                                // under the empty string.
                                skuMap.put(productId, priceLevel);
                            }
                            // The second argument is false here, whereas pay passes its enableLM.
                            final BillingHelper billingHelper = BillingHelper.getInstance(Constant.activity, false);
                            billingHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                                @Override
                                public void onStartConnectionFailed() {
                                    listener.onFailed();
                                }

                                @Override
                                public void onStartConnectionFinished() {
                                    if (billingHelper.supportFiveVersion()){
                                        new GoogleBillingPayHelper(Constant.activity, skuMap, isSubs, listener).executeOnExecutor(Executors.newCachedThreadPool());
                                    }else{
                                        new GoogleBillingPayHelperOld(Constant.activity, skuMap, isSubs, listener).executeOnExecutor(Executors.newCachedThreadPool());
                                    }
                                }
                            });
                        }else{
                            listener.onFailed();
                        }
                    }else{
                        listener.onFailed();
                    }
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_PURCHASE_LOG");
                    listener.onFailed();
                }
            }

        }).start();


    }

    /**
     * Returns without calling the listener when sku is empty or Play services are unavailable.
     * Otherwise it hands the single SKU straight to GoogleBillingPayHelperOld, with no
     * BillingHelper connection and no version check.
     */
    public static void queryGooglePriceCurrencyCode(String sku, final XinydInterface.onQueryGooglePriceCurrencyCodeListener onQueryGooglePriceListener){
        if (TextUtils.isEmpty(sku)) return;
        int playStatus= GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        if (playStatus!=ConnectionResult.SUCCESS&&playStatus!=ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
            return;
        }

        new GoogleBillingPayHelperOld(Constant.activity, sku, false, onQueryGooglePriceListener)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * Tracks CONNECT_GOOGLE, connects billing, then runs the purchase helper chosen by billing
     * support. If Play services are unavailable it simply returns. Only when enableLM is true does
     * it also report CONNECT_GOOGLE_FAIL to Unity, and show a toast unless isHCAndHM holds. A
     * failed billing connection always reports CONNECT_GOOGLE_FAIL, with enableLM passed through.
     */
    public static void pay(final Activity activity, final String SKU, final String xinydOrder, final boolean isSubscribe, final boolean enableLM,final boolean isRefillOrder){
        int playStatus= GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (playStatus!=ConnectionResult.SUCCESS&&playStatus!=ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
            if(enableLM){
                UnityCallBack.payFailed(enableLM,"CONNECT_GOOGLE_FAIL", OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubscribe));
                if (!XinydUtils.isHCAndHM()){
                    XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("google_play_connect_failed"));
                }
            }
            return ;
        }
        // Logged only after the availability check passes, so a failed check records no
        // CONNECT_GOOGLE stage.
        BigDataTrack.logOrderTracking("CONNECT_GOOGLE",isSubscribe,xinydOrder);

        final BillingHelper billingHelper = BillingHelper.getInstance(Constant.activity, enableLM);
        billingHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
            @Override
            public void onStartConnectionFinished() {
                if (billingHelper.supportFiveVersion()){
                    XinydUtils.logD("support new version billing");
                    new GoogleBillingPayHelper(activity, SKU, xinydOrder, isSubscribe, enableLM,isRefillOrder).executeOnExecutor(Executors.newCachedThreadPool());
                }else{
                    XinydUtils.logD("don't support new version billing, use old");
                    new GoogleBillingPayHelperOld(activity, SKU, xinydOrder, isSubscribe, enableLM,isRefillOrder).executeOnExecutor(Executors.newCachedThreadPool());
                }
            }

            @Override
            public void onStartConnectionFailed() {
                UnityCallBack.payFailed(enableLM,"CONNECT_GOOGLE_FAIL", OrderTrackingStage.getStageId("CONNECT_GOOGLE_FAIL", isSubscribe));
                XinydUtils.logD("billing onStartConnectionFailed");
            }
        });
    }

}
