package com.bravalio.platform.android;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.bravalio.platform.android.apm.ApmAgent;
import com.bravalio.platform.android.apm.DeviceUtils;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.facebook.FacebookFriend;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.forum.GameForumActivityNew;
import com.bravalio.platform.android.google.utils.GoogleLoginHelperNew;
import com.bravalio.platform.android.google.utils.GooglePlayGamesHelper;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.headicon.PhotoClipWindowNew;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.login.LoginManager;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.minor.XinydMinorUtils;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.privacy.PrivacyPolicyDialog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.PubSubInfo;
import com.bravalio.platform.android.utils.SystemInfoUtils;
import com.bravalio.platform.android.utils.XinydAFUtils;
import com.bravalio.platform.android.utils.XinydDeeplinkValueUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vibrator.VibratorUtils;
import com.bravalio.platform.android.video.VideoUtils;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * SDK 入口。The facade the game calls: start-up, the activity's lifecycle, and each job, handed
 * on to the class that does the work.
 */
public class Xinyd {
	/**
	 * The setting that points the SDK at another platform server than the host the game names,
	 * e.g. "http://127.0.0.1:8080/" for a server on this machine.
	 */
	public static final String PLATFORM_URL_SETTING = "xinyd.platform.url";

	private static final String PACKAGE_INFO_API = "get_game_package_info";
	private static final String GAME_LOG_API = "apis/sdk/upload_game_logs";

	/**
	 * Sets up the SDK for the game: the Constant fields every request carries, the platform URL,
	 * the device id (kept across starts), the log, the database and the player info saved last
	 * time, then asks whether requests may retry on timeouts.
	 */
	public static void init(Activity activity, int gameID, String language, int platformName, String platformHost,
							String clientID, String clientSecret, boolean isDebugMode, String mode,
							String packageName, String resPackageName) {
		Constant.activity = activity;
		Constant.gameID = gameID;
		Constant.language = language;
		Constant.platformName = platformName;
		Constant.clientID = clientID;
		Constant.clientSecret = clientSecret;
		Constant.isDebugMode = isDebugMode;
		Constant.mode = mode;
		Constant.packageName = packageName;
		Constant.resPackageName = resPackageName;
		try {
			Constant.appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			XinydUtils.logE(e);
		}

		String hostURL = "https://" + platformHost + "/";
		ArrayList<String> platformURLs = new ArrayList<String>();
		platformURLs.add(hostURL);
		XinydConfig.platformMap.put(platformName, platformURLs);
		String setting = System.getProperty(PLATFORM_URL_SETTING);
		String platformURL = TextUtils.isEmpty(setting) ? hostURL : (setting.endsWith("/") ? setting : setting + "/");
		Constant.platformURL = platformURL;
		Constant.origPlatformURL = platformURL;
		Constant.balancePlatformURL = platformURL;

		String deviceID = XinydFileUtils.getLocalValue("device", "device_id");
		Constant.isFirstInstall = TextUtils.isEmpty(deviceID);
		if (Constant.isFirstInstall) {
			deviceID = UUID.randomUUID().toString();
			XinydFileUtils.saveValueToFile("device", "device_id", deviceID);
		}
		Constant.deviceID = deviceID;

		SDKLog.init(activity);
		XinydDBManager.getInstance(activity);
		XinydFileUtils.initPlayerInfo();
		XinydNetwork.phpServerCanRetry();
		FacebookHelper.initFacebookSDK();
		// The game's app id at Facebook, the one Facebook's SDK reads through the manifest
		Constant.fbAppID = activity.getString(activity.getResources().getIdentifier("facebook_app_id", "string", resPackageName));
		GoogleLoginHelperNew.initGoogleSignIn(activity);
		GooglePlayGamesHelper.initGamsSDK(activity);
		checkPrivacyPolicy();
		Analytic.initialize(activity);
	}

