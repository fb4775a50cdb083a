/*
 * Holds one user's account record as plain strings plus a session object, all set to empty values
 * at construction so getters return non-null values until a setter stores null. The third-party
 * data field holds JSON text, which getStringFromTpData parses again on each call to read one
 * item. Every other field is stored and returned unchanged.
 */
package com.bravalio.platform.android.login.model;

import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XinydUser {
	private String userID;
	private String userTpType;
	private String userTpID;
	private String userTpData;
	private XinydUserSession userSession;
	private String userLastLogin;
	private String userCreateTime;
	private String userCreateCountryCode;
	
	public XinydUser () {
		userID = "";
		userTpType = "";
		userTpID = "";
		userTpData = "";
		// The session starts as an empty object rather than null, so toString and callers of
		// getUserSession can dereference it right away.
		userSession = new XinydUserSession();
		userLastLogin = "";
		userCreateTime = "";
		userCreateCountryCode = "";
	}
	
	/**
	 * Parses userTpData into a new JSONObject on every call and returns optString for the key.
	 * That gives "" for an absent key and the string form of a non-string value. For example,
	 * {"lvl":5} with key "lvl" gives "5", and key "x" gives "". If the text is not a JSON object,
	 * the parse throws, the message is logged and "" is returned.
	 */
	public String getStringFromTpData(String itemKey) {
	    String toReturn = "";
	    try {
	      JSONObject tpDataJsonObject = new JSONObject(userTpData);
	      toReturn = tpDataJsonObject.optString(itemKey);
	    }catch (JSONException e){
	    	XinydUtils.logE(e.getMessage());
	    }
	    return toReturn;
	}

	public String getUserCreateCountryCode() {
		return userCreateCountryCode;
	}
	public String getUserCreateTime() {return userCreateTime;}

    public String getUserID() {
        return userID;
    }

	public String getUserLastLogin() {return userLastLogin;}

    public XinydUserSession getUserSession() {
        return userSession;
    }

    public String getUserTpData() {
        return userTpData;
    }

    public String getUserTpID() {
        return userTpID;
    }

    public String getUserTpType() {
        return userTpType;
    }

	public void setUserCreateCountryCode(String userCreateCountryCode) {
		this.userCreateCountryCode = userCreateCountryCode;
	}

	public void setUserCreateTime(String userCreateTime) {
		this.userCreateTime = userCreateTime;
	}

	public void setUserID(String userID) {
        this.userID = userID;
    }

	public void setUserLastLogin(String userLastLogin) {
		this.userLastLogin = userLastLogin;
	}

	public void setUserSession(XinydUserSession userSession) {
        this.userSession = userSession;
    }

    public void setUserTpData(String userTpData) {
        this.userTpData = userTpData;
    }

    public void setUserTpID(String userTpID) {
        this.userTpID = userTpID;
    }

    public void setUserTpType(String userTpType) {
        this.userTpType = userTpType;
    }

    /**
     * Leaves out tpType, last login, creation time and country code. It calls
     * userSession.toString(), so a null stored through setUserSession makes this throw
     * NullPointerException.
     */
    public String toString () {
    	return 
    	"userID: " + userID + " " +
    	",userTpID: " + userTpID + " " +
    	",userTpData: " + userTpData + " " +
    	",userSession: " + userSession.toString();
    	
    }
}
