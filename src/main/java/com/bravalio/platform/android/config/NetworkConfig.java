package com.bravalio.platform.android.config;

/**
 * 网络请求配置。onlyLoadBalance keeps a failed request from walking on to the next platform URL
 * once it has left the first one.
 */
public class NetworkConfig {
	private boolean onlyLoadBalance;

	public NetworkConfig(boolean onlyLoadBalance) {
		this.onlyLoadBalance = onlyLoadBalance;
	}

	public boolean isOnlyLoadBalance() {
		return onlyLoadBalance;
	}
}
