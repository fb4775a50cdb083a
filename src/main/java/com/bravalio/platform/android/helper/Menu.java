/*
 * Builds the help tree recursively from JSON: each entry of list becomes a Menu when it has its
 * own list array and a Document otherwise, with this menu as parent and its index as sibling
 * number.
 */
package com.bravalio.platform.android.helper;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu extends DocumentObject {
	
	private ArrayList<DocumentObject> subObjects = null;
	
	public Menu(JSONObject jobj, Menu parent, int no) {

		//设置父菜单
		setParentMenu(parent);
		
		subObjects = new ArrayList<DocumentObject>();
		
		//获取本菜单名称
		String tmp = jobj.optString("desc", "");
		switch (Constant.gameID) {
		//这些游戏中，root菜单使用默认标题
		case 127:
		case 140:
		case 172:
			if (parent != null) {
				setTitle(tmp);
			}
			else {
				setTitle(XinydUtils.getMessage("help_system_title"));
			}
			break;
		default:
			setTitle(tmp);
			break;
		}
		
		// Children are built after this check, so a matching child later overwrites the target.
		if (!TextUtils.isEmpty(tmp) && tmp.equals(Constant.helperTargetTiele)) {
			Constant.targetDocumentObject = this;
		}
		
		articleId = jobj.optInt("article_id", -1);
		if (articleId != -1 && articleId == Constant.helperTargetId) {
			Constant.targetDocumentObject = this;
		}
		
		JSONArray tempArray = jobj.optJSONArray("list");
		XinydUtils.logD("tempArray.length() : " + tempArray.length());
		setSiblingsNo(no);
		for (int i = 0; i < tempArray.length(); i++) {
			try {
				JSONObject jobjTemp = tempArray.optJSONObject(i);
				if (jobjTemp.optJSONArray("list") != null) {
					subObjects.add(new Menu(jobjTemp, this, i));
				}
				else {
					subObjects.add(new Document(jobjTemp, this, i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public ArrayList<DocumentObject> getSubObjects() {
		return subObjects;
	}

}
