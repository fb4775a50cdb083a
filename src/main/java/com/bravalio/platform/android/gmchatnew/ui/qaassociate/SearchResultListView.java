/*
 * Provides the pop-up list of QA search suggestions, which sits above the view with ID 12 inside a
 * ConstraintLayout. The constructor picks the background, padding and divider once per game, and
 * the list starts hidden. Callers push results with setQARepositoryList, which shows the list only
 * when there are matches, and hide it with clearData. Both methods forward the data to the
 * SearchResultAdapter this view owns.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

import java.util.ArrayList;

public class SearchResultListView extends ListView {

    SearchResultAdapter searchResultAdapter;

    public SearchResultListView(Context context) {
        super(context);
        // The fixed ID 11 lets sibling views in the same ConstraintLayout constrain against this
        // list.
        setId(11);
        // 约束到 id 为 12 的视图及父布局
        ConstraintLayout.LayoutParams constraintLayout = new ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bottom edge meets the top of view 12 and the list spans the parent's width. With a
        // wrap-content height, the list extends upward from view 12 as rows are added.
        constraintLayout.bottomToTop = 12;
        constraintLayout.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        constraintLayout.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        setLayoutParams(constraintLayout);
        // Each game gets its own background, which is either a drawable or a solid colour, plus
        // side padding and a divider. The default case also adds 88 units of top padding.
        switch (Constant.gameID) {
            case 93:
            case 97:
            case 169:{
                setBackground(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_search_result_bg"));
                setPadding(ChatSystemUtils.ui2px(50),ChatSystemUtils.ui2px(12),ChatSystemUtils.ui2px(50),0);
                setDivider(ChatSystemUtils.getLocalDrawable("mafia_gm_chat_search_result_divider"));
                break;
            }
            case 141:{
                setBackgroundColor(0xffc3b39c);
                setPadding(ChatSystemUtils.ui2px(40),0,ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("ss_gm_chat_search_result_divider"));
                break;
            }
            case 133:{
                setBackground(ChatSystemUtils.getLocalDrawable("el_gm_chat_search_result_bg"));
                setPadding(ChatSystemUtils.ui2px(50),0,ChatSystemUtils.ui2px(50),0);
                setDivider(ChatSystemUtils.getLocalDrawable("el_gm_chat_search_result_divider"));
                break;
            }
            case 144:
            case 168:{
                setBackgroundColor(0xff4c463f);
                setPadding(ChatSystemUtils.ui2px(60),0,ChatSystemUtils.ui2px(60),0);
                setDivider(ChatSystemUtils.getLocalDrawable("dino_chat_input_interval"));
                break;
            }
            case 170:{
                setBackgroundColor(0xfffff7f6);
                setPadding(ChatSystemUtils.ui2px(40),0,ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("hm_storyline_divider"));
                break;
            }
            case 138:{
                setBackgroundColor(0xfff8f0f9);
                setPadding(ChatSystemUtils.ui2px(40),0,ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("hollywood_chat_input_interval"));
                break;
            }
            default: {
                setBackground(ChatSystemUtils.getLocalDrawable("grand_gm_chat_search_result_bg"));
                setPadding(ChatSystemUtils.ui2px(40),ChatSystemUtils.ui2px(88),ChatSystemUtils.ui2px(40),0);
                setDivider(ChatSystemUtils.getLocalDrawable("grand_gm_chat_search_result_divider"));
                break;
            }
        }
        // Stays hidden until results arrive.
        setVisibility(GONE);
        searchResultAdapter = new SearchResultAdapter(context);
        setAdapter(searchResultAdapter);
    }

    public void clearData() {
        setVisibility(GONE);
        searchResultAdapter.clearData();
    }

    public void setQARepositoryList(String key, ArrayList<QARepository> qaList) {
        // Visibility follows the list: an empty result hides the view and any entries show it. The
        // adapter is updated in both cases.
        if(qaList.isEmpty()){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
        }
        searchResultAdapter.setQARepositoryList(key, qaList);
    }
}
