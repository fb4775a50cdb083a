/*
 * Builds the view for one node of the help tree: a list of children for a Menu, or, for a
 * Document, a page with a title bar, an optional share button, a scrollable body and a feedback
 * block. Each time a Document page is created it is reported to the platform as desc_show, and
 * Document.showContent fills the body, possibly later from worker threads. The share button
 * reports desc_share, clears the navigation target in Constant and returns a JSON payload to the
 * hosting activity as its result before finishing it.
 */
package com.bravalio.platform.android.helper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentShareButton;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class DocumentObjectFragment extends Fragment {
	
	/**
	 * Leaves object null, so onCreateView falls back to the Fragment default unless saved state
	 * supplies one.
	 */
	public DocumentObjectFragment() {
		object = null;
	}
	
	@SuppressLint("ValidFragment")
	public DocumentObjectFragment(DocumentObject obj) {
		object = obj;
		XinydUtils.logE("object fragment new instance:" + (object == null ? "null object" : object.getTitle()));
	} 
	
	DocumentObject object = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		//从保存的状态中取回文档对象
		if (savedInstanceState != null) {
			// Saved state, when present, replaces the object passed to the constructor.
			object = savedInstanceState.getParcelable("documentObject");
		}
		
		if (object == null) return super.onCreateView(inflater, container, savedInstanceState);
		XinydUtils.logE("Document fragment on create view,object title:" + object.getTitle());
		if (object instanceof Menu) {
			//输出菜单内容
			XinydUtils.logE("perpareMenu");
			return perpareMenuView((Menu) object);
		}
		else if (object instanceof Document) {
			//输出Document内容
			XinydUtils.logE("perpareDocument");
			// Sent each time the view is created, including after recreation.
			logAccessNum(((Document)object).getArticleId());
			return perpareDocumentView((Document) object);
		}
		else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		
	}
	
	/**
	 *汇报document展示申请
	 */
	private void logAccessNum(int articleId) {
		HelperNetworkUtils.sendHelper("desc_show", articleId);
	}
	
	/**
	 * 准备document页面内容
	 */
	private View perpareDocumentView(final Document document) {
		
		FragmentDocumentMainLayout mainLayout = new FragmentDocumentMainLayout(getActivity());
		
		//生成title
		FragmentDocumentTitleLayout titleLayout = new FragmentDocumentTitleLayout(getActivity());

		FragmentDocumentTitleTextView title = new FragmentDocumentTitleTextView(getActivity());
		title.setText(document.getTitle());
		titleLayout.addView(title);
		
		//分享按钮
		FragmentDocumentShareButton shareBtn = new FragmentDocumentShareButton(
				getActivity());
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// With an empty title and id -1 the checks in the Menu and Document
					// constructors can no longer match, so no object becomes the target until new
					// values are set.
					Constant.helperTargetTiele = "";
					Constant.helperTargetId = -1;
					Constant.targetDocumentObject = null;
					HelperNetworkUtils.sendHelper("desc_share", document.getArticleId());
					
					Intent i = new Intent();
					JSONObject jobj = new JSONObject();
					jobj.put("type", "shareGuide");
					jobj.put("articleId", document.getArticleId());
					jobj.put("allLangsTitle", document.getAllLangsTitle());
					i.putExtra("jump_params", jobj.toString());
					// The extra jump_params carries type shareGuide, the article id and the
					// multi-language titles.
					getActivity().setResult(1014 , i); 
					getActivity().finish();
				} catch (Exception e) {
					SDKLog.writeExceptionLog(e);
				}
			}
		});

		titleLayout.addView(shareBtn);
		if (document.isCanShare()) {
			shareBtn.setVisibility(View.VISIBLE);
		}
		else {
			shareBtn.setVisibility(View.GONE);
		}
		ScrollView scrollView = new ScrollView(getActivity());
		// For these game ids the scroll area gets a fixed height that XinydUtils.getPXWidth
		// derives from 1420; all others fill the parent.
		if (Constant.gameID == 97 || Constant.gameID == 93 || Constant.gameID == 128 || Constant.gameID == 169) {
			scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(getActivity(), 1420)));
		}
		else {
			scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		LinearLayout innerLayout = new LinearLayout(getActivity());
		innerLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		innerLayout.setOrientation(LinearLayout.VERTICAL);

		// 内容
		FragmentDocumentContentTextView contentText = new FragmentDocumentContentTextView(getActivity());

		// 传入相关的显示内容，更新UI

		innerLayout.addView(contentText);
		// Called once contentText is in innerLayout; the body may arrive after this returns and is
		// then written through the UI thread.
		document.showContent(getActivity(), contentText);;
		
		//是否有帮助
		FragmentDocumentAccessLayout helpLayout = new FragmentDocumentAccessLayout(getActivity(), String.valueOf(document.getArticleId()), document.getAllLangsTitle());
		mainLayout.addView(titleLayout);
		mainLayout.addView(scrollView);
		scrollView.addView(innerLayout);
		// Added after the content view, so the feedback block sits below the body inside the
		// scroll area.
		innerLayout.addView(helpLayout);
		
		return mainLayout;
	}
	
	/**
	 * 准备菜单内容
	 */
	private View perpareMenuView(final Menu menu) {
		
		FragmentMenuListView menuListView = new FragmentMenuListView(getActivity(), false);
		menuListView.setAdapter(new FragmentMenuAdapter(getActivity(), menu));
		// Detaches the list if it already has a parent, since a view returned from onCreateView
		// must not already belong to one.
		ViewGroup vg = (ViewGroup) menuListView.getParent();
		if (vg != null) {
			vg.removeView(menuListView);
		}
		
		return menuListView;
	}
}
