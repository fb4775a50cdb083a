package com.bravalio.platform.android.log;

/**
 * The area an SDK error report belongs to, matching the groups of XinydErrorCode: login
 * (1000s), purchase (2000s) and analysis (4000s).
 */
public enum SdkErrorType {
    login,
    purchase,
    analysis
}
