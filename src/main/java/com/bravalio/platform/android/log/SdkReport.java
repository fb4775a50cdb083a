/*
 * Turns a ReportConfig into an optional toast and an optional log-file row, and separately
 * forwards error parameters to the platform.
 */
package com.bravalio.platform.android.log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class SdkReport {
    public static void reportSdkError (ReportConfig config) {
        if (config.showToast) {
            int gameID = Constant.gameID;
            // For game IDs 138 and 170 no toast is shown, though the file row below is still
            // written.
            if (gameID == 138 || gameID == 170) {
                // 桃花源，牧夏不弹错误信息
            } else {
                String msg;
                if (config.showErrorInfo) {
                    // The message ends with the numeric code in brackets, so code 2009 yields the
                    // text followed by [2009].
                    msg = config.errorInfo + "[" + config.errorCode.getCode() + "]";
                } else {
                    msg = XinydUtils.getMessage("unknown_error") + "[" + config.errorCode.getCode() + "]";
                }
                XinydToastUtil.showMessage(Constant.activity, msg);
            }
        }

        if (config.writeToFile) {
            // real error info
            SDKLog.writeTOFileLog(config.errorInfo, SDKLog.LogLevel.LOG_OTHER);
        }
    }

    public static CommonResult receiveSdkErrorInfo (HashMap<String, String> params) {
        CommonResult result = XinydNetwork.makeApiRequestLoadBalance(params, "receive_sdk_error_info_new");
        XinydUtils.logD(result.toString());
        return result;
    }
}
