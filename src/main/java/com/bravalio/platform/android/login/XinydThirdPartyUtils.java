package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.google.utils.GoogleLoginHelperNew;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelper;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.login.model.XinydUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方账号。Third-party accounts: signs in with the third party ("fb" Facebook, "google" Google,
 * "gpg" Play Games; any other code is a lib's login, registered with XinydLibSupporter), then logs
 * in, binds or looks up the game account on the platform with what it answered.
 */
public class XinydThirdPartyUtils {
	static final String TP_LOGIN_API = "tp_login";
	static final String TP_BIND_API = "tp_bind";
	static final String TP_UNBIND_API = "tp_unbind";
	static final String BIND_INFO_API = "get_bind_tp_info";
	static final String TP_GAME_INFO_API = "get_tp_user_game_info";

	/** The third-party account as the platform takes it. */
	public static HashMap<String, String> getParams(String tpUserId, String name, String token, String email) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tp_user_id", tpUserId);
		params.put("tp_user_name", name);
		params.put("access_token", token);
		params.put("tp_email", email);
		return params;
	}

	/** Signs in with the third party; what its library answers goes to the listener. */
	static void tpLogin(String tpCode, XinydInterface.onThirdPartyLoginListener listener) {
		try {
			switch (tpCode) {
				case "fb":
					FacebookHelper.login(listener);
					break;
				case "google":
					GoogleLoginHelperNew.login(listener);
					break;
				case "gpg":
					GooglePlayGamesHelper.login(listener);
					break;
				default:
					XinydLibSupporter.handlerTpLoginEvent(tpCode, listener);
					break;
			}
		} catch (Exception e) {
			listener.onFailed(-1, e.getMessage());
		}
	}

	/** Without Play services, Google's sign-in in the browser, the one web sign-in the platform serves. */
	public static void tpLoginInBrowser(String tpCode, XinydInterface.onThirdPartyLoginListener listener) {
		GoogleLoginHelperNew.login(listener);
	}

	public static void login(final String tpCode, final XinydInterface.onXinydLoginListener listener) {
		tpLogin(tpCode, new XinydInterface.onThirdPartyLoginListener() {
			@Override
			public void onSuccessed(HashMap<String, String> params) {
				params.put("tp_code", tpCode);
				XinydLogin.login(new XinydUser(), params, TP_LOGIN_API, listener);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				listener.onFailed(errorCode, errorMsg);
			}

			@Override
			public void onCanceled() {
				listener.onCanceled();
			}
		});
	}

	/**
	 * Binds the third-party account to the current user. The platform answers the user as it is
	 * then (a guest takes the third party's name), which is kept; when the account is bound to
	 * another user, info holds that user.
	 */
	public static void bind(final String tpCode, final XinydInterface.onTpBindListener listener) {
		tpLogin(tpCode, new XinydInterface.onThirdPartyLoginListener() {
			@Override
			public void onSuccessed(final HashMap<String, String> params) {
				params.put("tp_code", tpCode);
				params.put("uid", Constant.currentUser.getUserID());
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, TP_BIND_API);
						JSONObject data = result.getData() == null ? new JSONObject() : result.getData();
						if (result.isSuccess()) {
							XinydLogin.saveUser(Constant.currentUser, data);
							listener.onSuccessed(data.toString());
						} else {
							listener.onFailed(result.getErrorCode(), result.getErrorMsg(), data.toString());
						}
					}
				}).start();
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				listener.onFailed(errorCode, errorMsg, "{}");
			}

			@Override
			public void onCanceled() {
				listener.onCanceled();
			}
		});
	}

	public static void unbind(final String tpCode, final XinydInterface.onTpUnBindListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult result = XinydNetwork.makeApiRequestCurrThread(userParams(tpCode), TP_UNBIND_API);
				if (result.isSuccess()) {
					listener.onSuccessed();
				} else {
					listener.onFailed(result.getErrorCode(), result.getErrorMsg());
				}
			}
		}).start();
	}

	/** The third parties bound to the current user, as a JSON array of their codes. */
	public static void getBindTpArray(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult result = XinydNetwork.makeApiRequestCurrThread(userParams(null), BIND_INFO_API);
				JSONArray array = result.getData() == null ? null : result.getData().optJSONArray("bind_tp_array");
				if (result.isSuccess() && array != null) {
					listener.onSuccessed(array.toString());
				} else {
					listener.onFailed(result.getErrorCode(), result.getErrorMsg());
				}
			}
		}).start();
	}

	/** Signs in with the third party and asks for the game account bound to it. */
	public static void getTpUserGameInfo(final String tpCode, final String extra, final XinydInterface.onGetTpUserGameInfoListener listener) {
		tpLogin(tpCode, new XinydInterface.onThirdPartyLoginListener() {
			@Override
			public void onSuccessed(final HashMap<String, String> params) {
				params.put("tp_code", tpCode);
				params.put("extra", extra);
				new Thread(new Runnable() {
					@Override
					public void run() {
						CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, TP_GAME_INFO_API);
						JSONObject data = result.getData() == null ? new JSONObject() : result.getData();
						if (result.isSuccess()) {
							listener.onSuccessed(data.toString());
						} else {
							listener.onFailed(result.getErrorCode(), result.getErrorMsg(), data.toString());
						}
					}
				}).start();
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				listener.onFailed(errorCode, errorMsg, "{}");
			}

			@Override
			public void onCanceled() {
				listener.onCanceled();
			}
		});
	}

	private static Map<String, String> userParams(String tpCode) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", Constant.currentUser.getUserID());
		if (tpCode != null) {
			params.put("tp_code", tpCode);
		}
		return params;
	}
}
