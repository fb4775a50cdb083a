package com.bravalio.platform.android.utils;

import android.content.Intent;

import com.bravalio.platform.android.Constant;

/**
 * 图标切换。The launcher entry in use (an activity, or one of its aliases when the icon was
 * changed), by its name under the package: the name a notification's tap relaunches.
 */
public class IconChangeUtils {

	public static String getActivityName() {
		String name = "MainActivity";
		try {
			String packageName = Constant.activity.getPackageName();
			Intent launch = Constant.activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launch != null && launch.getComponent() != null) {
				name = launch.getComponent().getClassName();
				if (name.startsWith(packageName + ".")) {
					name = name.substring(packageName.length() + 1);
				}
			}
		} catch (Exception e) {
			XinydUtils.logE(e);
		}
		return name;
	}
}
