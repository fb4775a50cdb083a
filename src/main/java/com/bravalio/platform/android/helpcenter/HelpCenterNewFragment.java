/*
 * Fragment that renders one HelpDocument handed to its one-argument constructor. A menu becomes a
 * list driven by HelpCenterFragmentMenuAdapter. An article becomes a fixed title bar over a
 * scrolling area holding the content text and, beneath it, an access layout, and opening it
 * reports the document id through HelperNetworkUtils.sendHelper with "desc_show". A fragment built
 * with the no-argument constructor has no document and falls back to the superclass view.
 */
package com.bravalio.platform.android.helpcenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalio.platform.android.helpcenter.adapter.HelpCenterFragmentMenuAdapter;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentArticle;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentMenu;
import com.bravalio.platform.android.helper.HelperNetworkUtils;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("NewApi")
public class HelpCenterNewFragment extends Fragment {

	HelpDocument object = null;
	
	public HelpCenterNewFragment(){
		
	}
	
	@SuppressLint("ValidFragment")
	public HelpCenterNewFragment(HelpDocument obj){
		this.object = obj;
		XinydUtils.logE("object fragment new instance:"+(obj == null?"null object":obj.getTitle()));
	}
	
	private void logAccessNum(int articleId){
		HelperNetworkUtils.sendHelper("desc_show",articleId);
	}
	
	/**
	 * The title layout is added to mainLayout outside the ScrollView, so only the content and
	 * access layout scroll. The content text view is added to contentLayout before the access
	 * layout, which therefore appears after the article text.
	 */
	private View perpareDocumentView(HelpDocumentArticle document){
		ViewGroup mainLayout = new FragmentDocumentMainLayout(getActivity());
		
		ViewGroup titleLayout = new FragmentDocumentTitleLayout(getActivity());
		TextView titleText = new FragmentDocumentTitleTextView(getActivity());
		titleText.setText(document.getTitle());
		titleLayout.addView(titleText);
		
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		LinearLayout contentLayout = new LinearLayout(getActivity());
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FragmentDocumentContentTextView contentTextView = new FragmentDocumentContentTextView(getActivity());
		contentLayout.addView(contentTextView);
		// Fills contentTextView from the article; it is already in contentLayout, so what it shows
		// is what the user sees.
		document.showContent(getActivity(), contentTextView);
		
		// Receives the article id as a string and the titles in all languages.
		ViewGroup accessLayout = new FragmentDocumentAccessLayout(getActivity(),String.valueOf(document.getArticleId()),document.getAllLangsTitle());
		
		mainLayout.addView(titleLayout);
		mainLayout.addView(scrollView);
		scrollView.addView(contentLayout);
		contentLayout.addView(accessLayout);
		
		return mainLayout;
	}
	
	
	/**
	 * The list view is created with false as its second argument, and its adapter builds one row
	 * per menu entry.
	 */
	private View perpareMenuView(HelpDocumentMenu menu){
		FragmentMenuListView list = new FragmentMenuListView(getActivity(),false);
		list.setAdapter(new HelpCenterFragmentMenuAdapter(getActivity(), menu));
		XinydUtils.logE("HelpCenter: prepareMenu "+menu.getDesc()+" "+menu.getList().size());
		
		// A view can have only one parent, so the list is detached from any existing one before
		// being returned as the fragment's root view.
		ViewGroup parent = (ViewGroup)list.getParent();
		if(parent != null){
			parent.removeView(list);
		}
		
		return list;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A document that is both menu and article is shown as a menu, because that test runs
		// first. The access report is sent on every view creation of an article, before its view
		// is built.
		if(object != null){
			XinydUtils.logE("Document fragment on create view,object title:"+(object == null?"null object":object.getTitle()));
			if(object.isMenu()){
				XinydUtils.logE("perpareMenu");
				return perpareMenuView(object.getMenu());
			}
			if(object.isArticle()){
				XinydUtils.logE("perpareDocument");
				logAccessNum(object.getId());
				return perpareDocumentView(object.getArticle());
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
