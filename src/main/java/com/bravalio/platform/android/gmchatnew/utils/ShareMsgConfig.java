package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.ShareMsgGroup;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's shareable items (gift bags, activities, help and info pages) by share type, which
 * a shared message names by type and id.
 */
public class ShareMsgConfig {
    private static List<ShareMsgGroup> groups = new ArrayList<>();

    /**
     * Each group: {"type": a share msg_format such as "giftbag", "res_list": [{"id", "title",
     * "content", "desc", "icon", "icon_bg", "banner_bg"}]}.
     */
    public static void setShareMsgGroups(JSONArray array) {
        List<ShareMsgGroup> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject groupJson = array.optJSONObject(i);
            if (groupJson == null) {
                continue;
            }
            ShareMsgGroup group = new ShareMsgGroup();
            group.setType(groupJson.optString("type"));
            JSONArray resArray = groupJson.optJSONArray("res_list");
            for (int j = 0; resArray != null && j < resArray.length(); j++) {
                JSONObject res = resArray.optJSONObject(j);
                if (res == null) {
                    continue;
                }
                ShareMessage msg = new ShareMessage();
                msg.setId(res.optLong("id"));
                msg.setTitle(res.optString("title"));
                msg.setContent(res.optString("content"));
                msg.setDesc(res.optString("desc"));
                msg.setIcon(res.optString("icon"));
                msg.setIconBg(res.optString("icon_bg"));
                msg.setBannerBg(res.optString("banner_bg"));
                group.getResList().add(msg);
            }
            list.add(group);
        }
        groups = list;
    }

    /**
     * A copy of the configured item, so the caller may change it; null when none matches.
     */
    public static ShareMessage getShareResByMessage(MsgType type, long id) {
        for (ShareMsgGroup group : groups) {
            if (!type.getStrValue().equals(group.getType())) {
                continue;
            }
            for (ShareMessage msg : group.getResList()) {
                if (msg.getId() == id) {
                    return new ShareMessage(msg);
                }
            }
        }
        return null;
    }
}
