package com.bravalio.platform.android.login;

import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

/**
 * 分享记录。Tells the platform of a share that went through, in its front log.
 */
public class XinydShareUtils {

	public static void recordShareData(String tp, String type, String subType) {
		HashMap<String, String> log = new HashMap<String, String>();
		log.put("share_tp", tp);
		log.put("share_type", type);
		log.put("share_sub_type", subType);
		XinydUtils.recordFrontLog(log);
	}
}
