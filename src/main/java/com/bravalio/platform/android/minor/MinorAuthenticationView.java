/*
 * Shows a full-screen overlay of age-verification panels on top of the activity's own layout, and
 * picks which panel to show from a server response. showWindow moves to the UI thread, builds the
 * overlay and all eight panels once, attaches the overlay if it is not attached yet, and then
 * shows the panel named by the JSON "windows_type" field. A tap that reaches the overlay
 * background logs a dismissal event for some types and asks removeWindow to close the overlay.
 * removeWindow only closes it while canHide is true, and closing detaches the view, clears isShow
 * and reports to XinydMinorUtils.closeWindowAndCallback. canHide is reset to true on every panel
 * switch, and the types that lock dismissal set it to false again, so the lock covers only the
 * panel now shown.
 */
package com.bravalio.platform.android.minor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class MinorAuthenticationView {
    private View mWindow;
    private AgeAuthenticationView ageAuthenticationView;
    private AgeConfirmationView ageConfirmationView;
    private AgeMissingView ageMissingView;
    private AgeSecondaryComfirmationView ageSecondaryComfirmationView;
    private AgeAuthFailedView ageAuthFailedView;
    private AgeAuthSuccessView ageAuthSuccessView;
    private AgeMailConfirmView ageMailConfirmView;
    private AgeMailSecondaryConfirmView ageMailSecondaryConfirmView;

    private Activity mActivity;
    /**
     * Tracks whether mWindow is attached to the content root, so showWindow never adds the same
     * view twice; ViewGroup.addView throws when the child already has a parent.
     */
    private boolean isShow = false;
    /**
     * Gate read by removeWindow; it can be changed from outside through setCanHide, by
     * hideAllChildView (back to true) and by the locking cases in showChildView (to false).
     */
    private boolean canHide = true;

    public MinorAuthenticationView() {
        // The activity is read once, at construction; XinydMinorUtils builds its instance in a
        // static field initializer, so a null Constant.activity at that moment leaves this view
        // without an activity for good.
        this.mActivity = Constant.activity;
    }

    public void setCanHide(boolean canHide) {
        this.canHide = canHide;
    }

    /**
     * Type of the panel last requested, read by the background click listener; optString with a
     * default keeps it non-null, so the switch on it does not throw.
     */
    private String currentType;

    public void showWindow(final JSONObject json, final String from) {
        XinydUtils.logD("age showWindow -> " + json.toString());
        XinydUtils.logD("age showWindow from -> " + from);

        // All view work happens on the UI thread; when the caller is already on it, as
        // XinydMinorUtils is, runOnUiThread runs the Runnable at once rather than queueing it.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    createWindow();
                    //add age view
                    if (!isShow)
                    {
                        // The overlay goes into the first child of android.R.id.content, the root
                        // of the activity's own layout, which must be a ViewGroup for this cast to
                        // succeed.
                        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
                        ViewGroup child0 = (ViewGroup) content.getChildAt(0);
                        child0.addView(mWindow);
                        // Set only after attaching succeeds, so if attaching throws, isShow stays
                        // false and the next call attaches again. Set before showChildView, whose
                        // removal of the window for an unknown type runs at once on this thread.
                        isShow = true;
                    }
                    showChildView(json, from);
                }
                catch (Exception e)
                {
                    // Errors are only printed; if attaching failed, isShow stays false and the
                    // overlay stays off screen.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Does nothing if the overlay was never built or a locking panel, such as a double check, is
     * showing.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            if (canHide) {
                removeAndCallback();
            }
        }
    }

    private void createWindow()
    {
        if (mWindow != null)
        {
            return;
        }

        RelativeLayout windowLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams windowParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        windowParams.setMargins(0, XinydUtils.ui2px(300), 0, 0);
        windowLayout.setLayoutParams(windowParams);
        // Runs for taps that reach the overlay itself: birthday, third_review and is_adult log a
        // dismissal event, and email hides the keyboard first. Every type then tries removeWindow,
        // which canHide may block.
        windowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentType) {
                    case "birthday":
                        BigDataTrack.logMinorEvent("fill_birthday_kill", "");
                        break;
                    case "third_review":
                        BigDataTrack.logMinorEvent("verify_kill", "");
                        break;
                    case "is_adult":
                        BigDataTrack.logMinorEvent("success_pass", "blank");
                        break;
                    case "email":
                        if (ageMailConfirmView != null) {
                            ageMailConfirmView.hideKeyboard();
                        }
                        break;
                    default:
                        break;
                }
                removeWindow();
            }
        });

        // mWindow is assigned only after the panels are built, so if building throws, the next
        // showWindow call rebuilds everything instead of reusing a half-built overlay.
        initChildView(windowLayout);
        mWindow = windowLayout;
    }

    /**
     * Hides every panel and unlocks dismissal; a panel that must block closing has to set canHide
     * to false after this call, which showChildView does.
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

        if (ageMailConfirmView != null) {
            ageMailConfirmView.showOrHide(false);
        }

        if (ageMailSecondaryConfirmView != null) {
            ageMailSecondaryConfirmView.showOrHide(false);
        }

        canHide = true;
    }

    private void initChildView(RelativeLayout windowLayout) {
        // All eight panels share windowLayout and get a layout name prefixed with Constant.gameID.
        // They are created together, so showChildView can use any of them without null checks.
        ageConfirmationView = new AgeConfirmationView(mActivity, windowLayout, Constant.gameID + "_age_confirmation"); // 生日输入界面
        ageMissingView = new AgeMissingView(mActivity, windowLayout, Constant.gameID + "_age_missing");
        ageSecondaryComfirmationView = new AgeSecondaryComfirmationView(mActivity, windowLayout, Constant.gameID + "_age_secondary_confirmation"); // 填写生日二次确认界面
        ageAuthenticationView = new AgeAuthenticationView(mActivity, windowLayout, Constant.gameID + "_age_authentication"); // 未成年验证提醒界面
        ageAuthFailedView = new AgeAuthFailedView(mActivity, windowLayout, Constant.gameID + "_age_auth_failed"); // 验证未通过提示界面
        ageAuthSuccessView = new AgeAuthSuccessView(mActivity, windowLayout, Constant.gameID + "_age_auth_success"); // 验证完成提醒界面
        ageMailConfirmView = new AgeMailConfirmView(mActivity, windowLayout, Constant.gameID + "_age_mail_confirmation"); // 填写邮箱界面
        ageMailSecondaryConfirmView = new AgeMailSecondaryConfirmView(mActivity, windowLayout, Constant.gameID + "_age_mail_secondary_confirmation"); // 填写邮箱—二次确认界面

        // The overlay starts with no panel visible until showChildView picks one.
        hideAllChildView();
    }

    /**
     * Detaches the overlay on the UI thread, clears isShow so the next showWindow attaches again,
     * then fires the close callback. It does not check canHide, so the unknown-type path closes
     * even while dismissal is locked.
     */
    private void removeAndCallback() {
        //removeAgeView
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
                ViewGroup parentViewGroup = (ViewGroup) content.getChildAt(0);
                parentViewGroup.removeView(mWindow);
                isShow = false;

                XinydMinorUtils.closeWindowAndCallback();
            }
        };
        mActivity.runOnUiThread(runnable);
    }

    /**
     * The type comes from the server data, while from is the windows_type the request carried.
     */
    private void showChildView(JSONObject json, String from) {
        hideAllChildView();

        try {
            currentType = json.optString("windows_type", "");

            switch (currentType) {
                case "birthday":
                    BigDataTrack.logMinorEvent("fill_birthday_show", "");
                    ageConfirmationView.loadData(json);
                    break;
                case "birthday_double_check":
                    BigDataTrack.logMinorEvent("check_birthday_show", "");
                    canHide = false;
                    ageSecondaryComfirmationView.loadData(json);
                    ageSecondaryComfirmationView.setFrom(from);
                    // Which earlier panel stays visible with the confirmation depends on from:
                    // birthday keeps the birthday entry panel, delay_birthday keeps the
                    // missing-birthday panel, and any other value shows no extra panel.
                    if (from.equals("birthday")) {
                        ageConfirmationView.showOrHide(true);
                    }

                    if (from.equals("delay_birthday")) {
                        ageMissingView.showOrHide(true);
                    }
                    break;
                case "delay_birthday":
                    BigDataTrack.logMinorEvent("delay_birthday_show", "");
                    canHide = false;
                    ageMissingView.loadData(json);
                    break;
                case "third_review":
                    BigDataTrack.logMinorEvent("verify_show", "");
                    ageAuthenticationView.loadData(json);
                    break;
                case "third_review_failed":
                    BigDataTrack.logMinorEvent("ban_show", "");
                    canHide = false;
                    ageAuthFailedView.loadData(json);
                    break;
                case "is_adult":
                    BigDataTrack.logMinorEvent("success_show", "");
                    ageAuthSuccessView.loadData(json);
                    break;
                case "email":
                    BigDataTrack.logMinorEvent("collect_email_show", "");
                    canHide = false;
                    ageMailConfirmView.loadData(json);
                    break;
                case "email_double_check":
                    BigDataTrack.logMinorEvent("collect_double_check_show", "");
                    canHide = false;
                    ageMailSecondaryConfirmView.loadData(json);
                    // The email entry panel is shown again next to its double check, which always
                    // locks dismissal.
                    ageMailConfirmView.showOrHide(true);
                    break;
                // A missing or unrecognised type closes the overlay and fires the close callback
                // straight away.
                default:
                    removeAndCallback();
                    break;
            }
        } catch (Exception e) {

        }
    }
}
