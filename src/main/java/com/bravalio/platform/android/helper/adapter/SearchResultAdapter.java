/*
 * Shows one list row per document in a search result list and opens the document in the hosting
 * activity when its row is tapped. Rows are built the same way as in FragmentMenuAdapter, with a
 * title, hot and new badges hidden by flag, and an arrow. Titles are shown exactly as stored. The
 * activity must be a GameHelperDocumentActivity for the cast in the click listener to succeed.
 */
package com.bravalio.platform.android.helper.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.helper.Document;
import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Held by reference from the constructor, so changes the caller makes to this list show up in
     * getCount and getView.
     */
    private ArrayList<Document> mDocumentList;
    private Activity mActivity;

    public static final int TEXTVIEW_ID = 1;
    public static final int IMAGEVIEW_HOT_ID = 2;
    public static final int ARROW_IMAGE_VIEW_ID = 3;

    public SearchResultAdapter(Activity activity, ArrayList<Document> documentList){
        this.mActivity = activity;
        this.mDocumentList = documentList;
    }

    @Override
    public int getCount() {
        return mDocumentList.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows carry their document through their click listener instead of through getItem.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Any failure while building the row, such as an index past the list's end, is printed and
        // the method returns null.
        try {
            // A Document is used directly as a DocumentObject, so the hot and new flags and the
            // title come from the same accessors the menu adapter uses.
            final DocumentObject object = mDocumentList.get(i);
            MenuAdapterMainLayout rl = new MenuAdapterMainLayout(this.mActivity);
            MenuAdapterTextView textView = new MenuAdapterTextView(this.mActivity);
            // The title is set unchanged, so markers such as "[?]" stay visible here, unlike in
            // FragmentMenuAdapter.
            textView.setText(object.getTitle());
            textView.setId(TEXTVIEW_ID);
            MenuAdapterHotImageView hotImageView = new MenuAdapterHotImageView(this.mActivity);
            hotImageView.setId(IMAGEVIEW_HOT_ID);
            // Hidden with GONE so the badge leaves no gap when the flag is off.
            if(!object.getIsHot()){
                hotImageView.setVisibility(View.GONE);
            }
            MenuAdapterNewImageView newImageView = new MenuAdapterNewImageView(this.mActivity);
            if(!object.getIsNew()){
                newImageView.setVisibility(View.GONE);
            }
            MenuAdapterArrowImageView imgArrow = new MenuAdapterArrowImageView(this.mActivity);
            imgArrow.setId(ARROW_IMAGE_VIEW_ID);
            // The listener is set on the whole row, so any tap on the row passes the captured
            // document to loadDocumentObject.
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    XinydUtils.logD("click:"+object.getTitle()+",class:"+object.getClass());
                    ((GameHelperDocumentActivity) mActivity).loadDocumentObject(object);
                }
            });
            // Each call adds a new set of four children to a new layout.
            rl.addView(textView);
            rl.addView(hotImageView);
            rl.addView(newImageView);
            rl.addView(imgArrow);
            return rl;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
