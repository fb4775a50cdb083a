/*
 * Hosts the age-verification overlay and picks which panel it shows. showWindow moves to the UI
 * thread. There createWindow builds, once, a full-screen translucent layout holding six panels,
 * all hidden; the layout is attached to the root view only while isShow is false. showChildView
 * then maps "windows_type" to a panel and loads it. canHide is reset to true on every show and set
 * false for the delayed-birthday, review and review-failed panels, which blocks removal by tapping
 * the background. Removal detaches the overlay, clears isShow and calls
 * XinydMinorUtils.closeWindowAndCallback; an unrecognised type is removed the same way.
 */
package com.bravalio.platform.android.minor.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.minor.XinydMinorUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class MinorAuthenticationView {

    /**
     * The overlay root, built once and reused across every show and removal.
     */
    private View mWindow;
    private Activity mActivity;
    /**
     * True while mWindow is attached, so repeated showWindow calls do not add it twice.
     */
    private boolean isShow = false;
    private AgeConfirmationView ageConfirmationView;
    private AgeMissingView ageMissingView;
    private AgeSecondaryComfirmationView ageSecondaryComfirmationView;
    private AgeAuthenticationView ageAuthenticationView;
    private AgeAuthFailedView ageAuthFailedView;
    private AgeAuthSuccessView ageAuthSuccessView;
    /**
     * When false, removeWindow ignores requests and the blocking panel stays on screen.
     */
    private boolean canHide = true;

    public MinorAuthenticationView() {
        // Captures the activity current at construction, so Constant.activity must already be set.
        this.mActivity = Constant.activity;
    }

    //显示窗口
    public void showWindow(JSONObject jsonObject, String model) {
        XinydUtils.logD("age showWindow -> " + jsonObject.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    createWindow();
                    if (!isShow) {
                        ((ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0)).addView(mWindow);
                        isShow = true;
                    }

                    showChildView(jsonObject, model);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * 移除view
     */
    public void removeWindow() {
        // Called on background taps; it does nothing before the overlay exists or while the
        // current panel has cleared canHide.
        if (mWindow != null && mActivity != null) {
            if (canHide) {
                removeAndCallback();
            }
        }
    }

    /**
     * 创建基本窗口
     */
    private void createWindow() {

        // Reusing the existing overlay means the panels and their listeners are created only once.
        if (mWindow != null) {
            return;
        }
        RelativeLayout windowView = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        windowView.setLayoutParams(layoutParams);
        // The 0x55 alpha on black dims whatever lies behind the overlay.
        windowView.setBackgroundColor(Color.parseColor("#55000000"));

        //点击后移除浮层view
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });

        //创建子View
        initChildView(windowView);

        mWindow = windowView;
    }


    /**
     * 隐藏所有子view
     */
    private void hideAllChildView() {
        if (ageConfirmationView != null) {
            ageConfirmationView.showOrHide(false);
        }

        if (ageSecondaryComfirmationView != null) {
            ageSecondaryComfirmationView.showOrHide(false);
        }

        if (ageMissingView != null) {
            ageMissingView.showOrHide(false);
        }

        if (ageAuthenticationView != null) {
            ageAuthenticationView.showOrHide(false);
        }

        if (ageAuthFailedView != null) {
            ageAuthFailedView.showOrHide(false);
        }

        if (ageAuthSuccessView != null) {
            ageAuthSuccessView.showOrHide(false);
        }

        // Resetting here makes every new panel dismissable unless showChildView clears the flag
        // again.
        canHide = true;
    }


    /**
     * 初始化子view
     *
     * @param windowView
     */
    private void initChildView(RelativeLayout windowView) {
        // Each panel gets the overlay as its root and a plugin ID made from the game ID plus a
        // per-panel suffix.
        ageConfirmationView = new AgeConfirmationView(mActivity, windowView, Constant.gameID + "_age_confirmation");
        ageMissingView = new AgeMissingView(mActivity, windowView, Constant.gameID + "_age_missing");
        ageSecondaryComfirmationView = new AgeSecondaryComfirmationView(mActivity, windowView, Constant.gameID + "_age_secondary_confirmation");
        ageAuthenticationView = new AgeAuthenticationView(mActivity, windowView, Constant.gameID + "_age_authentication");
        ageAuthFailedView = new AgeAuthFailedView(mActivity, windowView, Constant.gameID + "_age_auth_failed");
        ageAuthSuccessView = new AgeAuthSuccessView(mActivity, windowView, Constant.gameID + "_age_auth_success");

        hideAllChildView();
    }


    private void removeAndCallback() {
        // runOnUiThread runs at once when already on the UI thread and posts the work otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0)).removeView(mWindow);
                isShow = false;
                XinydMinorUtils.closeWindowAndCallback();
            }

        });

    }


    /**
     * 根据传过来的type，展示不同的view
     *
     * @param jsonObject
     * @param model
     */
    private void showChildView(JSONObject jsonObject, String model) {

        hideAllChildView();

        try {
            String windowsType = jsonObject.optString("windows_type", "");

            //birthday 第一次询问生日
            //birthday_double_check 第二次再次询问确认生日
            //delay_birthday 延迟认证生日

            //is_adult 已认证并设置生日
            //third_review 生日低于第三方接口返回时间。需三方审核中
            //third_review_failed 三方认证不成功，未成年
            int typeCode = -1;

            switch (windowsType) {
                case "birthday":
                    typeCode = 0;
                    break;
                case "birthday_double_check":
                    typeCode = 1;
                    break;
                case "delay_birthday":
                    typeCode = 2;
                    break;
                case "is_adult":
                    typeCode = 5;
                    break;
                case "third_review":
                    typeCode = 3;
                    break;
                case "third_review_failed":
                    typeCode = 4;
                    break;

            }

            // The codes do not follow the order of the strings above: "is_adult" maps to 5, and
            // the two review types map to 3 and 4.
            switch (typeCode) {
                case 0:
                    ageConfirmationView.loadData(jsonObject);
                    break;
                case 1:
                    ageSecondaryComfirmationView.loadData(jsonObject);
                    // With model "birthday", the first-step panel is also loaded and shown
                    // alongside the double-check panel.
                    if (model.equals("birthday")) {
                        ageConfirmationView.loadData(jsonObject);
                    }
                    // With model "delay_birthday", the missing-birthday panel is loaded alongside
                    // it and background removal is blocked.
                    if (model.equals("delay_birthday")) {
                        canHide = false;
                        ageMissingView.loadData(jsonObject);
                    }
                    break;
                case 2:
                    canHide = false;
                    ageMissingView.loadData(jsonObject);
                    break;
                case 3:
                    canHide = false;
                    ageAuthenticationView.loadData(jsonObject);
                    break;
                case 4:
                    canHide = false;
                    ageAuthFailedView.loadData(jsonObject);
                    break;
                case 5:
                    ageAuthSuccessView.loadData(jsonObject);
                    break;
                default:
                    // Detaches the overlay that was just attached and still fires the close
                    // callback.
                    removeAndCallback();
                    break;
            }
        } catch (Exception e) {
        }
    }


}
