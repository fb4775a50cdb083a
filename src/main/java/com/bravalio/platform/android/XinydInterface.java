/*
 * Holds the SDK's callback interfaces as nested types of one class that has no members of its own.
 * They are grouped by area: login and binding, files and images, sharing, network, permissions,
 * payment, windows, APM, Facebook, Google and others. A caller hands an implementation to an SDK
 * call and gets the outcome through these methods. Most interfaces pair a success method with a
 * failure method. Several also name further outcomes as methods of their own, such as a cancel, a
 * missing file or an unbound account, so an implementer must handle every method listed.
 */
package com.bravalio.platform.android;

import android.graphics.Bitmap;

import com.bravalio.platform.android.facebook.FacebookFriend;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.privacy.PrivacyInfo;
import com.facebook.AccessToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回调接口集合。The listeners through which the SDK hands its results back to the game and to
 * its own windows. Every callback returns void; "onSuccessed" and "onSuccess" are both in use and
 * each listener keeps the one its users implement.
 */
public class XinydInterface {

	// 登录
	public interface onXinydLoginListener {
		void onSuccessed(XinydUser user);
		void onFailed(int errorCode, String errorMsg);
		void onCanceled();
	}

	public interface onThirdPartyLoginListener {
		void onSuccessed(HashMap<String, String> params);
		void onFailed(int errorCode, String errorMsg);
		void onCanceled();
	}

	public interface onTpBindListener {
		void onSuccessed(String bindData);
		/**
		 * Unlike the login failure, a failed bind also carries an info string after the code and
		 * message.
		 */
		void onFailed(int errorCode, String errorMsg, String info);
		void onCanceled();
	}

	public interface onTpUnBindListener {
		void onSuccessed();
		void onFailed(int errorCode, String errorMsg);
	}

	public interface onGetCurrentUserBindInfoListener {
		void onSuccessed(String boundTps);
		void onFailed(int errorCode, String errorMsg);
	}

	public interface onGetTpUserGameInfoListener {
		void onSuccessed(String info);
		/**
		 * Like the bind listener, the failure here carries an extra info string.
		 */
		void onFailed(int errorCode, String errorMsg, String info);
		void onCanceled();
	}

	/**
	 * Neither callback carries data, so the caller learns only which way it went.
	 */
	public interface onGetGamePackageInfoListener {
		void onSuccessed();
		void onFailed();
	}

	// 文件、图片
	public interface onUploadGameLogFileListener {
		void onSuccess();
		void onFailed(String result);
	}

	public interface onSelectChatImageListener {
		void onSuccess(int width, int height, String path);
		void onFailed();
	}

	public interface OnGetBitmapFromAlbumListener {
		void onSuccess(Bitmap bitmap);
		void onFailed();
	}

	public interface onGetHeadIconListener {
		void onComplete(String url);
		void onFailed();
		/**
		 * This is a third outcome next to complete and failed, and it has its own method.
		 */
		void onNoSDCard();
	}

	public interface onSaveImageToAlbumListener {
		void onSuccess();
		void onFailed();
	}

	// 分享
	public interface onThirdPartyShareListener {
		void onSuccessed();
		void onCanceled();
		void onFailed();
	}

	/**
	 * Adds onFileNotExist to the three inherited share outcomes, so a caller must handle four.
	 */
	public interface onPhotoShareListener extends onThirdPartyShareListener {
		void onFileNotExist();
	}

	/**
	 * Same shape as onPhotoShareListener but a separate type, so one can't be passed where the
	 * other is expected.
	 */
	public interface onVideoShareListener extends onThirdPartyShareListener {
		void onFileNotExist();
	}

	/**
	 * Adds no method: it is the base share listener under its own type.
	 */
	public interface onInstagramShareListener extends onThirdPartyShareListener {
	}

	// 网络
	public interface onReportPingResultListener {
		/**
		 * There is only onComplete, so no separate failure path exists.
		 */
		void onComplete(JSONArray jsonArray);
	}

	public interface onRecommendedCDNListener {
		void onSuccessed(String cdn);
		void onFailed(String errorMsg);
	}

	public interface onTestCDNSpeedListener {
		void onResult(JSONArray result);
		void onFailed(String errorMsg);
	}

	public interface onGetResultFromWeb {
		void onResult(String json);
	}

