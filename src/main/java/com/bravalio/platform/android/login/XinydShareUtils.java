package com.bravalio.platform.android.login;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

/**
 * Records a finished share with the platform, as an SDK event.
 */
public class XinydShareUtils {

    /**
     * @param tp      where it was shared, e.g. "fb"
     * @param type    the game's share type
     * @param subType the game's share sub-type
     */
    public static void recordShareData(String tp, String type, String subType) {
        try {
            JSONObject value = new JSONObject();
            value.put("tp", tp);
            value.put("type", type);
            value.put("sub_type", subType);
            XinydUtils.recordSDKEvent("share", value.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
