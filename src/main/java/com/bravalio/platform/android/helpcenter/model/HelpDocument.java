/*
 * Builds one node of a help-center tree from a JSON object. The "format" key, which defaults to
 * "dir", decides whether the node holds an article or a menu. A menu's constructor builds the
 * child nodes, so constructing the root builds the whole tree. Each node also writes shared static
 * state: the lookup target in GameHelpCenter and, for articles, an entry in
 * GameHelpCenterActivity.searchMap keyed by article id.
 */
package com.bravalio.platform.android.helpcenter.model;

import android.text.TextUtils;

import com.bravalio.platform.android.helpcenter.GameHelpCenter;
import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;

import org.json.JSONObject;

public class HelpDocument {
	private final String FORMAT_ARTICLE = "article";
	private final String FORMAT_MENU = "dir";

	private HelpDocumentArticle article;
	private HelpDocumentMenu menu;
	private String format = FORMAT_ARTICLE;
	private HelpDocument parent = null;
	private int siblingsNo = -1;

	public HelpDocument(JSONObject document, HelpDocument parent, int siblingsNo) {
		format = document.optString("format", FORMAT_MENU);
		this.parent = parent;
		this.siblingsNo = siblingsNo;
		if (format.equals(FORMAT_ARTICLE)) {
			article = new HelpDocumentArticle(document);
		} if (format.equals(FORMAT_MENU)) {
			menu = new HelpDocumentMenu(document, this);
		}
		
		// A menu's children are built at the line above, before this check runs. So when several
		// nodes match, the last one checked wins, and an ancestor overrides any matching
		// descendant.
		if(!TextUtils.isEmpty(getTitle()) && getTitle().equals(GameHelpCenter.targetTitle)){
			GameHelpCenter.targetDocument = this;
		}
		
		if(getId() != -1 && getId() == GameHelpCenter.targetId){
			GameHelpCenter.targetDocument = this;
		}
		
		if(isArticle()){
			GameHelpCenterActivity.searchMap.put(this.getId(), this);
		}
	}

	public HelpDocumentArticle getArticle() {
		return article;
	}
	
	public int getId() {
		return isArticle() ? article.getArticleId() : menu.getTypeId();
	}

	public HelpDocumentMenu getMenu() {
		return menu;
	}

	public HelpDocument getParent() {
		return parent;
	}

	public int getSiblingsNo() {
		return siblingsNo;
	}
	
	public String getTitle() {
		return isArticle() ? article.getTitle() : menu.getDesc();
	}

	public boolean isArticle() {
		return format.equals(FORMAT_ARTICLE) && article != null;
	}

	public boolean isMenu() {
		return format.equals(FORMAT_MENU) && menu != null;
	}
	
	public void setSiblingsNo(int siblingsNo) {
		this.siblingsNo = siblingsNo;
	}
}