	/**
	 * Asks the platform for the game package's settings: the install flags, the tracking topic,
	 * the addresses to check the network against, and what the optional libraries need. Once they
	 * are in, the saved push token is reported.
	 */
	public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
		XinydConfig.isGetGamePackageInfoing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				CommonResult result = XinydNetwork.makeApiRequestLoadBalance(new HashMap<String, String>(), PACKAGE_INFO_API);
				JSONObject data = result.getData();
				if (result.isSuccess() && data != null) {
					Constant.isNewInstall = data.optInt("is_new_install", 0) == 1;
					Constant.isReturnInstall = data.optInt("is_return_install", 0) == 1;
					Constant.deviceCreateTime = data.optString("device_create_time", "");
					Constant.deviceCreateCountryCode = data.optString("device_create_country_code", "");
					BigDataTrack.setPubSubInfo(PubSubInfo.parseJson(data.optJSONObject("pub_sub_info")));
					XinydNetwork.autoCheck(data.optJSONObject("auto_check"));
					XinydLibSupporter.handlePackageInfoEvents(data);
					XinydConfig.isGetGamePackageInfoFinished = true;
					XinydConfig.isGetGamePackageInfoing = false;
					MyFirebaseMessagingService.reportTokenInFile();
					listener.onSuccessed();
				} else {
					XinydConfig.isGetGamePackageInfoing = false;
					XinydUtils.logE("get game package info failed: " + result);
					listener.onFailed();
				}
			}
		}).start();
	}

	// 生命周期
	public static void xinydOnCreate(Bundle savedInstanceState) {
		XinydDeeplinkValueUtils.parseIntentData(Constant.activity.getIntent().getData());
		XinydNotification.registerNotification();
	}

	public static void xinydOnNewIntent(Intent intent) {
		XinydDeeplinkValueUtils.parseIntentData(intent.getData());
		// The browser's Google sign-in comes back as a new intent.
		if (GoogleLoginHelperNew.isBrowerLogin) {
			GoogleLoginHelperNew.onNewIntent(intent);
		}
	}

	public static void xinydOnResume() {
	}

	public static void xinydOnActivityResult(int requestCode, int resultCode, Intent data) {
		FacebookHelper.onActivityResult(requestCode, resultCode, data);
		// WebPayActivity (request 1019): 1020 asks for the Google purchase of a giftbag, 1018 closes
		// the page with a jump for the game, as the forum's jump (opCode 101).
		if (requestCode == 1019) {
			if (resultCode == 1020 && data != null) {
				PayOrder payOrder = new PayOrder();
				payOrder.setGiftbagId(data.getStringExtra("giftbagId"));
				PayRequestUtils.googleStorePayMode(payOrder, false);
			} else if (resultCode == 1018 && data != null) {
				try {
					JSONObject jump = new JSONObject();
					jump.put("opCode", 101);
					jump.put("status", 1);
					jump.put("params", data.getStringExtra("params"));
					UnityCallBack.unitySendMesage(jump.toString());
				} catch (Exception e) {
					XinydUtils.logE(e);
				}
			}
			if (Constant.onCloseWebPayActivityListener != null) {
				Constant.onCloseWebPayActivityListener.onClosed();
				Constant.onCloseWebPayActivityListener = null;
			}
		}
		onHelpActivityResult(requestCode, resultCode, data);
	}

	public static void xinydOnStart(Activity activity) {
		Constant.activity = activity;
	}

	public static void xinydOnRestart() {
	}

	public static void xinydOnPause() {
		ApmAgent.onPause();
	}

	public static void xinydOnStop() {
	}

	public static void xinydOnDestroy() {
		PingUtils.shutdownPingAction();
	}

	public static void xinydOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		XinydPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// 网络诊断
	public static void pingAddressAndReportMessage(String message, String[] addresses, boolean hasIpPort,
												   XinydInterface.onReportPingResultListener listener) {
		PingUtils.pingAddressAndReportMessage(message, addresses, hasIpPort, listener);
	}

	public static void reportMessageToBackupPlatform(String message) {
		XinydNetwork.reportMessageToBackupPlatform(message);
	}

	/** The tag is the report's type, as the platform files it. */
	public static void reportMessageToBackupPlatform(String message, String tag) {
		XinydNetwork.reportTPLoginError(message, tag);
	}

	/**
	 * Uploads a game log file for the player. A relative name is taken under the game's storage
	 * base, as the game's other files are (XinydFileUtils.readSdcardFile).
	 */
	public static void uploadGameLogFile(final String playerId, final String logFileName,
										 final XinydInterface.onUploadGameLogFileListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(logFileName);
				if (!file.isAbsolute()) {
					file = new File(XinydFileUtils.getExternalStoragePath(true), logFileName);
				}
				if (!file.isFile()) {
					listener.onFailed("file not exist: " + logFileName);
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", "game");
				params.put("log_player_id", playerId);
				String result = XinydFileUtils.uploadFile(Constant.balancePlatformURL + GAME_LOG_API, file, params, "log_file");
				CommonResult commonResult = CommonResult.parseCommonResult(GAME_LOG_API, result);
				if (commonResult.isSuccess()) {
					listener.onSuccess();
				} else {
					listener.onFailed(result);
				}
			}
		}).start();
	}

	// 外部跳转
	public static void openBrowser(String url) {
		XinydUtils.openBrowser(url);
	}

	/** Opens appLink in the app that handles it, or url in the browser when none does. */
	public static void openApp(String appLink, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Constant.activity.startActivity(intent);
		} catch (Exception e) {
			XinydUtils.openBrowser(url);
		}
	}

	// 帮助中心、论坛、图片、视频
	private static final int HELPER_REQUEST_CODE = 1012;
	private static final int FORUM_REQUEST_CODE = 1013;

	/**
	 * Opens the help center. params may name the entry to open it on: {"articleId":..,"title":..}.
	 * Closing reports onFinished, a share or contact-GM jump onJumpTo(jump_params), and a help
	 * list that could not be loaded onError.
	 */
	public static void openHelperActivity(String params, XinydInterface.onCloseHelperActivityListener listener) {
		Constant.onCloseHelperActivityListener = listener;
		Constant.helperTargetId = -1;
		Constant.helperTargetTiele = "";
		try {
			JSONObject target = new JSONObject(params);
			Constant.helperTargetId = target.optInt("articleId", -1);
			Constant.helperTargetTiele = target.optString("title", "");
		} catch (Exception e) {
			XinydUtils.logD("openHelperActivity without a target: " + params);
		}
		Constant.activity.startActivityForResult(new Intent(Constant.activity, GameHelperDocumentActivity.class), HELPER_REQUEST_CODE);
	}

	/** Opens url in the forum's web page under the title; a jump the page asks for comes back in onJumpTo. */
	public static void openMafiaForumActivity(String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
		Constant.onCloseMafiaForumActivityListener = listener;
		Intent intent = new Intent(Constant.activity, GameForumActivityNew.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		Constant.activity.startActivityForResult(intent, FORUM_REQUEST_CODE);
	}

	/** Picks an image from the album for the GM chat; it is previewed, then written and reported. */
	public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
		LocalPictureHelper.getImageFromAlbum(listener);
	}

	/** Picks a photo from the album and opens the clip window, which saves a square icon of each size. */
	public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			listener.onNoSDCard();
			return;
		}
		LocalPictureHelper.getBitmapFromAlbum(clipHeadIcon(sizes, listener));
	}

	/** Like pickupGalleryToClip, with a photo taken by the camera. */
	public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			listener.onNoSDCard();
			return;
		}
		LocalPictureHelper.getBitmapFromCamera(clipHeadIcon(sizes, listener));
	}

	private static XinydInterface.OnGetBitmapFromAlbumListener clipHeadIcon(final int[] sizes, final XinydInterface.onGetHeadIconListener listener) {
		return new XinydInterface.OnGetBitmapFromAlbumListener() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				new PhotoClipWindowNew(bitmap, sizes, listener);
			}

			@Override
			public void onFailed() {
				listener.onFailed();
			}
		};
	}

	/**
	 * Copies the image file into the device's Pictures album: through the media store from Android
	 * 10, before that as a file in the public Pictures directory that is then entered in the store.
	 */
	public static void copyImageToAlbum(String path, XinydInterface.onSaveImageToAlbumListener listener) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File source = new File(path);
			in = new FileInputStream(source);
			File target = null;
			if (Build.VERSION.SDK_INT >= 29) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, source.getName());
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
				Uri uri = Constant.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				out = Constant.activity.getContentResolver().openOutputStream(uri);
			} else {
				File album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				album.mkdirs();
				target = new File(album, source.getName());
				out = new FileOutputStream(target);
			}
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
			if (target != null) {
				XinydUtils.getFileContentUri(true, target);
			}
			listener.onSuccess();
		} catch (Exception e) {
			XinydUtils.logE(e);
			XinydFileUtils.closeQuietly(in);
			XinydFileUtils.closeQuietly(out);
			listener.onFailed();
		}
	}

	private static void onHelpActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == HELPER_REQUEST_CODE && Constant.onCloseHelperActivityListener != null) {
			XinydInterface.onCloseHelperActivityListener listener = Constant.onCloseHelperActivityListener;
			Constant.onCloseHelperActivityListener = null;
			if (resultCode == 1014 && data != null) {
				listener.onJumpTo(data.getStringExtra("jump_params"));
			} else if (resultCode == Activity.RESULT_OK) {
				listener.onFinished();
			} else {
				listener.onError();
			}
		}
		if (requestCode == FORUM_REQUEST_CODE && Constant.onCloseMafiaForumActivityListener != null) {
			XinydInterface.onCloseMafiaForumActivityListener listener = Constant.onCloseMafiaForumActivityListener;
			Constant.onCloseMafiaForumActivityListener = null;
			if (resultCode == 1007 && data != null) {
				listener.onJumpTo(data.getStringExtra("params"));
			} else {
				listener.onClosed();
			}
		}
		LocalPictureHelper.onActivityResult(requestCode, resultCode, data);
		VideoUtils.onActivityResult(requestCode, resultCode, data);
	}

	// Google Play 支付
	/** A one-time Google Play purchase of the giftbag, as the google branch of XinydUtils.pay starts it. */
	public static void googleStorePay(String serverId, String giftbagId, String channel, String extra) {
		googleStorePayMode(serverId, giftbagId, channel, extra, false);
	}

	public static void buySubscription(String serverId, String giftbagId, String channel, String extra) {
		googleStorePayMode(serverId, giftbagId, channel, extra, true);
	}

	private static void googleStorePayMode(String serverId, String giftbagId, String channel, String extra, boolean isSubscription) {
		Constant.channelID = channel;
		Constant.purchaseExtra = extra;
		PayConstant.serverId = serverId;
		PayOrder payOrder = new PayOrder();
		payOrder.setGiftbagId(giftbagId);
		PayRequestUtils.googleStorePayMode(payOrder, isSubscription);
	}

	public static void createRefillOrder(String serverId, String playerId, String giftbagId, XinydInterface.onMonitorRefillOrderListener listener) {
		XinydUtils.createRefillOrder(serverId, playerId, giftbagId, listener);
	}

	public static void queryRefillGiftbags(String playerId, XinydInterface.onQueryRefillGiftbagsListener listener) {
		XinydUtils.queryRefillGiftbags(playerId, listener);
	}

	// 登录与账号
	/**
	 * Logs in through the login windows (LoginManager): a saved account first; else, in the
	 * "anonymous_only" mode, a guest login; else the choice of login.
	 */
	public static void login(XinydInterface.onXinydLoginListener listener) {
		new LoginManager(Constant.activity).showLoginView(listener, "anonymous_only".equals(Constant.mode));
	}

	public static void facebookLogin(XinydInterface.onXinydLoginListener listener) {
		XinydThirdPartyUtils.login("fb", listener);
	}

	public static void googleLogin(XinydInterface.onXinydLoginListener listener) {
		XinydThirdPartyUtils.login("google", listener);
	}

	/** VK and LINE have no code of their own: their login is a lib's, registered with XinydLibSupporter. */
	public static void VKLogin(XinydInterface.onXinydLoginListener listener) {
		XinydThirdPartyUtils.login("vk", listener);
	}

	public static void lineLogin(XinydInterface.onXinydLoginListener listener) {
		XinydThirdPartyUtils.login("line", listener);
	}

	public static void afterLogin(String extra) {
		XinydLibSupporter.handleAfterLoginEvents();
	}

	public static void tpBind(String type, XinydInterface.onTpBindListener listener) {
		XinydThirdPartyUtils.bind(type, listener);
	}

	public static void tpUnBind(String type, XinydInterface.onTpUnBindListener listener) {
		XinydThirdPartyUtils.unbind(type, listener);
	}

	public static void getCurrentUserBindInfo(XinydInterface.onGetCurrentUserBindInfoListener listener) {
		XinydThirdPartyUtils.getBindTpArray(listener);
	}

	public static void getTpUserGameInfo(String tpType, String extra, XinydInterface.onGetTpUserGameInfoListener listener) {
		XinydThirdPartyUtils.getTpUserGameInfo(tpType, extra, listener);
	}

	// 隐私协议
	/**
	 * Asks the platform whether the player is in a strict privacy location that has not consented
	 * to the current policy yet, and shows the popup that applies: the two-page dialog, or the
	 * single-layer one that a USA strict location gets.
	 */
	private static void checkPrivacyPolicy() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("system_lang", Locale.getDefault().toString());
				CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "privacy_get_info");
				JSONObject data = result.getData();
				if (result.isSuccess() && data != null) {
					PrivacyPolicyDialog.configPrivacyInfo(data.optBoolean("is_usa_strict_location"), data);
					PrivacyPolicyDialog.configSingleLayerPrivacyInfo(data.optJSONObject("single_layer"));
				}
				PrivacyPolicyDialog.checkAndShowPolicy(new XinydInterface.onCloseListener() {
					@Override
					public void onClosed() {
						XinydUtils.logD("privacy policy closed");
					}
				});
			}
		}).start();
	}

	// 未成年人验证
	/** Opens the age check for the player; the game hears (opCode 66) when it closes. */
	public static void showMinorAuthenticationView(String playerID) {
		XinydMinorUtils.showMinorAuthenticationView(playerID, new XinydMinorUtils.OnCloseMinorAutnenticationViewListener() {
			@Override
			public void onClosed() {
				UnityCallBack.showMinorAuthenticationViewCallback();
			}
		});
	}

	// 游戏字符串调用
	/**
	 * The game's calls by name, each answered through its UnityCallBack sender: paramStr is a JSON
	 * object ("{}" when a call takes nothing). An unknown name is logged and ignored.
	 */
	public static void unityCallSdk(String interfaceName, String paramStr) {
		JSONObject params;
		try {
			params = new JSONObject(TextUtils.isEmpty(paramStr) ? "{}" : paramStr);
		} catch (Exception e) {
			params = new JSONObject();
		}
		final int opCode = params.optInt("opCode", 0);
		switch (interfaceName) {
			case "bindUserEmail":
				new LoginManager(Constant.activity).bindEmailView(new LoginManager.DoRequestListener() {
					@Override
					public void OnSuccess(String email) {
						UnityCallBack.bindUserEmail(opCode, 0, "", email, 0);
					}

					@Override
					public void OnFail(int errorCode, String errorMessage) {
						UnityCallBack.bindUserEmail(opCode, errorCode, errorMessage, "", 0);
					}

					@Override
					public void OnException(Exception e) {
						UnityCallBack.bindUserEmail(opCode, -1, String.valueOf(e), "", 0);
					}
				});
				break;
			case "unbindUserEmail":
				new LoginManager(Constant.activity).changeBindEmailView(new LoginManager.DoRequestListener() {
					@Override
					public void OnSuccess(String data) {
						UnityCallBack.unbindUserEmail(opCode, 0, "");
					}

					@Override
					public void OnFail(int errorCode, String errorMessage) {
						UnityCallBack.unbindUserEmail(opCode, errorCode, errorMessage);
					}

					@Override
					public void OnException(Exception e) {
						UnityCallBack.unbindUserEmail(opCode, -1, String.valueOf(e));
					}
				});
				break;
			case "queryUserEmail":
				new LoginManager(Constant.activity).checkBindEmail(new LoginManager.DoRequestListener() {
					@Override
					public void OnSuccess(String email) {
						UnityCallBack.queryUserEmail(opCode, 0, "", email, TextUtils.isEmpty(email) ? 0 : 1, 0);
					}

					@Override
					public void OnFail(int errorCode, String errorMessage) {
						UnityCallBack.queryUserEmail(opCode, errorCode, errorMessage, "", 0, 0);
					}

					@Override
					public void OnException(Exception e) {
						UnityCallBack.queryUserEmail(opCode, -1, String.valueOf(e), "", 0, 0);
					}
				});
				break;
			case "getFbFriendsList":
				FacebookHelper.getFbFriendsList(new XinydInterface.onGetFacebookFriendsListener() {
					@Override
					public void onSuccess(ArrayList<FacebookFriend> friends) {
						JSONArray list = new JSONArray();
						try {
							for (FacebookFriend friend : friends) {
								list.put(new JSONObject().put("uid", friend.getUid()).put("name", friend.getName()).put("picture", friend.getPicture()));
							}
						} catch (Exception e) {
							XinydUtils.logE(e);
						}
						UnityCallBack.getFbFriendsList(opCode, 1, 0, "", list);
					}

					@Override
					public void onFailed(String errorMsg) {
						UnityCallBack.getFbFriendsList(opCode, 0, 1, errorMsg, null);
					}

					@Override
					public void onNoBind() {
						UnityCallBack.getFbFriendsList(opCode, 0, 2, "facebook not bound", null);
					}

					@Override
					public void onTokenFailure() {
						UnityCallBack.getFbFriendsList(opCode, 0, 3, "facebook token failure", null);
					}
				});
				break;
			case "getFbMePicture":
				FacebookHelper.getFbMePicture(new XinydInterface.onGetFacebookPictureListener() {
					@Override
					public void onSuccess(String url) {
						UnityCallBack.getFbMePicture(opCode, 1, url);
					}

					@Override
					public void onFailed() {
						UnityCallBack.getFbMePicture(opCode, 0, null);
					}
				});
				break;
			case "checkCpuType":
				new EmulatorChecker().checkEmulator(new EmulatorChecker.CheckResult() {
					@Override
					public void onReceive(String type) {
						UnityCallBack.checkCpuTypeCallback(type);
					}
				});
				break;
			case "showMinorAuthenticationView":
				showMinorAuthenticationView(params.optString("player_id", ""));
				break;
			case "requestPicAccess":
				XinydPermission.requestPermission(new String[]{picturePermission()}, new XinydInterface.onRequestPermissionListener() {
					@Override
					public void onSuccessed() {
						UnityCallBack.requestPicAccess(opCode, 1);
					}

					@Override
					public void onFailed(int type) {
						UnityCallBack.requestPicAccess(opCode, 0);
					}
				});
				break;
			case "checkPicAccess":
				UnityCallBack.checkPicAccess(opCode, XinydPermission.selfPermissionGranted(picturePermission()) ? 1 : 0);
				break;
			case "testSpeedFromUrls":
				XinydNetwork.testSpeedFromUrls(params.optJSONArray("urls"), new XinydInterface.onTestCDNSpeedListener() {
					@Override
					public void onResult(JSONArray result) {
						UnityCallBack.testSpeedFromUrlsCallback(result, "");
					}

					@Override
					public void onFailed(String errorMsg) {
						UnityCallBack.testSpeedFromUrlsCallback(null, errorMsg);
					}
				});
				break;
			case "recommendedCDN":
				XinydNetwork.recommendedCDN(new XinydInterface.onRecommendedCDNListener() {
					@Override
					public void onSuccessed(String cdn) {
						UnityCallBack.recommendedCDNCallback(cdn, "", 1);
					}

					@Override
					public void onFailed(String errorMsg) {
						UnityCallBack.recommendedCDNCallback("", errorMsg, 0);
					}
				});
				break;
			case "getSafeAreaPadding":
				Constant.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WindowInsets insets = Constant.activity.getWindow().getDecorView().getRootWindowInsets();
						DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
						if (cutout == null) {
							UnityCallBack.getSafeAreaPaddingCallback(0, 0, 0, 0);
						} else {
							UnityCallBack.getSafeAreaPaddingCallback(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight(),
									cutout.getSafeInsetTop(), cutout.getSafeInsetBottom());
						}
					}
				});
				break;
			case "apmInitContext":
				ApmAgent.initContext(new XinydInterface.onAPMInitContextListener() {
					@Override
					public void onSuccess() {
						UnityCallBack.apmInitContext(1);
					}

					@Override
					public void onFailed(String errorMessage) {
						UnityCallBack.apmInitContext(0);
					}
				});
				break;
			case "deeplinkValue":
				XinydDeeplinkValueUtils.triggerDeeplinkCallback();
				break;
			case "compressorImageFromAlbum":
				compressImageFromAlbum(params.optInt("max_width", 0), params.optLong("max_size", 0));
				break;
			default:
				XinydUtils.logE("unityCallSdk: unknown interface " + interfaceName);
				break;
		}
	}

	/** The permission that lets the game read the player's pictures. */
	private static String picturePermission() {
		return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	/**
	 * Picks a picture from the album, scales it down to maxWidth (0 keeps its width) and writes it
	 * as a JPEG of at most maxSize bytes (0: no limit).
	 */
	private static void compressImageFromAlbum(final int maxWidth, final long maxSize) {
		LocalPictureHelper.getBitmapFromAlbum(new XinydInterface.OnGetBitmapFromAlbumListener() {
			@Override
			public void onSuccess(Bitmap bitmap) {
				Bitmap scaled = maxWidth > 0 ? LocalPictureHelper.compressBitmapToFixedWidth(bitmap, maxWidth) : bitmap;
				File dir = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				if (dir == null) {
					dir = new File(Constant.activity.getFilesDir(), "Pictures");
				}
				dir.mkdirs();
				String path = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
				if (maxSize > 0 ? LocalPictureHelper.compressToTargetSize(scaled, path, maxSize)
						: LocalPictureHelper.compressBitmap(scaled, path, 100) > 0) {
					UnityCallBack.compressorImageFromAlbumCallback(scaled.getWidth(), scaled.getHeight(), path, false, "");
				} else {
					new File(path).delete();
					UnityCallBack.compressorImageFromAlbumCallback(0, 0, "", maxSize > 0, "the picture can't be written within the size asked");
				}
			}

			@Override
			public void onFailed() {
				UnityCallBack.compressorImageFromAlbumCallback(0, 0, "", false, "no picture picked");
			}
		});
	}

	/** The game's synchronous questions by key; "" for a key it does not know. */
	public static String getSdkResult(String key, String params) {
		switch (key) {
			case "isVpnActive":
				return String.valueOf(XinydUtils.isVpnActive());
			case "getVPNInfo":
				return XinydUtils.getVPNInfo();
			case "getNetworkStatus":
				return XinydNetwork.getNetworkStatus();
			case "hasAmplitudeControl":
				return String.valueOf(VibratorUtils.hasAmplitudeControl());
			case "isHapticFeedbackEnabled":
				return String.valueOf(VibratorUtils.isHapticFeedbackEnabled());
			case "getCpuType":
				return SystemInfoUtils.getCpuType();
			case "getCpuCoreNumber":
				return String.valueOf(SystemInfoUtils.getCpuCoreNumber());
			case "getSystemTotalMemory":
				return String.valueOf(SystemInfoUtils.getSystemTotalMemory());
			case "getTotalStorageSize":
				return String.valueOf(SystemInfoUtils.getTotalStorageSize());
			case "getAvailableStorageSize":
				return String.valueOf(SystemInfoUtils.getAvailableStorageSize());
			default:
				XinydUtils.logE("getSdkResult: unknown key " + key);
				return "";
		}
	}

	// 设备与系统
	/** The spelling is the game's. */
	public static void reqeustPermissions(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
		XinydPermission.requestPermission(permissions, listener);
	}

	public static void checkPermissions(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
		XinydPermission.checkPermissions(permissions, listener);
	}

	public static String getDeviceType() {
		return DeviceUtils.getDeviceType();
	}

	/**
	 * A language the SDK has no texts for gets an empty table, so that each of its texts falls
	 * back to en_EN as a missing text does.
	 */
	public static void setLanguage(String language) {
		Constant.language = language;
		if (!XinydMessages.messages.containsKey(language)) {
			XinydMessages.messages.put(language, new HashMap<String, String>());
		}
	}

	public static void startSingleVibrator(int milliseconds) {
		VibratorUtils.startSingleVibrator(milliseconds);
	}

	/** Offers the text to the apps that take shared text, in the system's chooser. */
	public static void shareTextToOtherApp(String type, String text) {
		XinydUtils.logD("shareTextToOtherApp type: " + type);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Constant.activity.startActivity(Intent.createChooser(intent, null));
	}

	/** Logs a Facebook app event, unless the platform lists it as one not to track. */
	public static void fbTracking(String eventName, double valueToSum, Bundle params) {
		if (Constant.fbEventsNoTrackList.contains(eventName)) {
			return;
		}
		try {
			AppEventsLogger.newLogger(Constant.activity).logEvent(eventName, valueToSum, params);
		} catch (Exception e) {
			XinydUtils.logE(e);
		}
	}

	public static void getInviterInfo(XinydInterface.onGetInviterInfoListener listener) {
		XinydAFUtils.getInviterInfo(listener);
	}

	// APM
	public static void markSceneLoad(String sceneName) {
		ApmAgent.markSceneLoad(sceneName);
	}

	public static void markSceneFin() {
		ApmAgent.markSceneFin();
	}

	public static void setAPMPlayerInfo(String playerInfo) {
		ApmAgent.setAPMPlayerInfo(playerInfo);
	}

	public static void setTargetFrameRate(int targetFrameRate) {
		ApmAgent.setTargetFrameRate(targetFrameRate);
	}

	// Facebook 分享
	/**
	 * Shares a link on Facebook; the arguments are FacebookHelper.share's, in its order (the game
	 * passes the home page as the link, then the title, the play url, the description, the image,
	 * the hashtag, the referrer, the player and the share type).
	 */
	public static void facebookShare(boolean isAppLink, String platformUrl, String title, String playUrl, String desc, String iconUrl,
									 String hashtag, String referrer, String playerId, String type,
									 XinydInterface.onThirdPartyShareListener listener) {
		FacebookHelper.share(isAppLink, platformUrl, title, playUrl, desc, iconUrl, hashtag, referrer, playerId, type, listener);
	}
}
