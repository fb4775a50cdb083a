/*
 * Opens the forum screen the way the game does and checks how it closes. open() calls
 * openMafiaForumActivity, takes the intent the SDK started for a result, and builds
 * GameForumActivityNew from it. Once the forum finishes, deliverResult hands its result code and
 * intent, with the saved request code, to xinydOnActivityResult. The close listener writes into
 * closes, which each test checks only after that hand-off.
 */
package com.bravalio.platform.android.forum;

import android.app.Activity;
import android.widget.TextView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.view.CustomTextView;
import app.view.ForumWebView;

import testing.SdkTest;

import static com.bravalio.platform.android.helper.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForumTest extends SdkTest {
    private final List<String> closes = new ArrayList<String>();
    /**
     * Set by open() and read by deliverResult(), so open() must run first.
     */
    private ShadowActivity.IntentForResult started;

    private GameForumActivityNew open(String url) {
        Xinyd.openMafiaForumActivity("Forum", url, new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onClosed() {
                closes.add("closed");
            }

            @Override
            public void onJumpTo(String params) {
                closes.add("jump " + params);
            }
        });
        // Robolectric only records the start, so the forum activity is built and set up here from
        // that same intent.
        started = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(GameForumActivityNew.class, started.intent).setup().get();
    }

    private void deliverResult(Activity forum) {
        Xinyd.xinydOnActivityResult(started.requestCode, shadowOf(forum).getResultCode(), shadowOf(forum).getResultIntent());
    }

    @Test
    public void opensTheUrlAndAJumpItAsksForReachesTheGame() {
        String url = server.url() + "forum/index.html";
        GameForumActivityNew forum = open(url);

        ForumWebView webView = find(forum.getWindow().getDecorView(), ForumWebView.class);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        TextView title = find(forum.getWindow().getDecorView(), CustomTextView.class);
        assertEquals("Forum", title.getText().toString());

        // The page's script interface is registered under the name "android". Calling
        // closeAndJumpTo on it finishes the forum, and after the result is delivered, onJumpTo
        // receives the JSON string unchanged.
        GameForumActivityNew.JavaScriptinterface page = (GameForumActivityNew.JavaScriptinterface) shadowOf(webView).getJavascriptInterface("android");
        page.closeAndJumpTo("{\"to\":\"shop\"}");
        assertTrue(forum.isFinishing());
        deliverResult(forum);
        assertEquals("[jump {\"to\":\"shop\"}]", closes.toString());
    }

    @Test
    public void backWithNoPageToGoBackToClosesTheForum() {
        GameForumActivityNew forum = open(server.url() + "forum/index.html");
        // The shadow web view has no page to go back to, so back finishes the forum, and the
        // delivered result gives onClosed.
        forum.onBackPressed();
        assertTrue(forum.isFinishing());
        deliverResult(forum);
        assertEquals("[closed]", closes.toString());
    }
}
