package com.bravalio.platform.android.config;

import org.json.JSONObject;

/**
 * 接口通用返回结果。The platform's reply envelope {"error_code", "error_msg", "data"}. When the
 * request failed before any JSON came back, XinydNetwork hands over "<code>_<status>" instead; the
 * code before "_" is then the error code.
 */
public class CommonResult {
	private String api = "";
	private int errorCode = -1;
	private String errorMsg = "";
	private JSONObject data;
	private String raw = "";

	public static CommonResult parseCommonResult(String api, String raw) {
		CommonResult result = new CommonResult();
		result.api = api;
		result.raw = raw == null ? "" : raw;
		try {
			JSONObject json = new JSONObject(result.raw);
			result.errorCode = json.optInt("error_code", -1);
			result.errorMsg = json.optString("error_msg", "");
			result.data = json.optJSONObject("data");
		} catch (Exception e) {
			try {
				result.errorCode = Integer.parseInt(result.raw.split("_")[0]);
			} catch (Exception ignored) {
				result.errorCode = -1;
			}
			result.errorMsg = result.raw;
		}
		return result;
	}

	public boolean isSuccess() {
		return errorCode == 0;
	}

	/** The data object of the reply, or null when it has none. */
	public JSONObject getData() {
		return data;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return api + ": " + raw;
	}
}