	// 权限
	public interface onRequestPermissionListener {
		void onSuccessed();
		void onFailed(int type);
	}

	/**
	 * Names four outcomes in place of a success and failure pair.
	 */
	public interface onCheckPermissionListener {
		void onHasPermission();
		void onNotRequest();
		void onRefusedOnce();
		void onNoTips();
	}

	/**
	 * Only a success method, with the parameters as one string.
	 */
	public interface onGetInviterInfoListener {
		void onSuccessed(String params);
	}

	// 支付
	public interface onMonitorRefillOrderListener {
		void onSuccess(String result);
		void onFailed(String errorMsg);
	}

	public interface onQueryRefillGiftbagsListener {
		void onSuccess(String result);
		void onFailed(String errorMsg);
	}

	public interface onCheckSpecialOrderListener {
		/**
		 * Success delivers an id, an order string and a count together in one call.
		 */
		void onSuccessed(String id, String orderSn, int orderNums);
		void onFailed(String errorMsg);
	}

	public interface onQueryGooglePriceListener {
		/**
		 * The price list and a symbol string arrive together in one call.
		 */
		void onSuccessed(ArrayList<SkuPriceDetails> priceList, String symbol);
		void onFailed();
	}

	public interface onQueryGooglePriceCurrencyCodeListener {
		void onSuccessed(String currencyCode);
		void onFailed();
	}

	// 界面
	public interface onCloseHelperActivityListener {
		void onFinished();
		void onJumpTo(String jumpRoute);
		void onError();
	}

	public interface onCloseMafiaForumActivityListener {
		void onClosed();
		void onJumpTo(String params);
	}

	public interface onCloseWebPayActivityListener {
		void onClosed();
	}

	public interface onCloseListener {
		void onClosed();
	}

	public interface onPrivacyCloseListener {
		/**
		 * XinydAdjust.setPrivacyStatus takes the two choices as booleans; here they arrive as
		 * ints.
		 */
		void onClosed(int performanceState, int marketingState);
	}

	public interface onGetPrivacyInfoListener {
		void onSuccess(PrivacyInfo privacyInfo);
		void onFailed();
		/**
		 * A third outcome next to success and failure, with its own method.
		 */
		void onNotPrivacyLocation();
	}

	// APM
	public interface onAPMInitContextListener {
		void onSuccess();
		void onFailed(String errorMessage);
	}

	// Facebook
	public interface onGetFacebookTokenListener {
		void onSuccess(AccessToken accessToken);
		void onFailed();
	}

	public interface onGetFacebookPictureListener {
		void onSuccess(String url);
		void onFailed();
	}

	/**
	 * Four outcomes, each its own method: the friends, a failure message, no bound account and a
	 * token failure.
	 */
	public interface onGetFacebookFriendsListener {
		void onSuccess(ArrayList<FacebookFriend> friends);
		void onFailed(String errorMsg);
		void onNoBind();
		void onTokenFailure();
	}

	public interface onGetUidByTpUserIdListener {
		void onSuccess(JSONObject uids);
		void onFailed(String error);
	}

	// Google
	public interface onCheckGpgListener {
		/**
		 * Success hands over two strings and two JSON objects in one call.
		 */
		void onSuccessed(String popType, String loginType, JSONObject gpgInfo, JSONObject lastUserByDevice);
		void onFailed(int errorCode, String errorMsg);
	}

	public interface onRecaptchaListener {
		void onSuccess(double score, JSONArray reasons);
		void onFailed(String errorMessage);
	}

	// 其他
	public interface onGetExperimentGroupListener {
		void onSuccessed(JSONArray groups, String msg);
		void onFailed(int errorCode, String errorMsg);
	}

	public interface onGetAppVersionListener {
		void onSuccessed(String version);
		void onFailed(int errorCode, String errorMsg);
	}

	public interface onUploadVideoListener {
		void onSuccess(int width, int height, String thumbPath, String videoUrl);
		/**
		 * Failure gives only an int code, with no message.
		 */
		void onFailed(int code);
	}

	/**
	 * Reports touches and a progress slide rather than results; the slide's progress comes as an
	 * int.
	 */
	public interface onVideoControlListener {
		void onTouchBack();
		void onTouchPlay();
		void onTouchCenterPlay();
		void onSlideProgress(int progress);
	}
}
