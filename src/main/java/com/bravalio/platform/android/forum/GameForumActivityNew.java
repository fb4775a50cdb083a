/*
 * Shows a full-screen forum page in a WebView whose views come from a LayoutBuilder layout chosen
 * by game ID. onCreate reads the url and title extras, builds a black root, fills it from the
 * layout, wires the WebView clients, the JavaScript bridge and the button listeners, then loads
 * the page while the loading animations run. The page hides the loading overlay either when it
 * finishes loading or through the bridge, and it can close the activity with a result. File
 * uploads go through the static uploadMessageAboveL callback, which is set when the chooser opens
 * and cleared in onActivityResult.
 */
package com.bravalio.platform.android.forum;

import app.view.CustomImageView;
import app.view.CustomRelativeLayout;
import app.view.CustomTextView;
import app.view.ForumWebView;
import app.ui.LayoutBuilder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URISyntaxException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameForumActivityNew extends Activity {
	/**
	 * Request code used by both image-chooser entry points; onActivityResult handles only this
	 * code.
	 */
	public final static int FILE_CHOOSER_RESULT_CODE = 144257;
	/**
	 * Static so onActivityResult can reach the pending WebView upload callback; it is answered
	 * once and then nulled.
	 */
	public static ValueCallback<Uri[]> uploadMessageAboveL;
	
	private RelativeLayout main;
	
	private String mUrl = "";
	private String mTitle = "";

	private ForumWebView webview;
	private CustomTextView titleView;
	private CustomRelativeLayout loadingView;
	private CustomImageView loadingImageView;
	private CustomImageView flipLoadingImageView;
	
	private LayoutBuilder uiAnalysisHelper;
	
	/**
	 * Keyed by the action names the layout binds to its buttons; it must be filled before
	 * bindClickListeners reads it.
	 */
	public HashMap<String, View.OnClickListener> clickListenerMap = new HashMap<>();

	private ObjectAnimator rotationAnimator = null;
	private ObjectAnimator scaleAnimator = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setScreenMode();
		setAbnormalExit();
		setMainLayout();
		setUIAnalysisHelper();

		AndroidBug5497Workaround.assistActivity(this);
	}

	private void setScreenMode() {

		// 横屏游戏在竖屏状态下，强制切换为横屏
		if (XinydUtils.isLandscapeGame() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}
		// On API 28 and above this hides the status and navigation bars in sticky immersive mode
		// and keeps content out of the display cutout; older versions only use the fullscreen
		// window flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
			this.getWindow().setAttributes(lp);
		} else {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private void setAbnormalExit() {
		Intent i = getIntent();
		mUrl = i.getStringExtra("url");
		mTitle = i.getStringExtra("title");
		// A missing or empty url extra shows a toast and returns RESULT_CANCELED to the caller.
		if (TextUtils.isEmpty(mUrl)) {
			XinydToastUtil.showMessage(GameForumActivityNew.this, "Invalid Url");
			setResult(Activity.RESULT_CANCELED);
			GameForumActivityNew.this.finish();
		}
	}
	
	private void setMainLayout() {
		main = new RelativeLayout(this);
		LayoutParams mainParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		main.setLayoutParams(mainParams);
		main.setBackgroundColor(Color.BLACK);

		// On API 35 and above the root takes system-window insets as padding, which keeps the
		// layout clear of the system bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			main.setFitsSystemWindows(true);
		}

		setContentView(main);
	}
	
	private void setUIAnalysisHelper(){
		// The layout is picked by a per-game key; for example, gameID 93 gives "93_webview".
		uiAnalysisHelper = new LayoutBuilder(this, Constant.gameID + "_webview");
		uiAnalysisHelper.build(main);
		webview = (ForumWebView)uiAnalysisHelper.getView("webview");
		titleView = (CustomTextView)uiAnalysisHelper.getView("titleView");
		loadingView = (CustomRelativeLayout)uiAnalysisHelper.getView("lodingView");
		loadingImageView = (CustomImageView)uiAnalysisHelper.getView("loadingImageView");
		flipLoadingImageView = (CustomImageView)uiAnalysisHelper.getView("flipLoadingImageView");
		// Listeners go into clickListenerMap here, before bindClickListeners attaches them to the
		// layout's views.
		initListeners();
		uiAnalysisHelper.bindClickListeners(clickListenerMap);

		// Spins the loading image one full turn per second, forever, until page finish or the
		// bridge cancels it.
		addRotationAnimator(loadingImageView, 0.0f, 360.0f, ValueAnimator.INFINITE, 1000);
		addScaleAnimation(flipLoadingImageView);
	}
	
	private void initListeners() {
		if(titleView != null) titleView.setText(mTitle);
		initWebviewListeners();
		initClickListeners();
	}

	private void initWebviewListeners() {
		if (webview == null) {
			return;
		}
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				// Hands back the same WebView through the transport, so a page that opens a new
				// window loads in the current view.
				WebView.WebViewTransport webviewTransport = (WebView.WebViewTransport)resultMsg.obj;
				webviewTransport.setWebView(view);
				resultMsg.sendToTarget();
				return true;
			}

			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
				XinydUtils.logE("=====onShowFileChooser====");
				// Keeps the callback so onActivityResult can deliver the picked images; returning
				// true tells the WebView the chooser is handled.
				uploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}
		});
		
		webview.setWebViewClient(new WebViewClient(){

			public void onPageFinished(WebView view, String url) {
				// For the listed game IDs the overlay stays until the page calls closeLoadingView;
				// for other IDs, page finish stops the spinner and hides the overlay.
				if (Constant.gameID != 127 && Constant.gameID != 140 && Constant.gameID != 172) {
					if (loadingImageView != null) {
						cancelRotationAnimator();
					}
					if(loadingView != null) loadingView.setVisibility(View.GONE);

					// For these game IDs each prev/next button shows image 1 when history allows
					// that direction and image 0 when it does not.
					if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 141){
						CustomRelativeLayout prevBtnImg = (CustomRelativeLayout)uiAnalysisHelper.getView("prevBtn");
						CustomRelativeLayout nextBtnImg = (CustomRelativeLayout)uiAnalysisHelper.getView("nextBtn");

						prevBtnImg.showImage(view.canGoBack() ? 1 : 0);
						nextBtnImg.showImage(view.canGoForward() ? 1 : 0);
					}
				}
			}

		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            	try {
		        	String targetUrl = request.getUrl().toString();
					if (targetUrl.startsWith("intent://")) {
						try {
							Intent intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
							if (intent != null) {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								// Clearing the component and selector and adding BROWSABLE means
								// the URL cannot name a specific class, so the system matches by
								// action and data among browsable activities.
								intent.setComponent(null);
								intent.setSelector(null);
								PackageManager packageManager = getPackageManager();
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
					} else if(targetUrl.startsWith("fb://")){

		        		return true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any other URL, or an exception while handling one, returns false, and the
				// WebView then loads it normally.
				return false;
			}
		});

		// Page scripts reach the bridge as window.android.
		webview.addJavascriptInterface(new JavaScriptinterface(GameForumActivityNew.this), "android");
		webview.loadUrl(mUrl);
	}

	/**
	 * Bridge methods run on a WebView background thread and not on the UI thread, so any view
	 * change is posted with runOnUiThread.
	 */
	public class JavaScriptinterface {

		Context context;

		public JavaScriptinterface(Context c) {
			context = c;
		}

		@JavascriptInterface
		public void changeTitle(final String params) {
			// An empty title is ignored, so the title view keeps its last value.
			if(TextUtils.isEmpty(params))
				return ;
			runOnUiThread(new Runnable() {
				public void run() {
					titleView.setText(params);
				}
			});

		}

		@JavascriptInterface
		public void closeAndJumpTo(String params) {
			// Returns result code 1007 with the page's raw params string under "params", then
			// closes.
			Intent i = new Intent();
			i.putExtra("params", params);
			setResult(1007, i);
			GameForumActivityNew.this.finish();
		}

		@JavascriptInterface
		public void closeLoadingView(String params) {
			runOnUiThread(new Runnable() {
				public void run() {
					XinydUtils.logD("=====closeLoadingView======");

					// The page may call this for any game ID; it stops both animations and hides
					// the overlay.
					if (flipLoadingImageView != null) {
						cancelScaleAnimator();
					}

					if (loadingImageView != null) {
						cancelRotationAnimator();
					}
					if(loadingView != null) loadingView.setVisibility(View.GONE);
				}
			});
		}

		@JavascriptInterface
		public void openFileChooser() {
			// Opens the same picker as openImageChooserActivity but is started from script, and it
			// stores no upload callback.
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
		}

		@JavascriptInterface
		public void openApp(String params) {
			try {
				// Expects JSON with "app_link" and "url"; optString turns a missing key into an
				// empty string, and malformed JSON is only logged.
				JSONObject jsonObject = new JSONObject(params);
				Xinyd.openApp(jsonObject.optString("app_link"),jsonObject.optString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
	}

	private void initClickListeners(){
		clickListenerMap.put("backAction", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back steps through WebView history first and finishes with RESULT_CANCELED only
				// when there is no history left.
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					setResult(Activity.RESULT_CANCELED);
					GameForumActivityNew.this.finish();
				}
			}
		});

		clickListenerMap.put("prevAction", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (webview != null && webview.canGoBack()) {
					webview.goBack();
				}
			}
		});

		clickListenerMap.put("refreshAction", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (webview != null) {
					// Clears the cache before reloading, including disk files because the argument
					// is true.
					webview.clearCache(true);
					webview.reload();
				}
			}
		});

		clickListenerMap.put("nextAction", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (webview != null && webview.canGoForward()) {
					webview.goForward();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			setResult(Activity.RESULT_CANCELED);
			GameForumActivityNew.this.finish();
		}
	}

	private void addRotationAnimator(View view, float from, float to, int repeatCount, long duration) {
		// The animator is built once and reused; later calls only restart it.
		if (rotationAnimator == null && view != null) {
			rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", from, to);
			rotationAnimator.setRepeatCount(repeatCount);
			rotationAnimator.setDuration(duration);
			rotationAnimator.setInterpolator(new LinearInterpolator());
		}

		if (rotationAnimator != null) {
			rotationAnimator.start();
		}
	}

	private void addScaleAnimation(View view) {
		if (scaleAnimator == null && view != null) {
			// One cycle flips scaleX from 1 to -1 in 500 ms and then reverses back, so a full flip
			// takes 1000 ms; onAnimationEnd then restarts it after a 200 ms delay.
			scaleAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, -1f).setDuration(500);
			scaleAnimator.setRepeatCount(1);
			scaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
			scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

			scaleAnimator.addListener(new Animator.AnimatorListener() {
				// Android calls onAnimationEnd after onAnimationCancel as well, so this flag stops
				// a cancelled animator from restarting itself.
				private boolean canceled = false;

				@Override
				public void onAnimationStart(Animator animation) {
					canceled = false;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (canceled) {
						return;
					}
					scaleAnimator.setStartDelay(200);
					scaleAnimator.start();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					canceled = true;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		}

		if (scaleAnimator != null) {
			scaleAnimator.start();
		}
	}

	private void cancelRotationAnimator() {
		if (rotationAnimator != null && rotationAnimator.isRunning()) {
			rotationAnimator.cancel();
		}
	}

	private void cancelScaleAnimator() {
		// Uses isStarted rather than isRunning, so a cancel during the 200 ms start delay still
		// stops the loop.
		if (scaleAnimator != null && scaleAnimator.isStarted()) {
			scaleAnimator.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILE_CHOOSER_RESULT_CODE) {
			try {
				// There is no callback to answer when the picker was opened through the bridge's
				// openFileChooser, for example.
				if (null == uploadMessageAboveL) {
					return;
				}
				Uri result = null;
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}

				if (uploadMessageAboveL != null) {

					Uri[] uris = null;
					// On cancel or failure uris stays null, which tells the WebView that no file
					// was chosen.
					if (resultCode == RESULT_OK) {
						if (intent != null) {
							String dataString = intent.getDataString();
							ClipData clipData = intent.getClipData();
							// A ClipData fills one Uri per item, so two picks give a two-element
							// array; a non-null data string then replaces that array with a
							// single-element one.
							if (clipData != null) {
								uris = new Uri[clipData.getItemCount()];
								for (int i = 0; i < clipData.getItemCount(); i++) {
									ClipData.Item item = clipData.getItemAt(i);
									uris[i] = item.getUri();
								}
							}
							if (dataString != null)
								uris = new Uri[]{Uri.parse(dataString)};
						}
					}
					uploadMessageAboveL.onReceiveValue(uris);
					// Cleared so that each chooser answers its own callback exactly once.
					uploadMessageAboveL = null;
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		if (webview != null) {
			// Loads a blank page and clears history, detaches the view from its parent, then
			// destroys it so no page work continues after the activity ends.
			webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webview.clearHistory();

			((ViewGroup) webview.getParent()).removeView(webview);
			webview.destroy();
			webview = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Tells the page about the pause before the activity runs its own pause handling.
		nativeCallJS("onPause", new JSONObject());
		super.onPause();
	}

	public void nativeCallJS(String method, JSONObject params) {
		try {
			JSONObject data = new JSONObject();
			data.put("method", method);
			data.put("params", params);
			XinydUtils.logE("call js: " + data.toString());
			String jsonStr = data.toString();
			// The JSON sits inside single quotes in the script, so any single quotes in it are
			// backslash-escaped; for onPause the script is
			// javascript:onAppCallback('{"method":"onPause","params":{}}').
			if (jsonStr.contains("'")) {
				jsonStr = jsonStr.replace("'", "\\'");
			}
			String url = "javascript:onAppCallback('" + jsonStr + "')";
			if (webview != null) {
				webview.evaluateJavascript(url, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
