/*
 * Talks to the privacy backend: it fetches the privacy texts and location flags, logs a
 * strict-privacy show event, and posts the user's consent choices. The fetch and the update each
 * run on a newly started thread. The fetch routes its outcome to one of three listener callbacks,
 * which therefore run on that worker thread and not the caller's. A successful fetch is also
 * stored in PrivacyPolicyDialog.privacyInfo before onSuccess is called.
 */
package com.bravalio.platform.android.privacy;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class PrivacyNetworkUtils {
    public static void getprivacyInfo(XinydInterface.onGetPrivacyInfoListener l) {
        new Thread(() -> {
            try {
                HashMap<String, String> parameterMap = new HashMap<>();
                // The locale is sent in Locale.toString form, for example "en_US".
                parameterMap.put("system_lang", Locale.getDefault().toString());
                CommonResult commonResult = XinydNetwork.makeApiRequestCurrThread(parameterMap, "privacy_get_info");
                JSONObject jsonObject = commonResult.getData();
                XinydUtils.logD("result:" + commonResult);
                if (jsonObject != null) {
                    // optBoolean returns false for a missing key, so a response without this flag
                    // is treated as not a strict location.
                    boolean isStrictLocation = jsonObject.optBoolean("is_privacy_strict_location");
                    boolean isUsaStrictLocation = jsonObject.optBoolean("is_usa_strict_location");
                    if (isStrictLocation) {
                        PrivacyInfo info = PrivacyInfo.parseJson(jsonObject);
                        // isEeaLocation is true only when the strict flag is set and the USA flag
                        // is not.
                        info.isEeaLocation = !isUsaStrictLocation;
                        PrivacyPolicyDialog.privacyInfo = info;
                        l.onSuccess(info);
                    }
                    else {
                        l.onNotPrivacyLocation();
                    }
                }
                else {
                    l.onFailed();
                }
            }
            catch (Exception e) {
                // Because l.onSuccess runs inside the try, an exception thrown by that callback
                // leads to onFailed as well.
                l.onFailed();
                SDKLog.writeExceptionLog(e);
            }
        }).start();

    }

    public static void recordStrictPrivacyShowEvent(final String optChannel) {
        try {
            HashMap<String, String> parameterMap = new HashMap<>();
            // The event is identified by its unique_id, and the channel travels as a JSON string
            // in the "log" parameter.
            parameterMap.put("unique_id","strict_privacy_show_event");
            JSONObject log = new JSONObject();
            log.put("opt_channel",optChannel);
            parameterMap.put("log", log.toString());
            XinydUtils.recordFrontLog(parameterMap);
        }
        catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }

    }

    public static void updatePrivacyInfo(final int performance, final int marketing, final int newPrivacyVersion, final String optChannel) {
        new Thread(() -> {
            try {
                HashMap<String, String> parameterMap = new HashMap<>();
                // Consent values are sent as decimal strings. The response is only logged, and no
                // callback reports success or failure.
                parameterMap.put("performance", String.valueOf(performance));
                parameterMap.put("marketing", String.valueOf(marketing));
                parameterMap.put("new_privacy_version", String.valueOf(newPrivacyVersion));
                parameterMap.put("system_lang", Locale.getDefault().toString());
                parameterMap.put("opt_channel", optChannel);
                CommonResult commonResult = XinydNetwork.makeApiRequestCurrThread(parameterMap, "privacy_update_status");
                XinydUtils.logD(commonResult.toString());
            }
            catch (Exception e) {
                SDKLog.writeExceptionLog(e);
            }

        }).start();
    }
}
