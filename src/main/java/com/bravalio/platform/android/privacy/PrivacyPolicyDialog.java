/*
 * Drives the privacy consent dialogs, shown through the activity's WindowManager, and records the
 * choices made in them. Server JSON is first passed to configPrivacyInfo and
 * configSingleLayerPrivacyInfo, which set the static need-show flags and the parsed info. Before
 * login, checkAndShowPolicy reads those flags and shows the layered EEA dialog, the single-layer
 * dialog, or nothing. Each dialog is a full-screen FrameLayout added as a panel window and removed
 * again on close. Its close callback sends the chosen states to updatePrivacyState or straight to
 * a network update. The remaining helpers read the stored privacy version, scale sizes for the
 * views and attach clickable spans to policy text.
 */
package com.bravalio.platform.android.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydAdjust;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydSharedPreferencesUtils;
import com.bravalio.platform.android.utils.XinydUIUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

public class PrivacyPolicyDialog {

    /**
     * Parsed layered-dialog data, assigned only when the config JSON has need_show true; both
     * settings pages and updatePrivacyState read it.
     */
    public static PrivacyInfo privacyInfo;
    /**
     * Parsed single-layer data, assigned only when need_show is true; showUsaDialog and the
     * single-popup close handler in checkAndShowPolicy read it.
     */
    public static SingleLayerPrivacyInfo singleLayerPrivacyInfo;
    /**
     * Preferences key under which the accepted privacy version is stored and read back.
     */
    private static String PRIVACY_VERSION = "privacy_version";
    /**
     * Channel tags passed with each show event and state update to mark which dialog produced it.
     */
    public static final String OPT_CHANNEL_INGAME = "ingame";
    public static final String OPT_CHANNEL_EEA_POPUP = "eea_popup";
    public static final String OPT_CHANNEL_SINGLE_POPUP = "single_popup";

