/*
 * Backs the QA search suggestion list. It holds the current matching QARepository entries and the
 * search word, and builds one SearchResultItemView per row so that the word can be highlighted.
 * setQARepositoryList replaces both and refreshes the list, and clearData empties it.
 */
package com.bravalio.platform.android.gmchatnew.ui.qaassociate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.database.model.QARepository;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    //结果list
    private ArrayList<QARepository> mQARepositoryList;
    //context
    private Context mActivity;
    //搜索词
    private String searchWord;

    public SearchResultAdapter(Context activity) {
        mQARepositoryList = new ArrayList<>();
        mActivity = activity;
    }

    public void clearData() {
        mQARepositoryList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mQARepositoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Builds a new item view on every call instead of reusing the passed view, and hands it the
     * current search word so each row can highlight it.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            QARepository qaRepository = mQARepositoryList.get(i);
            SearchResultItemView itemView = new SearchResultItemView(mActivity, qaRepository, searchWord);
            return itemView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //填充展示数据
    public void setQARepositoryList(String key, ArrayList<QARepository> qaList) {
        // The list is cleared and refilled in place, so the adapter keeps its own copy of the
        // entries rather than holding the caller's list.
        mQARepositoryList.clear();
        mQARepositoryList.addAll(qaList);
        searchWord = key;
        notifyDataSetChanged();
    }
}
