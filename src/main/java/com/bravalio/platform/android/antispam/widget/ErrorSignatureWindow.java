/*
 * Shows a full-screen translucent overlay with a title, a message and one button whose click sends
 * the user to the home screen and ends the process. The constructor only stores the texts and the
 * current activity. showWindow does the work on the UI thread: createWindow builds the root layout
 * once, and setUIAnalysisHelper fills it from a LayoutBuilder layout named after Constant.gameID,
 * looks up the views, binds the "exitGame" listener and copies the texts in. The result is then
 * added to the activity's WindowManager, and only when Constant.gameID is 138.
 */
package com.bravalio.platform.android.antispam.widget;

import app.ui.LayoutBuilder;
import app.view.CustomRelativeLayout;
import app.view.CustomTextView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class ErrorSignatureWindow {
    private CustomRelativeLayout okBtn;
    private CustomTextView titleView, contentView, okBtnTitle;
    private Activity mActivity;
    private View mWindow;
    private LayoutBuilder uiAnalysisHelper;
    /**
     * Listeners keyed by name and handed whole to bindClickListeners; initListeners stores its one
     * entry under "exitGame".
     */
    public HashMap<String, View.OnClickListener> clickListenerMap = new HashMap<>();

    private String title, content, btnTip;


    public ErrorSignatureWindow(String title, String content, String btnTip) {
        XinydUtils.logE("ErrorSignatureWindow");
        // Constant.activity is read here, so it must be set before construction; if it is null,
        // showWindow throws from runOnUiThread, which is outside its try block.
        this.mActivity = Constant.activity;
        this.title = title;
        this.content = content;
        this.btnTip = btnTip;
    }

    private View createWindow() {
        // The built view is cached, so the layout is inflated and listeners bound only on the
        // first call.
        if (mWindow != null) {
            return mWindow;
        }
        RelativeLayout relativeLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);

        // ARGB color with alpha 0x55 (85 of 255, about a third opaque), which dims whatever lies
        // beneath.
        relativeLayout.setBackgroundColor(Color.parseColor("#55000000"));

        setUIAnalysisHelper(relativeLayout);

        mWindow = relativeLayout;
        return mWindow;
    }


    private void initListeners() {
        View.OnClickListener exitGame = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Goes to the launcher first, then System.exit ends the whole process, so no code
                // after this click runs.
                Constant.activity.startActivity(intent);
                System.exit(0);
            }
        };

        clickListenerMap.put("exitGame", exitGame);
    }


    private void loadData() {
        // Each text is applied only when its view exists in the layout and the string is
        // non-empty, so an empty string keeps the layout's own text; a null string throws here
        // when its view exists.
        if (titleView != null && !title.isEmpty()) {
            this.titleView.setText(title);
        }
        if (contentView != null && !content.isEmpty()) {
            this.contentView.setText(content);
        }
        if (okBtnTitle != null && !btnTip.isEmpty()) {
            this.okBtnTitle.setText(btnTip);
        }
    }


    private void setUIAnalysisHelper(RelativeLayout relativeLayout) {
        // The layout name is the game id plus a suffix, e.g. 138 gives
        // "138_error_signature_window".
        uiAnalysisHelper = new LayoutBuilder(mActivity, Constant.gameID + "_error_signature_window");
        uiAnalysisHelper.build(relativeLayout);

        this.okBtn = (CustomRelativeLayout) uiAnalysisHelper.getView("okBtn");
        this.titleView = (CustomTextView) uiAnalysisHelper.getView("titleView");
        this.contentView = (CustomTextView) uiAnalysisHelper.getView("contentView");
        this.okBtnTitle = (CustomTextView) uiAnalysisHelper.getView("okBtnTitle");


        // The map must be filled before bindClickListeners reads it, and the views must be looked
        // up before loadData writes to them.
        initListeners();
        uiAnalysisHelper.bindClickListeners(clickListenerMap);
        loadData();
    }


    public void showWindow() {
        if (Constant.gameID != 138) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    XinydUtils.logE("ErrorSignatureWindow showWindow");
                    final View window = createWindow();
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            PixelFormat.TRANSLUCENT
                    );
                    // Immersive flags hide the status and navigation bars; the listener reapplies
                    // them whenever the system changes visibility, so bars revealed by a swipe are
                    // hidden again.
                    window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            window.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                        }
                    });

                    // Cutout support starts at API 28; short-edges mode lets the window extend
                    // into the cutout, and in landscape games the safe insets become padding so
                    // the content stays clear of it.
                    if (Build.VERSION.SDK_INT >= 28) {
                        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

                        if (XinydUtils.isLandscapeGame()) {
                            DisplayCutout displayCutout = Constant.activity.getWindow().getDecorView()
                                    .getRootWindowInsets().getDisplayCutout();
                            if (displayCutout != null) {
                                window.setPadding(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                            }
                        }
                    }
                    params.gravity = Gravity.CENTER;
                    // Any exception while building or adding the window is caught below and only
                    // printed, so the overlay is simply not shown.
                    mActivity.getWindowManager().addView(window, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
