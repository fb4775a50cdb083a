/*
 * Keeps the chat list in step with the server. initMsgList resets the id bookkeeping and loads the
 * first page. tickPullMessage asks for messages after lastPulledId and appends only unseen ones,
 * and pullHistoryMessage asks for those before the oldest listed id and prepends them. Every pull
 * and send runs its network call through NetWorkRequestUtils.execute and records ids in knownIds,
 * so a message returned by both a send answer and a later pull appears once. Player messages are
 * built by newUserMessage and go out through send, with a one-second cooldown that isMsgCd
 * reports.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.MsgType;
import com.bravalio.platform.android.gmchatnew.model.SendMsgResponse;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Sends the player's messages and pulls the conversation: the first page when the chat opens,
 * new messages on each poll, older ones when the list is pulled down. Network work runs on
 * NetWorkRequestUtils' thread; the list changes reach the views through MsgListViewModel.
 */
public class ChatMessageUtils {
    /**
     * Minimum time between two sends.
     */
    private static final long MSG_CD = 1000;
    private static final int IMAGE_WIDTH = 720;

    /**
     * Starting at minus the cooldown makes isMsgCd false from startup, since elapsedRealtime minus
     * -1000 is at least 1000.
     */
    private static long lastSendTime = -MSG_CD;
    /**
     * Numbers of the messages in the list, and the highest one a pull has seen. Both are touched
     * on the network thread only.
     */
    private static final HashSet<Long> knownIds = new HashSet<>();
    private static long lastPulledId = 0;

    /**
     * Example: after a send at 5000 ms elapsed, a check at 5600 gives 600 < 1000, so the cooldown
     * is still on. At 6000 it is off. The send methods here do not check it, so the cooldown holds
     * only where a caller asks.
     */
    public static boolean isMsgCd() {
        return SystemClock.elapsedRealtime() - lastSendTime < MSG_CD;
    }

    /**
     * The status is overwritten only when the answer carries the key. Otherwise the old one stays,
     * and newUserMessage stamps it on each new message.
     */
    private static void readStatus(JSONObject data) {
        if (data != null && data.has("status")) {
            GMChatSystem.status = data.optString("status");
        }
    }

    /**
     * Keeps the messages not in the list yet and notes the highest number seen.
     */
    private static ArrayList<ChatMessage> takeNew(ArrayList<ChatMessage> messages) {
        ArrayList<ChatMessage> fresh = new ArrayList<>();
        for (ChatMessage message : messages) {
            // lastPulledId rises even for duplicates, so the next poll starts after the highest id
            // in any answer. Ids 7, 9, 8 with 9 already known give fresh [7, 8] and lastPulledId
            // 9.
            lastPulledId = Math.max(lastPulledId, message.getMsgId());
            // HashSet.add returns false for an id already present, so it checks and records in one
            // step, and the answer's order is kept.
            if (knownIds.add(message.getMsgId())) {
                fresh.add(message);
            }
        }
        return fresh;
    }

