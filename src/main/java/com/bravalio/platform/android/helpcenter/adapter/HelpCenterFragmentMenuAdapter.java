/*
 * BaseAdapter that lists the entries of one HelpDocumentMenu. Each row is built fresh on every
 * getView call (convertView is ignored) from a title text view, hot and new badges and an arrow.
 * Tapping a row casts the hosting activity to GameHelpCenterActivity and calls loadDocumentObject
 * with that entry, so the adapter only works inside that activity. getItem and getItemId return
 * placeholders, and any failure while building a row yields null.
 */
package com.bravalio.platform.android.helpcenter.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentMenu;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterHotImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterNewImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;
import com.bravalio.platform.android.utils.XinydUtils;

public class HelpCenterFragmentMenuAdapter extends BaseAdapter {
	private Activity mActivity;
	private HelpDocumentMenu mMenu;
	/**
	 * View ids given to the text, hot badge and arrow views of each row; the new badge gets no id.
	 */
	public static final int TEXTVIEW_ID = 1;
	public static final int IMAGEVIEW_HOT_ID = 2;
	public static final int ARROW_IMAGE_VIEW_ID = 3;
	
	public HelpCenterFragmentMenuAdapter(Activity activity, HelpDocumentMenu menu) {
		this.mActivity = activity;
		this.mMenu = menu;
	}

	@Override
	public int getCount() {
		// Row count follows the menu's list at call time, so entries added later appear on the
		// next layout pass.
		return mMenu.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 根据需要动态产生的 view
	public View getView(int position, View convertView, ViewGroup parent) {

		try {
			XinydUtils.logE("HelpCenter: menu size " + mMenu.getList().size());
			final HelpDocument document = mMenu.getList().get(position);
			MenuAdapterMainLayout mainLayout = new MenuAdapterMainLayout(mActivity);
			
			MenuAdapterTextView textView = new MenuAdapterTextView(mActivity);
			// Strips one marker, "[?]" if present, otherwise "[!]", for every language;
			// GameHelpCenter.updateTabList keeps them for "ar_SA".
			if(document.getTitle().contains("[?]")){
				textView.setText(document.getTitle().replace("[?]", ""));
			}else if(document.getTitle().contains("[!]")){
				textView.setText(document.getTitle().replace("[!]", ""));
			}else{
				textView.setText(document.getTitle());
			}
			textView.setId(TEXTVIEW_ID);
			
			ImageView hotImageView = new MenuAdapterHotImageView(mActivity);
			hotImageView.setId(IMAGEVIEW_HOT_ID);

			// A flagged article keeps the badge as constructed; any other entry, including every
			// menu, hides it with GONE so it takes no space.
			if (document.isArticle() && document.getArticle().getIsHot()) {

			} else {
				hotImageView.setVisibility(View.GONE);
			}

			ImageView newImageView = new MenuAdapterNewImageView(mActivity);
			if (document.isArticle() && document.getArticle().getIsNew()) {
			} else {
				newImageView.setVisibility(View.GONE);
			}

			ImageView arrowImageView = new MenuAdapterArrowImageView(mActivity);
			arrowImageView.setId(ARROW_IMAGE_VIEW_ID);
			
			// The listener captures the entry through the final local, so each row opens its own
			// document.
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
