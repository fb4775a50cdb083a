/*
 * Hosts a Unity game in an Android activity and connects it to the SDK exposed through the Xinyd
 * classes. onCreate swaps Unity's default player view for a UnityPlayerWrapper inside a
 * FrameLayout, sets up crash dumps, and initializes the SDK and the keyboard listeners; most
 * lifecycle callbacks then call their SDK hook before the base class. The public methods take
 * plain strings, ints and booleans and start SDK work such as login, account binding, purchases,
 * permissions, pings, sharing and tracking. Asynchronous results come back as JSON objects tagged
 * with an opCode and go through unityCallback or unityCallback2 to the SdkInterface object. Shared
 * state is small: the intent message kept between onResume and popLocalIntentMsg, the one-shot
 * afterLogin counter, and the orientation lock that setRequestedOrientation reads.
 */
package com.dorbeno.savagesurvival;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.apm.ApmAgent;
import com.bravalio.platform.android.apm.XydApm;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.track.DataMode;
import com.bravalio.platform.android.utils.KeyboardHeightUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.utils.ApkUtils;
import com.bravalio.utils.CrashUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Unity's activity so the base class still drives the player through mUnityPlayer.
 * Requests from the game side arrive as public methods with primitive or string arguments, and
 * replies leave as JSON strings. Most methods that start an SDK flow or change a view post their
 * body with runOnUiThread, so they can be called from a non-UI thread.
 */
public class MainActivity extends UnityPlayerActivity {

    /**
     * Keyboard height tracker used only below API 30; addKeyBoardListener creates it once. While
     * it is null, the showKeyboard and hideKeyboard methods skip it and only drive the wrapper.
     */
    private KeyboardHeightUtils keyboardProvider;
    /**
     * Listener registered with the static KeyboardHeightUtils registry on API 30 and above. The
     * null check in addKeyBoardListener keeps it from being registered twice.
     */
    private KeyboardHeightUtils.OnKeyboardChangedListener onKeyboardChangedListener;
    private static int is_3_Platform = 0;
    /**
     * gameID, language, clientID and clientSecret are passed to Xinyd.init in onCreate; platformID
     * is echoed back to Unity in every successful login reply built by loginSuccessCallback.
     */
    private int gameID = 141;
    private String language = "en_EN";
    private int platformID = 61;
    private String clientID = "YOUR_CLIENT_ID";
    private String clientSecret = "YOUR_CLIENT_SECRET";
    private String packageName = "";

    private String debugString="";
    /**
     * Holds the last non-empty "frontend_params" extra seen in onResume until popLocalIntentMsg
     * hands it out and resets it to "".
     */
    private String localIntentMsg = "";
    /**
     * Counts afterLogin calls so that afterAutoLogin forwards only the first one; nothing resets
     * it while the activity lives.
     */
    private int afterLoginCallTimes = 0;

    private boolean isGetGamePackageInfoSuc = false;

    /**
     * Root content view; on API 28+ its margins are set to the display cutout's safe insets so the
     * player is laid out inside the safe area.
     */
    private FrameLayout main;
    /**
     * Refers to the same object as the inherited mUnityPlayer, but typed as the wrapper so
     * keyboard and system UI methods can be called without casts.
     */
    private UnityPlayerWrapper mUnityPlayerWrapper;

    /**
     * Orientation lock chosen by setOrientation (1, 2 or 4 are special); -1 means no lock, so
     * setRequestedOrientation passes requests through unchanged.
     */
    private int currentOrientation = -1;

    /**
     * Order matters here: super.onCreate builds the default player, which is then detached and
     * replaced by the wrapper, and only after the wrapper exists can immersiveMode and the
     * keyboard listener attach to it. SDK init runs before the package info request and
     * xinydOnCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_NOTHING leaves the window size unchanged when the soft keyboard opens;
        // ADJUST_RESIZE, used below API 30, shrinks the window to the space above the keyboard. On
        // both paths the keyboard height reaches Unity through the listener set up in
        // addKeyBoardListener.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // getExternalFilesDir returns null when shared storage is not available, so crash files
        // then go under the app's internal files directory instead.
        File externalStorage = getExternalFilesDir(null);
        if(externalStorage == null) {
            externalStorage = getFilesDir();
        }
        File crashFilesPath = null;
        try {
            // Crash dumps are written to Bundles/__crash__ under the chosen storage root; mkdirs
            // creates any missing parent folders as well.
            crashFilesPath = new File(externalStorage, "Bundles/__crash__");
            // Create the crash dump directory if it does not exist yet
            if (!crashFilesPath.exists()) {
                crashFilesPath.mkdirs();
            }
            CrashUtils.initbreakpad(crashFilesPath.getAbsolutePath());
        } catch (Exception e) {
            // If building or creating the directory throws, the crash reporter is still started,
            // with a bare relative directory name instead of an absolute path.
            CrashUtils.initbreakpad("__crash__");
        }
        // Make UnityPlayer instance "live" in FrameLayout.
        Log.w("UnityPlayerActivity", "Remove standard UnityPlayer");
        ((ViewGroup) mUnityPlayer.getParent()).removeView(mUnityPlayer);

        Log.w("UnityPlayerActivity", "Create UnityPlayerWrapper");
        main = new FrameLayout(this);
        // Cutout insets are only known after the decor view is attached, so the read is posted to
        // the view's queue and runs after setContentView below. Example: a notch with a top safe
        // inset of 80 px gives main a top margin of 80 and zero on the other sides.
        if(Build.VERSION.SDK_INT >= 28) {
            final View rootView = this.getWindow().getDecorView();
            rootView.post(new Runnable()
            {
                @Override
                public void run() {
                    WindowInsets rootInsets = rootView.getRootWindowInsets();
                    if (rootInsets != null){
                        DisplayCutout displayCutout = rootInsets.getDisplayCutout();
                        //获取不到直接 return
                        if (displayCutout == null) return;
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetRight(), displayCutout.getSafeInsetBottom());
                        // Replaces main's layout params after it is already the content view,
                        // which triggers a relayout with the new margins.
                        main.setLayoutParams(lp);
                    }
                }
            });
        }
        // Assigning the wrapper to the inherited field as well means every call the base activity
        // makes on mUnityPlayer (pause, resume, focus and so on) now reaches the wrapper.
        mUnityPlayer = mUnityPlayerWrapper = new UnityPlayerWrapper(this);

        Log.w("UnityPlayerActivity", "Setup UnityPlayerWrapper");
        // The wrapper must be in the hierarchy before setContentView, and immersiveMode needs
        // mUnityPlayerWrapper to be non-null because it registers a listener on it.
        main.addView(mUnityPlayer);
        setContentView(main);
        immersiveMode();

        // Gives the player view input focus so key and text input go to the game rather than to
        // the FrameLayout.
        mUnityPlayer.requestFocus();


        // UnityPlayer.currentActivity is set by the base Unity activity during super.onCreate, so
        // this call relies on running after it.
        ApkUtils.init(UnityPlayer.currentActivity.getAssets());

        // Starts the SDK; it runs before every other SDK call in this method. Both trailing
        // arguments are this app's package name.
        Xinyd.init(this, gameID, language, 11, "platform.example", clientID, clientSecret, true, "anonymous_only",
                getPackageName(), getPackageName());
        // Server push notifications start switched off; the game can turn them on later through
        // the public setServerNotification method.
        setServerNotification(false);

        // Requests the package information from the SDK; both outcomes are ignored here.
        Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {

            @Override
            public void onSuccessed() {

            }

            @Override
            public void onFailed() {

            }
        });

        initFbInvite();

        // onCreate already runs on the UI thread, and runOnUiThread executes the Runnable at once
        // when called from that thread, so the keyboard listener is in place before onCreate
        // returns.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                addKeyBoardListener();
            }
        });

        // Called last, after Xinyd.init and the view setup, with the same saved state the activity
        // received.
        Xinyd.xinydOnCreate(savedInstanceState);
    }

    /**
     * Replaces the activity's intent with the new one so that onResume, which follows onNewIntent,
     * reads the fresh "frontend_params" extra through getIntent. Logging is the only other use of
     * the extra here.
     */
    @Override
    protected void onNewIntent(android.content.Intent intent){
        super.onNewIntent(intent);
        String intentMsg = null;
        // Any exception while reading the extra leaves intentMsg null, which is then logged as a
        // null message.
        try{
            intentMsg = intent.getStringExtra("frontend_params");
        }catch(Exception e){

        }
        if(intentMsg != null && intentMsg.length()>0){
            Log.w("xydSDK", "onNewIntent has message: " + intentMsg);
        }else{
            Log.w("xydSDK", "onNewIntent null message");
        }
        setIntent(intent);
        Xinyd.xinydOnNewIntent(intent);
    }

