package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.login.model.XinydUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台账号登录。Account logins on the platform: guest (by device), a saved account's session, email
 * and password, registration, binding a guest to an email account, and a password reset. Each
 * request runs on its own thread, and the listener is told there. The platform sets the session in
 * its QQW* cookies, which XinydNetwork copies into Constant.currentUser; so a login makes the user
 * it signs in the current one before the request, and on success keeps it in user_info for the
 * next start.
 */
public class XinydLogin {
	static final String GUEST_LOGIN_API = "guest_login";
	static final String SESSION_LOGIN_API = "session_login";
	static final String EMAIL_LOGIN_API = "email_login";
	static final String REGISTER_API = "register_account";
	static final String UPDATE_ACCOUNT_API = "update_account";
	static final String RESET_PASSWORD_API = "reset_password";

	/** Guest login: the platform keeps one guest account per device. */
	public static void autoLogin(XinydInterface.onXinydLoginListener listener) {
		login(new XinydUser(), new HashMap<String, String>(), GUEST_LOGIN_API, listener);
	}

	/** Logs in again with the session saved for the user, which goes along in the cookies. */
	public static void savedAccountLogin(XinydUser user, XinydInterface.onXinydLoginListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", user.getUserID());
		login(user, params, SESSION_LOGIN_API, listener);
	}

	public static void emailLogin(String account, String password, XinydInterface.onXinydLoginListener listener) {
		login(new XinydUser(), accountParams(account, password), EMAIL_LOGIN_API, listener);
	}

	public static void registerAccount(String account, String password, XinydInterface.onXinydLoginListener listener) {
		login(new XinydUser(), accountParams(account, password), REGISTER_API, listener);
	}

	/** Turns the current (guest) user into an email account, keeping its session. */
	public static void updateAccount(String account, String password, XinydInterface.onXinydLoginListener listener) {
		HashMap<String, String> params = accountParams(account, password);
		params.put("uid", Constant.currentUser.getUserID());
		login(Constant.currentUser, params, UPDATE_ACCOUNT_API, listener);
	}

	/**
	 * Sets the new password with the code checked before (validate_email_token) and logs in. As in
	 * LoginManager, isEmail says whether the address is the bound email or the account's name.
	 */
	public static void forgetPasswordAndResetPassword(boolean isEmail, String email, String verificationCode, String newPassword,
													  XinydInterface.onXinydLoginListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(isEmail ? "bind_email" : "login_email", email);
		params.put("token", verificationCode);
		params.put("password", newPassword);
		login(new XinydUser(), params, RESET_PASSWORD_API, listener);
	}

	private static HashMap<String, String> accountParams(String account, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_email", account);
		params.put("password", password);
		return params;
	}

	/**
	 * Posts a login request as user, on a new thread. On success the reply's account fills user,
	 * which is kept and reported; otherwise the platform's code and message are reported.
	 */
	static void login(final XinydUser user, final Map<String, String> params, final String api,
					  final XinydInterface.onXinydLoginListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				XinydUser previousUser = Constant.currentUser;
				Constant.currentUser = user;
				CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, api);
				if (result.isSuccess() && result.getData() != null) {
					listener.onSuccessed(saveUser(user, result.getData()));
				} else {
					Constant.currentUser = previousUser;
					listener.onFailed(result.getErrorCode(), result.getErrorMsg());
				}
			}
		}).start();
	}

	/** Fills user from the platform's account data and keeps it as the last login. */
	static XinydUser saveUser(XinydUser user, JSONObject data) {
		user.setUserID(data.optString("uid"));
		user.setUserTpType(data.optString("tp_type"));
		user.setUserTpID(data.optString("tp_id"));
		user.setUserTpData(String.valueOf(data.optJSONObject("tp_data")));
		user.setUserCreateTime(data.optString("create_time"));
		user.setUserCreateCountryCode(data.optString("create_country_code"));
		user.setUserLastLogin(String.valueOf(System.currentTimeMillis()));
		UserDBManager.insertOrUpdateUser(Constant.activity, user);
		return user;
	}
}
