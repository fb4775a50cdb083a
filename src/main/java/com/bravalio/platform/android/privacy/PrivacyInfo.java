/*
 * Holds the texts and switches of the privacy dialog, filled by parseJson from one JSON object.
 * Missing strings become "", and missing switches and cookie_setting become default objects. Only
 * cookie_policy can end up null. isEeaLocation is left for the caller to set.
 */
package com.bravalio.platform.android.privacy;

import org.json.JSONObject;

/**
 * The texts and switches of the two-page privacy dialog, as privacy_get_info returns them.
 */
public class PrivacyInfo {
    /**
     * parseJson never sets this, so it stays false unless the caller sets it.
     */
    public boolean isEeaLocation;
    public int new_privacy_version;
    public String privacy_title = "";
    public String second_privacy_cookie_policy_content = "";
    public String accept_all = "";
    public String accept_control = "";
    /**
     * Null when the JSON has no cookie_policy object, unlike the switches below.
     */
    public MatchReplace cookie_policy;
    public SettingButton strictly_cookie_button;
    public SettingButton performance_cookie_button;
    public SettingButton marketing_cookie_button;
    public String first_privacy_content = "";
    public MarkValue cookie_setting;
    public String first_privacy_continue = "";

    /** One cookie switch: its name, its text, its state and the label shown when it is always on. */
    public static class SettingButton {
        public String button_name = "";
        public String button_value = "";
        public String button_status_txt = "";
        /**
         * False when the key is missing.
         */
        public boolean button_status;

        /**
         * A null json gives a switch with empty texts and status false, so callers never get null.
         */
        static SettingButton parseJson(JSONObject json) {
            SettingButton button = new SettingButton();
            if (json != null) {
                button.button_name = json.optString("button_name", "");
                button.button_value = json.optString("button_value", "");
                button.button_status_txt = json.optString("button_status_txt", "");
                button.button_status = json.optBoolean("button_status", false);
            }
            return button;
        }
    }

    /** A text to find in a privacy text, and make clickable. */
    public static class MarkValue {
        public String match_txt = "";

        /**
         * As with SettingButton.parseJson, a null json gives an object with an empty match_txt
         * instead of null.
         */
        static MarkValue parseJson(JSONObject json) {
            MarkValue markValue = new MarkValue();
            if (json != null) {
                markValue.match_txt = json.optString("match_txt", "");
            }
            return markValue;
        }
    }

    /**
     * json must not be null. Absent keys take the defaults given here; for example, a reply
     * without new_privacy_version gives 0.
     */
    public static PrivacyInfo parseJson(JSONObject json) {
        PrivacyInfo info = new PrivacyInfo();
        info.new_privacy_version = json.optInt("new_privacy_version", 0);
        info.privacy_title = json.optString("privacy_title", "");
        info.second_privacy_cookie_policy_content = json.optString("second_privacy_cookie_policy_content", "");
        info.accept_all = json.optString("accept_all", "");
        info.accept_control = json.optString("accept_control", "");
        info.cookie_policy = MatchReplace.parseJson(json.optJSONObject("cookie_policy"));
        info.strictly_cookie_button = SettingButton.parseJson(json.optJSONObject("strictly_cookie_button"));
        info.performance_cookie_button = SettingButton.parseJson(json.optJSONObject("performance_cookie_button"));
        info.marketing_cookie_button = SettingButton.parseJson(json.optJSONObject("marketing_cookie_button"));
        info.first_privacy_content = json.optString("first_privacy_content", "");
        // Always an object, which lets the first page pass it on without a null check.
        info.cookie_setting = MarkValue.parseJson(json.optJSONObject("cookie_setting"));
        info.first_privacy_continue = json.optString("first_privacy_continue", "");
        return info;
    }
}
