package com.bravalio.platform.android.privacy;

import org.json.JSONObject;

/**
 * The texts of the single-layer privacy popup, as privacy_get_info returns them for a USA strict
 * location: closing it accepts the policy of new_privacy_version.
 */
public class SingleLayerPrivacyInfo {
    public int new_privacy_version;
    public String privacy_title = "";
    public String privacy_content = "";
    public MatchReplace privacy_policy;
    public String accept = "";

    public static SingleLayerPrivacyInfo parseJson(JSONObject json) {
        SingleLayerPrivacyInfo info = new SingleLayerPrivacyInfo();
        info.new_privacy_version = json.optInt("new_privacy_version", 0);
        info.privacy_title = json.optString("privacy_title", "");
        info.privacy_content = json.optString("privacy_content", "");
        info.privacy_policy = MatchReplace.parseJson(json.optJSONObject("privacy_policy"));
        info.accept = json.optString("accept", "");
        return info;
    }
}
