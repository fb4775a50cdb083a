package com.bravalio.platform.android.privacy;

import org.json.JSONObject;

/**
 * A piece of a privacy text that links somewhere: match_txt is the text to find, replaceValue
 * the url it opens, underlined whether the link is underlined.
 */
public class MatchReplace {
    public String match_txt = "";
    public String replaceValue = "";
    public boolean underlined;

    /** A null json gives null. */
    public static MatchReplace parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MatchReplace replace = new MatchReplace();
        replace.match_txt = json.optString("match_txt", "");
        replace.replaceValue = json.optString("replace_value", "");
        replace.underlined = json.optBoolean("underlined", false);
        return replace;
    }
}
