/*
 * Shows a web page full screen above the game through the activity's WindowManager, with a dark
 * title bar above a WebView. The constructors only store the URL, the title and an optional form
 * body. createWindow, reached only from showWindow, builds the views and starts loading: postUrl
 * when a body was given, loadUrl otherwise. The close button calls removeWindow, which takes the
 * view off and stops and destroys the WebView on the UI thread, and then calls onClosed. mWindow
 * and mWebView are set together at the end of createWindow, and removeWindow relies on both.
 */
package com.bravalio.platform.android.pay.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

/**
 * A full-screen pay page over the game: a title bar with the pay method's name and a close
 * button, over a WebView that loads the pay URL, or posts the form data to it. Closing it reports
 * onClosed, after which the order's status is checked.
 */
public class WebPayView {

    private Activity mActivity = Constant.activity;
    private View mWindow;
    /**
     * The WebView currently on screen, kept so removeWindow can stop and destroy it.
     */
    private WebView mWebView;
    private String mUrl;
    private String mPayMethodName;
    /**
     * Null means the page is opened with a GET of mUrl; otherwise this body is POSTed to it.
     */
    private byte[] mPostData;
    private onControlWebViewListener mListener;

    public WebPayView(String url, String payMethodName, onControlWebViewListener listener) {
        // Passing a null body selects loadUrl in createWindow.
        this(url, payMethodName, null, listener);
    }

    /**
     * With postData the page is opened by a POST of that form body to postUrl.
     */
    public WebPayView(String postUrl, String payMethodName, byte[] postData, onControlWebViewListener listener) {
        mUrl = postUrl;
        mPayMethodName = payMethodName;
        mPostData = postData;
        mListener = listener;
    }

    /**
     * JavaScript is turned on deliberately; the annotation only silences the lint warning about
     * it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private View createWindow() {
        LinearLayout windowLayout = new LinearLayout(mActivity);
        windowLayout.setOrientation(LinearLayout.VERTICAL);
        windowLayout.setBackgroundColor(Color.WHITE);

        RelativeLayout titleLayout = new RelativeLayout(mActivity);
        // The 130-pixel title bar takes its height first; the WebView below it fills the rest of
        // the column.
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 130)));
        titleLayout.setBackgroundColor(Color.rgb(42, 42, 42));

        TextView titleTV = new TextView(mActivity);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTV.setLayoutParams(titleParams);
        titleTV.setText(mPayMethodName);
        titleTV.setTextColor(Color.rgb(245, 245, 245));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));

        ImageButton closeBtn = new ImageButton(mActivity);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 60), PayUtils.getPXHeight(mActivity, 60));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 40), 0);
        closeBtn.setLayoutParams(closeParams);
        closeBtn.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "web_pay_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is taken down before onClosed, so the listener runs after the removal
                // has been requested.
                removeWindow();
                if (mListener != null) {
                    mListener.onClosed();
                }
            }
        });

        titleLayout.addView(titleTV);
        titleLayout.addView(closeBtn);

        WebView webView = new WebView(mActivity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are both on for the pay page's scripts; the wide viewport and
        // overview mode fit the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // With a plain WebViewClient set, links and redirects load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        if (mPostData == null) {
            webView.loadUrl(mUrl);
        } else {
            webView.postUrl(mUrl, mPostData);
        }

        windowLayout.addView(titleLayout);
        windowLayout.addView(webView);
        mWebView = webView;
        mWindow = windowLayout;
        return windowLayout;
    }

    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                    // The view is removed before the WebView is stopped and destroyed. A destroyed
                    // WebView cannot be used again, so a later showWindow builds a new one.
                    mWebView.stopLoading();
                    mWebView.destroy();
                }
            });
        }
    }

    public void showWindow() {
        try {
            // MATCH_PARENT in both directions, so the page covers the whole screen.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(createWindow(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread when the page is closed.
     */
    public interface onControlWebViewListener {
        void onClosed();
    }
}
