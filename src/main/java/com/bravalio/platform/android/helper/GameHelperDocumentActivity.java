/*
 * Shows an in-game help browser: a background task fetches the help tree, then the activity shows
 * one of three screens. These are the root menu with a search bar, a submenu as a pager of its
 * sibling pages under a three-tab strip, or a single document. loadDocumentObject is the one place
 * that switches between these screens and records currentDocumentObject, which onResume, the back
 * button and onBackPressed use to redisplay the screen or climb to the parent. The tab strip and
 * the pager stay in step through currentPosition and channelTitle, each listener moving the other.
 * Searches are debounced, answered from a small keyword cache of article ids or from a network
 * request on a worker thread, and mapped to documents through the static searchMap.
 */
package com.bravalio.platform.android.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperBodyLayout;
import com.bravalio.platform.android.helper.widget.GameHelperLine;
import com.bravalio.platform.android.helper.widget.GameHelperMainLayout;
import com.bravalio.platform.android.helper.widget.GameHelperMenuLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchCancelButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchContentLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLeftImageView;
import com.bravalio.platform.android.helper.widget.GameHelperSearchTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabHostIndicator;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;
import com.bravalio.platform.android.helper.widget.NoResultTextView;
import com.bravalio.platform.android.log.Debounce;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelperDocumentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    /**
     * Article id to Document, shared by all instances; search results only include ids found here.
     * Leaving the helper replaces it with an empty map.
     */
    public static HashMap<Integer, Document> searchMap = new HashMap<>();
    /**
     * Keyword to the article ids the server returned, shared across instances and guarded by
     * synchronizing on the map itself, since the search thread writes it. The map keeps insertion
     * order, so putting an eleventh keyword drops the first one added, and putting an existing
     * keyword again does not move it.
     */
    private static LinkedHashMap<String, ArrayList<Integer>> resultCache = new LinkedHashMap<String, ArrayList<Integer>>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ArrayList<Integer>> eldest) {
            // Evicts right after the put that pushes the size past CACHE_MAX_SIZE, so at most 10
            // entries remain.
            return size() > CACHE_MAX_SIZE;
        }
    };

    private static final int CACHE_MAX_SIZE = 10;

    private static final String FRAGMENT_TAG = "gamehelpertag";
    /**
     * Fixed view ids: the menu layout is the container for every fragment transaction and for the
     * tab host, and the pager needs an id of its own.
     */
    public static final int FRAGMENT_PARENT_LAYOUT_ID = 32784;
    public static final int VIEWPAGER_ID = 32785;
    public static final int TITLELAYOUT_ID = 32786;

    /**
     * Root of the help tree, null until GetDocumentInfoTask succeeds.
     */
    private Menu mainMenu = null;
    /**
     * Object last passed to loadDocumentObject; back handling and onResume start from it.
     */
    private DocumentObject currentDocumentObject = null;

    private TextView titleText = null;
    private GameHelperSearchTitleTextView searchTitle;
    private SearchRootLayout searchRootLayout;
    private FragmentTabHost tabHost = null;
    private ViewPager viewPager = null;

    private LinearLayout mainMenuLayout = null;
    private LinearLayout searchContentLayout = null;
    private ListView searchResultListView = null;
    private TextView noResultTextView = null;
    private ArrayList<Document> searchResultList = new ArrayList<Document>();
    private SearchResultAdapter searchResultAdapter = null;
    private GameHelperSearchEditText searchEdit = null;
    private GameHelperSearchCancelButton cancelBtn = null;
    private GameHelperSearchButton searchButton=null;

    /**
     * The three tab indicator labels in tab order; the strip never shows more than three titles.
     */
    private ArrayList<GameHelperTabTextView> cachedIndicatorViews = null;
    private ArrayList<TabHost.TabSpec> tabHostTabSpecs = null;
    private ArrayList<DocumentObjectFragment> fragments = null;
    private MyFragmentPageAdapter adapter = null;

    /**
     * Titles of the current submenu's siblings in display order, reversed for ar_SA; null means
     * they must be rebuilt.
     */
    private ArrayList<String> channelTitle = null;
    /**
     * Index of the shown page within channelTitle and the pager, -1 until a submenu has been
     * loaded.
     */
    private int currentPosition = -1;

    private final Debounce debounce = new Debounce(500);
    /** The keyword of the last search asked for; a reply for any older one is dropped. */
    private String lastSearchKeyword = null;
    /**
     * Records the keyword first, so a reply to any earlier keyword is dropped. It also empties the
     * list and hides the no-result label at once, so old results are not shown while the debounced
     * search waits.
     */
    private void attemptSearch(final String keyword) {
        lastSearchKeyword = keyword;
        searchResultList.clear();
        searchResultList.addAll(new ArrayList<Document>());
        searchResultAdapter.notifyDataSetChanged();
        noResultTextView.setVisibility(View.GONE);
        // The keyword captured here is the one searched, even if lastSearchKeyword changes before
        // the runnable runs.
        debounce.attempt(new Runnable() {
            @Override
            public void run() {
                searchContentByKeyword(keyword);
            }
        });
    }

    /**
     * Loads the whole help tree once per activity start. doInBackground returns true only when the
     * reply parses and its error_code is 0; onPostExecute then shows the requested object or the
     * root, and any failure closes the activity with RESULT_CANCELED.
     */
    private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // The list request carries no parameters.
            HashMap<String, String> paramMap = new HashMap<String, String>();

            try {
                String resultStr = XinydNetwork.makeRequest(Constant.platformURL, paramMap,
                        "get_list_of_help_system");
                XinydUtils.logD("get_list_of_help_system: " + resultStr);
                JSONObject resultJson = new JSONObject(resultStr);

                // An absent error_code reads as -1 and counts as failure.
                if (resultJson.optInt("error_code", -1) != 0) {
                    return false;
                }

                decodeListJson(resultJson);
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && mainMenu != null) {
                // A caller can preset Constant.targetDocumentObject to open the helper on one
                // object instead of the root; the back handling then treats that object as the
                // top.
                if (Constant.targetDocumentObject == null) {
                    loadDocumentObject(mainMenu);
                } else {
                    loadDocumentObject(Constant.targetDocumentObject);
                }

            } else {
                setResult(RESULT_CANCELED);
                finish();
            }

            super.onPostExecute(result);
        }
    }

    /**
     * The tree arrives as a JSON string inside the help_system_list field, so it is parsed a
     * second time. If the field is absent, the empty string fails to parse and the JSONException
     * reaches doInBackground, which reports failure. mainMenu is only assigned once the Menu has
     * been built.
     */
    private void decodeListJson(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        String listJsonStr;
        listJsonStr = json.optString("help_system_list", "");
        JSONObject listJson = new JSONObject(listJsonStr);
        mainMenu = new Menu(listJson, null, 0);
    }

    /**
     * Titles are built only while channelTitle is null. A caller clears it first to load the
     * titles of another menu.
     */
    private void initChannelTitle(DocumentObject targetObj) {
        if (channelTitle != null) {
            return;
        }

        // Titles come from the target's parent menu, so the strip lists the target together with
        // its siblings.
        channelTitle = new ArrayList<String>();
        ArrayList<DocumentObject> siblings = targetObj.getParentMenu().getSubObjects();

        // ar_SA keeps the titles unchanged and only reverses them to match the reversed pages;
        // other languages strip markers here.
        if (Constant.language.equals("ar_SA")) {
            for (int i = siblings.size() - 1; i >= 0; i--) {
                channelTitle.add(siblings.get(i).getTitle());
            }
        } else {
            for (int i = 0; i < siblings.size(); i++) {
                XinydUtils.logD("initChannelTitle: " + siblings.get(i).getTitle());
                String currentTitle = siblings.get(i).getTitle();

                // Removes every "[?]" in the title, or, only when there is none, every "[!]".
                if (currentTitle.contains("[?]")) {
                    currentTitle = currentTitle.replace("[?]", "");

                } else if (currentTitle.contains("[!]")) {
                    currentTitle = currentTitle.replace("[!]", "");
                }
                XinydUtils.logD("initChannelTitle after: " + currentTitle);
                channelTitle.add(currentTitle);
            }
        }
    }

    /**
     * Builds one fragment per sibling in the same order as channelTitle, then shows the page at
     * position. The adapter reads the fragments field directly, so replacing the list changes
     * getCount at once.
     */
    private void initViewPager(DocumentObject targetObj, int position) {
        ArrayList<DocumentObject> siblings = targetObj.getParentMenu().getSubObjects();
        fragments = new ArrayList<DocumentObjectFragment>();

        // Arabic lays the pages out right to left
        if (Constant.language.equals("ar_SA")) {
            for (int i = siblings.size() - 1; i >= 0; i--) {
                fragments.add(new DocumentObjectFragment(siblings.get(i)));
                adapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < siblings.size(); i++) {
                fragments.add(new DocumentObjectFragment(siblings.get(i)));
                adapter.notifyDataSetChanged();
            }
        }

        // Setting the adapter makes the pager drop its current pages and populate again from the
        // new list.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
    }

    public MyFragmentPageAdapter getAdapter(){
        return adapter;
    }

    /**
     * Fills the tabs with a window of up to three titles around index and selects the tab that
     * stands for index. With five titles: index 0 shows 0,1,2 and selects tab 0; index 4 shows
     * 2,3,4 and selects tab 2; index 2 shows 1,2,3 and selects tab 1. With two titles, index 1
     * shows 0,1 and selects tab 1. An index at or past the end does nothing.
     */
    private void refreshTabHost(int index) {
        int maxLen = channelTitle.size();
        if (index >= maxLen) {
            return;
        }

        if (index == 0) {
            if (maxLen > 2) {
                refreshTabHostTextView(
                        new String[]{channelTitle.get(0), channelTitle.get(1), channelTitle.get(2)}, 0);
            } else if (maxLen > 1) {
                refreshTabHostTextView(
                        new String[]{channelTitle.get(0), channelTitle.get(1)}, 0);

            } else {
                refreshTabHostTextView(new String[]{channelTitle.get(0)}, 0);
            }

        } else if (index == maxLen - 1) {
            if (maxLen > 2) {
                refreshTabHostTextView(
                        new String[]{channelTitle.get(index - 2), channelTitle.get(index - 1), channelTitle.get(index)}, 2);

            } else {
                refreshTabHostTextView(
                        new String[]{channelTitle.get(index - 1), channelTitle.get(index)}, 1);
            }
        } else {
            refreshTabHostTextView(
                    new String[]{channelTitle.get(index - 1), channelTitle.get(index), channelTitle.get(index + 1)}, 1);
        }
    }

    /**
     * Labels the first titles.length indicators and marks only selectedIndex as selected; with
     * fewer than three titles the remaining labels keep their earlier text. Selecting the tab
     * fires onTabChanged when the selection changes.
     */
    private void refreshTabHostTextView(String[] titles, int selectedIndex) {
        for (int i = 0; i < titles.length; i++) {
            boolean selected = i == selectedIndex ? true : false;
            cachedIndicatorViews.get(i).managerTextView(selected, titles[i]);
        }
        tabHost.setCurrentTab(selectedIndex);
    }

    /**
     * Builds the same window as refreshTabHost, but from the objects themselves when a submenu is
     * loaded; a title containing either marker loses its first three characters here.
     */
    private void setTabHostTabs(DocumentObject[] documentObjects, int selectedIndex) {
        XinydUtils.logD("setTabHostTabs,selected position:" + selectedIndex);

        for (DocumentObject obj : documentObjects) {
            XinydUtils.logD("object title:" + obj.getTitle());
        }

        for (int i = 0; i < documentObjects.length; i++) {
            GameHelperTabTextView textView = cachedIndicatorViews.get(i);
            String channel = documentObjects[i].getTitle();
            if (channel.contains("[?]") || channel.contains("[!]")) {
                channel = channel.substring(3, channel.length());
            }
            boolean selected = i == selectedIndex ? true : false;
            textView.managerTextView(selected, channel);
        }
        tabHost.setCurrentTab(selectedIndex);
    }

    /**
     * Switches the screen to targetObject. The root shows the menu container and the search bar,
     * any other Menu shows the tab strip and pager over its siblings, and a Document shows the
     * container alone. Each case adds a new fragment for the object to the container under
     * FRAGMENT_TAG. The object becomes currentDocumentObject even if that step throws.
     */
    public void loadDocumentObject(DocumentObject targetObject) {
        XinydUtils.logD("load object:" + targetObject.getTitle());
        String title = "";
        if (targetObject instanceof Menu) {
            title = targetObject.getTitle();

        } else if (targetObject instanceof Document) {
            // Documents are titled by their type, menus by their title.
            title = ((Document) targetObject).getType();
        }
        // A title containing "[?]" or "[!]" anywhere loses its first three characters, e.g.
        // "[?]Guide" becomes "Guide".
        if (title.contains("[?]") || title.contains("[!]")) {
            title = title.substring(3, title.length());
        }
        titleText.setText(title);
        // Compared by identity, so only the root instance itself takes this branch.
        if (targetObject == mainMenu) {
            mainMenuLayout.setVisibility(View.VISIBLE);
            searchRootLayout.setVisibility(View.VISIBLE);
            tabHost.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);
            XinydUtils.logD("main menu transaction1");

            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                // The previous fragment is looked up before the new one is added under the same
                // tag, so the lookup cannot return the new one.
                Fragment preFragment = getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT_TAG);

                fragmentTransaction.add(FRAGMENT_PARENT_LAYOUT_ID,
                        new DocumentObjectFragment(mainMenu), FRAGMENT_TAG).commit();

                if (preFragment != null) {
                    fragmentTransaction.remove(preFragment);
                }

            } catch (Exception e) {
                // A failed transaction is only logged; the visibility changes above stay in place.
                e.printStackTrace();
            }

        } else if (targetObject instanceof Menu) {
            XinydUtils.logD("menu transaction2");
            tabHost.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            mainMenuLayout.setVisibility(View.GONE);
            // Leaving the root clears any typed search and hides its results.
            searchEdit.setText("");
            searchRootLayout.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);
            // Each submenu load rebuilds the tab titles from that submenu's siblings.
            channelTitle = null;
            initChannelTitle(targetObject);

            try {

                // getSiblingsNo is used as the object's index into the sibling list. For ar_SA it
                // is mirrored to match the reversed list, e.g. with five siblings index 1 becomes
                // 5 - 1 - 1 = 3.
                ArrayList<DocumentObject> siblings = targetObject.getParentMenu().getSubObjects();
                int siblingsNo = siblings.size();
                XinydUtils.logD("sibling size:" + siblingsNo);
                int objectSiblingsNo;

                if (Constant.language.equals("ar_SA")) {
                    objectSiblingsNo = siblingsNo - targetObject.getSiblingsNo() - 1;
                    // Reverses a copy so the parent menu's own list keeps its order.
                    siblings = new ArrayList<DocumentObject>(siblings);
                    Collections.reverse(siblings);
                } else {
                    objectSiblingsNo = targetObject.getSiblingsNo();
                }

                XinydUtils.logD("objectSiblingsNo: " + objectSiblingsNo);
                // Stored before the tabs are built, so the tab listener fired by setTabHostTabs
                // maps tabs against the new position.
                currentPosition = objectSiblingsNo;
                // Same window choice as refreshTabHost: first, last or middle sibling.
                if (objectSiblingsNo == 0) {
                    if (siblingsNo > 2) {
                        setTabHostTabs(
                                new DocumentObject[]{siblings.get(0), siblings.get(1), siblings.get(2)}, 0);
                    } else if (siblingsNo > 1) {
                        setTabHostTabs(
                                new DocumentObject[]{siblings.get(0), siblings.get(1)}, 0);
                    } else {
                        setTabHostTabs(new DocumentObject[]{siblings.get(0)}, 0);
                    }

                } else if (objectSiblingsNo == siblingsNo - 1) {
                    if (siblingsNo > 2) {
                        setTabHostTabs(new DocumentObject[]{siblings.get(objectSiblingsNo - 2),
                                siblings.get(objectSiblingsNo - 1), siblings.get(objectSiblingsNo)}, 2);
                    } else {
                        setTabHostTabs(new DocumentObject[]{siblings.get(objectSiblingsNo - 1),
                                siblings.get(objectSiblingsNo)}, 1);
                    }

                } else {
                    setTabHostTabs(new DocumentObject[]{siblings.get(objectSiblingsNo - 1),
                            siblings.get(objectSiblingsNo), siblings.get(objectSiblingsNo + 1)}, 1);
                }

                // The pager opens on the same position the tab strip selects.
                initViewPager(targetObject, objectSiblingsNo);

                try {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                            .beginTransaction();

                    Fragment preFragment = getSupportFragmentManager()
                            .findFragmentByTag(FRAGMENT_TAG);

                    fragmentTransaction.add(FRAGMENT_PARENT_LAYOUT_ID,
                            new DocumentObjectFragment(targetObject), FRAGMENT_TAG).commit();

                    if (preFragment != null) {
                        fragmentTransaction.remove(preFragment);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            tabHost.refreshDrawableState();

        } else if (targetObject instanceof Document) {
            XinydUtils.logD("document transaction1");
            // A document reuses the menu container, with the tabs, pager and search hidden.
            mainMenuLayout.setVisibility(View.VISIBLE);
            tabHost.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            searchEdit.setText("");
            searchRootLayout.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);

            try {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                        .beginTransaction();
                Fragment preFragment = getSupportFragmentManager()
                        .findFragmentByTag(FRAGMENT_TAG);

                fragmentTransaction.add(FRAGMENT_PARENT_LAYOUT_ID,
                        new DocumentObjectFragment(targetObject), FRAGMENT_TAG).commit();

                if (preFragment != null) {
                    fragmentTransaction.remove(preFragment);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        currentDocumentObject = targetObject;
    }

    @Override
    public void onBackPressed() {
        // Closes the helper at the root, when nothing has loaded, at an object with no parent, or
        // at the object it was opened on; otherwise it steps up one menu. Before closing, the
        // helper target fields in Constant and the static searchMap are reset, so the next opening
        // has no preset target.
        if (currentDocumentObject == mainMenu || currentDocumentObject == null
                || currentDocumentObject.getParentMenu() == null
                || currentDocumentObject == Constant.targetDocumentObject) {
            setResult(RESULT_OK);
            Constant.helperTargetTiele = "";
            Constant.helperTargetId = -1;
            Constant.targetDocumentObject = null;
            searchMap = new HashMap<>();
            searchResultList=new ArrayList<>();
            finish();

        } else {
            loadDocumentObject(currentDocumentObject.getParentMenu());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen layout for every game; for the one listed game ID these flags are replaced by
        // immersive sticky mode, which also hides navigation.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (Constant.gameID == 134 ){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        GameHelperMainLayout mainLayout = new GameHelperMainLayout(this);
        // On the VANILLA_ICE_CREAM release and later, the root layout applies system window insets
        // so its content stays clear of the system bars.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            mainLayout.setFitsSystemWindows(true);
        }
        GameHelperTitleLayout titleLayout = new GameHelperTitleLayout(this);

        titleLayout.setId(TITLELAYOUT_ID);

        GameHelperBackButton backBtn = new GameHelperBackButton(this);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed.
                if (currentDocumentObject == mainMenu || currentDocumentObject == null
                        || currentDocumentObject.getParentMenu() == null
                        || currentDocumentObject == Constant.targetDocumentObject) {
                    GameHelperDocumentActivity.this.setResult(RESULT_OK);
                    Constant.helperTargetTiele = "";
                    Constant.helperTargetId = -1;
                    Constant.targetDocumentObject = null;
                    searchMap = new HashMap<>();
                    searchResultList=new ArrayList<>();
                    finish();

                } else {
                    loadDocumentObject(currentDocumentObject.getParentMenu());
                }
            }
        });
        // titleText is assigned inline here; loadDocumentObject and both page listeners write the
        // screen title through it.
        titleLayout.addView(titleText = new GameHelperTitleTextView(this));

        ViewGroup bodyLayout = new GameHelperBodyLayout(this);


        searchTitle=new GameHelperSearchTitleTextView(this);

        searchContentLayout = new GameHelperSearchContentLayout(this);
        searchRootLayout=new SearchRootLayout(this);

        GameHelperSearchLeftImageView leftImageView = new GameHelperSearchLeftImageView(this);

        searchContentLayout.addView(leftImageView);

        // The listener only acts when the text becomes empty: it hides the cancel button and the
        // result list and clears the results. The no-result label is hidden here only for the
        // three listed game IDs.
        searchEdit = new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
            @Override
            public void onTextChanged(CharSequence s) {
                if (TextUtils.isEmpty(s.toString())) {
                    if (Constant.gameID == 127 || Constant.gameID == 140 || (Constant.gameID == 172)) {
                        noResultTextView.setVisibility(View.GONE);

                    }
                    cancelBtn.setVisibility(View.INVISIBLE);
                    searchResultList.clear();
                    searchResultList.addAll(new ArrayList<Document>());
                    searchResultAdapter.notifyDataSetChanged();

                    searchResultListView.setVisibility(View.GONE);
                }
            }
        });


        searchContentLayout.addView(searchEdit);

        cancelBtn = new GameHelperSearchCancelButton(this);

        cancelBtn.setVisibility(View.INVISIBLE);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the query and hides the cancel button and the no-result label; the result
                // list is not touched here.
                searchEdit.setText("");
                cancelBtn.setVisibility(View.INVISIBLE);
                if (noResultTextView != null) {
                    noResultTextView.setVisibility(View.GONE);

                }
            }
        });

        searchContentLayout.addView(cancelBtn);

        searchButton=new GameHelperSearchButton(this);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty query clears and hides the results without searching; otherwise the
                // list and cancel button are shown before the debounced search starts.
                String input = searchEdit.getText().toString();

                if (!TextUtils.isEmpty(input)) {
                    searchResultListView.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    attemptSearch(input);

                } else {
                    searchResultList.clear();
                    searchResultList.addAll(new ArrayList<Document>());
                    searchResultAdapter.notifyDataSetChanged();
                    searchResultListView.setVisibility(View.GONE);
                }
            }
        });

        searchContentLayout.addView(searchButton);

        GameHelperLine helperLine = new GameHelperLine(this);

        // The adapter wraps searchResultList itself, so while the activity runs, results are
        // changed in place with clear and addAll followed by notifyDataSetChanged.
        searchResultListView = new FragmentMenuListView(this, true);
        searchResultAdapter = new SearchResultAdapter(this, searchResultList);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultAdapter.notifyDataSetChanged();

        noResultTextView = new NoResultTextView(this);

        mainMenuLayout = new GameHelperMenuLayout(this);
        mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);

        viewPager = new GameHelperViewPager(this);
        adapter = new MyFragmentPageAdapter(getSupportFragmentManager());
        // Empty until a submenu is loaded, so the pager starts with no pages.
        fragments = new ArrayList<DocumentObjectFragment>();
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.setId(VIEWPAGER_ID);

        tabHost = new GameHelperTabHost(this);
        // The tab host uses the same container id as the fragment transactions.
        tabHost.setup(this, getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);

        // Three fixed tabs, each with its own label view kept in cachedIndicatorViews; later code
        // only changes their text, never their number.
        cachedIndicatorViews = new ArrayList<GameHelperTabTextView>();

        GameHelperTabTextView textView1 = new GameHelperTabTextView(this);
        GameHelperTabTextView textView2 = new GameHelperTabTextView(this);
        GameHelperTabTextView textView3 = new GameHelperTabTextView(this);

        cachedIndicatorViews.add(textView1);
        cachedIndicatorViews.add(textView2);
        cachedIndicatorViews.add(textView3);

        ViewGroup view1 = new GameHelperTabHostIndicator(this);
        view1.addView(textView1);

        ViewGroup view2 = new GameHelperTabHostIndicator(this);
        view2.addView(textView2);

        ViewGroup view3 = new GameHelperTabHostIndicator(this);
        view3.addView(textView3);

        tabHostTabSpecs = new ArrayList<TabHost.TabSpec>();
        tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(view1));
        tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(view2));
        tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(view3));

        tabHost.addTab(tabHostTabSpecs.get(0), DocumentObjectFragment.class, null);
        tabHost.addTab(tabHostTabSpecs.get(1), DocumentObjectFragment.class, null);
        tabHost.addTab(tabHostTabSpecs.get(2), DocumentObjectFragment.class, null);

        // Both listeners are registered after all three tabs exist.
        tabHost.setOnTabChangedListener(this);
        viewPager.addOnPageChangeListener(this);

        searchRootLayout.addView(searchTitle);
        searchRootLayout.addView(searchContentLayout);

        // Children are stacked in this order; loadDocumentObject toggles their visibility to show
        // one screen at a time.
        bodyLayout.addView(searchRootLayout);
        bodyLayout.addView(helperLine);
        bodyLayout.addView(noResultTextView);
        bodyLayout.addView(searchResultListView);
        bodyLayout.addView(mainMenuLayout);
        bodyLayout.addView(tabHost);
        bodyLayout.addView(viewPager);

        mainLayout.addView(titleLayout);
        mainLayout.addView(bodyLayout);
        mainLayout.addView(backBtn);
        setContentView(mainLayout);

        // The help tree is fetched off the main thread once the views exist, since onPostExecute
        // writes to them.
        new GetDocumentInfoTask().executeOnExecutor(Executors.newCachedThreadPool());

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Detaches the page listener the activity registered on itself.
        viewPager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Reloading redraws the current screen and its fragment after a pause; before the tree has
        // loaded both fields are null and nothing happens.
        if (currentDocumentObject != null) {
            loadDocumentObject(currentDocumentObject);

        } else {
            if (mainMenu != null) {
                loadDocumentObject(mainMenu);
            }
        }
        super.onResume();

    }

    /**
     * Serves the pages of the current submenu straight from the fragments field.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {

        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter names its retained fragments by item id. An id taken from the
            // fragment instance makes a rebuilt list get its new fragments, instead of the old
            // ones found under the same position.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public Fragment getItem(int index) {
            XinydUtils.logD("adapter get fragment object title:"
                    + fragments.get(index).object.getTitle());
            return fragments.get(index);
        }
    }

    @Override
    public void onTabChanged(String arg0) {
        // pastPos holds the tab that is now selected.
        int pastPos = tabHost.getCurrentTab();

        // Skips calls before any submenu has set channelTitle, and taps on a tab with no title
        // behind it, such as tab 2 when only two siblings exist.
        if (channelTitle != null && pastPos < channelTitle.size()) {

        // Converts the tab index into a page position using the window refreshTabHost last drew.
        // At the first page tab i is page i; at the last page tabs 0 and 1 are two and one pages
        // back; in between, tabs 0 and 2 are one page back and one forward. E.g. at page 2 of
        // five, tapping tab 2 gives page 3.
        if (currentPosition == 0) {
            if (pastPos == 1) {
                currentPosition = currentPosition + 1;

            } else if (pastPos == 2) {
                currentPosition = currentPosition + 2;
            }

        } else if (currentPosition == channelTitle.size() - 1) {
            if (pastPos == 0) {
                currentPosition = currentPosition - 2;

            } else if (pastPos == 1) {
                currentPosition = currentPosition - 1;
            }

        } else if (currentPosition > 0
                && currentPosition < channelTitle.size() - 1) {
            if (pastPos == 0) {
                currentPosition = currentPosition - 1;

            } else if (pastPos == 2) {
                currentPosition = currentPosition + 1;
            }
        }

        // The window is redrawn around the new position and the tab for it selected; that nested
        // selection maps back to the same position, so it changes nothing more.
        refreshTabHost(currentPosition);
        String title = channelTitle.get(currentPosition);

        if (title.contains("[?]") || title.contains("[!]")) {

            title = title.substring(3, title.length());
        }

        titleText.setText(title);
        // Moving the pager fires onPageSelected, which sets the same position again.
        viewPager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // A swipe sets the position directly and redraws the tab window around it.
        currentPosition = index;
        refreshTabHost(index);
        String title = channelTitle.get(index);

        // Titles that still contain a marker, as the ar_SA titles do, lose their first three
        // characters here.
        if (title.contains("[?]") || title.contains("[!]")) {

            title = title.substring(3, title.length());
        }

        titleText.setText(title);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch down outside a focused EditText the soft keyboard is hidden, and the event
        // still goes on to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent if no view consumed
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its bounds in window
     * coordinates. The comparisons are strict, so a touch exactly on an edge counts as outside;
     * null or other views give false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Tells a miss from an empty hit: null means the keyword was never cached, while a cached
     * keyword always yields a list, possibly empty. Ids not in searchMap are skipped, e.g. cached
     * ids [3, 7] with only 7 mapped give just that document.
     */
    private ArrayList<Document> searchFromCache(String keyword) {
        ArrayList<Integer> cacheList;
        synchronized (resultCache) {
            cacheList = resultCache.get(keyword);
        }
        ArrayList<Document> cachedResultList = new ArrayList<>();

        if (cacheList != null) {
            for (int i = 0; i < cacheList.size(); i++) {
                int id = cacheList.get(i);
                Document doc = searchMap.get(id);
                if (doc != null) {
                    cachedResultList.add(doc);
                }
            }
            return cachedResultList;
        }
        return null;
    }

    /**
     * Replaces the shown results in place and shows the no-result label exactly when the list is
     * empty.
     */
    private void updateResultListView(ArrayList<Document> resultList) {
        searchResultList.clear();
        searchResultList.addAll(resultList);
        searchResultAdapter.notifyDataSetChanged();
        noResultTextView.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A cached keyword is shown at once; otherwise the server is asked on a new thread.
     */
    private void searchContentByKeyword(final String keyword) {
        ArrayList<Document> cachedList = searchFromCache(keyword);
        if (cachedList != null) {
            updateResultListView(cachedList);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> paramMap = new HashMap<>();
                        paramMap.put("keyword", keyword);
                        XinydUtils.logD("search_content_by_keyword,keyword:" + keyword);
                        String resultStr = XinydNetwork.makeRequest(Constant.platformURL, paramMap,
                                "search_content_by_keyword");
                        XinydUtils.logD("search_content_by_keyword,result: " + resultStr);
                        JSONObject resultJson = new JSONObject(resultStr);

                        final ArrayList<Document> resultList = new ArrayList<>();
                        // The reply is used only if error_code is 0 and it echoes the keyword
                        // sent; any other reply, or an exception, leaves the list as attemptSearch
                        // cleared it.
                        if (resultJson.optInt("error_code", -1) == 0 && resultJson.optString("keyword").equals(keyword)) {
                            JSONArray articleIds = resultJson.optJSONArray("article_ids");
                            ArrayList<Integer> idList = new ArrayList<>();
                            // The id list is cached even for ids with no document, so a later
                            // cache hit maps them again against searchMap. A reply without
                            // article_ids is not cached and shows as no result.
                            if (articleIds != null) {
                                for (int i = 0; i < articleIds.length(); i++) {
                                    int id = articleIds.optInt(i);
                                    idList.add(id);
                                    Document doc = searchMap.get(id);
                                    if (doc != null) {
                                        resultList.add(doc);
                                    }
                                }
                                // Written under the same lock that cache reads take, since this
                                // runs off the main thread.
                                synchronized (resultCache) {
                                    resultCache.put(keyword, idList);
                                }
                            }
                            // The list is only changed on the main thread, and only if no newer
                            // search was asked for in the meantime.
                            GameHelperDocumentActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (keyword.equals(lastSearchKeyword)) {
                                        updateResultListView(resultList);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();


        }
    }
}
