/*
 * Shows an in-game help center built entirely in code: a title bar with a back button and share
 * button, a search bar with a result list, a menu container, a three-tab strip and a page pager.
 * onCreate builds the views and starts GetDocumentInfoTask, which fetches the help directory,
 * parses it into a HelpDocument tree under GameHelpCenter.rootDocument, and then calls
 * loadDocumentObject. loadDocumentObject switches the layout by document kind: the root shows the
 * main menu and search, a menu document shows its siblings as tabs and pager pages, and an article
 * shows a fragment and maybe a share button. The back button, tab clicks and pager swipes all move
 * through the tree via GameHelpCenter's static current document and current tab, so that shared
 * state must stay in step with the views. Searches run on their own threads and map returned
 * article ids through the static searchMap.
 */
package com.bravalio.platform.android.helpcenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helpcenter.adapter.HelpCenterSearchResultAdapter;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentArticle;
import com.bravalio.platform.android.helper.HelperNetworkUtils;
import com.bravalio.platform.android.helper.widget.FragmentDocumentShareButton;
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
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabHostIndicator;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the pager and tab listeners so a swipe and a tab click each resync the other
 * through setTabHostTabs.
 */
public class GameHelpCenterActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    /**
     * The tab strip shows a window of at most this many sibling titles, matching the three
     * indicator views and three tabs made in onCreate.
     */
    private static final int TABHOST_FRAGMENTS = 3;
    /**
     * Every document fragment is added under this tag, so the next load can find the one currently
     * in the container.
     */
    private static final String FRAGMENT_TAG = "gamehelpertag";
    /**
     * Given to mainMenuLayout; it is the container for every document fragment and for the tab
     * host's own fragments.
     */
    public static final int FRAGMENT_PARENT_LAYOUT_ID = 32784;
    /**
     * FragmentPagerAdapter builds its fragment tags from the pager's id, so the pager needs a
     * fixed one.
     */
    public static final int VIEWPAGER_ID = 32785;
    public static final int TITLELAYOUT_ID = 32786;

    private TextView titleText = null;
    private FragmentTabHost tabHost = null;
    private ViewPager viewPager = null;
    private LinearLayout mainMenuLayout = null;
    private LinearLayout searchContentLayout = null;
    private ListView searchResultListView = null;
    /**
     * The search adapter is built over this same list, so results are written with clear and
     * addAll in place and then announced with notifyDataSetChanged.
     */
    private ArrayList<HelpDocument> searchResultList = new ArrayList<>();
    private HelpCenterSearchResultAdapter searchResultAdapter = null;
    private GameHelperSearchEditText searchEdit = null;
    private GameHelperSearchCancelButton cancelBtn = null;

    private GameHelperSearchButton searchButton = null;
    /** The keyword of the last search started; a reply for any older one is dropped. */
    private String lastSearchKeyword = null;
    /**
     * The three tab text views; index i here is tab i of the tab host, which setTabHostTabs relies
     * on.
     */
    private ArrayList<GameHelperTabTextView> cachedIndicatorViews = null;
    private ArrayList<TabHost.TabSpec> tabHostTabSpecs = null;

    private FragmentDocumentShareButton shareButton;

    public MyFragmentPageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Pager pages, one per sibling of the shown menu document; the adapter reads this list each
     * time it is asked for a count or item.
     */
    private ArrayList<HelpCenterNewFragment> fragments = null;
    private MyFragmentPageAdapter adapter = null;

    /**
     * Static lookup from article id to document, used to turn the ids in a search reply into
     * documents; ids not found are skipped.
     */
    public static HashMap<Integer, HelpDocument> searchMap = new HashMap<>(); // 搜索表

    /**
     * 函数名称: decodeListJson
     * 函数功能: 解析帮助系统目录JSON
     * 输入参数: returnObj: 接口返回的JSON
     * 输出参数: null
     * 返回类型: null
     */
    private void decodeListJson(JSONObject returnObj) throws JSONException {
        // A null reply leaves the tree untouched and the root unchanged.
        if (returnObj == null) return;

        // The directory arrives as a JSON string inside the reply; if the field is missing,
        // parsing the empty default throws JSONException, which doInBackground turns into a failed
        // load.
        String strJson = returnObj.optString("help_system_list", "");
        JSONObject rootObject = new JSONObject(strJson);
        // Stored statically so onPostExecute, onResume and loadDocumentObject can compare against
        // and reload the root.
        GameHelpCenter.rootDocument = new HelpDocument(rootObject, null, 0);
    }

    /*
    * 初始化viewPager对应的数据
    * */
    private void initViewPager(HelpDocument obj, int curDocumentPosition) {


        // Pages are the children of obj's parent menu, so obj must have a parent; a root document
        // here would throw.
        ArrayList<HelpDocument> siblingsList = obj.getParent().getMenu().getMenuList();
        fragments.clear();
        // For ar_SA the siblings are added last-first, so page index matches the mirrored
        // curDocPos; with 4 siblings and obj as sibling 1, curDocPos is 2 and page 2 holds sibling
        // 1.
        if (Constant.language.equals("ar_SA")) {
            for (int i = siblingsList.size() - 1; i >= 0; i--) {
                fragments.add(new HelpCenterNewFragment(siblingsList.get(i)));
                adapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < siblingsList.size(); i++) {
                fragments.add(new HelpCenterNewFragment(siblingsList.get(i)));
                adapter.notifyDataSetChanged();
            }
        }


        // Reattaching the adapter makes the pager drop old pages; getItemPosition returning
        // POSITION_NONE forces each page to be rebuilt from the new list.
        viewPager.setAdapter(adapter);
        // If this changes the current page, onPageSelected runs and calls setTabHostTabs with the
        // same position.
        viewPager.setCurrentItem(curDocumentPosition);
    }

    /**
     * 函数名称: setTabHostTabs
     * 函数功能: 根据当前选中文档设置TabHost
     * 输入参数: selectedPositionInSibs: 当前文档在同级的位置
     * 输出参数: null
     * 返回类型: null
     */
    private void setTabHostTabs(int selectedPositionInSibs) {
//      根据当前文档的位置, 设置TabHost上显示的标题和内容

        ArrayList<String> titleList = new ArrayList<String>();

        // The clone is a shallow copy, so reversing it for ar_SA leaves GameHelpCenter's shared
        // list in its original order.
        ArrayList<String> tabList = (ArrayList<String>) GameHelpCenter.getTabList().clone();

        if (Constant.language.equals("ar_SA")) {
            Collections.reverse(tabList);
        }

        // selectedPositionInSibs must lie in 0..tabCnt-1, or the get calls below throw.
        int tabCnt = tabList.size();

        int tabPos;

        XinydUtils.logD("setTabHostTabs,selected position:" + selectedPositionInSibs);

        // Builds the window as previous, selected, next; with 5 titles and position 2 it is t1,
        // t2, t3 with the selected tab at index 1.
        titleList.add(tabList.get(selectedPositionInSibs));
        if (selectedPositionInSibs > 0) {
            titleList.add(0, tabList.get(selectedPositionInSibs - 1));
        }

        if (selectedPositionInSibs < tabCnt - 1) {
            titleList.add(titleList.size(), tabList.get(selectedPositionInSibs + 1));
        }

        // Fewer than three titles means the selection is at an end, so the window is padded from
        // the other side; with 5 titles, position 0 gives t0, t1, t2 with tab 0 selected, and
        // position 4 gives t2, t3, t4 with tab 2 selected.
        if (titleList.size() < TABHOST_FRAGMENTS) {
            if (selectedPositionInSibs == 0) {
                tabPos = 0;
                if (tabCnt >= TABHOST_FRAGMENTS) {
                    titleList.add(titleList.size(), tabList.get(TABHOST_FRAGMENTS - 1));
                }
            } else {
                tabPos = 2;
                if (tabCnt >= TABHOST_FRAGMENTS) {
                    titleList.add(0, tabList.get(selectedPositionInSibs - (TABHOST_FRAGMENTS - 1)));
                } else {
                    // Only two titles exist and the selection is the last one, so it sits in tab 1
                    // of the two shown.
                    tabPos = 1;
                }
            }
        } else {
            // A full window only arises with the selection in the middle.
            tabPos = 1;
        }

        // 修改 TabHost 3 Fragment 对应的数据
        for (int i = 0; i < TABHOST_FRAGMENTS; i++) {
            GameHelperTabTextView indicator = cachedIndicatorViews.get(i);
            if (i < titleList.size()) {
                indicator.setVisibility(View.VISIBLE);
                String title = titleList.get(i);
                // Removes the first three characters, the length of either marker, before showing
                // the title.
                if (title.contains("[?]") || title.contains("[!]")) {
                    title = title.substring(3);
                }
                // The first argument tells the view whether it is the selected tab.
                indicator.managerTextView(i == tabPos, title);

                if (i == tabPos) {
                    // The title bar always mirrors the selected tab's title.
                    titleText.setText(title);
                }
            } else {
                // With one or two siblings the spare indicators are hidden rather than left with
                // stale titles.
                indicator.setVisibility(View.GONE);
            }
        }

        // Recorded before setCurrentTab below, so the onTabChanged callback it fires sees the same
        // tab and returns early instead of remapping the position again.
        GameHelpCenter.setCurTab(tabPos);
        // 设置全局当前文档
        GameHelpCenter.setCurDocument(selectedPositionInSibs);
        tabHost.setCurrentTab(tabPos);
    }

    /**
     * 函数名称: loadDocumentObject
     * 函数功能: 根据传来的Document对象, 显示该Object内容
     * 输入参数: obj : HelpDocument对象
     * 输出参数: null
     * 返回类型: null
     */
    public void loadDocumentObject(HelpDocument obj) {
        XinydUtils.logD("load object:" + obj.getTitle());

        // Same marker stripping as in setTabHostTabs; the menu branch later overwrites this title
        // through setTabHostTabs.
        String docTitle = obj.getTitle();
        if (docTitle.contains("[?]") || docTitle.contains("[!]")) {
            docTitle = docTitle.substring(3);
        }

        // The share button starts hidden on every load and is shown again only by the article
        // branch for shareable articles.
        titleText.setText(docTitle);

//      隐藏文档分享按钮
        shareButton.setVisibility(View.GONE);

        // 设置全局当前文档
        GameHelpCenter.setCurDocument(obj);

//      如果是根文档, 显示并设置主菜单的内容
        if (obj == GameHelpCenter.rootDocument) {

            mainMenuLayout.setVisibility(View.VISIBLE);

            // Search is offered only on the root page; the other branches clear the search text
            // and hide the search area.
            searchContentLayout.setVisibility(View.VISIBLE);

            tabHost.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);

            searchResultListView.setVisibility(View.GONE);

//          切换FRAGMENT

            XinydUtils.logD("main menu transaction1");
            FragmentManager fragmentManager = getSupportFragmentManager();
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Fragment o_fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
                HelpCenterNewFragment fragment = new HelpCenterNewFragment(GameHelpCenter.rootDocument);
                // replace swaps whatever fragment sits in mainMenuLayout for a fragment showing
                // the root menu.
                transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, fragment, FRAGMENT_TAG)
                        .commit();
                if (o_fragment != null) {
                    transaction.remove(o_fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
//      如果是子文档页, 显示为Tabs模式, 选中当前文档所在的页签
        else if (obj.isMenu()) {

            XinydUtils.logD("menu transaction2");

            tabHost.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
//          隐藏主菜单内容
            mainMenuLayout.setVisibility(View.GONE);
//          隐藏搜索区域内容
            searchEdit.setText("");
            searchContentLayout.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);

            try {
                int siblingsCnt = 0;
//              获取当前文档的兄弟文档

                siblingsCnt = obj.getParent().getMenu().getMenuList().size();
                XinydUtils.logD("sibling size:" + siblingsCnt);

                int curDocPos;
                // Tabs and pages are mirrored for ar_SA, so the index is flipped; with 5 siblings,
                // sibling 0 becomes position 4.
                if (Constant.language.equals("ar_SA")) {
                    curDocPos = siblingsCnt - obj.getSiblingsNo() - 1;
                } else {
                    curDocPos = obj.getSiblingsNo();
                }
//              设置Tabhosts
                setTabHostTabs(curDocPos);

                initViewPager(obj, curDocPos);
                try {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    Fragment o_fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                    HelpCenterNewFragment fragment = new HelpCenterNewFragment(obj);
                    // The document fragment goes into mainMenuLayout, the container the tab host
                    // also uses.
                    transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, fragment, FRAGMENT_TAG);
                    if (o_fragment != null) {
                        transaction.remove(o_fragment);
                    }
                    transaction.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // A document without a parent, or with an empty sibling list, ends here and leaves
                // the tabs as they were.
                e.printStackTrace();
            }

            tabHost.refreshDrawableState();
        }
//      如果是叶子文档, 则使用Fragment显示对应的文章
        else if (obj.isArticle()) {
            XinydUtils.logD("document transaction1");;
            // Shown because mainMenuLayout is the container the article fragment is placed in
            // below.
            mainMenuLayout.setVisibility(View.VISIBLE);

//          隐藏tabHost相关内容
            tabHost.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            // Sharing clears the jump target and search state, reports the share, and hands the
            // caller result code 1014 with jump_params, a JSON string of type, articleId and
            // allLangsTitle, then closes the activity.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // 文章
                        HelpDocumentArticle article = obj.getArticle();
                        // 清空上次跳转的相关内容
                        Constant.helperTargetTiele = "";
                        Constant.helperTargetId = -1;
                        Constant.targetDocumentObject = null;
                        searchMap = new HashMap<>();
                        searchResultList = new ArrayList<>();
                        HelperNetworkUtils.sendHelper("desc_share", article.getArticleId());
                        Intent intent = new Intent();
                        JSONObject params = new JSONObject();
                        params.put("type", "shareGuide");
                        params.put("articleId", article.getArticleId());
                        params.put("allLangsTitle", article.getAllLangsTitle());
                        intent.putExtra("jump_params", params.toString());
                        setResult(1014, intent);
                        finish();
                    } catch (Exception e) {
                        SDKLog.writeExceptionLog(e);
                    }

                }
            });
            // The share button appears only for articles that allow sharing.
            if (obj.getArticle().isCanShare()) {
                shareButton.setVisibility(View.VISIBLE);
            } else {
                shareButton.setVisibility(View.GONE);
            }

