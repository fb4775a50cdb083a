/*
 * Static helpers for an Android game SDK: a loading dialog on the host activity, pixel scaling
 * against fixed design sizes, device and network facts, debug logging, and request helpers that
 * call the platform server. Most helpers read the shared Constant fields, chiefly
 * Constant.activity, which must be set before they run; the platform URL, current user and game ID
 * are also read from there. Each request helper starts a new Thread, parses a JSON reply and
 * reports through a listener callback, an error report, a toast or a follow-on call on that same
 * thread. The pay method stores the purchase context in Constant and PayConstant, then sends
 * control to the handler for the given platform type.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.libSupporter.XinydLibSupporter;
import com.bravalio.platform.android.log.ReportConfig;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.log.SdkErrorType;
import com.bravalio.platform.android.log.SdkReport;
import com.bravalio.platform.android.log.XinydErrorCode;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayOrder;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.webPay.WebPayActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import xyd.platform.android.epic.XinydEpic;

public class XinydUtils
{
	/**
	 * Holds the dialog from the latest createLoadingDialog call. Each build sets it to null first,
	 * so a build that throws returns null rather than an older dialog.
	 */
	private static Dialog dialog;
	/**
	 * Cached scale for ui2pxMin. The value 0 means "not yet computed". Once set, it is never
	 * reset.
	 */
	private static float scale;
	/**
	 * The dialog that the show and hide methods act on. Each show replaces it with a newly built
	 * dialog, so hide dismisses only the most recent one.
	 */
	public static Dialog loadingDialog;

	public static void showLoadingDialog()
	{
		showLoadingDialog(XinydUtils.getMessage("loading"));
	}

	public static void showLoadingDialog(final String msg)
	{
		// Building and showing a Dialog must happen on the UI thread, so the work is posted to
		// Constant.activity; this lets callers on request threads use it. A null return from
		// createLoadingDialog skips the show.
		Constant.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loadingDialog = createLoadingDialog(Constant.activity, msg, "pay_loading");
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
	}

	public static void showPayLoadingDialog()
	{
		// Game IDs 138 and 170 get no pay loading dialog. This is the same set for which isHCAndHM
		// returns true.
		if (Constant.gameID == 138 || Constant.gameID == 170) {
			return;
		}
		showLoadingDialog(XinydUtils.getMessage("loading"));
	}

	public static void hideLoadingDialog()
	{
		Constant.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	public static void hidePayLoadingDialog()
	{
		// Unlike showPayLoadingDialog, this has no game ID check. It dismisses whatever
		// loadingDialog is showing.
		Constant.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	public static Dialog createLoadingDialog(Context context, String s)
	{
		return createLoadingDialog(context, s, "pay_loading");
	}

	public static Dialog createLoadingDialog(Context context, String s, String img)
	{
		// Each drawable, animation and style is looked up by name in Constant.resPackageName. A
		// name that is missing gives identifier 0, getDrawable then throws, and the catch below
		// logs it and returns null.
		try {
			if (dialog != null) {
				dialog = null;
			}
			LinearLayout l = new LinearLayout(context);
			ImageView img_loading = new ImageView(context);
			TextView tv_loading = new TextView(context);
			l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			l.setGravity(Gravity.CENTER);
			// Padding and minimum sizes are raw pixels, not dp, so the box looks smaller on denser
			// screens.
			l.setPadding(10, 10, 10, 10);
			Drawable drawable = context.getResources().getDrawable(
					context.getResources().getIdentifier("loading_background", "drawable", Constant.resPackageName));
			l.setBackgroundDrawable(drawable);
			l.setMinimumHeight(40);
			l.setMinimumWidth(80);
			l.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams frame_params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			frame_params.gravity = Gravity.CENTER_HORIZONTAL;
			img_loading.setLayoutParams(frame_params);
			Drawable drawable2 = context.getResources().getDrawable(
					context.getResources().getIdentifier(img, "drawable", Constant.resPackageName));
			img_loading.setBackgroundDrawable(drawable2);
			l.addView(img_loading);
			LinearLayout.LayoutParams frame_params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			frame_params2.setMargins(15, 15, 15, 0);
			frame_params2.gravity = Gravity.CENTER_HORIZONTAL;
			tv_loading.setLayoutParams(frame_params2);
			l.addView(tv_loading);
			Animation anim = AnimationUtils.loadAnimation(context, context.getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName));
			img_loading.startAnimation(anim);
			tv_loading.setTextColor(Color.BLACK);
			tv_loading.setText(s);
			// The "loading_dialog" style resource sets the window look. The content layout fills
			// the dialog window.
			Dialog newDialog = new Dialog(context, context.getResources().getIdentifier("loading_dialog", "style", Constant.resPackageName));
			newDialog.setContentView(l, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			dialog = newDialog;
		} catch (Exception e) {
			// Failures are logged only in debug mode (logE and logD check Constant.isDebugMode),
			// and the stack is written one frame per line.
			XinydUtils.logE("create dialog exception:" + e.getMessage() + ",class:" + e.getClass().getName());
			StackTraceElement stackElements[] = e.getStackTrace();
			int i = stackElements.length;
			for (int j = 0; j < i; j++) {
				XinydUtils.logD(stackElements[j].toString());
			}

		}
		return dialog;
	}

	public static String md5(String string)
	{
		byte[] hash;
		String res = "";
		try {
			// getBytes uses the platform default charset, so non-ASCII input hashes that
			// encoding's bytes. If MD5 is unavailable, the result stays "" and an empty string is
			// returned.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
			res = bytesToHexString(hash);
		} catch (NoSuchAlgorithmException e) {

		}
		return res.toLowerCase();
	}

	/**
	 * Writes two lowercase hex digits per byte. Masking with 0xFF turns a negative byte into
	 * 0–255: byte -1 becomes 255, giving "ff", and byte 10 gives "a", padded to "0a". A 16-byte
	 * MD5 digest therefore gives 32 characters.
	 */
	private static String bytesToHexString(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
		// 2.75, 10 dp gives 27.5 + 0.5 = 28. For negative inputs the cast truncates toward zero
		// instead.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue)
	{
		// scaledDensity includes the user's font size setting, so the same sp value grows when
		// system text is enlarged.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int ui2px(int ui)
	{
		// Scales by screen height against a 1080-pixel base, through getPXHeight.
		return getPXHeight(Constant.activity, ui);
	}
	public static int ui2pxMin(int ui)
	{
		return ui2pxMin(Constant.activity, ui);
	}

	// The scale against a 1980x1080 design size is computed once and cached.
	public static int ui2pxMin(Activity act, int ui)
	{
		// The scale always treats the screen as landscape. In portrait, width and height are
		// swapped so W is the long side. On a 2400x1080 landscape screen, W/1980 ≈ 1.21 and H/1080
		// = 1.0, so scale is 1.0. After the first call, act is used for nothing and later display
		// or rotation changes are ignored.
		if (scale == 0.0f) {
			WindowManager wm = act.getWindowManager();
			int orientation = act.getResources().getConfiguration().orientation;
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			int H;
			int W;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				H = dm.heightPixels;
				W = dm.widthPixels;
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				H = dm.widthPixels;
				W = dm.heightPixels;
			} else {
				W = 1080;
				H = 1980;
			}
			scale = Math.min(W / 1980.0f, H / 1080.0f);
			logD("scale: " + scale);
		}
		// The cast truncates: at scale 0.75, ui 101 gives 75.75, which becomes 75.
		return (int) (ui * scale);
	}

	public static int getPXHeight(Activity act, int ui_px)
	{
		int pxHeight;
		WindowManager wm = act.getWindowManager();
		int orientation = act.getResources().getConfiguration().orientation;
		// H is the short side of the display in either orientation. An undefined orientation falls
		// back to the 1080 base, so the factor is 1.
		int H = orientation == Configuration.ORIENTATION_LANDSCAPE ? wm.getDefaultDisplay().getHeight()
				: (orientation == Configuration.ORIENTATION_PORTRAIT ? wm.getDefaultDisplay().getWidth() : 1080);
		int baseH = 1080;

		// Example: a 720-pixel short side gives a factor of 720/1080. Then 100 UI units become
		// 66.67, truncated to 66.
		pxHeight = (int) (ui_px * (H / (float) baseH));

		return pxHeight;
	}

	public static int getPXWidth(Activity act, int ui_px)
	{
		int pxWidth;
		WindowManager wm = act.getWindowManager();
		int orientation = act.getResources().getConfiguration().orientation;
		// W and H are the long and short sides, chosen by orientation the same way as in
		// getPXHeight. Undefined orientation uses 1920x1080, which gives a factor of 1.
		int W = orientation == Configuration.ORIENTATION_LANDSCAPE ? wm.getDefaultDisplay().getWidth()
				: (orientation == Configuration.ORIENTATION_PORTRAIT ? wm.getDefaultDisplay().getHeight() : 1920);
		int H = orientation == Configuration.ORIENTATION_LANDSCAPE ? wm.getDefaultDisplay().getHeight()
				: (orientation == Configuration.ORIENTATION_PORTRAIT ? wm.getDefaultDisplay().getWidth() : 1080);

		int baseW = 1920;
		// On a display exactly 1080 pixels tall, wider screens are clamped to the 1920 base. For
		// example, 2400x1080 scales UI widths 1:1 instead of by 1.25. Displays of any other height
		// scale by their full width.
		if (H == 1080 && W > baseW) {
			W = baseW;
		}
		pxWidth = (int) (ui_px * (W / (float) baseW));

		return pxWidth;
	}

	public static int getScreenHeight(Activity act)
	{
		int screenH = 0;
		WindowManager wm = act.getWindowManager();
		// Display.getHeight follows the current rotation, so it swaps with getScreenWidth when the
		// device turns.
		screenH = wm.getDefaultDisplay().getHeight();
		return screenH;
	}

	public static int getScreenWidth(Activity act)
	{
		int screenW = 0;
		WindowManager wm = act.getWindowManager();
		screenW = wm.getDefaultDisplay().getWidth();
		return screenW;
	}

	public static boolean isTablet(Activity activity)
	{
		// Both the large and xlarge size classes count as tablet, because the masked size bucket
		// is compared with >=.
		return (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static Uri getFileContentUri(boolean useExternal, File paramFile)
	{
		String filePath = paramFile.getAbsolutePath();
		// Rows are matched by the exact absolute path stored in the MediaStore "_data" column.
		String where = "_data=?";
		String[] arrayOfString = new String[]{filePath};
		ContentResolver resolver = Constant.activity.getContentResolver();
		Uri externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// The lookup queries the images table that useExternal selects, and the flag also
		// chooses the base URI for a row that is found.
		Cursor cursor = resolver.query(useExternal ? externalUri : MediaStore.Images.Media.INTERNAL_CONTENT_URI,
				new String[]{"_id"}, where, arrayOfString, null);
		if (cursor != null && cursor.moveToFirst()) {
			// A match gives the row ID appended to the images base URI for that volume, for
			// example ".../images/media/42" for ID 42.
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.close();
			Uri baseUri = useExternal ? Uri.parse("content://media/external/images/media")
					: Uri.parse("content://media/internal/images/media");
			return Uri.withAppendedPath(baseUri, String.valueOf(id));
		}
		if (cursor != null) {
			cursor.close();
		}
		// With no matching row, a file that exists is inserted as a new images row holding only
		// its path, and the URI from that insert is returned. A missing file returns null.
		if (paramFile.exists()) {
			ContentValues values = new ContentValues();
			values.put("_data", filePath);
			return useExternal ? Constant.activity.getContentResolver().insert(externalUri, values)
					: Constant.activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	public static String getMessage(String key)
	{
		HashMap<String, HashMap<String, String>> messages = XinydMessages.messages;
		String lang = Constant.language;
		// Constant.language must be a key in XinydMessages.messages, or get returns null and the
		// next call throws a NullPointerException. A missing or empty entry falls back to "en_EN";
		// if that also lacks the key, null is returned.
		String ret = messages.get(lang).get(key);
		if (TextUtils.isEmpty(ret)) {
			ret = messages.get("en_EN").get(key);
		}
		return ret;
	}

	public static void logD(String msg)
	{
		// Nothing is written unless Constant.isDebugMode is set. Null or empty messages are
		// dropped.
		if (Constant.isDebugMode) {
			if (!TextUtils.isEmpty(msg)) {
				if (msg.length() > 4000) {
					// Long messages go out as 4000-character chunks. Using length - 1 avoids an
					// empty last chunk: 8000 characters gives chunkCount 1 (two chunks), and 9000
					// gives 2, so the chunks are [0,4000), [4000,8000) and [8000,9000).
					int chunkCount = (msg.length() - 1) / 4000;
					for (int i = 0; i <= chunkCount; i++) {
						int max = 4000 * (i + 1);
						if (max < msg.length()) {
							String chunk = msg.substring(4000 * i, max);
							Log.d("xydSDK", chunk);
						} else {
							String chunk = msg.substring(4000 * i, msg.length());
							Log.d("xydSDK", chunk);
						}
					}
				} else {
					Log.d("xydSDK", msg);
				}
			}
		}

	}

	public static void logE(String msg)
	{
		if (Constant.isDebugMode) {
			if (!TextUtils.isEmpty(msg)) {
				if (msg.length() > 4000) {
					// Same chunking as logD, but at error level.
					int chunkCount = (msg.length() - 1) / 4000;
					for (int i = 0; i <= chunkCount; i++) {
						int max = 4000 * (i + 1);
						if (max < msg.length()) {
							String chunk = msg.substring(4000 * i, max);
							Log.e("xydSDK", chunk);
						} else {
							String chunk = msg.substring(4000 * i, msg.length());
							Log.e("xydSDK", chunk);
						}
					}
				} else {
					Log.e("xydSDK", msg);
				}
			}
		}
	}

	public static void logE(Exception e)
	{
		// The text that XinydNetwork builds from the exception goes through logE(String), so it is
		// also printed only in debug mode.
		String allInfo = XinydNetwork.getExceptionAllInfo(e);
		logE(allInfo);
	}

	public static String getVersionName(Context context)
	{
		// A non-empty Constant.appVersion overrides the installed package's versionName. If the
		// package lookup fails, the result is "".
		if (TextUtils.isEmpty(Constant.appVersion)) {
			String versionName = "";
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
						0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			return versionName;
		}
		return Constant.appVersion;
	}

	public static int getVersionCode(Context context)
	{
		// Returns -1 when the package info cannot be read. It reads the int versionCode field.
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public static boolean isDebuggable(Context context)
	{
		try {
			// FLAG_DEBUGGABLE reflects the android:debuggable setting of the running build. Any
			// exception gives false.
			return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isRtl()
	{
		Resources res = Constant.activity.getResources();
		Configuration config = res.getConfiguration();
		// Uses the configuration's primary locale, so an RTL language such as Arabic yields true.
		Locale lo = config.locale;
		return TextUtilsCompat.getLayoutDirectionFromLocale(lo) == ViewCompat.LAYOUT_DIRECTION_RTL;
	}

	public static boolean isVpnActive()
	{
		ConnectivityManager cm = (ConnectivityManager) Constant.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		Network activeNetwork = null;
		// Below API 23, activeNetwork stays null, so the method always returns false on those
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activeNetwork = cm.getActiveNetwork(); // 需要 API 23
		}

		if (activeNetwork == null) {
			return false;
		}

		NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
		// True only when the active network's capabilities include the VPN transport. Missing
		// capabilities give false.
		return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
	}

	private static String getNetworkInterfaceName()
	{
		String interfaceName = "";
		try {
			// Each interface that is up adds its name plus "_", for example "wlan0_lo_". A
			// failure, including a null interface list, is printed and whatever was collected is
			// returned, which is "" if the failure came first.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface netint : interfaces) {
				if (netint.isUp()) { // 只考虑启用状态的接口
					interfaceName += netint.getName() + "_";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return interfaceName;
	}

	public static String getVPNInfo()
	{
		String netInterFaceName = getNetworkInterfaceName();
		String info = "";
		// The prefix is "1_" when any up interface name contains "tun", "ppp" or "pptp" as a
		// substring. Otherwise it is taken from isVpnActive. Example result: "1_tun0_wlan0_".
		if (netInterFaceName.contains("tun") || netInterFaceName.contains("ppp")
				|| netInterFaceName.contains("pptp")) {
			info = "1_";
		} else {
			info = isVpnActive() ? "1_" : "0_";
		}
		return info + netInterFaceName;
	}

	public static boolean isGooglePlayGamesOnPC()
	{
		// Checks a package manager system feature by name. It needs Constant.activity to be set.
		return Constant.activity.getPackageManager().hasSystemFeature("com.google.android.play.feature" + "." +
				"HPE_EXPERIENCE"); // 用于检测是否是 PlayGamesOnPC
	}

	public static void recordFrontLog(final HashMap<String, String> input)
	{
		// Fire-and-forget: the map goes to the "record_front_log" API on its own thread. The reply
		// is only debug-logged, and failures are only printed.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String api_path = "record_front_log";

					String result = XinydNetwork.makeRequest(Constant.platformURL, input, api_path);
					XinydUtils.logD(api_path + " result: " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void recordFrontLog(final String following)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String api_path = "record_front_log";
					HashMap<String, String> data = new HashMap<>();
					// The single string is sent under the "log" key.
					data.put("log", following);

					String result = XinydNetwork.makeRequest(Constant.platformURL, data, api_path);
					XinydUtils.logD(api_path + " result: " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void recordSDKEvent(final String eventName, final String eventValue)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String api_path = "record_sdk_event";
					HashMap<String, String> data = new HashMap<>();
					// Both values are sent as strings. Callers with structured data serialize it
					// first, as logPayFailEvent does.
					data.put("event_name", eventName);
					data.put("event_value", eventValue);

					String result = XinydNetwork.makeRequest(Constant.platformURL, data, api_path);
					XinydUtils.logD(api_path + " result: " + result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void logPayFailEvent(String orderSn, int unpaidCode, String unpaidMsg)
	{
		try {
			// The three fields are packed into one JSON string and sent as the event value of a
			// "payment_fail" SDK event.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("order_sn", orderSn);
			jsonObject.put("unpaid_code", unpaidCode);
			jsonObject.put("unpaid_msg", unpaidMsg);
			recordSDKEvent("payment_fail", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void getDirectPayUrl(final String giftbagId, final String playerId, final String extra)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String api_path = "pay/get_direct_pay_url";
					HashMap<String, String> data = new HashMap<>();
					data.put("giftbag_id", giftbagId);
					data.put("extra", extra);
					data.put("player_id", playerId);
					// Constant.currentUser must be set, or this throws. The catch below only
					// prints the exception, so the caller gets no notice.
					data.put("uid", Constant.currentUser.getUserID());

					// This uses the load-balanced request helper with the flag set to true, unlike
					// the makeRequest calls used elsewhere in this class.
					CommonResult result = XinydNetwork.makeApiRequestLoadBalance(data, api_path, true);
					XinydUtils.logE(result.toString());

					if (result.isSuccess()) {
						JSONObject jsonObject = result.getData();
						// A success with no data object, or with an empty "url", ends here
						// silently, with no toast and no activity started.
						if (jsonObject != null) {
							String url = jsonObject.optString("url", "");
							if (!TextUtils.isEmpty(url)) {
								Constant.activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										// Starting the activity has to run on the UI thread. The
										// pay page opens in WebPayActivity, and its result returns
										// to Constant.activity under request code 1019.
										Intent intent = new Intent(Constant.activity, WebPayActivity.class);
										intent.putExtra("url", url);
										Constant.activity.startActivityForResult(intent, 1019);
									}
								});
							}
						}
					} else {
						// The server's error message is shown as a toast from this worker thread.
						XinydToastUtil.showMessage(Constant.activity, result.getErrorMsg());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void queryRefillGiftbags(final String playerId, final XinydInterface.onQueryRefillGiftbagsListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String apiPath = "query_refill_giftbags";
					HashMap<String, String> data = new HashMap<>();
					data.put("uid", Constant.currentUser.getUserID());
					data.put("player_id", playerId);
					data.put("platform_type", "google");
					logD(apiPath + ": " + data);

					String result = XinydNetwork.makeRequest(Constant.platformURL, data, apiPath);
					logD(apiPath + ": " + result);

					JSONObject object = new JSONObject(result);

					// A reply without "error_code" defaults to -1, so it counts as a failure.
					int error = object.optInt("error_code", -1);
					String error_msg = object.optString("error_msg", "");
					// Listener callbacks run on this worker thread, not the UI thread. A parse
					// failure or a missing "data" object is reported through onFailed.
					if (error != 0) {
						if (null != listener) {
							listener.onFailed(error_msg);
						}
					} else {
						JSONObject dataObject = object.getJSONObject("data");
						if (null != listener) {
							// The success callback receives the reply's "data" object serialized
							// back to a JSON string.
							listener.onSuccess(dataObject.toString());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != listener) {
						listener.onFailed(e.getLocalizedMessage());
					}
				}
			}
		}).start();
	}

	public static void createRefillOrder(final String serverId, final String playerId, final String giftbagId, XinydInterface.onMonitorRefillOrderListener listener)
	{
		// The listener and player ID are stored in shared Constant fields, overwriting values from
		// any earlier call, before the request starts.
		Constant.mOnMonitorRefillOrderListener = listener;
		Constant.refillOrderPlayerId = playerId;
		// Shown on the caller's thread before the worker starts, and hidden once a reply arrives
		// or the request throws.
		XinydUtils.showLoadingDialog();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String apiPath = "create_refill_order";
					HashMap<String, String> data = new HashMap<>();
					data.put("server_id", serverId);
					data.put("giftbag_id", giftbagId);
					data.put("pay_user_id", Constant.currentUser.getUserID());
					data.put("player_id", playerId);
					data.put("platform_type", "google");
					logD(apiPath + ": " + data);

					String result = XinydNetwork.makeRequest(Constant.platformURL, data, apiPath);
					logD(apiPath + ": " + result);
					// Hidden before parsing, so the dialog is already gone if the reply later
					// turns out to be malformed. The catch hides it again, which does nothing if
					// it is no longer showing.
					XinydUtils.hideLoadingDialog();

					JSONObject object = new JSONObject(result);

					int error = object.optInt("error_code", -1);
					String error_msg = object.optString("error_msg", "");
					if (error == 0) {
						JSONObject dataObject = object.getJSONObject("data");
						String thirdProductId = dataObject.optString("third_product_id", "");
						String order_sn = dataObject.optString("order_sn", "");

						// The server-issued product ID and order serial start the store purchase
						// through XinydGooglePay.
						XinydGooglePay.pay(Constant.activity, thirdProductId, order_sn, false, true, true);
					} else {
						// Server-side failures are reported with a toast and error info under the
						// platform error code. Local exceptions use the separate exception code
						// below.
						SdkReport.reportSdkError(new ReportConfig.Builder(error_msg, XinydErrorCode.CREATE_REFILL_ORDER_PLATFORM, SdkErrorType.purchase)
								.showToast(true).showErrorInfo(true).build());
					}
				} catch (Exception e) {
					e.printStackTrace();
					XinydUtils.hideLoadingDialog();
					SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.CREATE_REFILL_ORDER_EXCEPTION, SdkErrorType.purchase)
							.showToast(true).showErrorInfo(true).build());

				}
			}
		}).start();
	}

	public static void checkSpecialOrder(final String platform_type, final String giftbag_id, final String server_id, final String channelId, final String extra, final XinydInterface.onCheckSpecialOrderListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// Tracking events 1001, 1002 and 1006 mark the request and its two outcomes.
					BigDataTrack.logOrderTracking(1001);
					String apiPath = "check_special_order";
					HashMap<String, String> data = new HashMap<>();
					data.put("package_name", Constant.packageName);
					data.put("uid", Constant.currentUser.getUserID());
					data.put("server_id", server_id);
					data.put("giftbag_id", giftbag_id);
					data.put("platform_type", platform_type);

					String result = XinydNetwork.makeRequest(Constant.platformURL, data, apiPath);
					logD(apiPath + ": " + result);

					JSONObject object = new JSONObject(result);

					int error = object.optInt("error_code", -1);
					// "order_sn" and "order_nums" are read from the top level of the reply, not
					// from a "data" object.
					String order_sn = object.optString("order_sn", "");
					String error_msg = object.optString("error_msg", "");
					int order_nums = object.optInt("order_nums", 0);
					if (error != 0) {
						if (null != listener) {
							listener.onFailed(error_msg);
						}
					} else {
						// A non-empty order serial means the server has a special order ready. The
						// listener gets the gift bag, the serial and the order count.
						if (!TextUtils.isEmpty(order_sn)) {
							if (null != listener) {
								listener.onSuccessed(giftbag_id, order_sn, order_nums);
							}
							BigDataTrack.logOrderTracking(1002, order_sn);
						} else {
							BigDataTrack.logOrderTracking(1006);
							// With no special order, a normal purchase starts directly on this
							// worker thread. The item, price and currency fields are empty, and
							// is_on is false, so the direct-pay URL branch of pay is never taken.
							// The listener is not called in this case.
							XinydUtils.pay(false, platform_type, server_id, giftbag_id, "", "", "", "", false,
									0, "", channelId, extra);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != listener) {
						listener.onFailed(e.getLocalizedMessage());
					}
				}
			}
		}).start();
	}

	/**
	 * Same flow as the overload above, but the platform type is fixed to "google", no 1001 event
	 * is logged, and the display and price fields, including is_on, are forwarded to pay.
	 */
	public static void checkSpecialOrder(final String server_id, final String giftbag_id, final String playerItemName, final String showPriceDescription, final String googleCurrencyCode,
			final String googlePriceString, final boolean is_on, final int currency_amount, final String currency_unit, final String channelId, final String extra,
			final XinydInterface.onCheckSpecialOrderListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String apiPath = "check_special_order";
					HashMap<String, String> data = new HashMap<>();
					data.put("package_name", Constant.packageName);
					data.put("uid", Constant.currentUser.getUserID());
					data.put("server_id", server_id);
					data.put("giftbag_id", giftbag_id);
					data.put("platform_type", "google");

					String result = XinydNetwork.makeRequest(Constant.platformURL, data, apiPath);
					logD(apiPath + ": " + result);

					JSONObject object = new JSONObject(result);

					int error = object.optInt("error_code", -1);
					String order_sn = object.optString("order_sn", "");
					String error_msg = object.optString("error_msg", "");
					int order_nums = object.optInt("order_nums", 0);
					if (error != 0) {
						if (null != listener) {
							listener.onFailed(error_msg);
						}
					} else {
						if (!TextUtils.isEmpty(order_sn)) {
							if (null != listener) {
								listener.onSuccessed(giftbag_id, order_sn, order_nums);
							}
							BigDataTrack.logOrderTracking(1002, order_sn);
						} else {
							BigDataTrack.logOrderTracking(1006);
							XinydUtils.pay(false, "google", server_id, giftbag_id, playerItemName, showPriceDescription,
									googleCurrencyCode, googlePriceString, is_on, currency_amount, currency_unit, channelId,
									extra);
						}
					}
				} catch (Exception e) {
					// Here exceptions are only printed; the listener is not told.
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void offerSpecialOrder(final String giftbagId, final String orderSn)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String apiPath = "offer_special_order";
					HashMap<String, String> data = new HashMap<>();
					data.put("uid", Constant.currentUser.getUserID());
					data.put("giftbag_id", giftbagId);
					data.put("order_sn", orderSn);

					// A success reply gets no callback; only a non-zero error_code, or an
					// exception, is reported.
					String result = XinydNetwork.makeRequest(Constant.platformURL, data, apiPath);
					logD("offer_special_order: " + result);

					JSONObject object = new JSONObject(result);
					int error = object.optInt("error_code", -1);
					String error_msg = object.optString("error_msg", "");

					if (error != 0) {
						SdkReport.reportSdkError(new ReportConfig.Builder(error_msg, XinydErrorCode.OFFER_SPECIAL_ORDER_PLATFORM, SdkErrorType.purchase)
								.showToast(true).showErrorInfo(true).build());

					}
				} catch (Exception e) {
					SdkReport.reportSdkError(new ReportConfig.Builder(e.getLocalizedMessage(), XinydErrorCode.OFFER_SPECIAL_ORDER_EXCEPTION, SdkErrorType.purchase)
							.showToast(true).showErrorInfo(true).build());
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static boolean isHollywood()
	{
		// True only for game ID 138.
		if (Constant.gameID == 138) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isHCAndHM()
	{
		// True for game IDs 138 and 170.
		if (Constant.gameID == 138 || Constant.gameID == 170) {
			return true;
		} else {
			return false;
		}
	}

	public static void getFacebookFanCount(final XinydInterface.onGetResultFromWeb listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					HashMap<String, String> data = new HashMap<>();
					// Only the game ID is sent. The reply is reshaped into errorCode, errorMsg and
					// data keys for the listener.
					data.put("game_id", String.valueOf(Constant.gameID));
					String result = XinydNetwork.makePostRequest(Constant.platformURL + "apis/sdk/get_fb_fanpage_like_status", data);
					logD("get_fb_fanpage_like_status: " + result);
					JSONObject jsonObject = new JSONObject(result);
					JSONObject retJsonObject = new JSONObject();
					// optInt gives 0 when "error" is absent, so a reply without it reads as
					// success. "result" is passed on as a string.
					retJsonObject.put("errorCode", jsonObject.optInt("error"));
					retJsonObject.put("errorMsg", jsonObject.optString("error_description", ""));
					retJsonObject.put("data", jsonObject.optString("result"));
					// The listener must not be null. Any failure, including a null listener, is
					// only printed, and the listener is never called.
					listener.onResult(retJsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void getTranslateFrontend(final String msgID, final String time, final String sid, final String text, final String target, final String source, final String via, final XinydInterface.onGetResultFromWeb listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// Posted form fields go to "apis/sdk/translate_frontend". The reply is
					// reshaped as in getFacebookFanCount.
					HashMap<String, String> data = new HashMap<>();
					data.put("msgID", msgID);
					data.put("time", time);
					data.put("sid", sid);
					data.put("text", text);
					data.put("target", target);
					data.put("source", source);
					data.put("game_id", String.valueOf(Constant.gameID));
					String result = XinydNetwork.makePostRequest(Constant.platformURL + "apis/sdk/translate_frontend", data);
					logD("get_translate_frontend: " + result);
					JSONObject jsonObject = new JSONObject(result);
					JSONObject retJsonObject = new JSONObject();
					retJsonObject.put("errorCode", jsonObject.optInt("error"));
					retJsonObject.put("errorMsg", jsonObject.optString("error_description", ""));
					// optJSONObject returns null when "data" is missing or not an object.
					// org.json's put with a null value removes the key, so the listener then sees
					// no "data" key.
					retJsonObject.put("data", jsonObject.optJSONObject("data"));
					listener.onResult(retJsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void pay(boolean isSubscription, String platform_type, String server_id, String giftbag_id, String playerItem, String showPriceDescription,
			String currency_currency, String currency_price, boolean is_on, int currency_amount, String currency_unit, String channelId, String extra)
	{
		// The purchase context goes into shared Constant and PayConstant fields before dispatch,
		// overwriting any earlier purchase's values.
		Constant.channelID = channelId;
		Constant.purchaseExtra = extra;
		PayConstant.serverId = server_id;
		PayConstant.currencyAmount = currency_amount;
		PayConstant.currencyUnit = currency_unit;

		logD("is_on: " + is_on);
		logD("serverId: " + server_id + ", giftbagId: " + giftbag_id + ", giftbagName: " + playerItem + ", defaultPrice: " + showPriceDescription);
		logD("googleCurrency: " + currency_currency + ", googlePrice: " + currency_price + ", currencyAmount: " + currency_amount + ", currencyUnit: " +
				currency_unit + ", channelId: " + channelId + ", extra: " + extra);

		if (is_on) {
			// The direct-pay web flow uses Constant.currentPlayerID, not a parameter, and ignores
			// platform_type.
			getDirectPayUrl(giftbag_id, Constant.currentPlayerID, extra);
		} else {
			// platform_type must not be null. Matching ignores case, so "Google" and "GOOGLE" both
			// take this branch. The order carries only the gift bag ID.
			if (platform_type.equalsIgnoreCase("google")) {
				PayOrder payOrder = new PayOrder();
				payOrder.setGiftbagId(giftbag_id);
				PayRequestUtils.googleStorePayMode(payOrder, isSubscription);
			} else if (platform_type.equalsIgnoreCase("epic")) {
				XinydEpic.getInstance().epicPay(giftbag_id);
			} else if (XinydLibSupporter.checkPaymentHandler(platform_type)) {
				XinydLibSupporter.handlePaymentEvent(platform_type, server_id, giftbag_id, channelId, extra);
			} else if (platform_type.equalsIgnoreCase("onestore")) {
			} else if (platform_type.equalsIgnoreCase("wechat")) {
				PayOrder payOrder = new PayOrder();
				payOrder.setGiftbagId(giftbag_id);
				PayRequestUtils.googleStorePayMode(payOrder, isSubscription);
			}
		}
	}

	public static boolean isLandscapeGame()
	{
		// These game IDs count as landscape no matter what orientation the activity requests.
		if (Constant.gameID == 137 ||
				Constant.gameID == 139 ||
				Constant.gameID == 138 ||
				Constant.gameID == 143 ||
				Constant.gameID == 144 ||
				Constant.gameID == 168
		) {
			return true;
		} else {
			if (Constant.activity == null) {
				return false;
			} else {
				int orientation = Constant.activity.getRequestedOrientation();
				// Only the three plain, sensor and reverse landscape constants count. Any other
				// requested value, such as USER_LANDSCAPE or UNSPECIFIED, gives false.
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
						orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
						orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public static void getLatestVersion(final XinydInterface.onGetAppVersionListener onGetAppVersionListener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					String api_path = "get_game_app_version";
					HashMap<String, String> data = new HashMap<>();

					// The request sends an empty parameter map to "get_game_app_version".
					CommonResult result = XinydNetwork.makeApiRequestCurrThread(data, api_path);
					XinydUtils.logD(result.toString());

					if (result.isSuccess()) {
						// A success without a data object throws here and ends in onFailed(-1,
						// ...). A missing "app_version" gives "".
						String latestVersion = result.getData().optString("app_version");
						onGetAppVersionListener.onSuccessed(latestVersion);
					} else {
						onGetAppVersionListener.onFailed(result.getErrorCode(), result.getErrorMsg());
					}
				} catch (Exception e) {
					// Because onSuccessed runs inside the try block, an exception it throws also
					// lands here. The listener can then get onFailed after onSuccessed.
					onGetAppVersionListener.onFailed(-1, e.getLocalizedMessage());
					SDKLog.writeExceptionLog(e);
				}
			}
		}).start();
	}

	public static void getTranslateFrontend(final String msgID, final String time, final String text, final String target, final String source, final XinydInterface.onGetResultFromWeb listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// Posts to "home_api/translate_frontend" with an empty "sid" and no "source"
					// field. The reply is reshaped in the same way as in the eight-argument
					// overload.
					HashMap<String, String> data = new HashMap<>();
					data.put("msgID", msgID);
					data.put("time", time);
					data.put("sid", "");
					data.put("text", text);
					data.put("target", target);
					data.put("game_id", String.valueOf(Constant.gameID));
					String result = XinydNetwork.makePostRequest(Constant.platformURL + "home_api/translate_frontend", data);
					JSONObject jsonObject = new JSONObject(result);
					JSONObject retJsonObject = new JSONObject();
					retJsonObject.put("errorCode", jsonObject.optInt("error"));
					retJsonObject.put("errorMsg", jsonObject.optString("error_description", ""));
					retJsonObject.put("data", jsonObject.optJSONObject("data"));
					listener.onResult(retJsonObject.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static byte[] readStream(InputStream inputStream) throws IOException
	{
		// Reads in 1 KB pieces until read returns -1, then closes both streams. The caller gives
		// up the input stream: it is closed after a full read.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inputStream.close();
		return data;
	}

	public static void checkInstallReferrer()
	{
		// Runs only when Constant.isFirstInstall is set. Later launches never query the referrer.
		if (!Constant.isFirstInstall) return;

		final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(Constant.activity)
				.build();
		referrerClient.startConnection(new InstallReferrerStateListener()
		{
			@Override
			public void onInstallReferrerSetupFinished(int responseCode)
			{
				// Each outcome sends exactly one update_device_info report and then ends the
				// connection. Failure paths send a tagged error string in the URL field and zero
				// for all four timestamps.
				if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
					try {
						ReferrerDetails response = referrerClient.getInstallReferrer();
						String referrerUrl = response.getInstallReferrer();
						// The referrer timestamps are in seconds. The server-side pair goes to
						// referrer_click_time and click_download_time, and the device-clock pair
						// goes to the local_ fields.
						long localReferrerClickTime = response.getReferrerClickTimestampSeconds();
						long localInstallBeginTime = response.getInstallBeginTimestampSeconds();
						long serverReferrerClickTime = response.getReferrerClickTimestampServerSeconds();
						long serverInstallBeginTime = response.getInstallBeginTimestampServerSeconds();

						updateGoogleInstallInfo(referrerUrl, serverReferrerClickTime, serverInstallBeginTime, localReferrerClickTime, localInstallBeginTime);
					} catch (Exception e) {
						e.printStackTrace();

						updateGoogleInstallInfo("ERROR_5:" + e.getLocalizedMessage(), 0, 0, 0, 0);
					}
				} else {
					// The text is "ERROR_<code>:" plus the response name. A code not listed below
					// keeps only the "ERROR_<code>:" prefix.
					String errorCodeDescription = "ERROR_" + responseCode + ":";
					switch (responseCode) {
						case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
							errorCodeDescription += "FEATURE_NOT_SUPPORTED";
							break;
						case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
							errorCodeDescription += "SERVICE_UNAVAILABLE";
							break;
						case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
							errorCodeDescription += "DEVELOPER_ERROR";
							break;
						case InstallReferrerClient.InstallReferrerResponse.PERMISSION_ERROR:
							errorCodeDescription += "PERMISSION_ERROR";
							break;
						case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
							errorCodeDescription += "SERVICE_DISCONNECTED";
							break;
					}
					updateGoogleInstallInfo(errorCodeDescription, 0, 0, 0, 0);
				}
				referrerClient.endConnection();
			}

			@Override
			public void onInstallReferrerServiceDisconnected()
			{
				// A dropped service connection is reported the same way, with a fixed tag and zero
				// timestamps.
				updateGoogleInstallInfo("ERROR_6:onInstallReferrerServiceDisconnected", 0, 0, 0, 0);
				referrerClient.endConnection();
			}
		});
	}

	private static void updateGoogleInstallInfo(final String referrerUrl, final long referrerClickTime, final long installBeginTime, final long localClickTime,
			final long localInstallTime)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					PackageInfo packageInfo = Constant.activity.getApplicationContext().getPackageManager()
							.getPackageInfo(Constant.activity.getPackageName(), 0);

					// firstInstallTime is in milliseconds since the epoch. Constant.calibrateTime
					// is subtracted before the value is sent as app_install_time.
					long appInstallTime = packageInfo.firstInstallTime - Constant.calibrateTime;

					JSONObject referrerJsonObject = new JSONObject();
					referrerJsonObject.put("referrer_url", referrerUrl);
					referrerJsonObject.put("referrer_click_time", referrerClickTime);
					referrerJsonObject.put("click_download_time", installBeginTime);
					referrerJsonObject.put("local_referrer_click_time", localClickTime);
					referrerJsonObject.put("local_click_download_time", localInstallTime);
					referrerJsonObject.put("app_install_time", appInstallTime);

					String apiPath = "update_device_info";
					HashMap<String, String> data = new HashMap<>();
					// All six values travel as one JSON string under "google_install_info". The
					// reply is only debug-logged.
					data.put("google_install_info", referrerJsonObject.toString());

					String result = XinydNetwork.makeRequest(Constant.platformURL, data, apiPath);

					logD(apiPath + " result: " + result);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void openBrowser(String url)
	{
		try {
			Uri uri = Uri.parse(url);
			// ACTION_VIEW lets the system pick a handler for the URI. A null URL, or no app able
			// to handle the URI, throws, and the exception is only printed.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Constant.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
