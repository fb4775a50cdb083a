package com.bravalio.platform.android.config;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置。The platform URLs of each platform (keyed by Constant.platformName; each URL ends in "/",
 * tried in order when a request fails) and the state of the game package info request.
 */
public class XinydConfig {
	public static HashMap<Integer, ArrayList<String>> platformMap = new HashMap<Integer, ArrayList<String>>();

	public static volatile boolean isGetGamePackageInfoing = false;
	public static volatile boolean isGetGamePackageInfoFinished = false;
}
