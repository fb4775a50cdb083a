/*
 * Sets up third-party payment and opens its pay windows. initXinydPay stores the platform type in
 * PayConstant and then starts an asynchronous query of pay method amounts. When that query
 * completes, it queries the virtual balance and downloads icons for the groups in
 * PayConstant.allPayGroups. verticalPay and horizontalPay each build a vertical or horizontal pay
 * window for one gift bag and show it on the UI thread of Constant.activity.
 */
package com.bravalio.platform.android.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.horizontal.HorizontalPayWindow;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utils.XinydUtils;

public class XinydPay {

    /**
     * Initialization.
     * @param platformType
     */
    public static void initXinydPay(String platformType) {
        XinydUtils.logD("xyd_android_pay_sdk version: " + PayConstant.XYD_PAY_VERSION);

        // TextUtils.isEmpty treats null the same as "", so either value stops setup here: no query
        // runs and PAY_PLATFORM_TYPE keeps its earlier value.
        if (TextUtils.isEmpty(platformType)) {
            XinydUtils.logD("platformType is empty, stop init third pay");
            return;
        } else {
            // save platformType
            PayConstant.PAY_PLATFORM_TYPE = platformType;
        }

        // Icon downloads happen only inside onCompleted, so they read allPayGroups after the
        // amounts query has finished, not while it is still running.
        PayGroupUtils.queryPayMethodAmounts(new PayGroupUtils.onQueryPayMethodAmountsListener() {
            @Override
            public void onCompleted() {
                VirBalanceUtils.queryPayVirtualAmount();
                // download all pay icon
                for (int i = 0; i < PayConstant.allPayGroups.size(); i++) {
                    PayGroup payGroup = PayConstant.allPayGroups.get(i);
                    // Each group's icon is downloaded under its group code.
                    PayUtils.downloadPayIcon(payGroup.getGroupCode());

                    // A group with more than one method also gets each method's own icon
                    // downloaded; a single-method group gets only its group-code icon.
                    if (payGroup.getMethods().size() > 1) {
                        for (int k = 0; k < payGroup.getMethods().size(); k++) {
                            PayUtils.downloadPayIcon(payGroup.getMethods().get(k).getMethodIcon());
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
                XinydUtils.logE("third payment init failed");
            }
        });
    }

    /**
     * Third party payment window.
     */
    public static void verticalPay(final String giftbagId, final String giftbagName, final String defaultPrice, final String ggCurrencyName, final String ggPrice) {
        // The window is created inside runOnUiThread so that its views are built on the main
        // thread even when this method is called from another thread.
        Activity activity = Constant.activity;
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        new VerticalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice).showWindow();
                    }
                }
        );
    }

    /**
     * Third party payment window.
     */
    public static void horizontalPay(final String giftbagId, final String giftbagName, final String defaultPrice, final String ggCurrencyName, final String ggPrice) {
        // Works the same way as verticalPay, but shows the horizontal layout of the window.
        Activity activity = Constant.activity;
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        new HorizontalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice).showWindow();
                    }
                }
        );
    }
}
