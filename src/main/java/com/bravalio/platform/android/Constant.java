/*
 * Holds SDK-wide configuration and session state as public static fields that other SDK classes
 * read and assign directly, with no accessors or reset. Most strings start empty and integer IDs
 * start at -1, so a read before setup sees those defaults. A few fields start null:
 * userCreateTime, resPackageName, packageName, mode, deviceCreateTime and activity. Listener
 * fields are also null until something assigns them, so callers must check before invoking them.
 * Values stay for the life of the process.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;

/** 
 * 常量类。供sdk其他类调用
 */
public class Constant {
	public static final String XYD_SDK_VERSION = "2.251103.1";
	public static boolean isDebugMode = false;	//是否debug模式
	public static int platformName = -1; //平台名称
	public static boolean isTesting = false;	//是否为测试sdk
	/**
	 * Stays -1 until it is set. UnityCallBack compares it against fixed IDs to choose the Unity
	 * receiver object and to decide whether the short payFailed overload sends anything at all,
	 * and -1 matches none of those IDs.
	 */
	public static int gameID = -1;
	public static boolean isEmulator = false;//是否模拟器
	public static String CPUType = "";//设备的CPU类型
	
	public static String googlePaymentID = "";//谷歌支付商户号
	public static String googlePaymentCurrency = "";//谷歌支付币种
	public static String googleClientID = "";//Google Client Id
	public static String twitterAppKey = "";//Twitter验证的Key
	public static String twitterAppSecret = "";//Twitter验证的Secret
	public static String fbAppID = "";//Facebook的AppID
	public static String lineChannelID = "";//line渠道号
	public static String googleSKU = "";//谷歌商品id
	public static String purchaseIsSandbox = "";//谷歌商品status
	public static String purchaseExtra = "";//谷歌商品而外信息
	public static String priceCurrencyCode = "";
	public static String channelID = "";
	
	public static String userCreateTime;
	public static boolean useEpicPay = true;//是否使用Epic支付界面
	
	/**
	 * Each of these lists starts empty and is shared by the whole process, so an ID added from
	 * anywhere stays in effect until it is removed.
	 */
	public static ArrayList<String> afEventsNoTrackList = new ArrayList<String>();//AF不需要上传数据的事件ID
	public static ArrayList<String> fbEventsNoTrackList = new ArrayList<String>();//FB不需要上传数据的事件ID
	public static ArrayList<String> firebaseEventsNoTrackList = new ArrayList<String>();//Firebase不需要上传数据的事件ID
	public static ArrayList<String> adjustEventsNoTrackList = new ArrayList<String>();//Adjust不需要上传数据的事件ID

	public static long calibrateTime = 0;/**和服务器校正的时间(只做记录用)*/
	public static boolean isFirstInstall = false;//是否首次安装
	public static int useFBWeb = 0;//需要用FB网页登出
	public static int useGGWeb = 0;
	
	/**
	 * Holds whichever Activity was last assigned, and is null before the first assignment.
	 */
	public static Activity activity;
	public static String resPackageName;	//资源文件包名
	public static String packageName;//游戏包名
	public static String platformURL = "";//上报数据地址
	public static String origPlatformURL = "";//原始上报数据地址(用于上报日志)
	public static String balancePlatformURL = "";//获取余额和请求充值平台
	public static String dnsURL = "";//dns解析地址
	public static String platformID = "";	//PlatFormId
	public static String gameDomain = "";	//游戏服务器的域名
	public static String microendSubVersion = "";	//mincroend的界面参数，可能不存在
	public static String clientID = "";
	public static String clientSecret = "";
	public static boolean networkRetry = true;
	public static String shareURL = "";//分享URL
	public static String miroendURL = "";	//微端地址
	public static String mode;
	public static String channel = "";//渠道包标识
	public static String attributeLang = "";
	/**
	 * Unlike most strings here, it defaults to a non-empty value, so it is only empty if some code
	 * overwrites it.
	 */
	public static String language = "en_EN";
	public static String base64EncodedPublicKey = "";//google支付用的
	public static boolean isNewInstall = false;//是否为原始安装(关系到上报许多数据)
	public static boolean isReturnInstall = false;//是否重新安装(关系到上报许多数据)
	public static String deviceID = "";//设备ID
	public static String deviceCreateCountryCode = "";
	public static String deviceCreateTime;//设备创建时间
	
	/**
	 * Starts as a new XinydUser rather than null, so code that reads currentUser before any
	 * assignment gets an object, not null.
	 */
	public static XinydUser currentUser = new XinydUser();
	public static String currentPlayerID = "";//玩家的ID
	public static String playerName = "";
	public static String displayPlayerID = "";
	
	/**
	 * Each of these listeners is null until registered, and each keeps the last listener assigned
	 * to it.
	 */
	public static XinydInterface.onCloseMafiaForumActivityListener onCloseMafiaForumActivityListener = null;
	public static XinydInterface.onCloseHelperActivityListener onCloseHelperActivityListener = null;
	public static XinydInterface.onCloseWebPayActivityListener onCloseWebPayActivityListener = null;
	
	public static String helperTargetTiele = "";
	public static int helperTargetId = -1;
	public static DocumentObject targetDocumentObject = null;
	
	
	public static XinydInterface.onXinydLoginListener mOnXinydLoginListener = null;
	
	public static boolean isPhotoWall = false; //是否添加照片墙 false：添加instagram；true：添加照片墙
	public static XinydInterface.onInstagramShareListener mOnInstagramShareListener = null;
	
	public static XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener = null;
	public static String refillOrderPlayerId = "";//需要优先处理的订单 null为不监听
	
	public static String payRegion = ""; // 优先使用的支付方式
	
	public static String appVersion = "";
	
	//OpenFacebookInstallMeasurement
	public static int  openFacebookInstallMeasurement = 0;

	public static boolean isNeedFbPurchaseAmountTracking = false;

	public static String localIp = ""; //local Ip
	public static boolean hasRestart = false;//是否已经重启过

}