    /**
     * The SDK hook runs before super.onResume. The "frontend_params" extra is read once and kept
     * in localIntentMsg for the game to fetch through popLocalIntentMsg.
     */
    @Override
    protected void onResume() {
        Xinyd.xinydOnResume();
        super.onResume();

        android.content.Intent intent = getIntent();
        String intentMsg = null;
        try{
            intentMsg = intent.getStringExtra("frontend_params");
        }catch(Exception e){

        }
        // Overwriting the extra with "" stops the same message from being delivered again on the
        // next resume: a later onResume reads length 0, takes the null branch, and leaves
        // localIntentMsg untouched until it is popped.
        intent.putExtra("frontend_params", "");

        if(intentMsg != null && intentMsg.length()>0){
            localIntentMsg = intentMsg;
            Log.w("xydSDK", "onResume has message: " + intentMsg);
        }else{
            Log.w("xydSDK", "onResume null message");
        }

        Log.w("xydSDK", "onResume");
        // Immersive flags can be lost while the app is in the background, so they are applied
        // again on every resume.
        hideNavigationBars();
    }

    /**
     * Result codes are handed to the SDK first so that flows it launched can complete; the base
     * class still receives them afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Xinyd.xinydOnActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onStart, onRestart, onPause, onStop and onDestroy below all call the matching SDK hook
     * before the base activity's own handling.
     */
    @Override
    protected void onStart() {
        Xinyd.xinydOnStart(this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Xinyd.xinydOnRestart();
        super.onRestart();
    }

    @Override
    protected void onPause() {
        Xinyd.xinydOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        Xinyd.xinydOnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Xinyd.xinydOnDestroy();
        super.onDestroy();
    }

    /**
     * Permission results go to the SDK before the base class; requestPermission's listener depends
     * on the SDK receiving them here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Xinyd.xinydOnRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the first call reaches Xinyd.afterLogin; for example, three calls in one session
     * forward once and then only raise the counter check. The argument does not affect which
     * branch runs.
     */
    public void afterAutoLogin(boolean isAutoLogin){

        if( afterLoginCallTimes <= 0) {
            Xinyd.afterLogin("");
            afterLoginCallTimes++;
        }

    }

    /**
     * Ends any pending IME composition in the wrapper on the UI thread so half-composed text is
     * committed.
     */
    public void forceFinishComposing(){

        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mUnityPlayerWrapper.forceFinishComposing();
            }
        });
    }

    /**
     * Reads the wrapper's keyboard state directly on the caller's thread, without posting to the
     * UI thread.
     */
    public boolean isKeyboardVisible(){

        return mUnityPlayerWrapper.isKeyboardVisible();
    }

    /**
     * Options are forwarded unchanged to the wrapper's showKeyboard on the UI thread. Below API 30
     * the height tracker is told first, so its next measurement treats the keyboard as requested.
     */
    public void showKeyboard(int type, boolean autocorrection, boolean multiline, boolean secure){
        Log.w("keyboard", "showKeyboard:"+type+" auto:" + autocorrection + " multi:" + multiline + " secure:" + secure);
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if( keyboardProvider != null ){
                    keyboardProvider.showKeyboard();
                }
                if( mUnityPlayerWrapper.keyboardVisible == false ) {
                    Rect rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                }
                mUnityPlayerWrapper.showKeyboard(type, autocorrection, multiline, secure);

            }
        });
    }

    /**
     * Mirrors showKeyboard: the tracker, when it exists, is notified before the wrapper closes the
     * keyboard.
     */
    public void hideKeyboard(){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if( keyboardProvider != null ){
                    keyboardProvider.hideKeyboard();
                }

                mUnityPlayerWrapper.hideKeyboard();
            }
        });
    }

    /**
     * Toggling is left entirely to the wrapper; the height tracker is not notified on this path.
     */
    public void toggleKeyboard(){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                mUnityPlayerWrapper.toggleKeyboard();
            }
        });
    }

    /**
     * Same sequence as the four-argument showKeyboard, but lets the wrapper use its own default
     * keyboard options.
     */
    public void showKeyboard(){
        Log.w("keyboard", "showKeyboard");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if( keyboardProvider != null ){
                    keyboardProvider.showKeyboard();
                }
                if( mUnityPlayerWrapper.keyboardVisible == false ) {
                    Rect rect = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                }
                mUnityPlayerWrapper.showKeyboard();

            }
        });
    }

    public int getKeyboardHeight()
    {
        Rect rect = new Rect();
        View v = getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(rect);

        v.getWidth();
        return 0;
    }


    /**
     * type 1 hides the status bar and lets the window extend past the screen decorations; any
     * other value clears both flags. Both changes run on the UI thread because they alter window
     * attributes.
     */
    public void changeTopBar(final int type){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(type == 1) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    // The FLAG_FULLSCREEN bit is changed on a copy of the window attributes and
                    // only takes effect once setAttributes is called with it.
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                }
            }
        });

    }

    /**
     * Returns the wrapper, since onCreate points mUnityPlayer at it.
     */
    public UnityPlayer getPlayer() {
        return mUnityPlayer;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Synchronous pass-through: the SDK's string result is returned directly to the caller.
     */
    public String getSdkResult(final String keyStr, final String parasStr){

        return Xinyd.getSdkResult(keyStr,parasStr);
    }

    public void unityCallSdk(final String interfaceName, final String paramStr){
        Xinyd.unityCallSdk(interfaceName, paramStr);
    }

    /**
     * UnitySendMessage delivers the string to the BeCallFunc method of the GameObject named
     * SdkInterface. Nearly every asynchronous reply in this class goes through here, told apart
     * only by its opCode.
     */
    public void unityCallback(final String str) {
        UnityPlayer.UnitySendMessage("SdkInterface", "BeCallFunc", str);
    }

    /**
     * Same target object but method BeCallFunc2; only the "2" variants of log upload and ping send
     * their replies this way.
     */
    public void unityCallback2(final String str) {
        UnityPlayer.UnitySendMessage("SdkInterface", "BeCallFunc2", str);
    }

    /**
     * Keyboard changes reach Unity twice: a "true"/"false" KeyboardVisiabilityChanged message,
     * then an opCode 6 JSON with both heights. API 30+ adds a static listener; older versions
     * build a tracker bound to this window. Each path is guarded by a null check, so repeated
     * calls set up nothing new.
     */
    public void addKeyBoardListener() {
        if (Build.VERSION.SDK_INT >= 30) {
            if(onKeyboardChangedListener == null) {
                onKeyboardChangedListener = new KeyboardHeightUtils.OnKeyboardChangedListener() {
                    @Override
                    public void onKeyboardHeightChanged(int keyboardHeight, int dirtyHeight, boolean isKeyboardShown) {
                        Log.e("xydSDK", "keyboardHeight:" + keyboardHeight);
                        UnityPlayer.UnitySendMessage("SdkInterface", "KeyboardVisiabilityChanged", isKeyboardShown ? "true" : "false");
                        // Built by string concatenation rather than JSONObject. Example: height
                        // 840, dirty height 1200, shown gives {"opCode":6, "keyboardHeight":840,
                        // "height":1200, "isKeyboardShown":true}.
                        String info = "{\"opCode\":6" + ", \"keyboardHeight\":" + keyboardHeight + ", \"height\":" + dirtyHeight + ", \"isKeyboardShown\":" + isKeyboardShown + "}";
                        unityCallback(info);
                    }
                };
                KeyboardHeightUtils.addKeyboardListener(onKeyboardChangedListener);
            }
        } else {
            if(keyboardProvider == null) {
                // The tracker needs the window manager and decor view to measure how much of the
                // window the keyboard covers; the callback sends the same two messages as the API
                // 30 branch.
                keyboardProvider = new KeyboardHeightUtils(MainActivity.this, getWindowManager(), getWindow().getDecorView(), new KeyboardHeightUtils.OnKeyboardChangedListener() {
                    @Override
                    public void onKeyboardHeightChanged(int keyboardHeight, int dirtyHeight, boolean isKeyboardShown) {
                        UnityPlayer.UnitySendMessage("SdkInterface", "KeyboardVisiabilityChanged", isKeyboardShown ? "true" : "false");
                        String info = "{\"opCode\":6" + ", \"keyboardHeight\":" + keyboardHeight + ", \"height\":" + dirtyHeight + ", \"isKeyboardShown\":" + isKeyboardShown + "}";
                        unityCallback(info);
                    }
                });
            }
        }
    }

    public String getDeviceType(){
        return  Xinyd.getDeviceType();
    }

    /**
     * Reads the static device ID field from the SDK's Constant class as it stands when called,
     * without calling into the SDK.
     */
    public String getDeviceID(){
        return Constant.deviceID;
    }

    /**
     * Shared success path of every login flavour: an opCode 1 reply with the session ID, login
     * token and platformID. If a JSON put throws, the keys added before it are still sent.
     */
    private void loginSuccessCallback(XinydUser uInfo) {

        String sId = uInfo.getUserSession().getSID();
        String token = uInfo.getUserSession().getToken();
        Log.e("xydSDK", "sessionID received");
        JSONObject obj = new JSONObject();
        try {
            obj.put("opCode", 1);
            obj.put("sessionID", sId);
            obj.put("loginToken", token);
            obj.put("platformID", platformID);
        }catch (JSONException json){
            json.printStackTrace();
        }
        unityCallback(obj.toString());
    }

    /**
     * Starts the SDK's default login on the UI thread. Success goes through loginSuccessCallback;
     * failure and cancel both send opCode 1 with isFailed 1 and show the same toast, and only
     * failure adds errorCode and errorMsg.
     */
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Xinyd.login(new XinydInterface.onXinydLoginListener() {

                    @Override
                    public void onSuccessed(XinydUser uInfo) {
                        loginSuccessCallback(uInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.e("xydSDK", "onFail");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);
                            obj.put("errorCode", errorCode);
                            obj.put("errorMsg", errorMsg);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        // The listener's thread is not fixed by this code, so the toast is posted
                        // to the UI thread explicitly.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // Unity can tell a cancel from a failure only by the absence of errorCode and
                    // errorMsg.
                    @Override
                    public void onCanceled() {

                        Log.e("xydSDK", "onCanceled");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);

                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same success path as the other logins, but on failure or cancel nothing is sent to Unity;
     * those outcomes are only logged.
     */
    public void vkLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.VKLogin(new XinydInterface.onXinydLoginListener() {

                    @Override
                    public void onSuccessed(XinydUser uInfo) {
                        loginSuccessCallback(uInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.e("xydSDK", "vk Login onFail!");
                    }

                    @Override
                    public void onCanceled() {
                        Log.e("xydSDK", "vk Login onCanceled!");
                    }
                });
            }
        });
    }

    public void getInvitableFriendList(){

    }

    public void callGMNative(String msg) {

        GMChatSystem.getInstance().callNative(msg);

    }

    /**
     * Position, width and channel are passed unchanged to the chat system, on the UI thread
     * because it creates views.
     */
    public void initGMChatSystem(final int x, final int y, final int width, final String channelId) {
        Log.d("xydSDK", "initChatSystem: " + x + ", " + y + ", " + width + ", " + channelId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GMChatSystem.getInstance().initGMChatSystem(x, y, width, channelId);
            }
        });
    }

    /**
     * Same reply shapes as login: opCode 1 via loginSuccessCallback on success, opCode 1 with
     * isFailed 1 plus a toast on failure or cancel.
     */
    public void fbLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.facebookLogin(new XinydInterface.onXinydLoginListener() {

                    @Override
                    public void onSuccessed(XinydUser uInfo) {
                        loginSuccessCallback(uInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, final String errorMsg) {
                        Log.e("xydSDK", "onFail");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);
                            obj.put("errorCode", errorCode);
                            obj.put("errorMsg", errorMsg);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCanceled() {
                        Log.e("xydSDK", "onCanceled");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });
            }
        });
    }

    /**
     * Identical reply handling to fbLogin, started through the SDK's Google login.
     */
    public void googleLogin(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.googleLogin(new XinydInterface.onXinydLoginListener() {

                    @Override
                    public void onSuccessed(XinydUser uInfo) {
                        loginSuccessCallback(uInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, final String errorMsg) {
                        Log.e("xydSDK", "onFail");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);
                            obj.put("errorCode", errorCode);
                            obj.put("errorMsg", errorMsg);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCanceled() {
                        Log.e("xydSDK", "onCanceled");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });
            }
        });

    }

    /**
     * Identical reply handling to fbLogin, started through the SDK's LINE login.
     */
    public void lineLogin(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.lineLogin(new XinydInterface.onXinydLoginListener() {

                    @Override
                    public void onSuccessed(XinydUser uInfo) {
                        loginSuccessCallback(uInfo);
                    }

                    @Override
                    public void onFailed(int errorCode, final String errorMsg) {
                        Log.e("xydSDK", "onFail");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);
                            obj.put("errorCode", errorCode);
                            obj.put("errorMsg", errorMsg);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onCanceled() {
                        Log.e("xydSDK", "onCanceled");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 1);
                            obj.put("isFailed", 1);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this, "Error: login onFail\n", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });
            }
        });

    }

    /**
     * Binds a third-party account of the given type and answers with opCode 2, echoing the type as
     * bindTp. Status 1 carries the SDK's bindData parsed as a JSON object; status 0 carries the
     * error plus parsed info. Cancelling sends nothing.
     */
    public void tpBind(final String type) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Xinyd.tpBind(type, new XinydInterface.onTpBindListener() {

                    @Override
                    public void onSuccessed(final String bindData) {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 2);
                            obj.put("bindTp", type);
                            obj.put("status", 1);
                            // If bindData is not valid JSON the JSONObject constructor throws, the
                            // catch logs it, and the reply is sent with opCode, bindTp and status
                            // but no bindData.
                            obj.put("bindData", new JSONObject(bindData));
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        Log.e("xydSDK", "bind tp "+type+" success: "+obj.toString());
                        unityCallback(obj.toString());
                    }

                    public void onFailed(int errorCode, String errorMsg, String info) {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 2);
                            obj.put("bindTp", type);
                            obj.put("status", 0);
                            obj.put("errorCode", errorCode);
                            obj.put("errorMsg", errorMsg);
                            // As with bindData, unparseable info drops only this last key;
                            // errorCode and errorMsg were already added.
                            obj.put("info", new JSONObject(info));
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        Log.e("xydSDK", "bind tp "+type+" onFailed: "+obj.toString());
                        unityCallback(obj.toString());
                    }


                    public void onCanceled() {
                        Log.e("xydSDK", "bind tp "+type+" onCanceled");
                    }
                });
            }
        });
    }

    /**
     * Reply uses opCode 3 and echoes the type as unbindTp; status 1 on success, status 0 with
     * errorCode and errorMsg on failure.
     */
    public void tpUnbind(final String type) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Xinyd.tpUnBind(type, new XinydInterface.onTpUnBindListener() {

                    @Override
                    public void onSuccessed() {
                        Log.e("xydSDK", "unbind tp "+type+" success");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 3);
                            obj.put("unbindTp", type);
                            obj.put("status", 1);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }

                        unityCallback(obj.toString());
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        Log.e("xydSDK", "unbind tp "+type+" fail");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 3);
                            obj.put("unbindTp", type);
                            obj.put("status", 0);
                            obj.put("errorCode", errorCode);
                            obj.put("errorMsg", errorMsg);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());
                    }
                });
            }
        });
    }

    /**
     * Answers with opCode 4. On success the SDK string is parsed into bindTpArray; on failure
     * Unity still receives an empty bindTpArray plus isTimeOut 1 and the error, so it can read the
     * array the same way in both cases.
     */
    public void getBindTpType() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener() {
                    @Override
                    public void onSuccessed(String boundTps) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 4);
                            obj.put("bindTpArray", new JSONArray(boundTps));
                        }catch (JSONException json){
                            json.printStackTrace();
                        }

                        unityCallback(obj.toString());
                        Log.e("xydSDK", "getBindTpType " + obj.toString());
                    }

                    @Override
                    public void onFailed(int errorCode, String err) {

                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 4);
                            obj.put("bindTpArray", new JSONArray());
                            obj.put("isTimeOut", 1);
                            obj.put("errorCode", errorCode);
                            obj.put("errorMsg", err);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }

                        unityCallback(obj.toString());

                        Log.e("XydSDK", "getCurrentUserBindedTpTypes error " + errorCode + " " + err);
                    }
                });
            }
        });
    }

    /**
     * Called directly on the caller's thread with an empty second argument. Replies with opCode
     * 10; info is parsed as a JSON object in both outcomes, and a parse failure drops just that
     * key. Cancelling sends nothing.
     */
    public void getTpUserGameInfo(String tpType) {
        Xinyd.getTpUserGameInfo(tpType, "", new XinydInterface.onGetTpUserGameInfoListener() {
            @Override
            public void onSuccessed(String info) {
                Log.d("xydSDK", "getTpUserGameInfo onSuccess " + info);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 10);
                    obj.put("status", 1);
                    obj.put("info", new JSONObject(info));
                }catch (JSONException json){
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, String info) {
                Log.d("xydSDK", "getTpUserGameInfo onFailed " + info + "--" + errorCode + "--" + errorMsg);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 10);
                    obj.put("status", 0);
                    obj.put("errorCode", errorCode);
                    obj.put("errorMsg", errorMsg);
                    obj.put("info", new JSONObject(info));
                }catch (JSONException json){
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }

            @Override
            public void onCanceled() {
                Log.d("xydSDK", "getTpUserGameInfo onCanceled");
            }
        });
    }

    /**
     * Upload replies use opCode 21 and echo playerID and logPath so Unity can match them to the
     * request; the failure reply also carries the SDK's result string as res.
     */
    public void upLoadGameLogFile(final String pid, final String logFileName) {

        Xinyd.uploadGameLogFile(pid, logFileName, new XinydInterface.onUploadGameLogFileListener() {

            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 21);
                    obj.put("status", 1);
                    obj.put("playerID", pid);
                    obj.put("logPath", logFileName);
                }catch (JSONException json){
                    json.printStackTrace();
                }

                Log.d("xydSDK", "upLoadGameLogFile onSuccess: " + obj.toString());
                unityCallback(obj.toString());
            }

            @Override
            public void onFailed(String result) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 21);
                    obj.put("status", 1);
                    obj.put("res", result);
                    obj.put("playerID", pid);
                    obj.put("logPath", logFileName);
                }catch (JSONException json){
                    json.printStackTrace();
                }

                Log.d("xydSDK", "upLoadGameLogFile onFailed: " + obj.toString());
                unityCallback(obj.toString());
            }
        });
    }

    /**
     * Same upload and reply shapes as upLoadGameLogFile, but both replies go through
     * unityCallback2 to BeCallFunc2.
     */
    public void upLoadGameLogFile2(final String pid, final String logFileName) {

        Xinyd.uploadGameLogFile(pid, logFileName, new XinydInterface.onUploadGameLogFileListener() {

            @Override
            public void onSuccess() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 21);
                    obj.put("status", 1);
                    obj.put("playerID", pid);
                    obj.put("logPath", logFileName);
                }catch (JSONException json){
                    json.printStackTrace();
                }

                Log.d("xydSDK", "upLoadGameLogFile2 onSuccess: " + obj.toString());
                unityCallback2(obj.toString());
            }

            @Override
            public void onFailed(String result) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 21);
                    obj.put("status", 1);
                    obj.put("res", result);
                    obj.put("playerID", pid);
                    obj.put("logPath", logFileName);
                }catch (JSONException json){
                    json.printStackTrace();
                }

                Log.d("xydSDK", "upLoadGameLogFile2 onFailed: " + obj.toString());
                unityCallback2(obj.toString());
            }
        });
    }

    private void initFbInvite() {}

    public void fbInviteFriends(String title, String msg) {
    }


    /**
     * Replies with opCode 27: status 1 with the image width, height and file path, or status 0
     * with no other fields.
     */
    public void getImageFromAlbum(){
        Xinyd.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
            @Override
            public void onSuccess(final int width, final int height, final String path) {
                Log.d("xydSDK", "getImageFromAlbum success, width: " + width + ", height: " + height + ", imagePath: " + path);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 27);
                    obj.put("status", 1);
                    obj.put("width", width);
                    obj.put("height", height);
                    obj.put("path", path);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }

            @Override
            public void onFailed() {
                Log.d("xydSDK", "getImageFromAlbum failed");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 27);
                    obj.put("status", 0);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }
        });
    }

    public void markSceneLoad(String sceneName){
        Xinyd.markSceneLoad(sceneName);
    }

    public void markSceneFin(){
        Xinyd.markSceneFin();
    }

    public void fbLoginToUpdateToke() {



    }

    /**
     * Replies with opCode 7 and echo the share type: errorCode 0 with isSuccess true on success, 2
     * on cancel, 1 on failure. The parameters are captured by the Runnable and passed to the SDK
     * in the same order they arrive.
     */
    public void fbShare(boolean useApp, String homePageImg, String homePageTitle, final String route, final String md5, final String copyIos, final String copyAos, final String thumbImg,
                        String platform, final String type) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("xydSDK", "fbShare homePage:" + homePageImg + ", img_link:" + copyIos + ", tag:" + copyAos);
                Xinyd.facebookShare(useApp, homePageImg, homePageTitle, route, md5, copyIos,
                        copyAos, thumbImg, platform, type, new XinydInterface.onThirdPartyShareListener() {
                            @Override
                            public void onSuccessed() {
                                Log.d("xydSDK", "fbShare success");
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("opCode", 7);
                                    obj.put("isSuccess", true);
                                    obj.put("errorCode", 0);
                                    obj.put("shareType", type);
                                } catch (JSONException json) {
                                    json.printStackTrace();
                                }
                                unityCallback(obj.toString());
                            }

                            @Override
                            public void onCanceled() {
                                Log.d("xydSDK", "fbShare cancel");
                                JSONObject obj = new JSONObject();
                                try {
                                    obj.put("opCode", 7);
                                    obj.put("isSuccess", false);
                                    obj.put("errorCode", 2);
                                    obj.put("shareType", type);
                                } catch (JSONException json) {
                                    json.printStackTrace();
                                }
                                unityCallback(obj.toString());
                            }

                            @Override
                            public void onFailed() {
                                Log.d("xydSDK", "fbShare failed");
                                // The failure reply is concatenated by hand; with type "link" it
                                // reads {"opCode":7, "isSuccess":false,"errorCode":1,
                                // "shareType":"link"}.
                                unityCallback("{\"opCode\":7, \"isSuccess\":false,\"errorCode\":1, \"shareType\":\"" + type + "\"}");
                            }
                        });
            }
        });
    }

    /**
     * Gallery pick with clipping; replies with opCode 9: status 1 and the path on completion, or
     * status 0 with reason "failed" or "noSDCard".
     */
    public void pickupGallery() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.pickupGalleryToClip(new int[]{126, 512}, new XinydInterface.onGetHeadIconListener() {
                    @Override
                    public void onComplete(String url) {
                        Log.d("xydSDK", "pickupGallery success " + url);
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 9);
                            obj.put("status", 1);
                            obj.put("path", url);
                        } catch (JSONException json) {
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());
                    }

                    @Override
                    public void onFailed() {
                        Log.d("xydSDK", "pickupGallery failed");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 9);
                            obj.put("status", 0);
                            obj.put("reason", "failed");
                        } catch (JSONException json) {
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());
                    }

                    @Override
                    public void onNoSDCard() {
                        Log.d("xydSDK", "pickupGallery onNoSDCard");
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 9);
                            obj.put("status", 0);
                            obj.put("reason", "noSDCard");
                        } catch (JSONException json) {
                            json.printStackTrace();
                        }
                        unityCallback(obj.toString());
                    }
                });
            }
        });
    }

    /**
     * Camera counterpart of pickupGallery with the same size array and reply fields, but opCode
     * 11, and it calls the SDK on the caller's thread.
     */
    public void takePhoto() {
        Xinyd.takePhotoToClip(new int[]{126, 512}, new XinydInterface.onGetHeadIconListener() {
            @Override
            public void onComplete(String url) {
                Log.d("xydSDK", "takePhoto onComplete " + url);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 11);
                    obj.put("status", 1);
                    obj.put("path", url);
                } catch (JSONException json) {
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }

            @Override
            public void onFailed() {
                Log.d("xydSDK", "takePhoto onFailed");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 11);
                    obj.put("status", 0);
                    obj.put("reason", "failed");
                } catch (JSONException json) {
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }

            @Override
            public void onNoSDCard() {
                Log.d("xydSDK", "takePhoto onNoSDCard");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 11);
                    obj.put("status", 0);
                    obj.put("reason", "noSDCard");
                } catch (JSONException json) {
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }
        });
    }

    /**
     * The duration is forwarded unchanged to the SDK's single vibration on the UI thread.
     */
    public void startVibrator(final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.startSingleVibrator(duration);
            }
        });
    }

    public void shutdownPingAction(){
        Log.d("xydSDK", "shutdownPingAction");
        PingUtils.shutdownPingAction();
    }

    /**
     * Reads the "urls" array from the params JSON, skipping empty strings;
     * {"urls":["host-a:80",""]} yields one target. Malformed JSON is logged and pinging still runs
     * with whatever was collected, possibly none. The result array is sent as params in an opCode
     * 20 reply with status 1.
     */
    public void getPingRes(String params, boolean hasIpPort) {
        JSONArray urls = null;
        List<String> paramsList = new ArrayList<String>();

        try {
            JSONObject obj = new JSONObject(params);
            urls = obj.optJSONArray("urls");
            if(urls!=null){
                for(int i=0;i< urls.length();i++){
                    String str = urls.optString(i);
                    if(!str.isEmpty()){
                        paramsList.add(str);
                    }
                    Log.d("xydSDK", "getPingRes param" + i + ": " + str);
                }
            }
            Log.d("xydSDK", "getPingRes inGame:" + hasIpPort);
        }catch (JSONException json){
            json.printStackTrace();
        }

        // The empty first argument means no report message goes with these pings, unlike
        // reportMessageWithPingAddress.
        Xinyd.pingAddressAndReportMessage("",  paramsList.toArray(new String[0]), hasIpPort, new XinydInterface.onReportPingResultListener() {
            @Override
            public void onComplete(JSONArray jsonArray) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 20);
                    obj.put("status", 1);
                    obj.put("params", jsonArray);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
                Log.d("xydSDK", "getPingRes onComplete: " + obj.toString());
            }
        });
    }

      /**
       * On success Unity receives the fixed string {"opCode":103, "status":1}.
       */
      public void  copyImageToAlbum(String path){
        Xinyd.copyImageToAlbum(path, new XinydInterface.onSaveImageToAlbumListener() {
            @Override
            public void onSuccess() {
                Log.d("xydSDK", "downloadImageToAlbum: " + "{\"opCode\":103, \"status\":1}");
                unityCallback("{\"opCode\":103, \"status\":1}");
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Same parsing and ping call as getPingRes; only the log tag differs, and the reply goes
     * through unityCallback2.
     */
    public void getPingRes2(String params, boolean hasIpPort) {
        JSONArray urls = null;
        List<String> paramsList = new ArrayList<String>();

        try {
            JSONObject obj = new JSONObject(params);
            urls = obj.optJSONArray("urls");
            if(urls!=null){
                for(int i=0;i< urls.length();i++){
                    String str = urls.optString(i);
                    if(!str.isEmpty()){
                        paramsList.add(str);
                    }
                    Log.d("xydSDK", "getPingRes2 param" + i + ": " + str);
                }
            }
            Log.d("xydSDK", "getPingRes2 inGame:" + hasIpPort);
        }catch (JSONException json){
            json.printStackTrace();
        }

        Xinyd.pingAddressAndReportMessage("",  paramsList.toArray(new String[0]), hasIpPort, new XinydInterface.onReportPingResultListener() {
            @Override
            public void onComplete(JSONArray jsonArray) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 20);
                    obj.put("status", 1);
                    obj.put("params", jsonArray);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "getPingRes2 onComplete: " + obj.toString());
                unityCallback2(obj.toString());
            }
        });
    }

    /**
     * Pings a single "ip:port" target built by concatenation, with hasIpPort false, and attaches
     * msg to the report; the ping result is not passed on to Unity.
     */
    public void reportMessageWithPingAddress(String msg, String ip, String port) {
        Xinyd.pingAddressAndReportMessage(msg, new String[]{ip + ":" + port}, false, new XinydInterface.onReportPingResultListener() {
            @Override
            public void onComplete(JSONArray jsonArray) {

            }
        });
    }

    /**
     * Permission names come from the "permissions" array in params, with empty entries dropped.
     * The reply has opCode 23, status 1 and the caller's requestCode; requestRes is 0 when
     * granted, otherwise the type value from the SDK's onFailed.
     */
    public void requestPermission(int requestCode, String params){
        JSONArray permissions = null;
        List<String> paramsList = new ArrayList<String>();

        try {
            JSONObject obj = new JSONObject(params);
            permissions = obj.optJSONArray("permissions");
            if(permissions!=null){
                for(int i=0;i< permissions.length();i++){
                    String str = permissions.optString(i);
                    if(!str.isEmpty()){
                        paramsList.add(str);
                    }
                    Log.d("xydSDK", "requestPermission requestCode:" + requestCode + ", permission" + i + ": " + str);
                }
            }
        }catch (JSONException json){
            json.printStackTrace();
        }

        // The listener is an anonymous class, so it captures a final copy of the request code to
        // echo it in the reply.
        final int fRequestCode = requestCode;
        Xinyd.reqeustPermissions(paramsList.toArray(new String[0]), new XinydInterface.onRequestPermissionListener() {
            @Override
            public void onSuccessed() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 23);
                    obj.put("status", 1);
                    obj.put("requestCode", fRequestCode);
                    obj.put("requestRes", 0);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "requestPermission onSuccess: " + obj.toString());
                unityCallback(obj.toString());
            }

            @Override
            public void onFailed(int type) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 23);
                    obj.put("status", 1);
                    obj.put("requestCode", fRequestCode);
                    obj.put("requestRes", type);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "requestPermission onFailed: " + obj.toString());
                unityCallback(obj.toString());
            }
        });
    }

    /**
     * Parses permissions like requestPermission but only checks them. The opCode 22 reply's
     * checkRes maps 0 to already granted, 1 to not yet requested, 2 to refused once and 3 to the
     * onNoTips callback.
     */
    public void checkPermission(int requestCode, String params){
        JSONArray permissions = null;
        List<String> paramsList = new ArrayList<String>();

        try {
            JSONObject obj = new JSONObject(params);
            permissions = obj.optJSONArray("permissions");
            if(permissions!=null){
                for(int i=0;i< permissions.length();i++){
                    String str = permissions.optString(i);
                    if(!str.isEmpty()){
                        paramsList.add(str);
                    }
                    Log.d("xydSDK", "checkPermission requestCode:" + requestCode + ", permission" + i + ": " + str);
                }
            }
        }catch (JSONException json){
            json.printStackTrace();
        }

        final int fRequestCode = requestCode;
        Xinyd.checkPermissions(paramsList.toArray(new String[0]), new XinydInterface.onCheckPermissionListener() {
            @Override
            public void onHasPermission() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 22);
                    obj.put("status", 1);
                    obj.put("requestCode", fRequestCode);
                    obj.put("checkRes", 0);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "checkPermission onHasPermission: " + obj.toString());
                unityCallback(obj.toString());
            }

            @Override
            public void onNotRequest() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 22);
                    obj.put("status", 1);
                    obj.put("requestCode", fRequestCode);
                    obj.put("checkRes", 1);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "checkPermission onNotRequest: " + obj.toString());
                unityCallback(obj.toString());
            }

            @Override
            public void onRefusedOnce() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 22);
                    obj.put("status", 1);
                    obj.put("requestCode", fRequestCode);
                    obj.put("checkRes", 2);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "checkPermission onRefusedOnce: " + obj.toString());
                unityCallback(obj.toString());
            }

            @Override
            public void onNoTips() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 22);
                    obj.put("status", 1);
                    obj.put("requestCode", fRequestCode);
                    obj.put("checkRes", 3);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "checkPermission onNoTips: " + obj.toString());
                unityCallback(obj.toString());
            }
        });
    }

    /**
     * Passes the flag straight to the notification class; onCreate calls it with false during
     * setup.
     */
    public void setServerNotification(boolean value){
        Log.d("xydSDK notify", "value " + value );
        XinydNotification.shouldPushNotification(value);
    }

    public void clearAllNotify(){
        XinydNotification.clearAllNotify();
    }

    public boolean isNotificationEnabled(){
        return NotificationUtils.isNotificationEnabled();
    }

    public void jumpToAppSettings(){
        NotificationUtils.jumpToAppSettings();
    }

    /**
     * n 1 locks portrait, 2 sensor-based landscape, 4 free user rotation; any other value is
     * passed as a raw ActivityInfo orientation constant and clears the lock. The field is written
     * before posting so the override sees the new lock when the Runnable runs.
     */
    public void setOrientation(final int n) {

        currentOrientation= n;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(n == 1) {
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if(n == 2){
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                }else if(n == 4){
                    MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                }
                else {
                    MainActivity.this.setRequestedOrientation(n);
                }
            }
        });
    }


    /**
     * Enforces the lock from setOrientation on every caller, including the base activity: while
     * currentOrientation is 2, a request for SCREEN_ORIENTATION_PORTRAIT still applies
     * USER_LANDSCAPE. Only when the lock is not 1, 2 or 4 does the requested value pass through.
     */
    @Override
    public void setRequestedOrientation(int n) {
        if (currentOrientation == 1) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == 2) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else if (currentOrientation == 4) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            super.setRequestedOrientation(n);
        }
    }

    /**
     * Sends opCode 62 with "landscape" or "portrait"; for any other orientation value the reply
     * has no orientation key. Any exception, including from the callback, is swallowed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            JSONObject obj = new JSONObject();
            obj.put("opCode", 62);

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                obj.put("orientation", "landscape");
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                obj.put("orientation", "portrait");
            }
            unityCallback(obj.toString());
        }catch (Exception ex){}
    }

    /**
     * XinydFileUtils takes the content first and the path second, as this method does.
     */
    public boolean writeSdcardFile(String value, String fileName) {
        boolean result = XinydFileUtils.writeSdcardFile(value, fileName);
        Log.d("xydSDK", "writeSdcardFile: " + result);
        return result;
    }

    /**
     * Returns whatever the utility returns, after logging the full file content.
     */
    public String readSdcardFile(String fileName) {
        String result = XinydFileUtils.readSdcardFile(fileName);
        Log.d("xydSDK", "readSdcardFile: " + result);
        return result;
    }

    public boolean deleteSdcardFile(String fileName){
        boolean result = XinydFileUtils.deleteSdcardFile(fileName);
        Log.d("xydSDK", "deleteSdcardFile: " + result);
        return result;
    }

    /**
     * Hands out the message stored by onResume and clears it, so a second call without a new
     * intent returns "".
     */
    public String popLocalIntentMsg(){
        String res = localIntentMsg;
        localIntentMsg="";
        return res;
    }


    public int androidOSVersion(){

        return Build.VERSION.SDK_INT;
    }

    public boolean isPad(){
        return XinydUtils.isTablet(this);
    }

    /**
     * Builds language and country from the default locale, for example "en" and "US" give "en_US";
     * a locale with no country gives "en_".
     */
    public String getLang(){
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return language +  "_" + country;
    }

    /**
     * Uses the resource configuration; any value other than landscape or portrait yields "".
     */
    public String getOrientation(){
        Configuration config = this.getResources().getConfiguration() ;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "portrait";
        }
        return "";
    }

    /**
     * Uses the display rotation instead of the configuration: ROTATION_0 and ROTATION_180 map to
     * "portrait", and ROTATION_90 and ROTATION_270 to "landscape".
     */
    public String getOrientation2(){
        int rotatoin= getWindowManager().getDefaultDisplay().getRotation();

        if (rotatoin == Surface.ROTATION_0 || rotatoin==Surface.ROTATION_180){
            return "portrait";
        }

        return "landscape";

    }

    /**
     * Looks up the status bar height resource through reflection on the internal dimension class;
     * if any step throws, the stack trace is printed and -1 is returned.
     */
    public int getStatusHeight(){
        int statusBarHeight = -1;//存储最终的高度
        try {
            //特殊的类
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            //找到R.java形式的对象内部的对象
            Object obj = c.newInstance();
            //找到status_bar_height字段
            Field field = c.getField("status_bar_height");
            //取得相关数值
            int Id = Integer.parseInt(field.get(obj).toString()); //直接就得到了状态栏高度的id
            //根据资源Id获取实际的高度
            statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(Id);
        } catch (Exception e)  {

            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * Replies with opCode 102, status 1 and the SDK's string as params, unparsed; only the success
     * callback is handled.
     */
    public void getInviterInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.getInviterInfo(new XinydInterface.onGetInviterInfoListener() {
                    @Override
                    public void onSuccessed(String params) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("opCode", 102);
                            obj.put("status", 1);
                            obj.put("params", params);
                        }catch (JSONException json){
                            json.printStackTrace();
                        }
                        Log.d("xydSDK", "forum onJumpTo: " + obj.toString());
                        unityCallback(obj.toString());
                    }
                });
            }
        });
    }

    public void showMafiaLikesWindow(final String linksAppId, final String msg) {

    }

    public void reportMessage(final String msg) {
        Xinyd.reportMessageToBackupPlatform(msg);
    }

    /**
     * The one-argument reportMessage above uses the SDK overload without a tag.
     */
    public void reportMessageToBackupPlatform(final String msg, final String tag) {
        Xinyd.reportMessageToBackupPlatform(msg, tag);
    }

    /**
     * Both the wrapper and the decor view re-hide the system bars whenever their visibility
     * changes, for example after a swipe reveals the bars. The static flag tells
     * KeyboardHeightUtils that immersive mode is on.
     */
    public void immersiveMode() {
        mUnityPlayerWrapper.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
              hideNavigationBars();
            }
        });

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                hideNavigationBars();
            }
        });

        KeyboardHeightUtils.isImmersiveModeEnabled = true;
    }

    /**
     * On API 19 and up the full immersive-sticky set is built; below that only the navigation bar
     * is hidden. The same flags go to the wrapper and the decor view so neither one brings the
     * bars back.
     */
    public void hideNavigationBars() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }

        View decorView = getWindow().getDecorView();
        mUnityPlayerWrapper.setSystemUiVisibility(uiOptions);
        decorView.setSystemUiVisibility(uiOptions);

        KeyboardHeightUtils.isImmersiveModeEnabled = true;
    }

    public void initContext() {
        ApmAgent.initContext();
    }

    public void setQualityLevelAndResolution(int qualityLevel, int resolution) {
        ApmAgent.setQualityLAndResolution(qualityLevel, resolution);
    }

    /**
     * The numeric id is turned into a string before use: 7 becomes "7".
     */
    public void trackStart(int id) {
        BigDataTrack.initBigDataTrack("" + id);
    }

    /**
     * Every event logged here uses the protobuf data mode.
     */
    public void logEvent(final String evName) {
        BigDataTrack.logEvnets(evName, DataMode.DATA_MODE_PROTOBUF);
    }

    public void logGameLoginEvent(final String sName, final int sid, final String roleName) {
        BigDataTrack.logGameLoginEvent(sName,sid,roleName);
    }

    public void setLanguage(String lang){
        Xinyd.setLanguage(lang);
    }

    public void unlockGooglePlayGamesAchievement(String achName, int points) {
    }

    public void setTargetFrameRate(int rate){
        Xinyd.setTargetFrameRate(rate);
    }

    public void doPurchase() {}
    /**
     * Arguments are reordered for the SDK: server_id, package_id, channel, then an empty string.
     * The call runs on the UI thread.
     */
    public void doGooglePurchase(final String channel,final String server_id,final String package_id) {
        Log.e("xydSDK", "channel "+channel +" server "+server_id +" packageID " + package_id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.googleStorePay(server_id, package_id, channel, "");
            }
        });
    }

    /**
     * Same argument order and UI thread posting as doGooglePurchase, but starts a subscription
     * instead.
     */
    public void buySubscribe(final String channel,final String server_id,final String package_id) {
        Log.d("xydSDK", "buySubsribe: channel "+channel +" server "+server_id +" packageID " + package_id);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.buySubscription(server_id, package_id, channel, "");
            }
        });
    }

    public void initGooglePlayGamesClient() {

    }

    /**
     * Uses the application context, so the toast does not keep a reference to this activity.
     */
    public void showToast(final String str) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void shareTextToOtherApp(final String type,final String shareStr){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.shareTextToOtherApp(type,shareStr);
            }
        });
    }

    /**
     * The positive button has a null listener, so tapping it only dismisses the dialog.
     */
    public void showDialog(final String title, final String msg){
        runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog.Builder normalDialog = new AlertDialog.Builder(MainActivity.this);
                normalDialog.setTitle(title).setMessage(msg).setPositiveButton("确认", null);
                normalDialog.show();
            }
        });
    }

    public void setAPMPingUrl(final String strUrl){
        XydApm.getInstance().setPingUrl(strUrl);
    }

    public void setAPMPlayerInfo(final String playerInfo){
        Xinyd.setAPMPlayerInfo(playerInfo);
    }

    /**
     * Posted to the UI thread; any exception while building or sending either reply is caught and
     * logged instead of being thrown.
     */
    public void createRefillOrder(final String giftbagId, final String serverId, final String playerId){
        runOnUiThread(new Runnable() {
            public void run() {
                // The SDK takes serverId and playerId before giftbagId, the reverse of this
                // method's order. Both replies use opCode 39: the raw result string, or errorMsg.
                Xinyd.createRefillOrder(serverId, playerId, giftbagId, new XinydInterface.onMonitorRefillOrderListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("opCode", 39);
                            resultObj.put("status", 1);
                            resultObj.put("result", result);
                            String strResult = resultObj.toString();
                            Log.d("xydSDK", "createRefillOrder: " + strResult);
                            unityCallback(strResult);
                        }catch (java.lang.Exception e){
                            Log.e("xydSDK", "createRefillOrder: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("opCode", 39);
                            resultObj.put("status", 0);
                            resultObj.put("errorMsg", errorMsg);
                            String strResult = resultObj.toString();
                            Log.d("xydSDK", "createRefillOrder: " + strResult);
                            unityCallback(strResult);
                        }catch (java.lang.Exception e){
                            Log.e("xydSDK", "createRefillOrder: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * The store name "google" is fixed. Success replies with opCode 33, success true, and the id,
     * order serial and order count from the SDK; failure echoes the requested giftbagId as id with
     * errorMsg.
     */
    public void checkSpecialOrder(final String giftbagId, final String serverId, final String channelId, final String extra){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XinydUtils.checkSpecialOrder("google", giftbagId, serverId, channelId, extra, new XinydInterface.onCheckSpecialOrderListener() {
                    @Override
                    public void onSuccessed(String id, String orderSn, int orderNums) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("opCode", 33);
                            resultObj.put("success", true);
                            resultObj.put("id", id);
                            resultObj.put("orderSn", orderSn);
                            resultObj.put("orderNums", orderNums);
                            String strResult = resultObj.toString();
                            Log.d("xydSDK", "checkSpecialOrder onSuccess: " + strResult);
                            unityCallback(strResult);
                        }catch (java.lang.Exception e){
                            Log.e("xydSDK", "checkSpecialOrder onSuccess: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("opCode", 33);
                            resultObj.put("success", false);
                            resultObj.put("id", giftbagId);
                            resultObj.put("errorMsg", errorMsg);
                            String strResult = resultObj.toString();
                            Log.d("xydSDK", "checkSpecialOrder onFailed: " + strResult);
                            unityCallback(strResult);
                        }catch (java.lang.Exception e){
                            Log.e("xydSDK", "checkSpecialOrder onFailed: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Both IDs are passed unchanged, on the UI thread; no reply is sent to Unity.
     */
    public void offerSpecialOrder(final String giftbagId, final String orderSn){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XinydUtils.offerSpecialOrder(giftbagId, orderSn);
            }
        });
    }

    /**
     * Calls the same SDK payment as doGooglePurchase, with packageId, productId, orderNo and an
     * empty string in that order.
     */
    public void doPurchaseWithDefaultMethod(final String orderNo, final String packageId, final String productId, boolean is3Platform){
        Log.d("xydSDK", "channel "+orderNo +" server "+packageId +" packageID " + productId + " is_on" + is3Platform);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.googleStorePay(packageId, productId, orderNo, "");
            }
        });
    }

    /**
     * Runs on the caller's thread. On success each SkuPriceDetails becomes one element of
     * priceArray, sent with opCode 43, the currency symbol and the isSubs flag; on failure only
     * opCode 43 and isSuccess false.
     */
    public void queryGooglePrice(final boolean isSubs){
        XinydGooglePay.queryGooglePrice(isSubs, new XinydInterface.onQueryGooglePriceListener() {
            @Override
            public void onSuccessed(ArrayList<SkuPriceDetails> priceList, String symbol) {
                JSONObject obj = new JSONObject();
                JSONArray priceArray = new JSONArray();
                try {
                    for (int i = 0; i < priceList.size(); i++) {
                        priceArray.put(priceList.get(i).toJsonObject());
                    }
                    obj.put("opCode", 43);
                    obj.put("isSuccess", true);
                    obj.put("priceArray", priceArray);
                    obj.put("symbol", symbol);
                    obj.put("isSubs", isSubs);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }

            @Override
            public void onFailed() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 43);
                    obj.put("isSuccess", false);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }
        });
    }

    /**
     * finish is requested first, then the process is killed; killing the own process normally ends
     * execution, so System.exit is only reached if the kill does not take effect at once.
     */
    public void quitGame(){
        Log.e("xydSDK", "quit game");

        MainActivity.this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Replies with opCode 38: status 1 with the SDK result as a plain string, or status 0 with
     * errorMsg; exceptions are logged.
     */
    public void queryRefillGiftbags(final String playerId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Xinyd.queryRefillGiftbags(playerId, new XinydInterface.onQueryRefillGiftbagsListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("opCode", 38);
                            resultObj.put("status", 1);
                            resultObj.put("result", result);
                            String strResult = resultObj.toString();
                            Log.d("xydSDK", "queryRefillGiftbags: " + strResult);
                            unityCallback(strResult);
                        }catch (java.lang.Exception e){
                            Log.e("xydSDK", "queryRefillGiftbags: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        try {
                            JSONObject resultObj = new JSONObject();
                            resultObj.put("opCode", 38);
                            resultObj.put("status", 0);
                            resultObj.put("errorMsg", errorMsg);
                            String strResult = resultObj.toString();
                            Log.d("xydSDK", "queryRefillGiftbags: " + strResult);
                            unityCallback(strResult);
                        }catch (java.lang.Exception e){
                            Log.e("xydSDK", "queryRefillGiftbags: " + e.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * params holds three parallel arrays read by index. Example: key_name ["level","vip"],
     * key_type ["number","boolean"], key_value [12,true] gives {level=12, vip=true}. Unknown types
     * and indices missing from the shorter arrays are skipped, since optString gives "" there.
     * "number" uses optInt, so 3.7 becomes 3. Empty params tracks the event with an empty map.
     */
    public void afTracking(String eventName, String params) {
        Log.d("xydSDK", "afTracking: " + eventName + ", params: " + params);
        HashMap<String, Object> keyParams = new HashMap<>();
        if (!TextUtils.isEmpty(params)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(params);
                JSONArray key_name = obj.optJSONArray("key_name");
                JSONArray key_type = obj.optJSONArray("key_type");
                JSONArray key_value = obj.optJSONArray("key_value");

                if (key_name != null && key_type != null && key_value != null) {
                    for (int i = 0; i<key_name.length(); i++) {
                        String name = key_name.optString(i);
                        String type = key_type.optString(i);

                        if (type.equals("number")) {
                            int paramValue = key_value.optInt(i);
                            keyParams.put(name, paramValue);
                            Log.d("xydSDK", "afTracking2: " + name + ", value: " + paramValue);
                        }else if (type.equals("string")){
                            String paramValue = key_value.optString(i);
                            keyParams.put(name, paramValue);
                            Log.d("xydSDK", "afTracking2: " + name + ", value: " + paramValue);
                        }else if (type.equals("boolean")){
                            boolean paramValue = key_value.optBoolean(i);
                            keyParams.put(name, paramValue);
                            Log.d("xydSDK", "afTracking2: " + name + ", value: " + paramValue);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        XinydAFTracking.tracking(eventName, keyParams);
    }

    /**
     * Same parallel-array parsing as afTracking, but values go into a Bundle with typed puts, and
     * valueToSum is passed through to the SDK unchanged.
     */
    public void fbTracking(String eventName, double valueToSum, String params) {
        Log.d("xydSDK", "fbTracking: " + eventName + ", params: " + params);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(params)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(params);
                JSONArray key_name = obj.optJSONArray("key_name");
                JSONArray key_type = obj.optJSONArray("key_type");
                JSONArray key_value = obj.optJSONArray("key_value");
                if (key_name != null && key_type != null && key_value != null) {
                    for (int i = 0; i<key_name.length(); i++) {
                        String name = key_name.optString(i);
                        String type = key_type.optString(i);
                        if (type.equals("number")) {
                            int paramValue = key_value.optInt(i);
                            bundle.putInt(name, paramValue);
                            Log.d("xydSDK", "fbTracking2: " + name + ", value: " + paramValue);
                        }else if (type.equals("string")){
                            String paramValue = key_value.optString(i);
                            bundle.putString(name, paramValue);
                            Log.d("xydSDK", "fbTracking2: " + name + ", value: " + paramValue);
                        }else if (type.equals("boolean")){
                            boolean paramValue = key_value.optBoolean(i);
                            bundle.putBoolean(name, paramValue);
                            Log.d("xydSDK", "fbTracking2: " + name + ", value: " + paramValue);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Xinyd.fbTracking(eventName, valueToSum, bundle);
    }

    /**
     * Replies with opCode 16, status 1 when the helper screen finishes and status 0 on error; jump
     * routes are ignored. The final log line runs as soon as the screen is requested, before
     * either callback.
     */
    public void openHelperActivity(String params) {
        Xinyd.openHelperActivity(params, new XinydInterface.onCloseHelperActivityListener() {
            @Override
            public void onFinished() {
                Log.d("xydSDK", "openHelperActivity onFinished");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 16);
                    obj.put("status", 1);
                } catch (JSONException json) {
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }

            @Override
            public void onJumpTo(String jumpRoute) {

            }

            @Override
            public void onError() {
                Log.d("xydSDK", "openHelperActivity onError");
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 16);
                    obj.put("status", 0);
                } catch (JSONException json) {
                    json.printStackTrace();
                }
                unityCallback(obj.toString());
            }
        });
        Log.d("xydSDK", "openHelperActivity");
    }

    /**
     * Only jump requests reach Unity, as opCode 101 with status 1 and the route string as params;
     * closing the forum is just logged.
     */
    public void openForum(String params, String needBackground) {
        Xinyd.openMafiaForumActivity(params, needBackground, new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onClosed() {
                Log.d("xydSDK", "forum onClose");
            }

            @Override
            public void onJumpTo(String params) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("opCode", 101);
                    obj.put("status", 1);
                    obj.put("params", params);
                }catch (JSONException json){
                    json.printStackTrace();
                }
                Log.d("xydSDK", "forum onJumpTo: " + obj.toString());
                unityCallback(obj.toString());
            }
        });
    }

    public void tempFunc(String s) {}


}
