/*
 * Handles the end of a browser-based Google login and checks whether Google Play services can be
 * used. onNewIntent reads the id, name and email query parameters from the returned URI, then
 * reports success or cancellation to the stored listener. checkGoogleService queries Play services
 * through the shared Constant.activity.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.ConnectionResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class GoogleLoginHelper {

    /**
     * Listener that onNewIntent reports to; every use is null-checked, so results are dropped
     * while it is null.
     */
    private static XinydInterface.onThirdPartyLoginListener mListener;
    /**
     * Cleared as soon as any browser result reaches onNewIntent.
     */
    public static boolean isBrowerLogin = false;

    public static void initGoogleSignIn(Activity activity) {
    }

    public static boolean checkGoogleService() {
        // Available (0) or an update required (2) both count as having Google services
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
        // Relies on Constant.activity being set before the call.
        return resultCode == ConnectionResult.SUCCESS || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    public static void login(XinydInterface.onThirdPartyLoginListener listener) {
    }

    public static void googleSignInOnStart(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        XinydUtils.logE("google sign in requestCode: " + requestCode + ", resultCode: " + resultCode);
    }

    public static void onNewIntent(Intent data) {
        XinydUtils.logE("get google login information from browser");
        // The intent itself must be non-null; only its data URI may be absent.
        Uri content_url = data.getData();
        isBrowerLogin = false;
        // Returning without a URI counts as a cancellation, not a failure.
        if (content_url == null) {
            if (mListener != null) {
                mListener.onCanceled();
            }
            return;
        }
        String accountId = content_url.getQueryParameter("id");
        String accountName = content_url.getQueryParameter("name");
        String accountEmail = content_url.getQueryParameter("email");
        // Id and name are both required, but email may be null. For example, a URI with id=42 and
        // name=Ann and no email still succeeds. The token argument is empty because the browser
        // return carries no token.
        if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(accountName)) {
            HashMap<String, String> params = XinydThirdPartyUtils.getParams(
                    accountId, accountName, "", accountEmail);
            if (mListener != null) {
                mListener.onSuccessed(params);
            }
        } else {
            if (mListener != null) {
                mListener.onCanceled();
            }
        }
    }
}
