/*
 * Builds a centered result panel from the four values passed to the constructor and adds it to the
 * activity's WindowManager as an application panel. createWindow decides success once, from
 * whether the error message is empty, and that one flag picks the title words and color, the body
 * text and the listener method the button calls. The button removes the panel before calling back.
 * On success onSuccessed receives the virtual amount string. createWindow is private and builds a
 * new view each time showWindow runs.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

/**
 * The outcome of a payment: the giftbag bought, or the error message when errorMsg is not empty,
 * with the virtual balance left when there is one. Its button closes it and reports the outcome
 * to the listener, which may be null.
 */
public class PayResultWindow {

    private Activity mActivity = Constant.activity;
    private View mWindow;
    /**
     * Body text on success; on failure the error message is shown in its place.
     */
    private String mGiftbagName;
    private String mErrorMsg;
    /**
     * Appended to the body when it is not empty and not "0", and passed to onSuccessed as is.
     */
    private String mVirtualAmount;
    private PayConstant.onPayResultListener mListener;

    public PayResultWindow(String giftbagName, String errorMsg, String virtualAmount, PayConstant.onPayResultListener listener) {
        mGiftbagName = giftbagName;
        mErrorMsg = errorMsg;
        mVirtualAmount = virtualAmount;
        mListener = listener;
    }

    private View createWindow() {
        // Declared final so the click listener can capture it. Fixing it here keeps the callback
        // in line with the title and text that were drawn.
        final boolean isSuccess = TextUtils.isEmpty(mErrorMsg);

        LinearLayout windowLayout = new LinearLayout(mActivity);
        windowLayout.setLayoutParams(new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 970), LayoutParams.WRAP_CONTENT));
        windowLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        windowLayout.setOrientation(LinearLayout.VERTICAL);
        windowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        windowLayout.setPadding(PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 55), PayUtils.getPXHeight(mActivity, 75), PayUtils.getPXWidth(mActivity, 65));

        TextView titleTV = new TextView(mActivity);
        // Title words and color come from the same flag: dark gray for success, red for failure.
        titleTV.setText(PayUtils.getWords(isSuccess ? "recharge_success" : "recharge_failed"));
        titleTV.setTextColor(isSuccess ? Color.rgb(27, 27, 27) : Color.RED);
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));

        TextView contentTV = new TextView(mActivity);
        contentTV.setPadding(0, PayUtils.getPXWidth(mActivity, 45), 0, 0);
        // For example, an empty error and the amount "25" give the gift bag name, then a second
        // line with the show_balance words, "25" and " )".
        String content = isSuccess ? mGiftbagName : mErrorMsg;
        // A balance of "" or "0" is not shown.
        if (!TextUtils.isEmpty(mVirtualAmount) && !mVirtualAmount.equals("0")) {
            content = content + "\n" + PayUtils.getWords("show_balance") + mVirtualAmount + " )";
        }
        contentTV.setText(content);
        contentTV.setGravity(Gravity.CENTER_HORIZONTAL);
        contentTV.setTextColor(Color.rgb(67, 67, 67));
        contentTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

        Button backBtn = new Button(mActivity);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 125));
        btnParams.setMargins(0, PayUtils.getPXWidth(mActivity, 65), 0, 0);
        backBtn.setLayoutParams(btnParams);
        backBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        backBtn.setText(PayUtils.getWords("back_to_game"));
        backBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        backBtn.setTextColor(Color.WHITE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                // With no listener the panel still closes; only the callback is skipped.
                if (mListener == null) {
                    return;
                }
                if (isSuccess) {
                    // On success the virtual amount, possibly empty, travels in onSuccessed's only
                    // String parameter.
                    mListener.onSuccessed(mVirtualAmount);
                } else {
                    mListener.onFailed();
                }
            }
        });

        // The views are added last, after every listener is set; this order gives title, body,
        // button from top to bottom.
        windowLayout.addView(titleTV);
        windowLayout.addView(contentTV);
        windowLayout.addView(backBtn);
        mWindow = windowLayout;
        return windowLayout;
    }

    /**
     * Posted to the UI thread so it can be called from any thread; mWindow keeps the removed view.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }

    public void showWindow() {
        try {
            // Same size, type and animation as the pay panels, so the result appears where the
            // panel it follows stood.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(PayUtils.getPXHeight(mActivity, 970),
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            params.windowAnimations = mActivity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(createWindow(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
