/*
 * Holds four session strings (SID, UID, UNAME and TOKEN) that start empty and can be reset with
 * clearSession. The String constructor fills them from JSON text. toString writes them back out
 * under the same four key names as a JSON-style object.
 */
package com.bravalio.platform.android.login.model;

import org.json.JSONObject;

public class XinydUserSession {
	private String SESSION_SID;
	private String SESSION_UID;
	private String SESSION_UNAME;
	private String SESSION_TOKEN;
	
	public XinydUserSession () {
		SESSION_SID = "";
		SESSION_UID = "";
		SESSION_UNAME = "";
		SESSION_TOKEN = "";
	}
	
	public void clearSession() {
		SESSION_SID = "";
		SESSION_UID = "";
		SESSION_UNAME = "";
		SESSION_TOKEN = "";
	}
	
	public String getSID() {
		return SESSION_SID;
	}
	
	public String getToken() {
		return SESSION_TOKEN;
	}
	
	
	public String getUID() {
		return SESSION_UID;
	}
	
	public String getUNAME() {
		return SESSION_UNAME;
	}
	
	public void setSID(String SID) {
		SESSION_SID = SID;
	}
	
	public void setTOKEN(String token) {
		SESSION_TOKEN = token;
	}
	
	public void setUID(String UID) {
		SESSION_UID = UID;
	}
	
	public void setUNAME(String UNAME) {
		SESSION_UNAME = UNAME;
	}
	
	/**
	 * Uses the same key names the String constructor reads, so for plain values the output can be
	 * parsed back into an equal session.
	 */
	public String toString() {
		return "{" +
	    	"\"SID\":" + "\"" + SESSION_SID + "\"" +
	        ",\"UID\":" + "\"" + SESSION_UID + "\"" +
	        ",\"UNAME\":" + "\"" + SESSION_UNAME + "\"" +
	        ",\"TOKEN\":" + "\"" + SESSION_TOKEN + "\"" +
	     "}"
	    ;
	}
	/**
	 * Calls this() first so every field is "" before parsing. A null or empty argument returns
	 * that empty session, and a missing key keeps "" through optString's default. For example,
	 * {"SID":"s1"} gives SID "s1" and the other three "". If the text cannot be parsed, the stack
	 * trace is printed and all fields stay "".
	 */
	public XinydUserSession(String sessionJSON){
		this();
		if(sessionJSON == null || "".equals(sessionJSON))return;
		try {
			JSONObject sessionJsonData = new JSONObject(sessionJSON);
			this.setSID(sessionJsonData.optString(
					"SID",""
			));
			this.setUID(sessionJsonData.optString(
					"UID",""
			));
			this.setUNAME(sessionJsonData.optString(
					"UNAME","" 
			));
			this.setTOKEN(sessionJsonData.optString(
					"TOKEN",""
			));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
