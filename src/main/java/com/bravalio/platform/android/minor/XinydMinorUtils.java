/*
 * Static entry point that links game code, the adult-verification server call and the one
 * MinorAuthenticationView. showWindow adds the current user's ID to the request parameters and
 * calls account/adult_verification on a new thread. On success it posts the returned data to the
 * UI thread, where the view picks a panel; other results are only logged.
 * showMinorAuthenticationView stores a close listener, and closeWindowAndCallback fires it once
 * when the view detaches. Deep links whose value contains tag=adult_verification open the
 * third_review flow.
 */
package com.bravalio.platform.android.minor;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.UnityCallBack;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class XinydMinorUtils {
    /**
     * One view instance for the whole process, built when this class is first loaded.
     */
    private static MinorAuthenticationView minorView = new MinorAuthenticationView();

    public static void changeViewCanHide(boolean can) {
        minorView.setCanHide(can);
    }

    public static void showGMView() {
        UnityCallBack.showGMViewByMinorAuthenticationViewCallback();
    }

    public static void removeWindow() {
        minorView.removeWindow();
    }

    public static void ageAuthByUrl(String url) {
        Xinyd.openBrowser(url);
    }

    public static void deeplinkValueCallback(String deepLinkValue) {
        if (deepLinkValue != null && !deepLinkValue.isEmpty())
        {
            if (!deepLinkValue.contains("tag=adult_verification"))
            {
                return;
            }

            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("windows_type", "third_review");
                showWindow(params);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * The listener fires once: closeWindowAndCallback clears it after calling it, and a later
     * showMinorAuthenticationView replaces one that has not fired yet.
     */
    private static OnCloseMinorAutnenticationViewListener onCloseMinorAutnenticationViewListener;

    public interface OnCloseMinorAutnenticationViewListener {
        public void onClosed();
    }

    public static void showMinorAuthenticationView(String playerID, OnCloseMinorAutnenticationViewListener listener) {
        // An empty playerID or "-1" keeps the previous Constant.currentPlayerID; a null playerID
        // throws here.
        if (!playerID.isEmpty() && !playerID.equals("-1")) {
            Constant.currentPlayerID = playerID;
        }

        onCloseMinorAutnenticationViewListener = listener;

        // With no windows_type the server chooses the panel, and the view receives a null from.
        HashMap<String, String> params = new HashMap<>();

        showWindow(params);
    }

    public static void showWindow(final HashMap<String, String> params) {
        try {
            // The caller's map is changed in place. If Constant.currentUser is null, the exception
            // is swallowed and no request is made.
            params.put("uid", Constant.currentUser.getUserID());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommonResult result = XinydNetwork.makeNewApiRequestLoadBalance(params,"account/adult_verification");
                    XinydUtils.logE(result.toString());
                    if (result.isSuccess()) {
                        final JSONObject data = result.getData();
                        Constant.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                minorView.showWindow(data, params.get("windows_type"));
                            }
                        });

                    }
                }
            }).start();
        }
        catch (Exception e) {

        }
    }

    public static void closeWindowAndCallback() {
        if (onCloseMinorAutnenticationViewListener != null) {
            onCloseMinorAutnenticationViewListener.onClosed();
            XinydMinorUtils.onCloseMinorAutnenticationViewListener = null;
        }
    }
}
