/*
 * Downloads the payment method list from the platform server and turns the JSON into PayGroup and
 * PayMethod objects. The results are kept in static fields of PayConstant, which the selection
 * helpers read. queryPayMethodAmounts does the whole refresh on a new thread. It records the
 * default method ids first, because the per-method parser reads them. It then rebuilds the groups,
 * default methods and region tables, sorts the groups and reports through the listener. The gear
 * and region helpers then filter and order the cached groups for a chosen gift amount and region.
 */
package com.bravalio.platform.android.pay.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayGroupUtils {

    /**
     * Filled from the response's default array before any method is parsed, because
     * getPayMethodFromJSONObject compares each parsed id against it.
     */
    private static ArrayList<String> defaultPaymentUniqueIds;

    /**
     * 添加到渠道数据的临时缓存中
     */
    private static void cacheAllPayMethods(JSONObject jsonObject) {
        try {

            // Appends the group to PayConstant.allPayGroups only as the last step, so an exception
            // while reading the entry is printed and the group is left out.
            PayGroup payGroup = new PayGroup();
            // An empty or missing group_code falls back to method_icon; for example, an entry with
            // method_icon "x" and no group_code gets group code "x".
            payGroup.setGroupCode(TextUtils.isEmpty(jsonObject.optString("group_code","")) ? jsonObject.optString("method_icon", "") : jsonObject.optString("group_code", ""));
            payGroup.setMethodOrder(jsonObject.optString("method_order", ""));
            JSONObject areaMethodOrderObj = jsonObject.optJSONObject("area_method_order");
            if (areaMethodOrderObj != null) {
                payGroup.setAreaMethodOrderMap(PayUtils.jsonToHashMap(areaMethodOrderObj));
            }
            ArrayList<PayMethod> groupList = new ArrayList<PayMethod>();
            JSONArray groupJSONArray = jsonObject.optJSONArray("methods");

            // Without a methods array, the entry itself is read as a single method, giving a
            // one-method group.
            if (groupJSONArray == null) {
                groupList.add(getPayMethodFromJSONObject(jsonObject));
            } else {
                for (int i = 0; i < groupJSONArray.length(); i++) {
                    groupList.add(getPayMethodFromJSONObject(groupJSONArray.getJSONObject(i)));
                }
            }

            payGroup.setMethods(groupList);

            // 组本身没有地区信息时取第一个支付方式的地区
            JSONObject regionJson = jsonObject.optJSONObject("region");
            // When the entry has no region, the first method's region is used instead; this reads
            // the methods array, so an entry lacking both region and methods throws and is
            // skipped.
            if (regionJson == null) {
                regionJson = groupJSONArray.getJSONObject(0).optJSONObject("region");
            }

            // The group keeps the converted map used for region lookups, while saveAllRegionsToMap
            // receives the raw JSON.
            payGroup.setRegion(PayUtils.valueTokeyConversion(regionJson));

            saveAllRegionsToMap(regionJson);
            PayConstant.allPayGroups.add(payGroup);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过挡位获取默认支付方式
     */
    public static ArrayList<PayMethod> getDefaultPayMethodByGear(String giftAmount, ArrayList<PayGroup> temp, String payRegion) {
        // Collects, in cached order, the default methods that have a gift-bag entry whose default
        // amount equals the gear numerically, so "10" and "10.0" both match; the break keeps a
        // method from being added twice.
        ArrayList<PayMethod> defaultMethods = new ArrayList<>();
        for (int i = 0; i < PayConstant.defaultPayMethod.size(); i++) {
            PayMethod method = PayConstant.defaultPayMethod.get(i);
            ArrayList<GiftbagAmount> giftbagAmountList = method.getGiftbagAmountList();
            for (int j = 0; j < giftbagAmountList.size(); j++) {
                if (Double.parseDouble(giftbagAmountList.get(j).getDefaultAmount()) == Double.parseDouble(giftAmount)) {
                    defaultMethods.add(method);
                    break;
                }
            }
        }

        ArrayList<PayGroup> currentShowAllPayGroups = getPayGroupsByRegion(temp, payRegion);


        // The result aims at three methods, and diff is how many are still missing; with three or
        // more defaults it is zero or negative, and no filling happens.
        int diff = 3 - defaultMethods.size();

        // When the region has fewer groups than missing slots, the defaults are returned unfilled.
        if (currentShowAllPayGroups.size() < diff){
            XinydUtils.logE("默认档位数量与实际拥有的数量不一致");
            return defaultMethods;
        }

        // Only the first diff region groups are tried, taking each group's first method and
        // skipping it if its paymentUniqueId is already present, so a skipped duplicate is not
        // replaced: with default A and groups [A, B], diff is 2 and the result is [A, B].
        for (int i = 0; i < diff; i++) {
            PayMethod payMethod = currentShowAllPayGroups.get(i).getMethods().get(0);
            if (defaultMethods.isEmpty()) {
                defaultMethods.add(payMethod);
                continue;
            }
            for (int j = 0; j < defaultMethods.size(); j++) {
                if (defaultMethods.get(j).getPaymentUniqueId().equals(payMethod.getPaymentUniqueId()))
                    break;
                // The append grows the list, so the next pass compares the new method with itself
                // and breaks, which adds each group's method at most once.
                if (j == defaultMethods.size() - 1) {
                    defaultMethods.add(payMethod);
                }
            }
        }

        return defaultMethods;
    }

    /**
     * 得到目标对象
     */
    private static FixedAmount getFixedAmountFromJSONObject(JSONObject jsonObject) {
        // If amount_list is absent the loop throws, the error is printed, and the object comes
        // back with only its currency set.
        FixedAmount fixedAmount = new FixedAmount();
        try {
            fixedAmount.setCurrencyId(jsonObject.optString("currency_id", ""));
            ArrayList<String> amountList = new ArrayList<String>();
            JSONArray amounts = jsonObject.optJSONArray("amount_list");
            for (int i = 0; i < amounts.length(); i++) {
                amountList.add(amounts.getString(i));
            }
            fixedAmount.setAmountList(amountList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fixedAmount;
    }

    /**
     * 得到礼包列表对象
     */
    private static GiftbagAmount getGiftbagAmountFromJSONObject(JSONObject jsonObject) {
        GiftbagAmount giftbagAmount = new GiftbagAmount();
        try {
            giftbagAmount.setCurrencyId(jsonObject.optString("currency_id", ""));
            giftbagAmount.setCurrencyName(jsonObject.optString("currency_name", ""));
            giftbagAmount.setPayAmount(jsonObject.optString("pay_amount", ""));
            giftbagAmount.setDefaultCurrencyId(jsonObject.optString("default_currency", ""));
            giftbagAmount.setDefaultAmount(jsonObject.optString("default_amount", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return giftbagAmount;
    }


    /**
     * 获取相同档位的组
     */
    public static ArrayList<PayGroup> getPayGroupsByGear(String giftAmount) {
        // Only each group's first method is examined; Double.parseDouble throws on an empty or
        // non-numeric amount, and that exception reaches the caller.
        ArrayList<PayGroup> payGroups = new ArrayList<>();

        for (int i = 0; i < PayConstant.allPayGroups.size(); i++) {
            PayGroup payGroup = PayConstant.allPayGroups.get(i);
            PayMethod payMethod = payGroup.getMethods().get(0);
            ArrayList<GiftbagAmount> giftbagAmountList = payMethod.getGiftbagAmountList();

            for (int j = 0; j < giftbagAmountList.size(); j++) {
                if (Double.parseDouble(giftbagAmountList.get(j).getDefaultAmount()) == Double.parseDouble(giftAmount)) {
                    payGroups.add(payGroup);
                    break;
                }
            }
        }

        return payGroups;
    }

    /**
     * 获取需要展示的所有组按地区分类
     */
    public static ArrayList<PayGroup> getPayGroupsByRegion(ArrayList<PayGroup> temp, final String payRegion) {
        ArrayList<PayGroup> payGroups = new ArrayList<>();

        // For the localized word for all, the input list itself is returned, unfiltered and
        // unsorted, so changes to the result also change temp.
        if (!payRegion.equals(PayUtils.getWords("all"))){
            for (int i = 0; i < temp.size(); i++) {
                PayGroup payGroup = temp.get(i);
                // A group belongs to the region when its region map has a non-empty value under
                // payRegion; that value is then the key into areaMethodOrderMap for sorting.
                String s = payGroup.getRegion().get(payRegion);
                if (!TextUtils.isEmpty(s)) {
                    payGroups.add(payGroup);
                }
            }

            PayGroup[] temp2 = payGroups.toArray(new PayGroup[payGroups.size()]);
            // Bubble sort ascending by area order that swaps only on strictly greater, so equal
            // orders keep their input order; orders 3, 1, 2 become 1, 3, 2 and then 1, 2, 3 in the
            // first pass.
            for (int i = 0; i < temp2.length - 1; i++) {
                for (int j = 0; j < temp2.length - 1 - i; j++) {
                    PayGroup p1 = temp2[j];
                    PayGroup p2 = temp2[j + 1];
                    if (p1.getAreaMethodOrderMap().get(p1.getRegion().get(payRegion)) > p2.getAreaMethodOrderMap().get(p2.getRegion().get(payRegion))) {
                        temp2[j] = p2;
                        temp2[j + 1] = p1;
                    }
                }
            }
            payGroups = new ArrayList<>();
            for (int i = 0; i < temp2.length; i++) {
                payGroups.add(temp2[i]);
            }
        }else {
            payGroups = temp;
        }

        return payGroups;
    }

    /**
     * 得到目标对象
     */
    private static PayMethod getPayMethodFromJSONObject(JSONObject jsonObject) {
        // Missing keys fall back to empty strings and a rebate rate of 0.
        PayMethod payMethod = new PayMethod();
        try {
            payMethod.setPaymentUniqueId(jsonObject.optString("payment_unique_id", ""));
            payMethod.setPayTypeId(jsonObject.optString("pay_type_id", ""));
            payMethod.setMethodId(jsonObject.optString("method_id", ""));
            payMethod.setMethodCode(jsonObject.optString("method_code", ""));
            payMethod.setMethodName(jsonObject.optString("method_name", ""));
            payMethod.setMethodIcon(jsonObject.optString("method_icon", ""));
            payMethod.setMethodDescription(jsonObject.optString("method_description", ""));
            payMethod.setDefaultCurrencyId(jsonObject.optString("default_currency", ""));
            payMethod.setTriggerMode(jsonObject.optString("trigger_mode", ""));
            payMethod.setRebateRate(jsonObject.optDouble("rebate_rate", 0));
            payMethod.setViewMode(jsonObject.optString("view_mode", ""));
            JSONArray fixedAmountList = jsonObject.optJSONArray("fixed_amount");
            if (fixedAmountList != null) {
                ArrayList<FixedAmount> list = new ArrayList<FixedAmount>();
                for (int i = 0; i < fixedAmountList.length(); i++) {
                    FixedAmount fixedAmount = getFixedAmountFromJSONObject(fixedAmountList.getJSONObject(i));
                    list.add(fixedAmount);
                }
                payMethod.setFixedAmountList(list);
            }
            JSONArray giftbagAmountList = jsonObject.optJSONArray("giftbag_amount_list");
            if (giftbagAmountList != null) {
                ArrayList<GiftbagAmount> list = new ArrayList<GiftbagAmount>();
                for (int i = 0; i < giftbagAmountList.length(); i++) {
                    GiftbagAmount giftbagAmount = getGiftbagAmountFromJSONObject(giftbagAmountList.getJSONObject(i));
                    list.add(giftbagAmount);
                }
                payMethod.setGiftbagAmountList(list);
            }

            // Adds the method to PayConstant.defaultPayMethod once for every equal id, so a
            // repeated id adds the same object twice; any exception here is caught, and the method
            // is still returned.
            for (int i = 0; i < defaultPaymentUniqueIds.size(); i++) {
                if (defaultPaymentUniqueIds.get(i).equals(jsonObject.optString("payment_unique_id", "")))
                    PayConstant.defaultPayMethod.add(payMethod);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return payMethod;
    }

    /**
     * 得到根据value值排序后的区域列表
     *
     * @param regionOrderMap 带权重的地区信息
     * @return 排序后的地区信息
     */
    private static List<String> getSortedListFromMapValue(final HashMap<String, Integer> regionOrderMap) {
        // Keys with equal weights keep the key set's iteration order, which a HashMap does not
        // define.
        List<String> sort_list = new ArrayList<String>(regionOrderMap.keySet());
        Collections.sort(sort_list, new Comparator<String>() {
            public int compare(String o1, String o2) {
                if (regionOrderMap.get(o1) < regionOrderMap.get(o2)) {
                    return -1;
                } else if (regionOrderMap.get(o1) > regionOrderMap.get(o2)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return sort_list;
    }

    /**
     * 得到支付方式中与礼包货币对应的虚拟余额
     */
    public static String getVirtualBalanceByPayMethod(PayMethod payMethod, Giftbag giftbag) {
        // Returns an empty string when the list is null, empty or has no balance in the gift bag's
        // currency.
        ArrayList<VirtualBalance> virtualBalanceList = payMethod.getVirtualBalanceList();
        String virtualAmount = "";
        if (virtualBalanceList == null || virtualBalanceList.size() == 0)
            return virtualAmount;

        for (int i = 0; i < virtualBalanceList.size(); i++) {
            VirtualBalance virtualBalance = virtualBalanceList.get(i);
            if (virtualBalance.getCurrencyId().equals(giftbag.getCurrencyId())) {
                return virtualBalance.getVirtualAmount();
            }
        }
        return virtualAmount;
    }

    private static HashMap<String, Integer> parseRegionOrderMapFromJson(JSONObject regionOrderInfo) {
        // optInt yields 0 for a value that is not a number.
        HashMap<String, Integer> regionOrderMap = new HashMap<String, Integer>();
        Iterator<String> it = regionOrderInfo.keys();
        while (it.hasNext()) {
            String key = it.next();
            int order = regionOrderInfo.optInt(key);
            regionOrderMap.put(key, order);
        }
        return regionOrderMap;
    }

    /**
     * 查询可用的支付方式及金额
     */
    public static void queryPayMethodAmounts(final onQueryPayMethodAmountsListener listener) {

        // The request and parsing run on a new thread, so the listener is called on that thread
        // and not on the caller's.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("os_type", "android");
                    map.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    map.put("platform_unique", "0");
                    map.put("is_giftbag", "1");
                    map.put("default_method_num", "3");
                    map.put("uid", Constant.currentUser.getUserID());

                    String url = Constant.platformURL;

                    // Any exception from the request or the parsing ends in the catch below, which
                    // logs it and calls onFailed.
                    String response = XinydNetwork.makeRequest(url, map, "query_pay_method_amounts");
                    JSONObject result = new JSONObject(response);
                    if (result.optInt("error_code",-1) == 0){
                        JSONObject data = result.optJSONObject("data");
                        JSONObject paypalInfoObj = data.optJSONObject("paypal_bank_info");
                        if (paypalInfoObj != null) {
                            PayConstant.paypalAccount = paypalInfoObj.optString("account");
                            PayConstant.paypalName = paypalInfoObj.optString("name");
                        }

                        // Falls back to "ALL", the same key that allRegionsMap is seeded with
                        // below.
                        PayConstant.DEFAULT_PAY_AREA = data.optString("default_pay_area", "ALL");

                        // Rebuilt before method_list is parsed, since the method parser checks
                        // each method against it; a missing default array makes the loop throw,
                        // and the query fails.
                        defaultPaymentUniqueIds = new ArrayList<>();

                        JSONArray defaultPaymentUniqueId = data.optJSONArray("default");
                        for (int i = 0; i < defaultPaymentUniqueId.length(); i++) {
                            JSONObject obj = defaultPaymentUniqueId.optJSONObject(i);
                            String unique = obj.optString("payment_unique_id", "");
                            defaultPaymentUniqueIds.add(unique);
                            XinydUtils.logE("defaultPaymentUniqueId: " + unique);
                        }

                        JSONArray methodList = data.optJSONArray("method_list");

                        // The cached lists and region map are replaced before parsing, so an
                        // earlier query's data does not mix in. ALL is put first, and
                        // saveAllRegionsToMap writes only keys whose current value is empty or
                        // absent.
                        PayConstant.allPayGroups = new ArrayList<PayGroup>();
                        PayConstant.defaultPayMethod = new ArrayList<PayMethod>();

                        PayConstant.allRegionsMap = new HashMap<>();
                        PayConstant.allRegionsMap.put("ALL", PayUtils.getWords("all"));

                        // 缓存
                        for (int i = 0; i < methodList.length(); i++) {
                            cacheAllPayMethods(methodList.optJSONObject(i));
                        }

                        ArrayList<PayGroup> temp = PayConstant.allPayGroups;
                        // Sorts groups ascending by methodOrder parsed as an integer, with the
                        // same stable bubble sort used for regions; an empty or non-integer
                        // method_order throws and fails the query.
                        PayGroup[] temp2 = temp.toArray(new PayGroup[temp.size()]);

                        // 根据methodOrder来排序allPayGroups

                        for (int i = 0; i < temp2.length - 1; i++) {
                            for (int j = 0; j < temp2.length - 1 - i; j++) {
                                PayGroup payGroup1 = temp2[j];
                                PayGroup payGroup2 = temp2[j + 1];
                                if (Integer.parseInt(payGroup1.getMethodOrder()) > Integer.parseInt(payGroup2.getMethodOrder())) {
                                    temp2[j] = payGroup2;
                                    temp2[j + 1] = payGroup1;
                                }
                            }
                        }

                        PayConstant.allPayGroups = new ArrayList<PayGroup>();

                        for (int i = 0; i < temp2.length; i++) {
                            PayConstant.allPayGroups.add(temp2[i]);
                        }

                        // Removing through the key set iterator deletes entries from the map
                        // itself, so only ALL and regions named by some group survive; weights {A:
                        // 2, B: 1, C: 3}, with C in no group, give [B, A].
                        JSONObject regionOrderInfo = data.optJSONObject("regions_order_info");

                        HashMap<String, Integer> regionOrderMap = parseRegionOrderMapFromJson(regionOrderInfo);
                        Iterator<String> allRegionsIt = regionOrderMap.keySet().iterator();
                        while (allRegionsIt.hasNext()) {
                            String regionKey = allRegionsIt.next();
                            if (!PayConstant.allRegionsMap.containsKey(regionKey)) {
                                allRegionsIt.remove();
                            }
                        }
                        PayConstant.regionOrderList = getSortedListFromMapValue(regionOrderMap);

                        if (listener != null) {
                            listener.onCompleted();
                        }
                    }else {
                        SDKLog.writeTOFileLog("query_pay_method_amounts: " + response, "SDK_PURCHASE_LOG");
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e, "SDK_PURCHASE_LOG");
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 保持所有的地区（包含它的缩写）
     */
    private static void saveAllRegionsToMap(JSONObject regionJson) {
        // Keeps the first non-empty value per key, so the first group that names a region decides
        // its value.
        Iterator<String> it = regionJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = regionJson.optString(key);
            if (TextUtils.isEmpty(PayConstant.allRegionsMap.get(key)))
                PayConstant.allRegionsMap.put(key,value);
        }
    }


    /**
     * onCompleted follows a successful parse, and onFailed follows a non-zero error code or an
     * exception; both are called from the worker thread.
     */
    public interface onQueryPayMethodAmountsListener {
        void onCompleted();

        void onFailed();
    }
}
