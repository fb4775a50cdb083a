package com.bravalio.platform.android.helper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

/**
 * Reports what a player did with a help article ("desc_show", "desc_share", "desc_GM",
 * "desc_like", "desc_dislike"). Callers may be on the UI thread, so the request runs on its own
 * thread and its result is only logged.
 */
public class HelperNetworkUtils {

    public static void sendHelper(final String event, final int articleId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("event_name", event);
                    params.put("article_id", String.valueOf(articleId));
                    String result = XinydNetwork.makeRequest(Constant.platformURL, params, "record_help_system_event");
                    XinydUtils.logD("record_help_system_event: " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