    public static void initMsgList(final String loginFailedMsg, final String loginFailedType, final NetWorkRequestUtils.InitListener listener) {
        NetWorkRequestUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonResult result = NetWorkRequestUtils.initChat(loginFailedMsg, loginFailedType);
                    if (!result.isSuccess()) {
                        // On failure the earlier knownIds and lastPulledId stay untouched.
                        listener.onFailed();
                        return;
                    }
                    readStatus(result.getData());
                    // Clearing before parsing lets a reopened chat reload its first page. Without
                    // it, every message would count as already seen and the list would stay empty.
                    knownIds.clear();
                    lastPulledId = 0;
                    ArrayList<ChatMessage> messages = takeNew(NetWorkRequestUtils.parseMessages(result.getData()));
                    MsgListViewModel.addAllMsgList(messages);
                    MsgListViewModel.scrollToBottom();
                    listener.onSuccess();
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                    listener.onFailed();
                }
            }
        });
    }

    public static void tickPullMessage() {
        NetWorkRequestUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonResult result = NetWorkRequestUtils.pullMessage(lastPulledId);
                    if (!result.isSuccess()) {
                        // A failed poll is dropped quietly, and the next tick asks again with the
                        // same lastPulledId.
                        return;
                    }
                    readStatus(result.getData());
                    ArrayList<ChatMessage> messages = takeNew(NetWorkRequestUtils.parseMessages(result.getData()));
                    // An empty result changes nothing, so a quiet poll neither redraws nor
                    // scrolls.
                    if (!messages.isEmpty()) {
                        MsgListViewModel.addTailMsgList(messages);
                        MsgListViewModel.scrollToBottom();
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
    }

    /**
     * Pulls at once, as when a form the GM sent has been filled in and its answer is waiting.
     */
    public static void pullMockMessage() {
        tickPullMessage();
    }

    /**
     * Always ends the pull-down refresh, whatever the answer.
     */
    public static void pullHistoryMessage() {
        // Takes the id of the first list entry with a positive id and skips entries without one.
        // With no such entry the request goes out with 0. The list is read on the calling thread,
        // before the task is queued.
        long firstId = 0;
        for (ChatMessage message : MsgListViewModel.msgList) {
            if (message.getMsgId() > 0) {
                firstId = message.getMsgId();
                break;
            }
        }
        final long firstMsgId = firstId;
        NetWorkRequestUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CommonResult result = NetWorkRequestUtils.pullHistory(firstMsgId);
                    if (result.isSuccess()) {
                        ArrayList<ChatMessage> messages = new ArrayList<>();
                        for (ChatMessage message : NetWorkRequestUtils.parseMessages(result.getData())) {
                            // History bypasses takeNew, so lastPulledId tracks only what the first
                            // page and the polls returned.
                            if (knownIds.add(message.getMsgId())) {
                                messages.add(message);
                            }
                        }
                        if (!messages.isEmpty()) {
                            MsgListViewModel.addHeadMsgList(messages);
                        }
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
                // Reached after success, failure and exceptions alike, so the pull-down refresh
                // always ends.
                MsgListViewModel.headerRefreshStatus.setValue(0);
            }
        });
    }

    private static ChatMessage newUserMessage(MsgType type, String text) {
        ChatMessage message = new ChatMessage();
        message.setFromUser(true);
        message.setMsgType(type);
        message.setMessage(text);
        message.setLang(Constant.language);
        message.setChannel(ChatConst.channel);
        message.setStatus(GMChatSystem.status);
        message.setIsRead(1);
        // The millisecond clock gives the local copy an identity before the server assigns msg_id.
        // The send time is in seconds, matching what the time row reads.
        message.setTempMsgId(System.currentTimeMillis());
        message.setSendTime(System.currentTimeMillis() / 1000);
        return message;
    }

    /**
     * Shows the message at once, then sends it. It is marked sent (0) or failed (1) when the
     * server answers; an answer slower than a second shows it as sending (2) meanwhile.
     */
    private static void send(final ChatMessage message, final File image) {
        // The cooldown clock starts when a send begins, not when it ends.
        lastSendTime = SystemClock.elapsedRealtime();
        // The message is listed before any network work, so the player sees it even while a slow
        // upload runs.
        MsgListViewModel.addMsg(message);
        MsgListViewModel.scrollToBottom();
        message.startSend();
        NetWorkRequestUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean sent = false;
                try {
                    if (image != null) {
                        CommonResult upload = NetWorkRequestUtils.uploadImage(image);
                        if (!upload.isSuccess()) {
                            // Throwing routes control to the catch, so a failed upload marks the
                            // message failed and it is never posted.
                            throw new IllegalStateException("upload failed: " + upload);
                        }
                        // The server URL lands on the same ImageMessage that sendMessage then
                        // sends.
                        message.getImageMessage().setImgUrl(upload.getData().optString("img_url"));
                    }
                    CommonResult result = NetWorkRequestUtils.sendMessage(message);
                    if (result.isSuccess()) {
                        JSONObject data = result.getData();
                        SendMsgResponse response = new SendMsgResponse(data.optLong("msg_id"), data.optLong("send_time"));
                        message.setMsgId(response.getMsgId());
                        message.setSendTime(response.getSendTime());
                        // Recording the server's id keeps the next pull from adding a second copy
                        // of this message.
                        knownIds.add(response.getMsgId());
                        readStatus(data);
                        sent = true;
                    }
                } catch (Exception e) {
                    SDKLog.writeExceptionLog(e);
                }
                // If the answer came within a second, this cancels the pending switch to sending
                // (2), so the row goes straight to 0 or 1.
                message.getTimeHandler().removeCallbacks(message.getSendRunnable());
                message.setSendStatus(sent ? 0 : 1);
                // Polled messages may have been appended while the send was in flight. Moving this
                // message to the tail keeps it after them.
                MsgListViewModel.moveMsgToTail(message);
            }
        });
    }

    /**
     * Sends the text, quoting the message the player chose to reply to, if any.
     */
    public static void sendTextMessage(String text) {
        ChatMessage message = newUserMessage(MsgType.TEXT, text);
        ChatMessage ref = MsgListViewModel.refMessageLiveData.getValue();
        if (ref != null) {
            message.setRefMessage(ref.toRefMessage());
            // Cleared at once, so the quote applies to this one message only.
            MsgListViewModel.refMessageLiveData.setValue(null);
        }
        send(message, null);
    }

    /**
     * Asks one of the offered questions; the GM's answer comes with the next pull.
     */
    public static void sendQAMessage(QARepository qa) {
        // The question text becomes the visible message, and the QA record travels with it.
        ChatMessage message = newUserMessage(MsgType.QUESTION_ANSWER_REPLAY, qa.getQuestion());
        message.setQaRepository(qa);
        send(message, null);
    }

    public static void sendStorylineMessage(QARepository qa) {
        ChatMessage message = newUserMessage(MsgType.STORYLINE_NEW_REPLY, qa.getQuestion());
        message.setQaRepository(qa);
        send(message, null);
    }

    /**
     * Lets the player pick a picture and sends it.
     */
    public static void chooseImageAndSend() {
        LocalPictureHelper.getBitmapFromAlbum(new XinydInterface.OnGetBitmapFromAlbumListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                sendImageMessage(bitmap);
            }

            // A cancelled or failed pick is ignored: no message is added and the cooldown is not
            // started.
            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Shrinks the picture to a JPEG no wider than 720 and sends it as an image message.
     */
    public static void sendImageMessage(Bitmap bitmap) {
        // A 1080-wide picture is scaled to width 720, and a 640-wide one is sent as it is.
        final Bitmap image = bitmap.getWidth() > IMAGE_WIDTH
                ? LocalPictureHelper.compressBitmapToFixedWidth(bitmap, IMAGE_WIDTH) : bitmap;
        final File file = new File(Constant.activity.getCacheDir(), "gm_chat_" + System.currentTimeMillis() + ".jpg");
        // The JPEG is written at quality 80 to a cache file with a millisecond-stamped name, on
        // the calling thread.
        LocalPictureHelper.compressBitmap(image, file.getAbsolutePath(), 80);
        // send is entered on the UI thread, where the list is changed and the send timer is
        // started.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatMessage message = newUserMessage(MsgType.IMG, "");
                ImageMessage imageMessage = new ImageMessage();
                imageMessage.setLocalUrl(file.getAbsolutePath());
                imageMessage.setWidth(image.getWidth());
                imageMessage.setHeight(image.getHeight());
                message.setImageMessage(imageMessage);
                send(message, file);
            }
        });
    }
}
