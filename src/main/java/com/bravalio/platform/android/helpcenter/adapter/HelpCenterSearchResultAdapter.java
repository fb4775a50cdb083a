/*
 * BaseAdapter that shows a flat list of HelpDocument search results in the same row layout as the
 * menu adapter: a title, hot and new badges shown only for flagged articles, and an arrow. Unlike
 * the menu adapter it shows titles exactly as stored, without removing markers. Each row is
 * rebuilt on every getView call. A tap casts the activity to GameHelpCenterActivity and calls
 * loadDocumentObject, so the adapter requires that activity.
 */
package com.bravalio.platform.android.helpcenter.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class HelpCenterSearchResultAdapter extends BaseAdapter {
	private Activity mActivity;
	/**
	 * Held by reference; changes to the caller's list change getCount and the rows on the next
	 * layout pass.
	 */
	private ArrayList<HelpDocument> mDocumentList;
	public static final int TEXTVIEW_ID = 1;
	public static final int IMAGEVIEW_HOT_ID = 2;
	public static final int ARROW_IMAGE_VIEW_ID = 3;
	
	public HelpCenterSearchResultAdapter(Activity activity, ArrayList<HelpDocument> list) {
		this.mActivity = activity;
		this.mDocumentList = list;
	}

	@Override
	public int getCount() {
		return mDocumentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			// An out-of-range position or any other exception while building the row is caught,
			// printed, and turned into a null return.
			final HelpDocument document = mDocumentList.get(position);
			MenuAdapterMainLayout mainLayout = new MenuAdapterMainLayout(mActivity);
			
			MenuAdapterTextView textView = new MenuAdapterTextView(mActivity);
			textView.setText(document.getTitle());
			textView.setId(TEXTVIEW_ID);
			
			ImageView hotImageView = new MenuAdapterHotImageView(mActivity);
			hotImageView.setId(IMAGEVIEW_HOT_ID);

			// Only articles flagged hot keep the badge as constructed; all other results hide it
			// with GONE.
			if (document.isArticle() && document.getArticle().getIsHot()) {

			} else {
				hotImageView.setVisibility(View.GONE);
			}

			ImageView newImageView = new MenuAdapterNewImageView(mActivity);
			// Same rule for the new badge, which receives no view id.
			if (document.isArticle() && document.getArticle().getIsNew()) {
			} else {
				newImageView.setVisibility(View.GONE);
			}

			ImageView arrowImageView = new MenuAdapterArrowImageView(mActivity);
			arrowImageView.setId(ARROW_IMAGE_VIEW_ID);
			
			// Each row's listener captures its own document through the final local.
			mainLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					XinydUtils.logE("click:" + document.getTitle()
							+ ",class:" + document.getClass());
					((GameHelpCenterActivity)mActivity).loadDocumentObject(document);
				}
				
			});
			
			// Children are added in display order: title, hot badge, new badge, arrow.
			mainLayout.addView(textView);
			mainLayout.addView(hotImageView);
			mainLayout.addView(newImageView);
			mainLayout.addView(arrowImageView);
			
			return mainLayout;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
}
