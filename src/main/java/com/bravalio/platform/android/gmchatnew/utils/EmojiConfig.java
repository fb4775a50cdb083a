package com.bravalio.platform.android.gmchatnew.utils;

import android.os.Handler;
import android.os.Looper;

import com.bravalio.platform.android.gmchatnew.model.EmojiGroup;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The emoji groups the input panel offers and the one now shown. An emoji is written in a message
 * as "[#id]" and its image is res_url + "emoji/" + id + ".png".
 */
public class EmojiConfig {
    private static volatile ArrayList<EmojiGroup> groups = new ArrayList<>();
    private static volatile int curIndex = 0;

    /**
     * Each group: {"id", "icon" (path under res_url), "emojis": [ids]}. The panels are told on
     * the main thread (event 2).
     */
    public static void setEmojiGroups(JSONArray array) {
        ArrayList<EmojiGroup> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject groupJson = array.optJSONObject(i);
            if (groupJson == null) {
                continue;
            }
            ArrayList<Integer> emojis = new ArrayList<>();
            JSONArray ids = groupJson.optJSONArray("emojis");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                emojis.add(ids.optInt(j));
            }
            EmojiGroup group = new EmojiGroup(groupJson.optInt("id"), emojis);
            group.setIcon(groupJson.optString("icon"));
            list.add(group);
        }
        groups = list;
        curIndex = 0;
        postUpdate();
    }

    private static void postUpdate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().postMessage(2, null);
            }
        });
    }

    public static EmojiGroup getCurGroup() {
        ArrayList<EmojiGroup> list = groups;
        int index = curIndex;
        return index < list.size() ? list.get(index) : null;
    }

    public static int getGroupNum() {
        return groups.size();
    }

    public static EmojiGroup getEmojiGroupAt(int index) {
        return groups.get(index);
    }

    public static void changeCurGroupAt(int index) {
        if (index == curIndex || index < 0 || index >= groups.size()) {
            return;
        }
        curIndex = index;
        postUpdate();
    }

    public static String getEmojiUrl(int id) {
        return ChatResources.getResURL() + "emoji/" + id + ".png";
    }
}
