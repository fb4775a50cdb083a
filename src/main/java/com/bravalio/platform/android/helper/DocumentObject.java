/*
 * Shared base for nodes of the help menu tree, holding title, parent Menu, hot, new and share
 * flags, sibling position and the multi-language title JSON, which Menu and Document fill in their
 * constructors. Its Parcelable form writes and reads back only the int mData, so none of the other
 * fields pass through a Parcel.
 */
package com.bravalio.platform.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DocumentObject implements Parcelable {
	
	private String title = "";
	
	//父菜单
	private Menu parentMenu = null;
	
	private boolean mIsHot = false;
	private boolean mIsNew = false;
	/**
	 * Sharing counts as allowed until setCanShare changes it.
	 */
	private boolean mCanShare = true;
	//排序，为了搜索
	private int siblingsNo = -1;
	
	/**
	 * -1 means no article id; Menu assigns it from article_id.
	 */
	protected int articleId = -1;

	private int mData;

	protected DocumentObject(){
		
	}
	
	public boolean getIsHot(){
		return mIsHot;
	}
	
	public boolean getIsNew(){
		return mIsNew;
	}
	
	public Menu getParentMenu(){
		return parentMenu;
	}
	
	public int getSiblingsNo(){
		return siblingsNo;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setIsHot(boolean isHot) {
		mIsHot = isHot;
	}
	
	public void setIsNew(boolean isNew) {
		mIsNew = isNew;
	}
	
	public void setCanShare(boolean canShare) {
		mCanShare = canShare;
	}
	
	public void setParentMenu(Menu menu){
		parentMenu = menu;
	}

	public void setSiblingsNo(int no) {
		siblingsNo = no;
	}
	
	public void setTitle(String t){
		title = t;
	}
	
	public boolean isCanShare() {
		return mCanShare;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	private JSONObject allLangsTitle;
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mData);
	}

	public void setAllLangsTitle(JSONObject allLangsTitle) {
		this.allLangsTitle = allLangsTitle;
	}
	
	public JSONObject getAllLangsTitle() {
		return allLangsTitle;
	}

	public static final Parcelable.Creator<DocumentObject> CREATOR = new Parcelable.Creator<DocumentObject>() {
		public DocumentObject createFromParcel(Parcel in) {
			return new DocumentObject(in);
		}

		public DocumentObject[] newArray(int size) {
			return new DocumentObject[size];
		}
	};

	private DocumentObject(Parcel in) {
		mData = in.readInt();
	}

}