//          隐藏searchContent与SearchResult的内容
            searchEdit.setText("");
            searchContentLayout.setVisibility(View.GONE);
            searchResultListView.setVisibility(View.GONE);
            // gameID 134 的标题显示父文档的标题
            if (Constant.gameID == 134) {
                // For this game the title bar shows the parent document's title instead of the
                // article's.
                if (obj.getTitle() != null) {
                    titleText.setText(obj.getParent().getTitle());
                }
            }
            try {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
               Fragment o_fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
                HelpCenterNewFragment fragment = new HelpCenterNewFragment(obj);
                // As in the other branches, the article's fragment replaces the one tagged
                // FRAGMENT_TAG in mainMenuLayout.
                transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, fragment, FRAGMENT_TAG)
                        .commit();
                if (o_fragment != null) {
                    transaction.remove(o_fragment);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onBackPressed() {

        // Back moves up one level until the root is reached. Only at the root does it finish,
        // returning RESULT_OK and clearing the jump target and search state.
        if (GameHelpCenter.isRoot() == false) {
            // Relies on the current document having a parent whenever isRoot is false.
            XinydUtils.logD("HelpCenter OnBack " + GameHelpCenter.getCurDocument().getTitle());
            HelpDocument parent = GameHelpCenter.getCurDocument().getParent();
            loadDocumentObject(parent);
        } else {
            // RESULT_OK distinguishes a normal exit from the RESULT_CANCELED sent when the
            // directory fails to load.
            setResult(RESULT_OK);
            // 清空上次跳转的相关内容
            Constant.helperTargetTiele = "";
            Constant.helperTargetId = -1;
            Constant.targetDocumentObject = null;
            searchMap = new HashMap<>();
            searchResultList = new ArrayList<>();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {




        // Game 134 hides both status and navigation bars in sticky immersive mode; other games
        // hide only the status bar and lay out under it.
        if(Constant.gameID==134){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        }else {

            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);


        }


        GameHelperMainLayout mainLayout = new GameHelperMainLayout(this);
        //edge to edge fit system INSET
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.VANILLA_ICE_CREAM){
            mainLayout.setFitsSystemWindows(true);
        }



        GameHelperTitleLayout titleLayout = new GameHelperTitleLayout(this);
        // Gives the title bar a fixed id for use with views built in code.
        titleLayout.setId(TITLELAYOUT_ID);

        GameHelperBackButton backButton = new GameHelperBackButton(this);
        // The on-screen back button follows the same up-one-level logic as system back.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText = new GameHelperTitleTextView(this);

        shareButton = new FragmentDocumentShareButton(this);

        titleLayout.addView(titleText);
        titleLayout.addView(shareButton);
//      帮助中心主体内容
        GameHelperBodyLayout bodyLayout = new GameHelperBodyLayout(this);

//      搜索页面
        searchContentLayout = new GameHelperSearchContentLayout(this);

        GameHelperSearchLeftImageView searchLeftImageView = new GameHelperSearchLeftImageView(this);
        searchContentLayout.addView(searchLeftImageView);

        // Empty text clears and hides results for every game; non-empty text starts a live search
        // only for games 128 and 132, which also show the cancel button; other games search only
        // from the search button.
        searchEdit = new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
            @Override
            public void onTextChanged(CharSequence s) {

                String keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    if (cancelBtn != null) {
                        if (Constant.gameID == 128 || Constant.gameID == 132) {
                            if (cancelBtn.isShown()) {
                                cancelBtn.setVisibility(View.GONE);
                            }
                        }
                    }
                    searchResultList.clear();
                    searchResultList.addAll(new ArrayList<>());
                    searchResultAdapter.notifyDataSetChanged();
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    if (cancelBtn != null) {
                        if (Constant.gameID == 128 || Constant.gameID == 132) {
                            if (!cancelBtn.isShown()) {
                                cancelBtn.setVisibility(View.VISIBLE);
                                // The result list is made visible only when the cancel button
                                // first appears, so later keystrokes reuse the already visible
                                // list.
                                searchResultListView.setVisibility(View.VISIBLE);
                            }
                            searchContentByKeyword(keyword);
                        }
                    }

                }
            }
        });
        searchContentLayout.addView(searchEdit);

        cancelBtn = new GameHelperSearchCancelButton(this);
        cancelBtn.setVisibility(View.GONE);
        // Clearing the text hands the rest to the search listener's empty-text branch, which
        // clears and hides the results.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        searchContentLayout.addView(cancelBtn);


        searchButton = new GameHelperSearchButton(this);
        // Returning false leaves the touch unconsumed, so the click listener below still runs.
        searchButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                XinydUtils.logD("onTouch: ");
                return false;
            }
        });
        // Unlike live search this runs for every game, showing the list and searching whenever the
        // box is not empty.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XinydUtils.logD("onClick: ");
                String keyword = searchEdit.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    searchResultList.clear();
                    searchResultList.addAll(new ArrayList<>());
                    searchResultAdapter.notifyDataSetChanged();
                    searchResultListView.setVisibility(View.GONE);
                } else {
                    searchResultListView.setVisibility(View.VISIBLE);
                    searchContentByKeyword(keyword);

                }
            }
        });

        searchContentLayout.addView(searchButton);

        GameHelperLine gameHelperLine = new GameHelperLine(this);

        searchResultListView = new FragmentMenuListView(this, true);
        // The adapter wraps searchResultList itself, which is why search code fills that list in
        // place.
        searchResultAdapter = new HelpCenterSearchResultAdapter(this, searchResultList);
        searchResultListView.setAdapter(searchResultAdapter);
        searchResultAdapter.notifyDataSetChanged();

        mainMenuLayout = new GameHelperMenuLayout(this);
        // This id ties the layout to the fragment transactions and to the tab host set up below.
        mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);


        viewPager = new GameHelperViewPager(this);
        adapter = new MyFragmentPageAdapter(getSupportFragmentManager());
        // fragments must exist before the pager first asks the adapter for its count, since
        // getCount reads it directly.
        fragments = new ArrayList<>();
        adapter.notifyDataSetChanged();
        viewPager.setAdapter(adapter);
        viewPager.setId(VIEWPAGER_ID);



        tabHost = new GameHelperTabHost(this);
        // The tab host puts its tab fragments in the same container as the document fragments.
        tabHost.setup(this, getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);

