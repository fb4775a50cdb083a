/*
 * Holds a menu's description and its child nodes, built in order from the JSON "list" array. Each
 * child is a HelpDocument whose parent is the node passed in, and menuList keeps only the children
 * that are menus.
 */
package com.bravalio.platform.android.helpcenter.model;

import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDocumentMenu {
	private String desc;
	private int orderId;
	private int typeId;
	private ArrayList<HelpDocument> list = new ArrayList<HelpDocument>();
	private ArrayList<HelpDocument> menuList = new ArrayList<HelpDocument>();

	public HelpDocumentMenu(JSONObject menu, HelpDocument parent) {
		XinydUtils.logD("HelpCenter: New Menu" + menu.toString());
		String desc = menu.optString("desc", "");
		setDesc(desc);
		XinydUtils.logD("desc: " + desc);
		JSONArray tempArray = menu.optJSONArray("list");
		// A menu without a "list" array is rejected. When the menu is nested, the parent menu's
		// loop catches this exception and skips that child.
		if (tempArray == null) {
			throw new IllegalArgumentException("参数错误");
		}
		XinydUtils.logD("tempArray.length() : " + tempArray.length());
		for(int i=0;i<tempArray.length();i++) {
			try {
				JSONObject jsonObj = tempArray.optJSONObject(i);
				if(jsonObj != null) {
					// The sibling number is the array index. Entries that are not objects or that
					// fail to build are skipped but keep their index, which leaves gaps in the
					// numbering.
					HelpDocument child = new HelpDocument(jsonObj, parent, i);
					list.add(child);
					if(child.isMenu()) {
						menuList.add(child);
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getDesc() {
		return desc;
	}
	public ArrayList<HelpDocument> getList() {
		return list;
	}
	public ArrayList<HelpDocument> getMenuList() {
		return menuList;
	}
	
	public int getOrderId() {
		return orderId;
	}

	public int getTypeId() {
		return typeId;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}

	
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
