package com.bravalio.platform.android.webPay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.forum.AndroidBug5497Workaround;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayActivity extends Activity {

    private LinearLayout mainLayout;
    private RelativeLayout mBackBtnLayout = null;
    private ImageButton mBackButton = null;
    private RelativeLayout mCloseBtnLayout = null;
    private ImageButton mCloseButton = null;
    private TextView mTitleText = null;
    private FrameLayout bodyLayout = null;
    private LinearLayout loadingLayout = null;
    private WebView mWebView = null;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A landscape game opened while the device is in portrait is switched to sensor landscape
        // before any view is built.
        if (XinydUtils.isLandscapeGame()) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        // On API 28 and above the bars are hidden with sticky immersive flags and the window is
        // kept out of display cutouts; older versions only use the fullscreen window flag.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mUrl = getIntent().getStringExtra("url");
        // With no url the activity cancels and returns before any view is made, so the init
        // methods and the WebView never run; onDestroy copes because mWebView is still null.
        if (TextUtils.isEmpty(mUrl)) {
            XinydToastUtil.showMessage(this, "Invalid Url");
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
            return;
        }

        mainLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewCompat.setImportantForAutofill(this.mainLayout, View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        // From API 35 the content is padded away from the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            mainLayout.setFitsSystemWindows(true);
        }
        setContentView(mainLayout);

        AndroidBug5497Workaround.assistActivity(this);

        // Order matters: the title bar must be added to the vertical layout before the body so it
        // sits on top, and initListener needs the buttons that initTitleView creates.
        initTitleView();
        initBodyView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and removed from its parent before destroy. It is then nulled so
        // bridge calls that arrive later see it as gone.
        if (mWebView != null) {
            mWebView.stopLoading();
            bodyLayout.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void initListener() {
        // Back steps through the page history first and leaves with RESULT_CANCELED only when
        // there is none. The same logic is set on both the wrapper and the icon because the icon
        // handles its own taps.
        mBackBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    if (mWebView.canGoBack() == true) {
                        mWebView.goBack();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mWebView != null) {
                    if (mWebView.canGoBack() == true) {
                        mWebView.goBack();
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });

        // Close always leaves at once, ignoring page history.
        mCloseBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    private void initLoadingView() {
        // The overlay is added to the body after the WebView, so the FrameLayout draws it over the
        // page until closeLoadingView hides it.
        loadingLayout = new LinearLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        loadingLayout.setLayoutParams(layoutParams);
        loadingLayout.setBackgroundColor(Color.rgb(0x12, 0x12, 0x12));
        loadingLayout.setGravity(Gravity.CENTER);
        bodyLayout.addView(loadingLayout);

        ImageView loadingImgview = new ImageView(this);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ui2px(87), ui2px(87));
        loadingImgview.setLayoutParams(layoutParams1);
        loadingImgview.setBackground(XinydPictureUtils.getDrawableFromResource(this, "web_pay_loading"));
        // The spin animation is looked up by name in Constant.resPackageName; if that name is
        // missing, getIdentifier returns 0 and loadAnimation throws.
        Animation animation = AnimationUtils.loadAnimation(this,
                getResources().getIdentifier("loading_animation", "anim", Constant.resPackageName));
        loadingImgview.startAnimation(animation);
        loadingLayout.addView(loadingImgview);

    }

    private void initBodyView() {
        bodyLayout = new FrameLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        bodyLayout.setLayoutParams(layoutParams);
        bodyLayout.setBackgroundColor(Color.rgb(0x12, 0x12, 0x12));
        mainLayout.addView(bodyLayout);

        // WebView first and overlay second, because a FrameLayout draws its later child on top.
        initWebView();
        initLoadingView();

    }

    private void initTitleView() {
        RelativeLayout titleLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ui2px(144));
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setBackgroundColor(Color.rgb(0x2A, 0x2A, 0x2A));
        mainLayout.addView(titleLayout);

        mBackBtnLayout = new RelativeLayout(this);
        // The 144-unit square wrappers give a larger tap target than the small icons inside them.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ui2px(144), ui2px(144));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        mBackBtnLayout.setLayoutParams(layoutParams2);
        mBackBtnLayout.setBackgroundColor(Color.TRANSPARENT);
        titleLayout.addView(mBackBtnLayout);

        mBackButton = new ImageButton(this);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ui2px(23), ui2px(40));
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams3.setMargins(ui2px(40), 0, 0, 0);
        mBackButton.setLayoutParams(layoutParams3);
        mBackButton.setBackground(XinydPictureUtils.getDrawableFromResource(this, "web_pay_back"));
        mBackBtnLayout.addView(mBackButton);

        mCloseBtnLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ui2px(144), ui2px(144));
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
        mCloseBtnLayout.setLayoutParams(layoutParams4);
        mCloseBtnLayout.setBackgroundColor(Color.TRANSPARENT);
        titleLayout.addView(mCloseBtnLayout);

        mCloseButton = new ImageButton(this);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ui2px(39), ui2px(39));
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams5.setMargins(0, 0, ui2px(40), 0);
        mCloseButton.setLayoutParams(layoutParams5);
        mCloseButton.setBackground(XinydPictureUtils.getDrawableFromResource(this, "web_pay_close"));
        mCloseBtnLayout.addView(mCloseButton);

        mTitleText = new TextView(this);
        // The title has a fixed 900-unit width and is centered, so long titles set by the page
        // wrap within that width.
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(ui2px(900), LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams6.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTitleText.setLayoutParams(layoutParams6);
        mTitleText.setText(XinydUtils.getMessage("web_pay_activity_title"));
        mTitleText.setTextColor(Color.rgb(0xF5, 0xF5, 0xF5));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(35));
        mTitleText.setGravity(Gravity.CENTER);
        titleLayout.addView(mTitleText);

    }

    /**
     * Converts a design size to pixels through XinydUtils.getPXWidth. Heights and text sizes here
     * are scaled by the same width-based factor.
     */
    private int ui2px(int ui) {
        return XinydUtils.getPXWidth(this, ui);
    }

    private void initWebView() {
        mWebView = new WebView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.mWebView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        // JavaScript and DOM storage are on because the page drives this screen through the
        // bridge. Zoom is off, and wide viewport with overview mode fits the page to the view
        // width.
        @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"}) WebSettings webSetting = mWebView.getSettings();
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSetting.setSupportZoom(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowFileAccess(true);
        // Remote debugging of page contents is switched on only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Compatibility mode lets an https page load some http content, such as images, instead of
        // blocking all of it.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        WebChromeClient originalWebChromeClient = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(view);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // loading进度
            }
        };

        // A request for a new window is answered with this same WebView, so a page that opens a
        // window keeps loading in place.
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(view);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // loading进度
            }
        };
        mWebView.setWebChromeClient(webChromeClient);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (url.startsWith("intent://")) {

                        try {
                            Intent intent = null;
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                // Adding BROWSABLE and clearing the component and selector leave
                                // only implicit resolution, so the link reaches only activities
                                // that accept browsable intents.
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                PackageManager packageManager = getPackageManager();
                                // The activity is started only when some app resolves the intent;
                                // otherwise the miss is just logged.
                                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (info != null) {
                                    startActivity(intent);
                                } else {
                                    XinydUtils.logE("[WebView]App is not installed");
                                }
                            }
                        } catch (URISyntaxException e) {
                            XinydUtils.logE("Can't resolve url:" + request.getUrl());
                        }
                        return true;
                    } else if (url.startsWith("fb://")) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Other URLs, and any case that threw, load inside the WebView as normal.
                return false;
            }

        });
        bodyLayout.addView(mWebView);
        // The bridge is registered before loadUrl so the first page can already call it.
        mWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        mWebView.loadUrl(mUrl);
    }

    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void changeTitle(final String title) {
            if (TextUtils.isEmpty(title)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTitleText.setText(title);
                }
            });
        }

        @JavascriptInterface
        public void closeLoadingView(String empty) {
            XinydUtils.logD("======closeLoadingView=======");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            });

        }

        @JavascriptInterface
        public void closeAndJumpTo(String params) {
            Intent intent = new Intent();
            intent.putExtra("params", params);
            WebPayActivity.this.setResult(1018, intent);
            WebPayActivity.this.finish();
        }

        @JavascriptInterface
        public void googleStorePay(final String giftbagId) {
            if (TextUtils.isEmpty(giftbagId)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("giftbagId", giftbagId);
                    WebPayActivity.this.setResult(1020, intent);
                    WebPayActivity.this.finish();
                }
            });
        }

        @JavascriptInterface
        public void openApp(String params) {
            try {
                JSONObject object = new JSONObject(params);
                Xinyd.openApp(object.optString("app_link"), object.optString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
