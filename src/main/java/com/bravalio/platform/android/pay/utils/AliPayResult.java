/*
 * Copies the resultStatus, result and memo entries of the payment result map into fields that
 * start as empty strings. A null map or a missing key leaves "", and any other key is ignored.
 */
package com.bravalio.platform.android.pay.utils;

import java.util.Map;

/**
 * The result map Alipay's PayTask.payV2 returns: resultStatus ("9000" is paid), result and memo.
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = "";
        result = "";
        memo = "";
        if (rawResult == null) {
            return;
        }
        // A key present with a null value sets its field to null, replacing the "" default.
        for (String key : rawResult.keySet()) {
            if (key.equals("resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (key.equals("result")) {
                result = rawResult.get(key);
            } else if (key.equals("memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
