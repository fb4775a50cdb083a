package com.bravalio.platform.android;

import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Adjust 归因。Hands deep links and the player's privacy choice to the Adjust SDK.
 */
public class XinydAdjust {

	/** A deep link that opened the game, for Adjust's reattribution. */
	public static void handleDeeplink(Uri uri) {
		XinydUtils.logD("XinydAdjust handleDeeplink: " + uri);
		Adjust.appWillOpenUrl(uri, Constant.activity);
	}

	/**
	 * Adjust measures for marketing: in the EEA it may do so only with the player's marketing
	 * consent; elsewhere the choice does not restrict it.
	 */
	public static void setPrivacyStatus(boolean isEea, boolean performance, boolean marketing) {
		XinydUtils.logD("XinydAdjust setPrivacyStatus isEea: " + isEea + ", performance: " + performance + ", marketing: " + marketing);
		Adjust.trackMeasurementConsent(!isEea || marketing);
	}
}
