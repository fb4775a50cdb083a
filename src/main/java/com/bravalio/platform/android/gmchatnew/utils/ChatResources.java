package com.bravalio.platform.android.gmchatnew.utils;

import org.json.JSONObject;

/**
 * Where the chat's remote art lives, and the emoji and share configs that come with it
 * (setChatResources).
 */
public class ChatResources {
    private static String resURL = "";

    /**
     * Keys: res_url (base that art paths are appended to, ending in "/"), emoji_groups (see
     * EmojiConfig) and share_msg (see ShareMsgConfig). Only the keys given change.
     */
    public static void setChatResources(JSONObject json) {
        if (json == null) {
            return;
        }
        resURL = json.optString("res_url", resURL);
        if (json.has("share_msg")) {
            ShareMsgConfig.setShareMsgGroups(json.optJSONArray("share_msg"));
        }
        if (json.has("emoji_groups")) {
            EmojiConfig.setEmojiGroups(json.optJSONArray("emoji_groups"));
        }
    }

    public static String getResURL() {
        return resURL;
    }
}
