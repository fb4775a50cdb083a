/*
 * Hosts the chat page in a WebView inside the game's FrameLayout, serves png, jpg and jpeg
 * requests from a local disk cache, and reports soft keyboard show and hide to ChatUtils. The
 * constructor picks the cache directory. init must then run once: it registers this view and the
 * game view with ChatUtils, applies settings and the client, loads the project's index.html and
 * attaches the keyboard listener. On an image request the client hashes the URL into a cache name.
 * A hit is served from disk; a miss starts a background download and lets the WebView fetch from
 * the network this time. A static set of in-flight paths, shared by every instance, stops two
 * threads downloading the same file.
 */
package com.bravalio.platform.android.chat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ChatWebView extends WebView {
    private Activity mActivity;
    /**
     * Cache directory ending in '/'. It stays null when external storage is not mounted or has no
     * downloads directory, and a null or empty value turns off all interception.
     */
    private String rootPath;
    /**
     * File extensions that are cached. Matching is exact and case-sensitive, so a name ending in
     * "PNG" is not cached.
     */
    private static ArrayList<String> SUFFIX = new ArrayList<>();
    /**
     * Absolute cache paths with a download in progress, guarded by synchronizing on the set
     * itself.
     */
    private static final Set<String> DOWNLOADING = new HashSet<>();

    static {
        SUFFIX.add("png");
        SUFFIX.add("jpg");
        SUFFIX.add("jpeg");
    }

    /**
     * Screen width in dp, set at the end of init and 0 before that.
     */
    protected int screenWidth = 0;

    /**
     * Navigation bar height in px, read in init. The keyboard listener may adjust it to an
     * observed gap within 5px of it.
     */
    private int virtualKeyboardHeight = 0;
    /**
     * Set once a layout gap has matched the navigation bar height, meaning the bar is part of the
     * gap and is subtracted from the keyboard height.
     */
    private boolean isRemoveVirHeight = false;
    /**
     * Last reported keyboard height in px. 0 means hidden, which lets each show and each hide be
     * reported once per transition.
     */
    private int keyboardHeight = 0;

    public ChatWebView(Context context) {
        super(context);

        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException.
        mActivity = (Activity) context;

        // Uses Constant.activity rather than the passed context. The directory is created only
        // when storage is mounted and the downloads path resolves.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
            rootPath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/chatview/cache/";
            File file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Reads the qemu.hw.mainkeys system property through reflection. Any failure, including the
     * class being absent, yields null.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getDeclaredMethod("get", String.class);
            m.setAccessible(true);
            sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
        }
        return sNavBarOverride;
    }

    /**
     * Returns the framework's navigation_bar_height dimension in px, or 0 when hasNavBar says
     * there is no bar or the resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        int naviHeight = 0;
        if (hasNavBar(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                naviHeight = resources.getDimensionPixelSize(resourceId);
            }
        }

        return naviHeight;
    }

    /**
     * Starts from the framework flag config_showNavigationBar, which the property override can
     * replace: "1" forces false and "0" forces true. Without that resource, it assumes a bar
     * exists exactly when the device has no permanent menu key.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * width and height set the layout size, and the four edge values become margins. A second call
     * overwrites the view references held in ChatUtils.
     */
    public void init(int width, int height, int left, int top, int right, int bottom, String project, FrameLayout gameView) {
        ChatUtils.gameView = gameView;
        ChatUtils.chatWebView = this;
        // Read before the keyboard listener is attached, because the listener compares every
        // layout gap against it.
        virtualKeyboardHeight = ChatWebView.getNavigationBarHeight(Constant.activity);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.setMargins(left, top, right, bottom);
        this.setLayoutParams(lp);

        this.setBackgroundColor(Color.BLACK);

        this.setChatWebSettings();
        this.setChatWebViewClient();
        this.setChatWebChromeClient();

        // Prefers a copy of index.html under external files/Bundles/Android/sdkchat/<project>/ and
        // falls back to the bundled asset at the same relative path when the file is absent or
        // storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String url = Constant.activity.getExternalFilesDir(null).getAbsolutePath() + "/Bundles/Android/sdkchat/" + project + "/index.html";
            File file = new File(url);

            if (file.exists()) {
                this.loadUrl("file:///" + url);
            } else {
                this.loadUrl("file:///android_asset/Bundles/Android/sdkchat/" + project + "/index.html");
            }
        } else {
            this.loadUrl("file:///android_asset/Bundles/Android/sdkchat/" + project + "/index.html");
        }

        this.setKeyboardListener();

        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);

        WindowManager w = mActivity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        w.getDefaultDisplay().getMetrics(metrics);

        // Converts px to dp; for example, 1080px at density 3.0 gives 360.
        screenWidth = (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * JavaScript, DOM storage and file access let the local index.html run and read neighbouring
     * files. Zoom and wide viewport are off, and text zoom is pinned at 100%.
     */
    private void setChatWebSettings() {
        WebSettings webSettings = this.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100);
        webSettings.setAllowFileAccessFromFileURLs(true);
        try {
            // Invoked through reflection with every exception swallowed, so where the method is
            // missing the setting is simply skipped.
            Method set = webSettings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
            if (null != set) {
                set.invoke(webSettings, true);
            }
        } catch (Exception e) {
        }
        // Remote debugging of the page is enabled only in debuggable builds.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setWebContentsDebuggingEnabled(true);
        }

        // Page scripts reach JavaScriptCallNavite as the global object androidApp.
        this.addJavascriptInterface(new JavaScriptCallNavite(), "androidApp");
    }

    private void setChatWebViewClient() {
        this.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                XinydUtils.logE("chat webview page finished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                XinydUtils.logE("chat webview page started");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (TextUtils.isEmpty(rootPath)) {
                    return super.shouldInterceptRequest(view, url);
                }

                String[] strArr = url.split("/");
                String fileName = cacheFileName(url, strArr[strArr.length - 1]);

                // The suffix is the text after the last dot. A name without a dot yields the whole
                // name, which does not match SUFFIX.
                strArr = fileName.split("\\.");
                String suffix = strArr[strArr.length - 1];

                if (SUFFIX.contains(suffix)) {
                    // On a miss, hasFileInCache starts the download in the background, and the
                    // default response loads this request from the network.
                    if (hasFileInCache(url, fileName)) {
                        XinydUtils.logE("from cache: " + url);
                        try {
                            // If the cached file cannot be opened, the request falls back to the
                            // network.
                            return loadFromCache(fileName);
                        } catch (Exception ex) {
                            XinydUtils.logE("cache error: " + url);
                            return super.shouldInterceptRequest(view, url);
                        }
                    } else {
                        XinydUtils.logE("from server: " + url);
                        return super.shouldInterceptRequest(view, url);
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (TextUtils.isEmpty(rootPath)) {
                    return super.shouldInterceptRequest(view, request);
                }

                String url = request.getUrl().toString();
                String[] strArr = url.split("/");
                String fileName = cacheFileName(url, strArr[strArr.length - 1]);

                strArr = fileName.split("\\.");
                String suffix = strArr[strArr.length - 1];

                if (SUFFIX.contains(suffix)) {
                    if (hasFileInCache(url, fileName)) {
                        XinydUtils.logE("from cache: " + url);
                        try {
                            return loadFromCache(fileName);
                        } catch (Exception ex) {
                            XinydUtils.logE("cache error: " + url);
                            return super.shouldInterceptRequest(view, request);
                        }
                    } else {
                        XinydUtils.logE("from server: " + url);
                        return super.shouldInterceptRequest(view, request);
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });
    }

    private void setChatWebChromeClient() {
    }

    /**
     * Watches every global layout of the window and infers the soft keyboard from the gap between
     * the decor view's height and the visible frame.
     */
    private void setKeyboardListener() {
        mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        View decorView = mActivity.getWindow().getDecorView();
                        decorView.getWindowVisibleDisplayFrame(r);

                        //获取屏幕的高度
                        int screenHeight = decorView.getHeight();
                        XinydUtils.logD("chatview screenHeight: " + screenHeight);

                        // 按可见区域宽度换算屏幕高度
                        int decorWidth = decorView.getWidth();
                        // Scales the decor height by visible width over decor width; for example,
                        // 1920 * 1080 / 1080 stays 1920, while a narrower visible frame shrinks it
                        // in proportion.
                        int scaledScreenHeight = screenHeight * r.width() / decorWidth;

                        // 计算键盘各种可能的高度
                        int heightDifference = scaledScreenHeight - r.height();

                        XinydUtils.logD("chatview软键盘弹出 heightDifference: " + heightDifference);

                        XinydUtils.logD("chatview虚拟键盘高度: " + virtualKeyboardHeight);

                        // A gap equal to the bar height, or within 5px of it, is taken as the bar
                        // alone. In the near case the stored height follows the gap; for example,
                        // stored 126 and gap 130 gives 130.
                        if (heightDifference != 0) {
                            if (heightDifference == virtualKeyboardHeight) {
                                isRemoveVirHeight = true;
                            } else if ((heightDifference - virtualKeyboardHeight <= 5) && (heightDifference - virtualKeyboardHeight >= -5)) {
                                isRemoveVirHeight = true;
                                virtualKeyboardHeight = heightDifference;
                            }
                        }

                        // Reports a show only on the change from hidden. For example, a gap of 900
                        // with a matched bar of 130 gives 770px, sent to ChatUtils in dp with
                        // status 1.
                        if (heightDifference > virtualKeyboardHeight && keyboardHeight == 0) {
                            if (isRemoveVirHeight) {
                                keyboardHeight = heightDifference - virtualKeyboardHeight;
                            } else {
                                keyboardHeight = heightDifference;
                            }

                            XinydUtils.logD("软键盘弹出: " + XinydUtils.px2dip(Constant.activity, keyboardHeight));

                            ChatUtils.setKeyboardStatus(1, XinydUtils.px2dip(Constant.activity, keyboardHeight));
                        } else if (heightDifference <= virtualKeyboardHeight && keyboardHeight > 0) {
                            keyboardHeight = 0;

                            XinydUtils.logD("软键盘隐藏");

                            ChatUtils.setKeyboardStatus(0, XinydUtils.px2dip(Constant.activity, keyboardHeight));
                        }
                    }
                });
    }

    /**
     * Returns true only when a non-empty file exists at rootPath plus fileName. Otherwise it
     * claims the path in DOWNLOADING: if the claim fails it returns false at once, and if it
     * succeeds it starts a download thread and returns false without waiting.
     */
    private boolean hasFileInCache(final String url, final String fileName) {
        final String filePath = rootPath + fileName;
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            return true;
        }

        // The add and its result are checked under one lock, so each path has at most one active
        // download.
        synchronized (DOWNLOADING) {
            if (!DOWNLOADING.add(filePath)) {
                return false;
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    URL url1 = new URL(url);
                    conn = (HttpURLConnection) url1.openConnection();
                    // Connecting and reading each time out after 10 seconds.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    File fileTmp = new File(filePath + ".tmp");

                    // A leftover .tmp file means an earlier download stopped partway, and its
                    // length becomes the resume offset.
                    long downloaded_length = fileTmp.length();
                    if (fileTmp.exists()) {
                        randomAccessFile = new RandomAccessFile(fileTmp, "rw");
                        randomAccessFile.seek(downloaded_length);
                        // Requests the bytes from the offset onward; for example, offset 4096
                        // sends bytes=4096-.
                        conn.setRequestProperty("Range", "bytes=" + downloaded_length + "-");
                        int code = conn.getResponseCode();
                        // HTTP 416 means the offset is at or past the end, so the partial file is
                        // taken as complete and renamed into place.
                        if (code == 416) {
                            fileTmp.renameTo(new File(filePath));
                            return;
                        }
                        // Any reply other than 206 is treated as not resuming, and the temp file's
                        // length is set to 0.
                        if (code != HttpURLConnection.HTTP_PARTIAL) {
                            randomAccessFile.setLength(0);
                        }
                        is = conn.getInputStream();
                        saveBreakFile(is, randomAccessFile, fileTmp);
                    } else {
                        is = conn.getInputStream();
                        // With no temp file, saveFile streams the whole body.
                        saveFile(is, filePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    XinydFileUtils.closeQuietly(is);
                    XinydFileUtils.closeQuietly(randomAccessFile);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // Releasing the path in finally lets a later request retry after any failure.
                    synchronized (DOWNLOADING) {
                        DOWNLOADING.remove(filePath);
                    }
                }
            }
        }).start();

        return false;
    }

    /**
     * Builds a name of the form <MD5 hex of the URL>_<fileName>, with each digest byte written as
     * two lowercase hex digits. If MD5 or UTF-8 is unavailable, the hex of String.hashCode is used
     * instead.
     */
    private static String cacheFileName(String url, String fileName) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb + "_" + fileName;
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode()) + "_" + fileName;
        }
    }

    private WebResourceResponse loadFromCache(String fileName) throws FileNotFoundException {
        String filePath = rootPath + fileName;
        WebResourceResponse response = new WebResourceResponse("*/*", "utf-8", new FileInputStream(new File(filePath)));

        return response;
    }

    /**
     * Appends the body at the RandomAccessFile's current position in 4 KB chunks, then renames the
     * temp file to its path with ".tmp" removed. On an exception the temp file is left for the
     * next resume, and the file is closed in finally.
     */
    private void saveBreakFile(InputStream is, RandomAccessFile saveFile, File fileTmp) {
        try {
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = is.read(buffer)) != -1) {
                saveFile.write(buffer, 0, len);
            }

            String result = fileTmp.getAbsolutePath().replace(".tmp", "");
            fileTmp.renameTo(new File(result));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (saveFile != null) {
                    saveFile.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Creates the parent directory and writes through a new .tmp file. It returns without writing
     * if that .tmp file already exists.
     */
    private void saveFile(InputStream is, String path) {
        File file = new File(path).getParentFile();
        if (file != null && !file.exists()) {
            file.mkdirs();
        }

        file = new File(path + ".tmp");
        if (!file.exists()) {
            try {
                // A failed creation is only logged, and the FileOutputStream below still tries to
                // create the file.
                file.createNewFile();
            } catch (IOException e) {
                XinydUtils.logE("create image file failed:" + path);
            }
        } else {
            return;
        }

        FileOutputStream fs = null;

        try {
            fs = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fs.write(buffer, 0, len);
            }

            // Renaming only after the whole stream is read means a file under the final name was
            // fully written, which the existence check in hasFileInCache depends on.
            file.renameTo(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fs != null) {
                    fs.flush();
                    fs.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Keeps the content at the origin whatever position is requested, so the page never scrolls.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, 0);
    }
}
