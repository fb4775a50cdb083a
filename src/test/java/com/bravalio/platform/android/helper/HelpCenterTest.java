/*
 * Exercises the help center opened by Xinyd.openHelperActivity. The game activity starts
 * GameHelperDocumentActivity for a result, and the test builds that activity from the started
 * intent and drives its menu list, search and article views. It then passes the helper's result
 * code and intent back through xinydOnActivityResult, which reaches the close listener. The
 * listener records one entry per callback: finished, jump with its route, or error, so each test
 * asserts the exact sequence. Requests from the help screens are checked on the base test's
 * server, and one test points the SDK at a server that answers the help list with an error.
 */
package com.bravalio.platform.android.helper;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.NoResultTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.PlatformServer;
import testing.SdkTest;

import static com.bravalio.platform.android.helper.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help center as the game opens it through Xinyd.openHelperActivity, on the help stand-in's documents. */
public class HelpCenterTest extends SdkTest {
    private final List<String> closes = new ArrayList<String>();
    /**
     * Set by open and read by close, so close only works after open in the same test.
     */
    private ShadowActivity.IntentForResult started;
    private GameHelperDocumentActivity helper;

    private void open() {
        Xinyd.openHelperActivity("", new XinydInterface.onCloseHelperActivityListener() {
            @Override
            public void onFinished() {
                closes.add("finished");
            }

            @Override
            public void onJumpTo(String jumpRoute) {
                closes.add("jump " + jumpRoute);
            }

            @Override
            public void onError() {
                closes.add("error");
            }
        });
        started = shadowOf(activity).getNextStartedActivityForResult();
        // setup takes the activity through create, start and resume so its views exist before the
        // test searches them.
        helper = Robolectric.buildActivity(GameHelperDocumentActivity.class, started.intent).setup().get();
    }

    private void close() {
        // Replays what the helper activity passed to setResult, so the close listener gets the
        // same code and data the game would.
        Xinyd.xinydOnActivityResult(started.requestCode, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
    }

    /** The list the adapter type fills, once it has rows. */
    private ListView list(Class<? extends ListAdapter> adapter) {
        // Waits for a list whose adapter is of the given type and has at least one row, since the
        // rows come after a server reply. The second find then returns that list.
        await(() -> find(helper.getWindow().getDecorView(), ListView.class,
                list -> adapter.isInstance(list.getAdapter()) && list.getAdapter().getCount() > 0) != null);
        return find(helper.getWindow().getDecorView(), ListView.class, list -> adapter.isInstance(list.getAdapter()));
    }

    private void search(String keyword) {
        View root = helper.getWindow().getDecorView();
        find(root, GameHelperSearchEditText.class).setText(keyword);
        find(root, GameHelperSearchButton.class).performClick();
        // The search waits for the typing to pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void opensOnTheServersMenuAndShowsTheArticleASearchFinds() {
        open();
        // The menu loaded through get_list_of_help_system has two rows.
        assertEquals(2, list(FragmentMenuAdapter.class).getAdapter().getCount());
        assertNotNull(server.last("get_list_of_help_system"));

        search("SHELTER");
        ListView results = list(SearchResultAdapter.class);
        // The keyword matches exactly one article.
        assertEquals(1, results.getAdapter().getCount());

        // Clicking the row view the adapter builds opens the article; the test then waits for a
        // content view whose text starts with the article body.
        results.getAdapter().getView(0, null, results).performClick();
        await(() -> find(helper.getWindow().getDecorView(), FragmentDocumentContentTextView.class,
                text -> text.getText().toString().startsWith("Gather wood")) != null);
        assertEquals("Shelter", helper.getTitleText().getText().toString());
        // Opening the article is recorded as a desc_show event with article id 1001, sent after
        // the article shows, hence the wait.
        await(() -> server.last("record_help_system_event") != null);
        assertEquals("desc_show", server.last("record_help_system_event").param("event_name"));
        assertEquals("1001", server.last("record_help_system_event").param("article_id"));
    }

    @Test
    public void aSearchWithoutHitShowsTheNoResultTextAndClosingReportsFinished() {
        open();
        list(FragmentMenuAdapter.class);
        NoResultTextView noResult = find(helper.getWindow().getDecorView(), NoResultTextView.class);
        // The no-result text starts hidden and is expected to show only after a search with no
        // hits.
        assertEquals(View.GONE, noResult.getVisibility());

        search("dragon");
        await(() -> noResult.getVisibility() == View.VISIBLE);

        // Back must finish the helper, and close then passes its result on, which the listener
        // hears as finished.
        helper.onBackPressed();
        assertTrue(helper.isFinishing());
        close();
        assertEquals("[finished]", closes.toString());
    }

    @Test
    public void aHelpListThatCannotBeLoadedClosesWithAnError() throws Exception {
        PlatformServer down = PlatformServer.start(0);
        try {
            down.on("get_list_of_help_system", request -> PlatformServer.Reply.error(500, "help system down"));
            // The SDK is pointed at the failing server before open, so the help list request goes
            // to it.
            Constant.platformURL = down.url();
            open();
            // The helper is expected to finish on its own when the list request fails; close then
            // passes its result, which the listener hears as error.
            await(() -> helper.isFinishing());
            close();
            assertEquals("[error]", closes.toString());
        } finally {
            // Stopped in finally so the server shuts down even when an assertion fails.
            down.stop();
        }
    }
}
