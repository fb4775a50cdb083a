package com.bravalio.platform.android.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.NoResultTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.PlatformServer;

import static com.bravalio.platform.android.helper.HelpTestHost.await;
import static com.bravalio.platform.android.helper.HelpTestHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private HelpTestHost host;
    private final List<String> closes = new ArrayList<String>();
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        host = new HelpTestHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private GameHelperDocumentActivity open() {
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
        started = shadowOf(host.activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(GameHelperDocumentActivity.class, started.intent).setup().get();
    }

    /** The list the adapter type fills, once it has rows. */
    private static ListView list(Activity activity, Class<? extends ListAdapter> adapter) throws Exception {
        return await(() -> {
            ListView found = listIn(activity.getWindow().getDecorView(), adapter);
            return found != null && found.getAdapter().getCount() > 0 ? found : null;
        });
    }

    private static ListView listIn(View root, Class<? extends ListAdapter> adapter) {
        if (root instanceof ListView && adapter.isInstance(((ListView) root).getAdapter())) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = listIn(group.getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void search(GameHelperDocumentActivity helper, String keyword) {
        View root = helper.getWindow().getDecorView();
        find(root, GameHelperSearchEditText.class).setText(keyword);
        find(root, GameHelperSearchButton.class).performClick();
        // The search waits for the typing to pause.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void opensOnTheServersMenuAndShowsTheArticleASearchFinds() throws Exception {
        GameHelperDocumentActivity helper = open();

        ListView menu = list(helper, FragmentMenuAdapter.class);
        assertEquals(2, menu.getAdapter().getCount());
        assertNotNull(host.server.last("get_list_of_help_system"));

        search(helper, "SHELTER");
        ListView results = list(helper, SearchResultAdapter.class);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("shelter", host.server.last("search_content_by_keyword").param("keyword").toLowerCase());

        results.getAdapter().getView(0, null, results).performClick();
        FragmentDocumentContentTextView content = await(() -> {
            FragmentDocumentContentTextView view = find(helper.getWindow().getDecorView(), FragmentDocumentContentTextView.class);
            return view != null && view.getText().toString().startsWith("Gather wood") ? view : null;
        });
        assertNotNull(content);
        assertEquals("Shelter", helper.getTitleText().getText().toString());
    }

    @Test
    public void aSearchWithoutHitShowsTheNoResultTextAndClosingReportsFinished() throws Exception {
        GameHelperDocumentActivity helper = open();
        list(helper, FragmentMenuAdapter.class);
        NoResultTextView noResult = find(helper.getWindow().getDecorView(), NoResultTextView.class);
        assertEquals(View.GONE, noResult.getVisibility());

        search(helper, "dragon");
        await(() -> host.server.last("search_content_by_keyword") != null && noResult.getVisibility() == View.VISIBLE);

        helper.onBackPressed();
        assertTrue(helper.isFinishing());
        Xinyd.xinydOnActivityResult(started.requestCode, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
        assertEquals("[finished]", closes.toString());
    }

    @Test
    public void aHelpListThatCannotBeLoadedClosesWithAnError() throws Exception {
        host.server.on("get_list_of_help_system", request -> PlatformServer.Reply.error(500, "help system down"));
        GameHelperDocumentActivity helper = open();
        await(() -> helper.isFinishing());
        Xinyd.xinydOnActivityResult(started.requestCode, shadowOf(helper).getResultCode(), shadowOf(helper).getResultIntent());
        assertEquals("[error]", closes.toString());
    }
}
