package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.gmchatnew.model.ChatBubble;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.json.JSONObject;

/**
 * What the game tells the chat about the player and the session (setChatConst, setGMChatParams).
 * Each call changes only the keys it carries, so a call with no params leaves everything as it
 * was.
 */
public class ChatConst {
    /**
     * Where the chat was opened from: the login screen or the game.
     */
    public static final String MSG_SOURCE_LOGIN = "0";
    public static final String MSG_SOURCE_GAME = "1";

    public static String msgSourcd = MSG_SOURCE_GAME;
    public static String channel = "";
    public static String serverId = "";

    public static ChatBubble userBubble = new ChatBubble("bubble_player.9.png", 0xFF4A3520, 0xFF311706);
    public static ChatBubble gmbubble = new ChatBubble("bubble_gm.9.png", 0xFF4A3520, 0xFF311706);

    private static String avatarName = "";
    private static String avatarImg = "";
    private static String avatarBox = "";
    private static String teamName = "";
    private static int vipLevel = 0;
    private static int allianceJob = 0;
    private static JSONObject priceInfo = new JSONObject();

    public static void setChatConst(JSONObject json) {
        if (json == null) {
            return;
        }
        avatarName = json.optString("avatar_name", avatarName);
        avatarImg = json.optString("avatar_img", avatarImg);
        avatarBox = json.optString("avatar_box", avatarBox);
        teamName = json.optString("team_name", teamName);
        vipLevel = json.optInt("vip_level", vipLevel);
        allianceJob = json.optInt("alliance_job", allianceJob);
        if (json.optJSONObject("price_info") != null) {
            priceInfo = json.optJSONObject("price_info");
        }
        ChatBubble bubble = ChatBubble.parseFromJSON(json.optJSONObject("user_bubble"));
        if (bubble != null) {
            userBubble = bubble;
        }
        bubble = ChatBubble.parseFromJSON(json.optJSONObject("gm_bubble"));
        if (bubble != null) {
            gmbubble = bubble;
        }
    }

    /**
     * The player and server the chat belongs to. The player goes to the SDK's player info, which
     * every request carries.
     */
    public static void setGMChatNecessaryParams(JSONObject json) {
        if (json == null) {
            return;
        }
        channel = json.optString("channel", channel);
        serverId = json.optString("server_id", serverId);
        if (json.has("player_id")) {
            XinydFileUtils.setPlayerInfo(json.optString("player_id"), json.optString("player_name"),
                    json.optString("display_player_id"));
        }
    }

    public static String getAvatarName() {
        return avatarName;
    }

    public static String getAvatarImg() {
        return avatarImg;
    }

    public static String getAvatarBox() {
        return avatarBox;
    }

    public static ChatBubble getUserBubble() {
        return userBubble;
    }

    public static ChatBubble getGmbubble() {
        return gmbubble;
    }

    public static String getTeamName() {
        return teamName;
    }

    public static int getVipLevel() {
        return vipLevel;
    }

    public static int getAllianceJob() {
        return allianceJob;
    }

    public static JSONObject getPriceInfo() {
        return priceInfo;
    }

    /**
     * Whether a message of this kind can be quoted in a reply.
     */
    public static boolean isRefType(MsgType type) {
        switch (type) {
            case TEXT:
            case SHARE_GIFTBAG:
            case SHARE_ACTIVITY:
            case SHARE_INFO_CENTER:
            case SHARE_HELP_CENTER:
                return true;
            default:
                return false;
        }
    }
}
