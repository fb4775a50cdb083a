package com.bravalio.platform.android.gmchatnew.viewmodel;

import android.os.Handler;
import android.os.Looper;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.utils.livedata.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the chat views: the message list and the live values the views observe. The
 * list is changed only on the main thread, in step with the adapter notifications, so a change
 * made from the poll or network thread is posted there.
 */
public class MsgListViewModel {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ArrayList<ChatMessage> msgList = new ArrayList<>();

    public static LiveData<String> alertString = new LiveData<>();
    public static LiveData<String> addInputText = new LiveData<>();
    public static LiveData<String> setInputText = new LiveData<>();
    public static LiveData<Boolean> changeEmojiView = new LiveData<>(false);
    public static LiveData<ChatMessage> chatMessageLiveData = new LiveData<>();
    public static LiveData<ChatMessage> refMessageLiveData = new LiveData<>();
    public static LiveData<Integer> headerRefreshStatus = new LiveData<>(0);
    public static LiveData<Integer> insertItemIndex = new LiveData<>();
    public static LiveData<Integer> insertHeadIndex = new LiveData<>();
    public static LiveData<Integer> insertTailIndex = new LiveData<>();
    public static LiveData<Integer> changedItemIndex = new LiveData<>();
    public static LiveData<Integer> updateAllMsg = new LiveData<>();
    public static LiveData<int[]> moveMsg = new LiveData<>();
    public static LiveData<Integer> scrollPosition = new LiveData<>();
    public static LiveData<Integer> keyboardHeight = new LiveData<>(0);
    public static LiveData<List<NoticeModel>> noticeModel = new LiveData<>();
    public static LiveData<QARepository> sendQa = new LiveData<>();
    public static LiveData<QARepository> sendStoryline = new LiveData<>();

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Replaces the whole list; null empties it.
     */
    public static void addAllMsgList(final List<ChatMessage> list) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                msgList.clear();
                if (list != null) {
                    msgList.addAll(list);
                }
                updateAllMsg.setValue(msgList.size());
            }
        });
    }

    /**
     * Appends one message, as when the player sends one.
     */
    public static void addMsg(final ChatMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                msgList.add(message);
                // The first row also brings the header row, so the whole list is refreshed.
                if (msgList.size() == 1) {
                    updateAllMsg.setValue(1);
                } else {
                    insertItemIndex.setValue(msgList.size() - 1);
                }
            }
        });
    }

    /**
     * Appends pulled messages at the end.
     */
    public static void addTailMsgList(final List<ChatMessage> list) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                boolean wasEmpty = msgList.isEmpty();
                msgList.addAll(list);
                if (wasEmpty) {
                    updateAllMsg.setValue(msgList.size());
                } else {
                    insertTailIndex.setValue(list.size());
                }
            }
        });
    }

    /**
     * Puts older messages in front of the list.
     */
    public static void addHeadMsgList(final List<ChatMessage> list) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                msgList.addAll(0, list);
                insertHeadIndex.setValue(list.size());
            }
        });
    }

    /**
     * Moves a message to the end of the list, as when the server gives a sent message a later
     * time than messages pulled meanwhile.
     */
    public static void moveMsgToTail(final ChatMessage message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                int from = msgList.indexOf(message);
                int to = msgList.size() - 1;
                if (from < 0 || from == to) {
                    changedItemIndex.setValue(from < 0 ? to : from);
                    return;
                }
                msgList.remove(from);
                msgList.add(message);
                moveMsg.setValue(new int[]{from, to});
            }
        });
    }

    public static void scrollToBottom() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!msgList.isEmpty()) {
                    scrollPosition.setValue(msgList.size() - 1);
                }
            }
        });
    }

    public static void updateMsg(ChatMessage message) {
        chatMessageLiveData.setValue(message);
    }
}