//      初始化3个选项卡的View
        cachedIndicatorViews = new ArrayList<GameHelperTabTextView>();
        GameHelperTabTextView tabTextView1 = new GameHelperTabTextView(this);
        GameHelperTabTextView tabTextView2 = new GameHelperTabTextView(this);
        GameHelperTabTextView tabTextView3 = new GameHelperTabTextView(this);
        cachedIndicatorViews.add(tabTextView1);
        cachedIndicatorViews.add(tabTextView2);
        cachedIndicatorViews.add(tabTextView3);
        ViewGroup tab1Indicator = new GameHelperTabHostIndicator(this);
        tab1Indicator.addView(tabTextView1);

        ViewGroup tab2Indicator = new GameHelperTabHostIndicator(this);
        tab2Indicator.addView(tabTextView2);

        ViewGroup tab3Indicator = new GameHelperTabHostIndicator(this);
        tab3Indicator.addView(tabTextView3);

        tabHostTabSpecs = new ArrayList<TabHost.TabSpec>();

        // Tab i uses the indicator holding cachedIndicatorViews.get(i), which keeps tab index and
        // indicator index the same.
        tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(tab1Indicator));
        tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(tab2Indicator));
        tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(tab3Indicator));

//      添加多个页签
        tabHost.addTab(tabHostTabSpecs.get(0), HelpCenterNewFragment.class, null);
        tabHost.addTab(tabHostTabSpecs.get(1), HelpCenterNewFragment.class, null);
        tabHost.addTab(tabHostTabSpecs.get(2), HelpCenterNewFragment.class, null);

        tabHost.setOnTabChangedListener(this);
        viewPager.addOnPageChangeListener(this);



