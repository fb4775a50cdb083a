package com.bravalio.platform.android.pay;

import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付常量。The third-party pay state shared by the pay windows: the platform type given at init,
 * the pay groups and default methods query_pay_method_amounts returned, the regions, the order
 * being paid (server, currency bonus) and the PayPal bank account, plus the pay windows' listeners.
 */
public class PayConstant {
	public static final String XYD_PAY_VERSION = "1.0.0";

	public static String PAY_PLATFORM_TYPE = "";
	public static String DEFAULT_PAY_AREA = "ALL";

	public static ArrayList<PayGroup> allPayGroups = new ArrayList<PayGroup>();
	public static ArrayList<PayMethod> defaultPayMethod = new ArrayList<PayMethod>();
	public static HashMap<String, String> allRegionsMap = new HashMap<String, String>();
	public static List<String> regionOrderList = new ArrayList<String>();

	public static String serverId = "";
	public static int currencyAmount = 0;
	public static String currencyUnit = "";

	public static String paypalAccount = "";
	public static String paypalName = "";

	/** The outcome of one payment: the order id (or the data the method returns), or a failure. */
	public interface onPayResultListener {
		void onSuccessed(String orderIdOrData);
		void onFailed();
	}

	/** A pay window opening and closing. */
	public interface onControlWindowListener {
		void onOpened();
		void onClosed();
	}
}
