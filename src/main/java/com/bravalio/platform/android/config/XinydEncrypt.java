package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 请求加密。rkey ties a request's time to the game's client secret: md5 of the time followed by
 * the secret, so a server that knows the secret can tell the request is fresh and the game's.
 */
public class XinydEncrypt {
	public static String getHttpRKey(String microTime) {
		return XinydUtils.md5(microTime + Constant.clientSecret);
	}
}