//      添加页面顶部控件
        bodyLayout.addView(searchContentLayout);
        bodyLayout.addView(gameHelperLine);
        bodyLayout.addView(searchResultListView);
        bodyLayout.addView(mainMenuLayout);
        bodyLayout.addView(tabHost);
        bodyLayout.addView(viewPager);



        mainLayout.addView(titleLayout);
        mainLayout.addView(bodyLayout);

        mainLayout.addView(backButton);


        setContentView(mainLayout);

//      异步的请求数据信息
        ExecutorService exec = Executors.newCachedThreadPool();
        new GetDocumentInfoTask().executeOnExecutor(exec);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // GameHelpCenter.clear resets the shared static state so a new instance starts without a
        // stale current document.
        viewPager.removeOnPageChangeListener(this);
        GameHelpCenter.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
//      重新显示当前文档, 没有当前文档时显示根文档
        if (GameHelpCenter.getCurDocument() != null) {
            // Redraws the current document on return; on first start both are usually null, and
            // onPostExecute does the first load instead.
            loadDocumentObject(GameHelpCenter.getCurDocument());
        } else if (GameHelpCenter.rootDocument != null) {
            // Falls back to the root only once the directory has loaded.
            loadDocumentObject(GameHelpCenter.rootDocument);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        try {
            // Exceptions raised while saving state are swallowed, so the activity is not brought
            // down while being stopped.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // The directory request sends no parameters beyond what makeRequest adds for the
            // action name.
            HashMap<String, String> params = new HashMap<>();
            try {
                String res = XinydNetwork.makeRequest(Constant.platformURL, params, "get_help_system_dir");
                XinydUtils.logE("get_help_system_dir: " + res);
                JSONObject returnObj = new JSONObject(res);
                // A missing error_code reads as -1, so only an explicit 0 counts as success.
                int error_code = returnObj.optInt("error_code", -1);
                if (error_code != 0) {

                    return false;
                }
                decodeListJson(returnObj);
            } catch (Exception e) {
                e.printStackTrace();
                // Any network, parse or decode failure reports false, which closes the activity
                // with RESULT_CANCELED.
                return false;

            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result && GameHelpCenter.rootDocument != null) {
                // A preset targetDocument, when present, is opened directly instead of the root.
                loadDocumentObject(GameHelpCenter.targetDocument == null ? GameHelpCenter.rootDocument : GameHelpCenter.targetDocument);
            } else {
//              请求系统目录失败, 关闭页面
                setResult(RESULT_CANCELED);
                finish();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A swipe moves the tab window to match; pager positions and tab positions are in the
        // same, possibly mirrored, order.
        setTabHostTabs(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each call starts its own thread, so several searches can be in flight at once; errors are
     * swallowed and leave the shown results unchanged.
     */
    public void searchContentByKeyword(String keyword) {
        // Set on the calling thread and read back on the UI thread, where the result callback
        // compares it to this call's keyword.
        lastSearchKeyword = keyword;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    // The keyword is sent as given, with no trimming or case change.
                    params.put("keyword", keyword);
                    String res = XinydNetwork.makeRequest(Constant.platformURL, params, "search_content_by_keyword");
                    XinydUtils.logE("search_content_by_keyword: " + res);
                    JSONObject returnObj = new JSONObject(res);
                    final ArrayList<HelpDocument> helpDocumentArrayList = new ArrayList<>();
                    int error_code = returnObj.optInt("error_code", -1);
                    String returnKeyword = returnObj.optString("keyword");
                    // A reply whose echoed keyword differs from the one this thread sent is
                    // dropped. Results are also dropped on the UI thread when a newer search has
                    // started since, so an older request cannot overwrite results for newer text.
                    if (error_code != 0 || !returnKeyword.equals(keyword)) {

                        return;
                    }
                    // A missing or empty id array yields an empty list, which clears any earlier
                    // results.
                    JSONArray articleIdsJSONArray = returnObj.optJSONArray("article_ids");
                    if (articleIdsJSONArray != null) {
                        for (int i = 0; i < articleIdsJSONArray.length(); i++) {
                            // Entries that are not numbers read as 0 and are looked up like any
                            // other id.
                            int articleId = articleIdsJSONArray.optInt(i);
                            HelpDocument searchResultArticle = searchMap.get(articleId);
                            if (searchResultArticle != null) {
                                // Results keep the order of the ids in the reply.
                                helpDocumentArrayList.add(searchResultArticle);
                            }
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!keyword.equals(lastSearchKeyword)) {
                                return;
                            }
                            searchResultList.clear();
                            searchResultList.addAll(helpDocumentArrayList);
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public TextView getTitleText() {
        return titleText;
    }

    @Override
    public void onTabChanged(String s) {
        XinydUtils.logD("onTabChanged: " + tabHost.getCurrentTab());

        // The clicked tab index, 0 to 2, is turned back into a sibling position using the current
        // document's sibling number.
        int curTab = tabHost.getCurrentTab();
        // Equal to the recorded tab means the change came from setTabHostTabs itself, so there is
        // nothing to remap.
        if (curTab == GameHelpCenter.getCurTab()) {
            return;
        }
        // Guards against a tab index past the number of siblings.
        if (curTab >= GameHelpCenter.getTabList().size()) {
            return;
        }
        int curDBPos = GameHelpCenter.getCurDocument().getSiblingsNo();
        // At the first sibling the window is first, second, third, so tab n is n places ahead;
        // from 0, tab 2 gives 2.
        if (curDBPos == 0) {
            if (curTab == 1) {
                curDBPos = curDBPos + 1;
            } else if (curTab == 2) {
                curDBPos = curDBPos + 2;
            }
        } else if (curDBPos == GameHelpCenter.getTabList().size() - 1) {
            if (curTab == 0) {
                if (curDBPos >= 2) {
                    curDBPos = curDBPos - 2;
                } else {
                    curDBPos = curDBPos - 1;
                }
            } else if (curTab == 1) {
                curDBPos = curDBPos - 1;
            }
        } else if (curDBPos > 0 && curDBPos < GameHelpCenter.getTabList().size() - 1) {
            if (curTab == 0) {
                curDBPos = curDBPos - 1;
            } else if (curTab == 2) {
                curDBPos = curDBPos + 1;
            }
        }

        XinydUtils.logD("onTabChanged: cur" + GameHelpCenter.getCurDocument().getTitle() + curDBPos);
        GameHelpCenter.setCurDocument(curDBPos);
        setTabHostTabs(curDBPos);
        // Moving the pager fires onPageSelected, which runs setTabHostTabs again with the same
        // position.
        viewPager.setCurrentItem(curDBPos);
    }


    /**
     * Case-insensitive substring test; "Payment Help" with "pay" gives true, and an empty keyword
     * always matches.
     */
    private boolean checkKey(String tagStr, String keyword) {
        tagStr = tagStr.toUpperCase();
        keyword = keyword.toUpperCase();
        int index = tagStr.indexOf(keyword);
        if (index > -1) {
            return true;
        }
        return false;
    }


    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the focused text field hides the keyboard before the event is dispatched
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when a text field has focus and the touch lies outside its bounds; no
     * focus or another kind of view gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons count a touch exactly on an edge as outside; a field at left 100
            // and width 300 keeps touches with x from 101 to 399.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Serves the pages in fragments, one per sibling of the menu document being shown.
     */
    public class MyFragmentPageAdapter extends FragmentPagerAdapter {

        public MyFragmentPageAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: 数据刷新时重新创建页面
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public long getItemId(int position) {
            // Each new fragment instance gets its own id, so after a rebuild FragmentPagerAdapter
            // does not reuse an old fragment stored for the same position.
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public Fragment getItem(int position) {

            XinydUtils.logE("adapter get fragment object title:" + fragments.get(position).object.getTitle());
            // Returns the pre-built instance instead of creating one, so the page shows the
            // document it was built with.
            return fragments.get(position);
        }
    }
}
