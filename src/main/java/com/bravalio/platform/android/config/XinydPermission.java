/*
 * Asks for and inspects runtime permissions on the activity in Constant.activity, with one pending
 * listener shared between requestPermission and onRequestPermissionsResult. requestPermission asks
 * only for what is not yet granted and stores the listener. The host activity must pass its own
 * onRequestPermissionsResult on to this class, which records each answered permission in shared
 * preferences and hands the outcome to that listener once. checkPermissions reads those records to
 * sort the ungranted permissions.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 运行时权限。Requests and checks runtime permissions on Constant.activity. A refused request
 * reports 1 when the system may still ask again and 2 when it won't ("don't ask again"); a check
 * tells a permission never asked for from one refused once and one refused for good.
 */
public class XinydPermission {
	public static final int REQUEST_CODE = 10010;
	public static final int REFUSED = 1;
	public static final int REFUSED_NO_TIPS = 2;

	/**
	 * Only one request can be pending: calling requestPermission again before its result arrives
	 * replaces this listener, and the earlier one is never called.
	 */
	private static XinydInterface.onRequestPermissionListener mOnRequestPermissionListener;

	public static boolean selfPermissionGranted(String permission) {
		return Constant.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (!selfPermissionGranted(permission)) {
				missing.add(permission);
			}
		}
		// With every permission already granted, or an empty array, no system dialog appears and
		// the listener succeeds at once.
		if (missing.isEmpty()) {
			listener.onSuccessed();
			return;
		}
		mOnRequestPermissionListener = listener;
		Constant.activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
	}

	public static void checkPermissions(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
		Activity activity = Constant.activity;
		boolean notRequested = false;
		boolean refusedOnce = false;
		boolean noTips = false;
		for (String permission : permissions) {
			if (selfPermissionGranted(permission)) {
				continue;
			}
			// A permission with no saved flag counts as never asked, which keeps it apart from one
			// refused for good, since shouldShowRequestPermissionRationale is false for both.
			if (!XinydSharedPreferencesUtils.getBooleanValue("permission_requested_" + permission)) {
				notRequested = true;
			} else if (activity.shouldShowRequestPermissionRationale(permission)) {
				refusedOnce = true;
			} else {
				noTips = true;
			}
		}
		// The worst state wins: any permission refused for good outweighs any refused once, which
		// outweighs any never asked. For example, A never asked and B refused once gives
		// onRefusedOnce.
		if (noTips) {
			listener.onNoTips();
		} else if (refusedOnce) {
			listener.onRefusedOnce();
		} else if (notRequested) {
			listener.onNotRequest();
		} else {
			listener.onHasPermission();
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// Asked once Android answers for it; a request Android refuses at once answers for none.
		for (String permission : permissions) {
			XinydSharedPreferencesUtils.saveBooleanValue("permission_requested_" + permission, true);
		}
		if (mOnRequestPermissionListener == null) {
			return;
		}
		XinydInterface.onRequestPermissionListener listener = mOnRequestPermissionListener;
		// Cleared before the listener is called, so a repeated result cannot reach the same
		// listener twice.
		mOnRequestPermissionListener = null;
		int result = 0;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				// Each denied permission scores 1 when the system may ask again and 2 when it
				// won't; the maximum is kept, so one permission refused for good makes the result
				// 2.
				int type = Constant.activity.shouldShowRequestPermissionRationale(permissions[i]) ? REFUSED : REFUSED_NO_TIPS;
				result = Math.max(result, type);
			}
		}
		// Empty grantResults, as when the dialog is interrupted, counts as a failure and is
		// reported as REFUSED.
		if (result == 0 && grantResults.length > 0) {
			listener.onSuccessed();
		} else {
			listener.onFailed(result == 0 ? REFUSED : result);
		}
	}
}
