/*
 * Runs the GM chat through GMChatSystem the way the game drives it. callNative receives
 * URI-encoded JSON with a method and params, and messages back to the game are read from
 * UnityPlayer.sentMessages(). Each test opens the chat with showChatView and waits until the
 * server has seen gm_chat_init and the view is shown. It then works directly on ChatMainView's
 * fields: the input, the send button and the title's back button. What the chat shows is found by
 * searching the view tree for visible text.
 */
package com.bravalio.platform.android.gmchatnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testing.SdkTest;

/**
 * The GM chat as the game drives it through MainActivity (initGMChatSystem, callGMNative), with
 * the backend stand-in answering the chat endpoints.
 */
public class GMChatSystemTest extends SdkTest {

    /**
     * Replaces SdkTest's activity with a plain Activity whose content view is an empty
     * FrameLayout.
     */
    @Override
    protected Activity createActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    @Before
    public void setUp() throws Exception {
        // A fresh chat, as in a new process; the send cool-down counts on the clock, which
        // starts again with each test.
        Field instance = GMChatSystem.class.getDeclaredField("gmChatSystem");
        // The private static gmChatSystem is set to null so that getInstance below starts from a
        // new chat.
        instance.setAccessible(true);
        instance.set(null, null);
        Field lastSend = ChatMessageUtils.class.getDeclaredField("lastSendTime");
        lastSend.setAccessible(true);
        // Long.MIN_VALUE / 2 puts the last send far in the past. If the cool-down is computed as
        // now minus lastSendTime, then 1000 - (Long.MIN_VALUE / 2) is about 4.6e18 and stays
        // positive, while Long.MIN_VALUE itself would make that subtraction wrap around to a
        // negative number.
        lastSend.set(null, Long.MIN_VALUE / 2);
        // As MainActivity.initGMChatSystem(x, y, width, channelId) hands them on.
        GMChatSystem.getInstance().initGMChatSystem(0, 0, 80, "1");
    }

    /** Stops the poll and lets the chat's requests finish, so none runs on under the next test. */
    @After
    public void tearDown() throws Exception {
        // The chat is hidden only if it is up, because a test that already quit through
        // hideChatView has nothing left to hide.
        if (GMChatSystem.getInstance().isShown()) {
            GMChatSystem.getInstance().hideChatView();
        }
        // The latch task is queued behind the chat's own requests. When it has run, the requests
        // queued before it are done, provided NetWorkRequestUtils runs its tasks in order.
        CountDownLatch idle = new CountDownLatch(1);
        NetWorkRequestUtils.execute(idle::countDown);
        idle.await(10, TimeUnit.SECONDS);
    }

    private static void callGMNative(String method, String params) {
        // callNative takes the payload URI-encoded, so the quotes and braces of the JSON are
        // encoded here.
        GMChatSystem.getInstance().callNative(Uri.encode("{\"method\":\"" + method + "\",\"params\":" + params + "}"));
    }

    /**
     * A depth-first search for the first TextView containing the text. isShown rules out views
     * that are hidden themselves or sit under a hidden parent.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ChatMainView openChat() throws Exception {
        callGMNative("showChatView", "{\"in_login\":0}");
        // The window is returned only when init has reached the server and the view is shown.
        await(() -> server.last("gm_chat_init") != null && GMChatSystem.getInstance().isShown());
        return GMChatSystem.getInstance().gmWindow;
    }

    private static String lastUnityMessage() {
        // Index 2 of the latest sent message is its payload, a JSON string. Index 0 is the
        // receiving object, checked as SdkInterface.
        return UnityPlayer.sentMessages().get(UnityPlayer.sentMessages().size() - 1)[2];
    }

    @Test
    public void chatSendsPullsTheReplyAndQuits() throws Exception {
        ChatMainView window = openChat();

        window.inputEditText.setText("Where is my gift?");
        window.sendButton.performClick();
        await(() -> server.last("gm_chat_send") != null);
        assertEquals("Where is my gift?", server.last("gm_chat_send").param("message"));
        // The input is cleared once the message is sent.
        assertEquals("", window.inputEditText.getText().toString());
        await(() -> findText(window, "Where is my gift?") != null);

        // The poll brings the GM's answer.
        await(() -> findText(window, "We got your message") != null);

        callGMNative("hideChatView", "{}");
        JSONObject quit = new JSONObject(lastUnityMessage());
        assertEquals("quitGMChatSystem", quit.getString("method"));
        assertEquals("SdkInterface", UnityPlayer.sentMessages().get(0)[0]);
        // The view's visibility is checked only after the main looper has run what is queued on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, window.getVisibility());
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        ChatMainView window = openChat();

        // Only spaces and a newline count as empty. A toast appears inside the chat's toastView,
        // and no gm_chat_send request is made.
        window.inputEditText.setText("  \n ");
        window.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(findText(window.toastView, "Message cannot be empty"));
        assertNull(server.last("gm_chat_send"));
    }

    @Test
    public void suggestedQuestionIsAsked() throws Exception {
        ChatMainView window = openChat();
        // The keyword search is polled until it returns entries, so the typing below cannot come
        // before the question data.
        await(() -> {
            ArrayList<QARepository> found = QARepositoryUtils.searchQaListByKeyword("log in", 5);
            return found != null && !found.isEmpty();
        });

        window.inputEditText.setText("log in");
        await(() -> findText(window, "I can't log in to my account") != null);
        ((View) findText(window, "I can't log in to my account").getParent()).performClick();

        await(() -> server.last("gm_chat_send") != null);
        // The suggestion is sent as a question-answer request carrying the question's ID, here 1,
        // and not as free text.
        assertEquals("1", server.last("gm_chat_send").param("qa_id"));
        assertEquals("question_answer_ask", server.last("gm_chat_send").param("msg_format"));
    }

    @Test
    public void quitButtonTellsTheGame() throws Exception {
        ChatMainView window = openChat();

        // The back button in the title sends quitGMChatSystem to the game, just as hideChatView
        // does.
        window.titleLayout.backButton.performClick();

        assertEquals("quitGMChatSystem", new JSONObject(lastUnityMessage()).getString("method"));
    }
}