    //处理收集弹窗
    private static boolean needShowEEA = false,needShowUSA = false;
    /**
     * needShowEEA and needShowUSA are set by the two config methods and cleared by the close
     * handlers. eeaLocation is the region fallback for updatePrivacyState when privacyInfo was
     * never parsed, and is true unless the caller reported a strict USA location.
     */
    private static boolean eeaLocation = false;
    /**
     * Must run before checkAndShowPolicy, since it sets the flag that method reads. A null JSON
     * returns early and leaves all earlier state unchanged; any exception is logged and swallowed,
     * so callers never see it.
     */
    public static void configPrivacyInfo(boolean isUsaStrictLocation, JSONObject privacyTipsJson){
        try{
            if (privacyTipsJson==null) {
                XinydUtils.logD("privacyTipsJson is null");
                return;
            }
            // Stored before the need_show check so updatePrivacyState still knows the region when
            // no info gets parsed.
            eeaLocation = !isUsaStrictLocation;
            needShowEEA = privacyTipsJson.optBoolean("need_show",false);
            if (needShowEEA) {
                privacyInfo = PrivacyInfo.parseJson(privacyTipsJson);
                // Copied onto the info so updatePrivacyState takes the region from it instead of
                // the static fallback.
                privacyInfo.isEeaLocation = !isUsaStrictLocation;
            }
        }catch (Exception e){
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Counterpart for the single-layer dialog. A null JSON leaves needShowUSA and
     * singleLayerPrivacyInfo unchanged, and a missing need_show field counts as false.
     */
    public static void configSingleLayerPrivacyInfo(JSONObject privacyTipsJson){
        if (privacyTipsJson!=null){
            needShowUSA = privacyTipsJson.optBoolean("need_show",false);
            if (needShowUSA){
                singleLayerPrivacyInfo = SingleLayerPrivacyInfo.parseJson(privacyTipsJson);
            }else{
                needShowUSA = false;
            }
        }
    }

    /**
     * 登录前检测，如果需要展示隐私保护弹窗，则展示隐私保护确认弹窗
     * 是否需要展示：通过请求返回的need_show字段判断
     */
    public static void checkAndShowPolicy(final XinydInterface.onCloseListener listener){

        // With neither flag set the listener fires at once, so login continues without any window.
        if (!needShowEEA && !needShowUSA){
            listener.onClosed();
        }else {
            try {
                BigDataTrack.logGameLoginEvent("show privacy policy",9999,"");
                if (needShowEEA){
                    // The show event is recorded when the dialog is requested, before it is on
                    // screen, because showEEADialog only posts its work to the UI thread.
                    PrivacyNetworkUtils.recordStrictPrivacyShowEvent( PrivacyPolicyDialog.OPT_CHANNEL_EEA_POPUP );
                    showEEADialog(new XinydInterface.onPrivacyCloseListener() {
                        @Override
                        public void onClosed(final int performanceState, final int marketingState) {

                            XinydUtils.logD("performanceState: " + performanceState + ", marketingState: " + marketingState);
                            updatePrivacyState(performanceState,marketingState,OPT_CHANNEL_EEA_POPUP);
                            // Clearing the flag keeps a later call from showing the same dialog
                            // again.
                            needShowEEA = false;
                            listener.onClosed();
                        }
                    });
                }

                if (needShowUSA){
                    PrivacyNetworkUtils.recordStrictPrivacyShowEvent( PrivacyPolicyDialog.OPT_CHANNEL_SINGLE_POPUP );
                    showUsaDialog(new XinydInterface.onCloseListener() {
                        @Override
                        public void onClosed() {
                            // The single-layer dialog has no switches, so closing it saves its new
                            // version and reports both performance and marketing as 1, the value
                            // updatePrivacyState treats as on.
                            int new_privacy_version = singleLayerPrivacyInfo.new_privacy_version;
                            savePrivacyVersion(new_privacy_version);
                            PrivacyNetworkUtils.updatePrivacyInfo(1,1, new_privacy_version,OPT_CHANNEL_SINGLE_POPUP);
                            needShowUSA = false;
                            listener.onClosed();
                        }
                    });
                }
            } catch (Exception e) {
                // If setting up a dialog throws, the error is logged and the listener still fires
                // so the login flow is not blocked.
                SDKLog.writeExceptionLog(e);
                listener.onClosed();
            }
        }
    }

    /**
     * 展示协议详情，让用户同意协议
     */
    public static void showPrivacyDialogView(){
        // Fetches privacy info from the network first. On success it opens the settings page on
        // the UI thread, filled from the static privacyInfo. When the location is not covered or
        // the request fails, no dialog appears.
        PrivacyNetworkUtils.getprivacyInfo(new XinydInterface.onGetPrivacyInfoListener() {
            @Override
            public void onSuccess(PrivacyInfo info) {
                Activity mActivity = Constant.activity;
                mActivity.runOnUiThread(() -> {
                    showSecondPrivacyView(new XinydInterface.onPrivacyCloseListener() {
                        @Override
                        public void onClosed(int performanceState, int marketingState) {

                            // Choices made here are reported under the in-game channel, unlike the
                            // two popup paths.
                            updatePrivacyState(performanceState,marketingState,OPT_CHANNEL_INGAME);
                            XinydUtils.logD("performanceState: " + performanceState + ", marketingState: " + marketingState);
                        }
                    });
                });
            }

            @Override
            public void onNotPrivacyLocation() {

            }

            @Override
            public void onFailed() {

            }
        });
    }


    /**
     * 展示欧盟隐私政策弹窗
     * @param listener onPrivacyCloseListener
     */
    public static void showEEADialog(XinydInterface.onPrivacyCloseListener listener){
        // The views are built inside runOnUiThread because Android allows window and view changes
        // only on the UI thread. The listener is therefore called later, from that thread.
        final Activity mActivity = Constant.activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final PrivacyDialogViewFirstPage firstPage = new PrivacyDialogViewFirstPage(mActivity);
                //外层整个屏幕的窗口
                FrameLayout mainLayout = createMainLayout(mActivity);
                mainLayout.addView(firstPage);
                // The window is attached before the first page receives its data at the end of
                // run().
                showView(mActivity, mainLayout);

                //  注册点击事件
                firstPage.setOnSettingClickListener(v -> {
                    // The settings page is stacked as a new child over the first page inside the
                    // same window. Back removes just that child, which returns to the first page.
                    PrivacyDialogViewSecondPage secondPage = new PrivacyDialogViewSecondPage(mActivity);
                    secondPage.setPrivacyInfo(privacyInfo);
                    secondPage.setOnBackClickListener(v_back-> mainLayout.removeView(secondPage));

                    secondPage.setOnPrivacyCloseListener(new XinydInterface.onPrivacyCloseListener() {
                        @Override
                        public void onClosed(int performanceState, int marketingState) {
                            // Closing from either page removes the whole window, then reports the
                            // chosen states.
                            removeWindow(mActivity, mainLayout);
                            listener.onClosed(performanceState,marketingState);
                        }
                    });
                    mainLayout.addView(secondPage);
                });
                firstPage.setOnContinueClickListener(new XinydInterface.onPrivacyCloseListener() {
                    @Override
                    public void onClosed(int performanceState, int marketingState) {
                        removeWindow(mActivity, mainLayout);
                        BigDataTrack.logGameLoginEvent("click continue button",9998,"");
                        listener.onClosed(performanceState,marketingState);
                    }
                });
                firstPage.setPrivacyInfo(privacyInfo);
            }
        });
    }

    /**
     * 展示隐私设置页面（隐藏返回按钮）
     * @param listener onPrivacyCloseListener
     */
    private static void showSecondPrivacyView(XinydInterface.onPrivacyCloseListener listener){
        // Unlike the other show methods, this one does not post to the UI thread itself, so it
        // must be called from that thread, as showPrivacyDialogView does.
        final Activity mActivity = Constant.activity;
        //外层整个屏幕的窗口
        FrameLayout mainLayout = createMainLayout(mActivity);
        showView(mActivity, mainLayout);

        PrivacyDialogViewSecondPage viewSecondPage = new PrivacyDialogViewSecondPage(mActivity);
        // The back button is hidden because no first page lies beneath this page in its window.
        viewSecondPage.hideBackBtn();
        viewSecondPage.setPrivacyInfo(privacyInfo);
        viewSecondPage.setOnBackClickListener(v_back-> mainLayout.removeView(viewSecondPage));
        viewSecondPage.setOnPrivacyCloseListener(new XinydInterface.onPrivacyCloseListener() {
            @Override
            public void onClosed(int performanceState, int marketingState) {
                removeWindow(mActivity, mainLayout);
                listener.onClosed(performanceState,marketingState);
            }
        });
        mainLayout.addView(viewSecondPage);
    }

    /**
     * 展示单层隐私政策弹窗，点击背景或同意按钮后关闭
     * @param closeListener
     */
    public static void showUsaDialog(XinydInterface.onCloseListener closeListener){
        // Both the dimmed backdrop and the accept button remove the window and fire closeListener,
        // so a tap outside the dialog counts the same as accepting.
        final Activity mActivity = Constant.activity;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //外层整个屏幕的窗口
                FrameLayout mainLayout = createMainLayout(mActivity);
                mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeWindow(mActivity, mainLayout);
                        closeListener.onClosed();
                    }
                });
                ConfirmDialogViewNewTwo confirmDialogView = new ConfirmDialogViewNewTwo(mActivity);
                confirmDialogView.setSingleLayerPrivacyInfo(singleLayerPrivacyInfo);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeWindow(mActivity, mainLayout);
                        closeListener.onClosed();
                    }
                };
                confirmDialogView.setOnAcceptClickListener(onClickListener);
                mainLayout.addView(confirmDialogView);
                // Unlike showEEADialog, the whole view tree is built before it is attached to the
                // window.
                showView(mActivity, mainLayout);
            }
        });
    }

    /**
     * 创建统一的主View（背景色半透明，可以加点击事件）
     * @param context
     * @return
     */
    private static FrameLayout createMainLayout(Context context){
        // Returns a full-screen FrameLayout whose first child is a dimmed backdrop; dialog pages
        // are added on top of it as later children.
        FrameLayout mainLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);

        LinearLayout backLayout = new LinearLayout(context);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // ARGB 0x80000000 is black with alpha 0x80 (128 of 255), about 50% opacity.
        backLayout.setBackgroundColor(0x80000000);// 透明度50%
        backLayout.setGravity(Gravity.BOTTOM);
        mainLayout.addView(backLayout);
        return mainLayout;
    }

    /**
     * Shared by the EEA popup and the in-game settings paths. Without privacyInfo, version 1 and
     * the static eeaLocation are used; otherwise both come from privacyInfo. A state counts as on
     * only when it equals 1. For example, performanceState 1 and marketingState 0 pass true and
     * false to each tracking class, while the raw ints and the channel go to the server.
     */
    public static void updatePrivacyState(int performanceState, int marketingState, String channel){
        //更新隐私协议的版本号
        int new_privacy_version = 1; //privacyInfo为空时传1
        boolean isEea = eeaLocation;
        if (privacyInfo !=null) {
            new_privacy_version = privacyInfo.new_privacy_version;
            isEea = privacyInfo.isEeaLocation;
        }
        // The version is saved locally before the tracking and network calls run.
        savePrivacyVersion(new_privacy_version);
        Analytic.setPrivacyStatus(isEea,performanceState==1,marketingState==1);
        XinydAdjust.setPrivacyStatus(isEea,performanceState==1,marketingState==1);
        XinydAFTracking.savePrivacyStatus(isEea,performanceState==1,marketingState==1);

        PrivacyNetworkUtils.updatePrivacyInfo(performanceState,marketingState,new_privacy_version,channel);
    }

    /**
     * Removal is posted to the UI thread, so a window can be closed from any thread; a null view
     * is ignored. The view must be the one added by showView.
     */
    private static void removeWindow(Activity mActivity, View contentView){
        if (contentView != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager windowManager = mActivity.getWindowManager();
                    windowManager.removeView(contentView);
                }
            });
        }
    }

    /**
     * Adds the view as a full-screen panel window attached to the activity, anchored at the bottom
     * and keeping the screen awake while shown.
     */
    private static void showView(Activity activity, View view){
        //窗口参数
        WindowManager.LayoutParams wmLayoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);

        wmLayoutParams.gravity = Gravity.BOTTOM;
        // getIdentifier looks up the animation style by name in the configured resource package
        // and returns 0 when no such style exists.
        wmLayoutParams.windowAnimations = activity.getResources().getIdentifier("window_show_style", "style", Constant.resPackageName);
        // Only for these game IDs is the view put into immersive mode and, on API 28 and above,
        // allowed to extend into the display cutout along the short edges.
        if (Constant.gameID == 136 || Constant.gameID == 138 || Constant.gameID == 139 || Constant.gameID == 142 || Constant.gameID == 143){
            XinydUIUtils.immersiveMode(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                wmLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
        WindowManager windowManager = activity.getWindowManager();
        windowManager.addView(view, wmLayoutParams);
    }

    private static void savePrivacyVersion(int version){
        XinydSharedPreferencesUtils.saveIntValue(PRIVACY_VERSION,version);
    }

    public static int getPrivacyVersion(){
        return XinydSharedPreferencesUtils.getIntValue(PRIVACY_VERSION);
    }

    /**
     * Scales a design size by ui2pxMin, then by 1.44, truncating toward zero. For example, if
     * ui2pxMin returns 25.0, the result is (int)36.0 = 36. SingleSettingLayout computes its sizes
     * through here.
     */
    public static int getRealPx(int dp) {
        return  (int)(XinydUtils.ui2pxMin(Constant.activity, dp) * 1.44);
    }

    /**
     * Thin wrapper that passes each of the three fetch outcomes unchanged to the caller's
     * listener.
     */
    public static void getPrivacyState(final XinydInterface.onGetPrivacyInfoListener listener){
        PrivacyNetworkUtils.getprivacyInfo(new XinydInterface.onGetPrivacyInfoListener() {
            @Override
            public void onSuccess(PrivacyInfo privacyInfo) {
                listener.onSuccess(privacyInfo);
            }

            @Override
            public void onNotPrivacyLocation() {
                listener.onNotPrivacyLocation();
            }

            @Override
            public void onFailed() {
                listener.onFailed();
            }
        });
    }

    /**
     * Underlines the last occurrence of match_txt in checkTxt and routes taps to listener.
     * Example: in "Terms or Terms", "Terms" last starts at 9, so the span covers 9 to 14. When
     * match_txt is absent, lastIndexOf gives -1 and no span is set. checkTxt must be the text that
     * spannableString wraps, or the offsets land in the wrong place.
     */
    public static void configTextClickListener(PrivacyInfo.MarkValue markValue, String checkTxt, SpannableString spannableString, View.OnClickListener listener){
        int start = checkTxt.lastIndexOf(markValue.match_txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true); // 下划线
            }
        };
        if (start>=0){
            spannableString.setSpan(clickableSpan, start, start+markValue.match_txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接
        }

    }

    /**
     * Like configTextClickListener, but it marks the first occurrence and opens replaceValue in a
     * browser on tap, with an underline only if underlined is set. Example: in "Terms or Terms",
     * "Terms" spans 0 to 5.
     */
    public static void configTextUrl(MatchReplace replace, String checkTxt, SpannableString spannableString){
        int start = checkTxt.indexOf(replace.match_txt);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Xinyd.openBrowser(replace.replaceValue);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (replace.underlined) ds.setUnderlineText(true); // 下划线
            }
        };
        if (start>=0){
            spannableString.setSpan(clickableSpan, start, start+replace.match_txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置超链接
        }

    }
}
