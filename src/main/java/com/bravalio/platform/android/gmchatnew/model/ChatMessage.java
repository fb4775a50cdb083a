/*
 * Models one chat message between the player and a GM. The JSON constructor fills the common
 * fields, maps msg_format to a MsgType, then reads only the payload object that type needs (image,
 * form answer, storyline, judgement or share), leaving the others null. Share messages are
 * resolved against ShareMsgConfig and flagged expired when no local resource matches. For outgoing
 * player messages, startSend arms a one-second timer that sets send status 2 and pushes the
 * message to MsgListViewModel if no status has arrived by then; toRefMessage turns a message into
 * the quote attached to a reply.
 */
package com.bravalio.platform.android.gmchatnew.model;

import android.os.Handler;
import android.text.TextUtils;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.message.FormAnswerMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;
import com.bravalio.platform.android.gmchatnew.model.message.JudgementMessage;
import com.bravalio.platform.android.gmchatnew.model.message.RefMessage;
import com.bravalio.platform.android.gmchatnew.model.message.ShareMessage;
import com.bravalio.platform.android.gmchatnew.model.message.StorylineMessage;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ShareMsgConfig;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.log.SDKLog;

import org.json.JSONObject;

public class ChatMessage {

    /**
     * Known values of status; the JSON constructor copies status straight from the payload without
     * checking it against these.
     */
    public static final String STATUS_PROCESS = "process";
    public static final String STATUS_PRE_PROCESS = "pre-process";
    public static final String STATUS_CLOSED = "closed";

    private long tempMsgId = 0;
    /**
     * Starts at -1 until the JSON constructor or setMsgId gives it a server id.
     */
    private long msgId = -1;
    private int replyMsgId;
    private boolean isFromUser;
    private int playerId;
    private String message;
    private String lang;
    private long sendTime;
    private int isRead;
    private String status;
    private int isEnd;

    private ShareMessage shareMessage;
    private RefMessage refMessage;
    private FormAnswerMessage formAnswerMessage;
    private JudgementMessage judgementMessage;
    private ImageMessage imageMessage;
    private StorylineMessage storyLineMessage;
    /**
     * -1 until set; the JSON constructor overwrites it with optInt, which yields 0 for a missing
     * key.
     */
    private int showSolved = -1;
    private String channel;

    private Handler timeHandler;
    private Runnable sendRunnable;
    /**
     * -1 means no result yet; startSend resets it to -1 and its timer only acts while it is still
     * -1.
     */
    private int sendStatus = -1;

    private int gmUserId;

    /**
     * Starts at 1; getTranslateStatus reports 0 instead for player messages and for messages with
     * link or image markers.
     */
    private int translateStatus = 1;

    private String translation;

    private QARepository qaRepository;

    private MsgType msgType;

    private String key;

    private String gmNickname;

    private boolean isExpired;

    public ChatMessage() {
    }

    public String getChannel() {
        return channel;
    }

    public FormAnswerMessage getFormAnswerMessage() {
        return formAnswerMessage;
    }

    public String getGmNickname() {
        return gmNickname;
    }

    public int getGmUserId() {
        return gmUserId;
    }

