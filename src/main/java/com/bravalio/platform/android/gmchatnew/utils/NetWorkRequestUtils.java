package com.bravalio.platform.android.gmchatnew.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The chat's requests to the platform. They run one at a time on one thread, so a poll never
 * overlaps a send and sees the numbers the server gave to earlier sends.
 */
public class NetWorkRequestUtils {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Fields every chat request carries besides the SDK's own.
     */
    private static Map<String, String> chatParams() {
        Map<String, String> params = new HashMap<>();
        params.put("msg_source", ChatConst.msgSourcd);
        params.put("channel", ChatConst.channel);
        params.put("server_id", ChatConst.serverId);
        return params;
    }

    /**
     * Opens the conversation: its status and latest messages. A chat opened after a failed login
     * tells why, so the GM sees it.
     */
    public static CommonResult initChat(String loginFailedMsg, String loginFailedType) {
        Map<String, String> params = chatParams();
        if (loginFailedMsg != null) {
            params.put("login_failed_msg", loginFailedMsg);
            params.put("login_failed_type", loginFailedType);
        }
        return XinydNetwork.makeApiRequestCurrThread(params, "gm_chat_init");
    }

    /**
     * Messages newer than the given id.
     */
    public static CommonResult pullMessage(long lastMsgId) {
        Map<String, String> params = chatParams();
        params.put("last_msg_id", String.valueOf(lastMsgId));
        return XinydNetwork.makeApiRequestCurrThread(params, "gm_chat_pull");
    }

    /**
     * A page of messages older than the given id.
     */
    public static CommonResult pullHistory(long firstMsgId) {
        Map<String, String> params = chatParams();
        params.put("first_msg_id", String.valueOf(firstMsgId));
        return XinydNetwork.makeApiRequestCurrThread(params, "gm_chat_history");
    }

    /**
     * Sends one of the player's messages; the reply numbers it (msg_id, send_time).
     */
    public static CommonResult sendMessage(ChatMessage message) {
        Map<String, String> params = chatParams();
        params.put("msg_format", message.getMsgType().getStrValue());
        params.put("message", message.getMessage());
        if (message.getQaRepository() != null) {
            params.put("qa_id", String.valueOf(message.getQaRepository().getQaId()));
        }
        if (message.getRefMessage() != null) {
            params.put("ref_message", message.getRefMessage().toJson().toString());
        }
        if (message.getImageMessage() != null) {
            params.put("img_message", message.getImageMessage().toJson().toString());
        }
        return XinydNetwork.makeApiRequestCurrThread(params, "gm_chat_send");
    }

    /**
     * Uploads a picture for an image message; the reply gives its img_url.
     */
    public static CommonResult uploadImage(File file) {
        Map<String, String> params = chatParams();
        String raw = XinydFileUtils.uploadFile(Constant.platformURL + "apis/sdk/gm_chat_upload_image", file, params, "image_file", "image/jpeg");
        return CommonResult.parseCommonResult("gm_chat_upload_image", raw);
    }

    public static ArrayList<ChatMessage> parseMessages(JSONObject data) {
        ArrayList<ChatMessage> list = new ArrayList<>();
        JSONArray array = data == null ? null : data.optJSONArray("messages");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(new ChatMessage(json));
            }
        }
        return list;
    }

    public static void getNotice(final onGetNoticeListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonResult result = XinydNetwork.makeApiRequestCurrThread(chatParams(), "gm_chat_notice");
                    if (result.isSuccess()) {
                        JSONArray array = result.getData().optJSONArray("notice_list");
                        listener.onSuccess(NoticeModel.parseJson(array == null ? new JSONArray() : array));
                    } else {
                        listener.onFailed();
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * The player's verdict on a GM message: a star score, or 1 solved / 2 unsolved.
     */
    public static void sendFeedback(final long msgId, final int score) {
        execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = chatParams();
                params.put("msg_id", String.valueOf(msgId));
                params.put("score", String.valueOf(score));
                CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "gm_chat_feedback");
                XinydUtils.logD("gm_chat_feedback: " + result);
            }
        });
    }

    /**
     * Translates a GM message into the player's language through the platform's translator. The
     * message then shows the translation (SHOW), or keeps its text when the two are the same
     * (SAME); on failure it can be asked again (RAW).
     */
    public static void getTranslation(final ChatMessage message) {
        XinydUtils.getTranslateFrontend(String.valueOf(message.getMsgId()), String.valueOf(message.getSendTime()),
                message.getMessage(), Constant.language, message.getLang(), new XinydInterface.onGetResultFromWeb() {
                    @Override
                    public void onResult(String json) {
                        int status = 1;
                        try {
                            JSONObject result = new JSONObject(json);
                            JSONObject data = result.optJSONObject("data");
                            if (result.optInt("errorCode") == 0 && data != null && !TextUtils.isEmpty(data.optString("text"))) {
                                String text = data.optString("text");
                                message.setTranslation(text);
                                status = text.equals(message.getMessage()) ? 5 : 3;
                            }
                        } catch (Exception e) {
                            SDKLog.writeExceptionLog(e);
                        }
                        message.setTranslateStatus(status);
                        MsgListViewModel.updateMsg(message);
                    }
                });
    }

    public interface InitListener {
        void onSuccess();

        void onFailed();
    }

    public interface onGetNoticeListener {
        void onSuccess(ArrayList<NoticeModel> notices);

        void onFailed();
    }
}
