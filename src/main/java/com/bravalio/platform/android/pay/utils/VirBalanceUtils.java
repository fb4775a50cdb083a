/*
 * Fetches the current user's virtual balances from the platform server and stores them on the
 * shared pay methods in PayConstant.allPayGroups, where DefaultPayMethodsAdapter reads them for
 * its balance text.
 */
package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the player's virtual balances on the pay methods they belong to.
 */
public class VirBalanceUtils {

    /**
     * 查询虚拟币余额
     * Queries the balances on a new thread and gives each method of allPayGroups the balances of
     * its pay type. A failed query leaves the methods as they were.
     */
    public static void queryPayVirtualAmount() {
        // The request blocks, so it runs on its own thread; the method returns at once and gives
        // no signal when the balances are stored.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> map = new HashMap<>();
                    map.put("os_type", "android");
                    map.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    map.put("uid", Constant.currentUser.getUserID());

                    String response = XinydNetwork.makeRequest(Constant.platformURL, map, "query_pay_virtual_amount");
                    JSONObject result = new JSONObject(response);
                    // A missing error_code reads as -1, so only an explicit 0 passes.
                    if (result.optInt("error_code", -1) != 0) {
                        SDKLog.writeTOFileLog("query_pay_virtual_amount: " + response, "SDK_PURCHASE_LOG");
                        return;
                    }
                    // A missing data object throws into the catch; a missing virtual_balance array
                    // gives null, and then every method below gets an empty list.
                    JSONArray balances = result.getJSONObject("data").optJSONArray("virtual_balance");
                    for (int i = 0; i < PayConstant.allPayGroups.size(); i++) {
                        ArrayList<PayMethod> methods = PayConstant.allPayGroups.get(i).getMethods();
                        for (int j = 0; j < methods.size(); j++) {
                            // Each method gets a fresh list of every entry with its pay_type_id,
                            // one per currency: two entries for its type, in currencies A and B,
                            // give two items.
                            ArrayList<VirtualBalance> list = new ArrayList<VirtualBalance>();
                            for (int k = 0; balances != null && k < balances.length(); k++) {
                                JSONObject balance = balances.getJSONObject(k);
                                if (balance.optString("pay_type_id").equals(methods.get(j).getPayTypeId())) {
                                    list.add(new VirtualBalance(balance.optString("currency_id"), balance.optString("virtual_amount", "0")));
                                }
                            }
                            methods.get(j).setVirtualBalanceList(list);
                        }
                    }
                } catch (Exception e) {
                    // Errors, a null current user included, are only logged; methods updated
                    // before the error keep their new lists.
                    SDKLog.writeTOFileLog(e, "SDK_PURCHASE_LOG");
                }
            }
        });
        thread.start();
    }
}
