/*
 * Numbered SDK error codes, each paired with a short description; SdkReport reads getCode to
 * append the number in brackets to toast messages.
 */
package com.bravalio.platform.android.log;

public enum XinydErrorCode {

    // 1000 初始化后自动登录相关错误
    AUTO_LOGIN_EXCEPTION(1001, "自动登录时SDK出现Exception"),
    AUTO_LOGIN_PLATFORM_ERROR(1002, "自动登录时平台返回错误"),
    INIT_NOT_FINISHED(1003, "init还没有成功就退出应用"),
    ON_PAUSE_AFTER_INIT_TOO_SHORT(1003, "init成功后 退出应用过快"),
    NO_LOGIN_AFTER_INIT(1004, "init成功后60s还没有登录游戏"),
    TP_LOGIN_NO_ACTIVITY(1005, "浏览器登录无法处理url"),

    // 2000 支付相关错误
    PURCHASE_SERVICE_DISCONNECT(2001, "支付时与BillingClient连接断开"),
    PURCHASE_COMPLETE_ORDER_PARAMS_NULL(2002, "完成订单时支付参数为空"),
    PURCHASE_COMPLETE_ORDER_PLATFORM_ERROR(2003, "完成订单时平台参数错误"),
    PURCHASE_COMPLETE_ORDER_EXCEPTION(2004, "完成订单时出现Exception"),
    CREATE_REFILL_ORDER_PLATFORM(2005, "创建补款订单时平台返回失败"),
    CREATE_REFILL_ORDER_EXCEPTION(2006, "创建补款订单时出现Exception"),
    OFFER_SPECIAL_ORDER_PLATFORM(2007, "礼包兑换时平台错误"),
    OFFER_SPECIAL_ORDER_EXCEPTION(2008, "礼包兑换时Exception"),
    BILLING_TIMEOUT(2009, "支付超时"),
    BILLING_ERROR(2010, "支付时Google Billing返回错误"),
    INIT_GOOGLE_ORDER_PLATFORM_ERROR(2011, "初始化订单时平台错误"),
    INIT_GOOGLE_ORDER_EXCEPTION(2012, "初始化Google订单时EXCEPTION"),
    INIT_THIRD_ORDER_EXCEPTION(2013, "初始化第三方订单时EXCEPTION"),


    // 4000 SDK分析
    ERROR_CRASH(4001, "程序崩溃")
    ;

    /**
     * Codes are grouped by thousands: the 1000s for init and auto login, the 2000s for purchases,
     * the 4000s for crash analysis.
     */
    private int code;
    private String msg;

    /**
     * Codes are given explicitly, so they do not follow declaration order or ordinal.
     */
    XinydErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }
    /**
     * SdkReport builds its messages from errorInfo and getCode, not from this text.
     */
    public String getMsg() {
        return msg;
    }
}