    public ImageMessage getImageMessage() {
        return imageMessage;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public JudgementMessage getJudgementMessage() {
        return judgementMessage;
    }

    public String getKey() {
        return key;
    }

    public String getLang() {
        return lang;
    }

    public String getMessage() {
        return message;
    }

    public long getMsgId() {
        return msgId;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    /**
     * Player messages show the avatar name from ChatConst; all others are labelled "GM".
     */
    public String getNameTitle() {
        return isFromUser() ? ChatConst.getAvatarName() : "GM";
    }

    public int getPlayerId() {
        return playerId;
    }

    public QARepository getQaRepository() {
        return qaRepository;
    }

    public RefMessage getRefMessage() {
        return refMessage;
    }

    public int getReplyMsgId() {
        return replyMsgId;
    }

    public Runnable getSendRunnable() {
        return sendRunnable;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public ShareMessage getShareMessage() {
        return shareMessage;
    }

    public int getShowSolved() {
        return showSolved;
    }

    public String getStatus() {
        return status;
    }

    public StorylineMessage getStoryLineMessage() {
        return storyLineMessage;
    }

    public long getTempMsgId() {
        return tempMsgId;
    }

    public Handler getTimeHandler() {
        return timeHandler;
    }

    public int getTranslateStatus() {
        // Player messages and messages containing "#url", "#goto" or "#image" report 0 whatever is
        // stored; for example, GM text "see #url..." gives 0 even when translateStatus is 1.
        if(isFromUser()) return 0;
        return (message.contains("#url")
                || message.contains("#goto")
                || message.contains("#image")) ? 0 : translateStatus;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isEnd() {
        return isEnd == 1;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isFromUser() {
        return isFromUser;
    }

    public boolean isImgMsg() {
        return msgType == MsgType.IMG;
    }

    public boolean isTextMsg() {
        return msgType == MsgType.TEXT;
    }

    /**
     * Only isRead == 0 counts as unread; any other value, such as 1, reads as read.
     */
    public boolean isUnread() {
        return isRead == 0;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setFormAnswerMessage(FormAnswerMessage formAnswerMessage) {
        this.formAnswerMessage = formAnswerMessage;
    }

    public void setFromUser(boolean fromUser) {
        isFromUser = fromUser;
    }

    public void setGmNickname(String gmNickname) {
        this.gmNickname = gmNickname;
    }

    public void setGmUserId(int gmUserId) {
        this.gmUserId = gmUserId;
    }

    public void setImageMessage(ImageMessage imageMessage) {
        this.imageMessage = imageMessage;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setJudgementMessage(JudgementMessage judgementMessage) {
        this.judgementMessage = judgementMessage;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setMsgType(MsgType msgType) {
        this.msgType = msgType;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setQaRepository(QARepository qaRepository) {
        this.qaRepository = qaRepository;
    }

    public void setRefMessage(RefMessage refMessage) {
        this.refMessage = refMessage;
    }

    public void setReplyMsgId(int replyMsgId) {
        this.replyMsgId = replyMsgId;
    }

    public void setSendRunnable(Runnable sendRunnable) {
        this.sendRunnable = sendRunnable;
    }

    public void setSendStatus(int sendStatus) {
        // Only player messages keep a send status; on GM messages the call is ignored and the
        // status stays at its current value.
        if(!isFromUser()) return;
        this.sendStatus = sendStatus;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setShareMessage(ShareMessage shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setShowSolved(int showSolved) {
        this.showSolved = showSolved;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStoryLineMessage(StorylineMessage storyLineMessage) {
        this.storyLineMessage = storyLineMessage;
    }

    public void setTempMsgId(long tempMsgId) {
        this.tempMsgId = tempMsgId;
    }

    public void setTimeHandler(Handler timeHandler) {
        this.timeHandler = timeHandler;
    }

    public void setTranslateStatus(int status) {
        if(translateStatus != status) translateStatus = status;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void startSend(){
        // Resetting to -1 first lets the timer tell whether a send result has been recorded since
        // this call.
        sendStatus = -1;
        // A Handler made with the no-arg constructor binds to the calling thread's Looper, so the
        // first startSend must run on a thread that has one, normally the main thread; later calls
        // reuse the same handler.
        if(timeHandler == null) timeHandler = new Handler();
        final ChatMessage chatMessage = this;
        sendRunnable = new Runnable() {
            @Override
            public void run() {
                // If a result was set within the second (any value other than -1), the timer does
                // nothing; otherwise the message gets status 2 and the list is told to update it.
                if(chatMessage.getSendStatus() == -1) {
                    chatMessage.setSendStatus(2);
                    MsgListViewModel.updateMsg(chatMessage);
                }
            }
        };
        // Each call posts a new runnable; sendRunnable holds only the latest, for a caller that
        // wants to remove it from timeHandler.
        timeHandler.postDelayed(sendRunnable, 1000);
    }

    public RefMessage toRefMessage(){
        RefMessage refMessage = new RefMessage();
        // Copies id, type, text and sender so the quote can be shown without the original message;
        // the share id is added only when a share payload exists.
        refMessage.setRefChatId(msgId);
        refMessage.setRefMsgType(getMsgType());
        refMessage.setContent(message);
        refMessage.setSender(isFromUser() ? "player" : "gm");
        if (shareMessage != null) {
            refMessage.setRefShareId(shareMessage.getId());
        }
        return refMessage;
    }

    /***
     * 消息解析
     */
    public ChatMessage(JSONObject jsonObject) {
        try {
            // The opt readers return 0 or an empty string for missing keys rather than throwing,
            // so an absent msg_id becomes 0 here, not -1.
            msgId = jsonObject.optLong("msg_id");
            replyMsgId = jsonObject.optInt("reply_msg_id");
            playerId = jsonObject.optInt("player_id");
            gmUserId = jsonObject.optInt("gm_user_id");
            gmNickname = jsonObject.optString("gm_nickname");
            // Any sender other than "player", including a missing one, marks the message as from
            // the GM.
            isFromUser = jsonObject.optString("sender").equals("player");
            message = jsonObject.optString("message");
            lang = jsonObject.optString("lang");
            sendTime = jsonObject.optLong("send_time");

            isRead = jsonObject.optInt("is_read");
            status = jsonObject.optString("status");
            showSolved = jsonObject.optInt("show_solved");
            channel = jsonObject.optString("channel");
            // getByStrValue falls back to TEXT rather than null, so the switch below always has a
            // value and an unknown format is handled as plain text.
            msgType = MsgType.getByStrValue(jsonObject.optString("msg_format"));

            JSONObject refJson = jsonObject.optJSONObject("ref_message");
            // Read for every message type, before the type-specific payload.
            setRefMessage(RefMessage.parseFromJSON(refJson));

            switch (msgType) {
                case TEXT:
                case STORYLINE_NEW_REPLY:
                case QUESTION_ANSWER_REPLAY:
                    // Text-like types carry everything in the message field already read; no
                    // payload object is needed.
                    setMessage(message);
                    break;

                // Form answers also get an ImageMessage from img_message, because this case runs
                // on into IMG.
                case FORM_ANSWER:
                    JSONObject formAnswerMessageJson = jsonObject.optJSONObject("form_answer_message");
                    setFormAnswerMessage(new FormAnswerMessage(formAnswerMessageJson));
                    // falls through to IMG

                case IMG:
                    JSONObject imageMessageJson = jsonObject.optJSONObject("img_message");
                    setImageMessage(new ImageMessage(imageMessageJson));

                    break;

                case STORYLINE_NEW:
                    JSONObject storylineMessageJson = jsonObject.optJSONObject("storyline_message");
                    setStoryLineMessage(new StorylineMessage(storylineMessageJson));

                    break;

                case QUESTION_ANSWER:
                    JSONObject questionMessageJson = jsonObject.optJSONObject("question_answer_message");
                    // Question-answer payloads reuse StorylineMessage and land in the same
                    // storyLineMessage field.
                    setStoryLineMessage(new StorylineMessage(questionMessageJson));

                    break;
                case JUDGEMENT:
                    JSONObject judgementMessageJson = jsonObject.optJSONObject("judgement_message");
                    setJudgementMessage(new JudgementMessage(judgementMessageJson));
                    break;

                case SHARE_GIFTBAG:
                case SHARE_HELP_CENTER:
                case SHARE_ACTIVITY:
                case SHARE_INFO_CENTER:
                    JSONObject shareMessageJson = jsonObject.optJSONObject("share_message");
                    ShareMessage shareMessage = ShareMessage.parseShareMsg(shareMessageJson);
                    // When the share payload cannot be parsed the constructor returns early,
                    // leaving shareMessage null and the message flagged expired.
                    if (shareMessage == null) {
                        setExpired(true);
                        return;
                    }

                    // The local config entry for this type and id supplies the displayed content;
                    // the server payload overrides the title only when it is non-empty and always
                    // supplies the id.
                    ShareMessage tmpShareMessage = ShareMsgConfig.getShareResByMessage(msgType, shareMessage.getId());
                    if (tmpShareMessage == null) {
                        setExpired(true);
                    } else {
                        setExpired(false);
                        if (!TextUtils.isEmpty(shareMessage.getTitle())) {
                            tmpShareMessage.setTitle(shareMessage.getTitle());
                        }
                        tmpShareMessage.setId(shareMessage.getId());
                        // For a matched share the visible text becomes the configured content,
                        // replacing what the message field held.
                        message = tmpShareMessage.getContent();
                    }
                    // Stored even when null, so an expired share leaves shareMessage null.
                    setShareMessage(tmpShareMessage);
            }

        } catch (Exception e) {
            // Any exception while parsing is logged and swallowed, leaving a partly filled message
            // with only the fields read before the failure.
            SDKLog.writeExceptionLog(e);
        }
    }

}
