/*
 * Runs an in-game GM chat overlay as a single shared instance: Unity sends URL-encoded JSON
 * commands through callGMNative, and callNative routes each one to show, hide, configure or alert
 * handlers. Showing builds the ChatMainView once, attaches it over the activity's content, sets
 * margins per game ID and display cutout, and then loads messages, QA data and notices. While the
 * view is shown, a timer polls for messages every five seconds. Hiding cancels the timer, tells
 * Unity through nativeCallUnity, hides the keyboard and restores the window flags. Text, QA and
 * storyline sends all pass the same checkIfCanSend gate.
 */
package com.bravalio.platform.android.gmchatnew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.model.QARepository;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.model.NoticeModel;
import com.bravalio.platform.android.gmchatnew.ui.ChatMainView;
import com.bravalio.platform.android.gmchatnew.ui.MsgRecyclerView;
import com.bravalio.platform.android.gmchatnew.ui.TitleLayout;
import com.bravalio.platform.android.gmchatnew.ui.everlegion.EverSendImageView;
import com.bravalio.platform.android.gmchatnew.ui.input.InputEditText;
import com.bravalio.platform.android.gmchatnew.ui.input.SendButton;
import com.bravalio.platform.android.gmchatnew.ui.input.SendImageButton;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.gmchatnew.utils.ChatMessageUtils;
import com.bravalio.platform.android.gmchatnew.utils.ChatResources;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.gmchatnew.utils.EventBus.EventBus;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardHeightProvider;
import com.bravalio.platform.android.gmchatnew.utils.KeyboardUtils;
import com.bravalio.platform.android.gmchatnew.utils.NetWorkRequestUtils;
import com.bravalio.platform.android.gmchatnew.utils.QARepositoryUtils;
import com.bravalio.platform.android.gmchatnew.utils.image.ChatImagePreviewer;
import com.bravalio.platform.android.gmchatnew.utils.livedata.Observer;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GMChatSystem {
    /**
     * Shared instance, created lazily by getInstance on first use; both the static entry points
     * and the instance methods work on it.
     */
    private static GMChatSystem gmChatSystem;
    /**
     * Poll interval in milliseconds (5 * 1000 = 5000), used as both the first delay and the period
     * of the message timer.
     */
    private static long TICKER_TIME = 5 * 1000;

    public static String VERSION_CODE = "1.250813.1";

    public static String status = ChatMessage.STATUS_PRE_PROCESS;
    /**
     * Set from "is_muted" on each show request; checkIfCanSend rejects every send while it is
     * true.
     */
    public static boolean isMuted = false;
    public boolean isInit = false;
    /**
     * Top offset of the chat view, stored by initGMChatSystem as the given value minus 2 and
     * applied as a top margin in showChatView and the game 138 keyboard observer.
     */
    public static int marginTop = 0;
    public static int windowWidth = 0;
    public static int windowHeight = 0;
    /**
     * Created on the first showChatView call and kept attached afterwards; later shows and hides
     * only toggle its visibility.
     */
    public ChatMainView gmWindow;

    private ConstraintLayout rootLayout;
    private Context mContext;
    private FrameLayout mView;
    private TitleLayout titleLayout;
    private MsgRecyclerView msgRecyclerView;
    private InputEditText inputEditText;
    private SendButton sendButton;
    private SendImageButton sendImageButton;
    private OnOpenGMChatViewListener openGMChatViewListener;
    private EverSendImageView sendImageView;
    private Timer timer;
    private Activity activity;
    private KeyboardHeightProvider keyboardHeightProvider;
    private int oldInputMode;

    // 刘海屏左右安全边距
    private int safeLeft = -1;
    /**
     * Both insets stay -1 until a cutout is read, which only happens for games 138, 144 and 168 on
     * API 28+; the game 138 keyboard observer applies them even while still -1.
     */
    private int safeRight = -1;

    /**
     * Copies the child views out of gmWindow, so it must run after gmWindow.initView() and before
     * initListener, which uses these fields.
     */
    private void bindView() {
        rootLayout = gmWindow.rootLayout;
        msgRecyclerView = gmWindow.msgRecyclerView;
        inputEditText = gmWindow.inputEditText;
        sendButton = gmWindow.sendButton;
        sendImageButton = gmWindow.sendImageButton;
        sendImageView = gmWindow.sendImageView;
    }

    /**
     * Static entry point for Unity commands; all work is delegated to the instance's callNative.
     */
    public static void callGMNative(String param) {
        XinydUtils.logD("callGMNative -> " + param);
        getInstance().callNative(param);
    }

    /**
     * Runs the checks in a fixed order, and the first failure posts its alert and returns false.
     * For example, four lines of only spaces pass the line check, then match the blank pattern and
     * show send_empty_limit, and cooldown and mute are never checked. QA and storyline sends also
     * take the line count from the typed input box.
     */
    private boolean checkIfCanSend(EditText inputEditText, String question) {
        if (inputEditText.getLineCount() > 5) {
            //输入超过5行
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_length_limit"));
            return false;
        }
        if (question.matches("^\\s*$")) {
            //输入为空或空格
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_empty_limit"));
            return false;
        }

        if (ChatMessageUtils.isMsgCd()) {
            //发送冷却中
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_time_limit"));
            return false;
        }

        if (isMuted) {
            //被禁言
            MsgListViewModel.alertString.setValue(ChatSystemUtils.getMessage("send_muted"));
            return false;
        }

        return true;
    }

    /**
     * Not guarded against concurrent first calls; the instance is created on whichever thread asks
     * first.
     */
    public static GMChatSystem getInstance() {
        if (gmChatSystem == null) {
            gmChatSystem = new GMChatSystem();
        }

        return gmChatSystem;
    }

    private void hideWarnningView() {
        // Posts event code 5 with no payload; showWarnningView posts code 4, and subscribers
        // elsewhere react to those codes.
        EventBus.getDefault().postMessage(5, null);
    }

    /**
     * Passes the login-failure details and the init callback on to the message list setup, then
     * loads the QA and storyline data, on the calling thread.
     */
    private void initData(String loginFailedMsg, String loginFailedType, NetWorkRequestUtils.InitListener listener) {
        //初始化消息列表
        ChatMessageUtils.initMsgList(loginFailedMsg, loginFailedType, listener);

        //初始化qa，storyLine列表
        QARepositoryUtils.initQARepository();
    }

    /**
     * Wires the buttons and ViewModel observers; it is called only from the first-show branch, so
     * each observer here is registered once.
     */
    private void initListener() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendTextMessage();
            }
        });
        sendImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Game 133 picks a photo from the album and shows it in sendImageView for preview
                // instead of sending it at once; other games use chooseImageAndSend directly. An
                // album failure does nothing.
                if (Constant.gameID == 133) {
                    LocalPictureHelper.getBitmapFromAlbum(new XinydInterface.OnGetBitmapFromAlbumListener() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            Bitmap scaledBitmap = LocalPictureHelper.compressBitmapToFixedWidth(bitmap, 1000);
                            sendImageView.show(scaledBitmap);
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                } else {
                    ChatMessageUtils.chooseImageAndSend();
                }
            }
        });
        // A keyboard height above 100 is treated as open; the same threshold decides in
        // hideChatView whether the keyboard needs closing.
        MsgListViewModel.keyboardHeight.observe(new Observer<Integer>() {
            @Override
            public void onChanged(Integer value) {
                //如果gm系统弹出并且软键盘弹出，就滚动到底部
                if (isShown() && value > 100) {
                    MsgListViewModel.scrollToBottom();
                }

            }
        });
        // Tapped QA and storyline items are sent through the same gate as typed text but leave the
        // input box untouched.
        MsgListViewModel.sendQa.observe(new Observer<QARepository>() {
            @Override
            public void onChanged(QARepository qa) {
                if (checkIfCanSend(inputEditText, qa.getQuestion())) {
                    ChatMessageUtils.sendQAMessage(qa);
                }
            }
        });
        MsgListViewModel.sendStoryline.observe(new Observer<QARepository>() {
            @Override
            public void onChanged(QARepository qa) {
                if (checkIfCanSend(inputEditText, qa.getQuestion())) {
                    ChatMessageUtils.sendStorylineMessage(qa);
                }
            }
        });
    }

    /**
     * Builds {"jump_type": jumpType, "jump_params": {"id": jumpId, "type": jumpGroup}} and
     * forwards it to Unity as method "jumpToGame"; JSON errors are logged, not thrown.
     */
    public static void jumpToGame(String jumpType, long jumpId, String jumpGroup) {
        try {
            JSONObject json = new JSONObject();
            json.put("jump_type", jumpType);
            JSONObject params = new JSONObject();
            params.put("id", jumpId);
            params.put("type", jumpGroup);
            json.put("jump_params", params);
            nativeCallUnity("jumpToGame", json);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Wraps the call as {"method": method, "params": params} and picks the Unity target by game
     * ID. For example, gameID 144 adds "opCode": 2000 and sends to XYDSDK.BeCallFunc, while an
     * unlisted ID goes to XYDSDK.ChatCallFunc. Exceptions are only printed.
     */
    public static void nativeCallUnity(String method, JSONObject params) {
        // 调用unity函数
        try {
            JSONObject json = new JSONObject();
            json.put("method", method);

            json.put("params", params);
            XinydUtils.logD("call unity: " + json.toString());

            // Unity的消息通信
            switch (Constant.gameID) {
                case 93:
                case 97:
                case 107:
                case 141:
                case 169:
                    UnityPlayer.UnitySendMessage("SdkInterface", "BeCallFunc", json.toString());
                    break;
                case 144:
                case 168:
                    json.put("opCode", 2000);
                    UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", json.toString());
                    break;
                default:
                    UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", json.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the text is sent and the box cleared. On any failure the text stays for editing,
     * except when muted; in that case it is cleared even if an earlier check such as the
     * empty-text check is the one that failed.
     */
    private void sendTextMessage() {
        String question = inputEditText.getText().toString();
        if (checkIfCanSend(inputEditText, question)) {
            //发送并清空输入框
            ChatMessageUtils.sendTextMessage(question);
            inputEditText.setText("");
        } else {
            if (isMuted) {
                //清空输入框
                inputEditText.setText("");
            }
        }
    }

    /**
     * Applied while the chat is shown so the window does not resize for the keyboard; for game 138
     * the keyboard-height observer moves the view by margins instead.
     */
    private void setSoftInputAdjustNothing() {
        Log.e("xydSDK", "setSoftInputAdjustNothing");
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }

    /**
     * On API 30 (R) and later it returns without changing the soft input mode, so the
     * ADJUST_NOTHING set on show stays in effect after hiding.
     */
    private void setSoftInputAdjustResize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return;
        }

        Log.e("xydSDK", "setSoftInputAdjustResize");
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Posts the "alert_msg" value, or an empty string when the key is absent. Null params make
     * optString throw a NullPointerException, which is caught and logged.
     */
    private void showTipView(JSONObject json) {
        try {
            String alert = json.optString("alert_msg", "");
            MsgListViewModel.alertString.setValue(alert);
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    private void showWarnningView() {
        EventBus.getDefault().postMessage(4, null);
    }

    /**
     * Runs on the UI thread and cancels any earlier timer first, so repeated shows keep exactly
     * one polling timer. The task runs on the Timer's own thread after 5000 ms and then every 5000
     * ms, and hideChatView cancels it.
     */
    private void startTimer() {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (isShown()) {
                            //定时拉取消息
                            ChatMessageUtils.tickPullMessage();
                        }
                    }
                };
                timer.schedule(task, TICKER_TIME, TICKER_TIME);
            }
        });

    }

    /**
     * The payload is percent-decoded before JSON parsing, e.g.
     * {"method":"setGMTipView","params":{"alert_msg":"..."}}. Unknown methods are ignored, and
     * parse or handler exceptions are written to the "SDK_CRASH_LOG" file log rather than thrown
     * to Unity.
     */
    public void callNative(String data) {
        data = Uri.decode(data);
        String method = "";
        JSONObject json;
        try {
            json = new JSONObject(data);
            method = json.optString("method", "");
            JSONObject params = json.optJSONObject("params");
            XinydUtils.logD("callGMNative method: " + method + ", params: " + params);
            switch (method) {
                case "showChatView":
                    // Calls the static JSON overload, which treats null params as a plain in-game
                    // open.
                    showChatView(params);
                    break;
                case "hideChatView":
                    hideChatView();
                    // 关闭后同样执行 setChatConst
                case "setChatConst":
                    ChatConst.setChatConst(params);
                    break;
                case "setGMChatParams":
                    ChatConst.setGMChatNecessaryParams(params);
                    break;
                case "setChatResources":
                    ChatResources.setChatResources(params);
                    break;
                case "setGMTipView":
                    showTipView(params);
                    break;
                case "showWarnningView":
                    showWarnningView();
                    break;
                case "hideWarnningView":
                    hideWarnningView();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            SDKLog.writeTOFileLog(e, "SDK_CRASH_LOG");
        }
    }

    /**
     * Returns the view's absolute x on screen; gmWindow must already exist, so this is valid only
     * after the first show.
     */
    public int getOutSafeAreaWidth() {
        int[] outlocation = new int[2];
        this.gmWindow.getLocationOnScreen(outlocation);//获取在整个屏幕内的绝对坐标
        XinydUtils.logE("gmWindow x: " + outlocation[0] + ", y: " + outlocation[1]);
        return outlocation[0];
    }

    /**
     * Same lookup as the width method, but returns the absolute y.
     */
    public int getOutSafeAreaHeight() {
        int[] outlocation = new int[2];
        this.gmWindow.getLocationOnScreen(outlocation);//获取在整个屏幕内的绝对坐标
        XinydUtils.logE("gmWindow x: " + outlocation[0] + ", y: " + outlocation[1]);
        return outlocation[1];
    }

    /**
     * The order is: stop polling, notify Unity, hide the warning for game 141, run the UI
     * teardown, and then call the close listener. runOnUiThread runs at once on the UI thread and
     * otherwise posts, so off the UI thread the listener can fire before the view is hidden. If no
     * show has happened, activity is null and the call throws before the listener runs.
     */
    public void hideChatView() {
        if (timer != null) {
            timer.cancel();
        }
        //调用unity隐藏游戏的gm聊天界面
        nativeCallUnity("quitGMChatSystem", new JSONObject());
        if (Constant.gameID == 141) {
            hideWarnningView();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Games 138, 144 and 168 return to full immersive sticky mode with the navigation
                // bar hidden; showing sets only the fullscreen layout flags.
                switch (Constant.gameID) {
                    case 138:
                    case 144:
                    case 168:
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        );
                }

                // Setting the height to 0 first lets the observers, such as the game 138 margin
                // observer, restore the layout. The keyboard is then hidden, and the height
                // provider is dismissed 100 ms later.
                if (MsgListViewModel.keyboardHeight.getValue() > 100) {
                    MsgListViewModel.keyboardHeight.setValue(0);
                    KeyboardUtils.hideKeyboard(gmChatSystem.inputEditText);
                    gmWindow.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (keyboardHeightProvider != null) {
                                keyboardHeightProvider.dismiss();
                            }
                        }
                    }, 100);
                }

                // The view stays attached but is set to GONE, so the next show takes the isInit
                // branch and reuses it.
                gmWindow.setVisibility(View.GONE);
                gmWindow.noticeView.clearNotice();

                // Game 133 keeps ADJUST_NOTHING after closing; other games call
                // setSoftInputAdjustResize, which itself does nothing on API 30+.
                if (Constant.gameID != 133) {
                    setSoftInputAdjustResize();
                }
                MsgListViewModel.addAllMsgList(null);

            }
        });

        // The listener is cleared after one call, so each setOpenGMChatViewListener gets at most
        // one onClosed.
        if (openGMChatViewListener != null) {
            openGMChatViewListener.onClosed();
            openGMChatViewListener = null;
        }
    }

    public void hideKeyboard() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.hideKeyboard();
        }
    }

    /**
     * Stores the window size and offset in static fields that are shared across calls. For
     * example, marginTop 120 is stored as 118.
     */
    public void initGMChatSystem(int width, int height, int marginTop, String versionCode) {
        XinydUtils.logD("initGMChatSystem: " + marginTop);
        this.marginTop = marginTop - 2;
        this.windowWidth = width;
        this.windowHeight = height;
    }

    /**
     * Returns false before the first show; otherwise it reflects the view's visibility chain,
     * which the poll task and keyboard observer depend on.
     */
    public boolean isShown() {
        if (gmWindow != null) {
            return gmWindow.isShown();
        }
        return false;
    }

    public void setOpenGMChatViewListener(OnOpenGMChatViewListener openGMChatViewListenerListener) {
        this.openGMChatViewListener = openGMChatViewListenerListener;
    }

    /**
     * The UI work is posted to the activity, while initData, startTimer and the isInit update run
     * right away on the calling thread, so data loading does not wait for the view to exist.
     */
    public void showChatView(boolean isInLogin, boolean isLoginFailed, String loginFaliedMsg, String loginFailedType) {
        activity = Constant.activity;
        XinydUtils.logD("showGMChatSystemInGame: " + VERSION_CODE);
        XinydUtils.logD("isInLogin: " + (isInLogin ? 1 : 0));
        XinydUtils.logD("isLoginFailed: " + (isLoginFailed ? 1 : 0));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (Constant.gameID) {
                    case 138:
                    case 144:
                    case 168:
                        activity.getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        );
                }

                // The first show builds the view, binds it, wires listeners and attaches it. Later
                // shows only make it visible, and if gmWindow is null the rest of the runnable,
                // including margins, hint and keyboard provider, is skipped.
                if (!isInit) {
                    mContext = Constant.activity;
                    gmWindow = new ChatMainView(activity);
                    ChatImagePreviewer.init(activity);
                    gmWindow.initView();
                    gmWindow.setAnimation(null);
                    bindView();
                    initListener();
                    // android.R.id.content is the activity's content frame; the chat view is added
                    // as a child of its first child, on top of the game view.
                    ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
                    ViewGroup contentFrameLayout = (ViewGroup) decorView.getChildAt(0);
                    contentFrameLayout.addView(gmWindow);
                } else {
                    if (gmWindow == null) {
                        return;
                    }
                    gmWindow.setVisibility(View.VISIBLE);
                }
                // Set before margins are applied so that a keyboard opening during setup does not
                // resize the window.
                setSoftInputAdjustNothing();
                switch (Constant.gameID) {
                    case 138:
                    case 144:
                    case 168:
                        // The decor view's post delays the inset read until the view hierarchy can
                        // report insets. The left and right cutout insets become side margins
                        // under marginTop. With no cutout, or below API 28, the existing layout
                        // params stay in place.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            View dcv = activity.getWindow().getDecorView();
                            dcv.post(new Runnable() {
                                @Override
                                public void run() {
                                    WindowInsets windowInsets = dcv.getRootWindowInsets();
                                    if (windowInsets != null) {
                                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                        //获取刘海屏信息
                                        if (displayCutout != null) {
                                            safeLeft = displayCutout.getSafeInsetLeft();
                                            safeRight = displayCutout.getSafeInsetRight();

                                            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                            fl.setMargins(safeLeft, marginTop, safeRight, 0);
                                            gmWindow.setLayoutParams(fl);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    // Game 170 adds the cutout's top inset to the top margin; for example,
                    // marginTop 98 and an inset of 80 give a top margin of 178.
                    case 170:
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            View dcv = activity.getWindow().getDecorView();
                            dcv.post(new Runnable() {
                                @Override
                                public void run() {
                                    WindowInsets windowInsets = dcv.getRootWindowInsets();
                                    if (windowInsets != null) {
                                        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                        //获取刘海屏信息
                                        if (displayCutout != null) {
                                            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                            fl.setMargins(0, marginTop + displayCutout.getSafeInsetTop(), 0, 0);
                                            gmWindow.setLayoutParams(fl);
                                        }
                                    }
                                }
                            });
                        }
                        break;
                    default:
                        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, marginTop, 0, 0);
                        gmWindow.setLayoutParams(layoutParams);
                        break;
                }
                // Raised above sibling views that may have been added after the first attach.
                gmWindow.bringToFront();
                gmWindow.inputEditText.setFocusable(true);
                gmWindow.inputEditText.setClickable(true);

                // Games 93, 97 and 169 keep whatever hint the view already has; the others load
                // the "placeholder" text.
                switch (Constant.gameID) {
                    case 93:
                    case 97:
                    case 169:
                        break;
                    default:
                        inputEditText.setHint(ChatSystemUtils.getMessage("placeholder"));
                }

                // A new provider replaces the old reference on every show; showKeyboard and
                // hideKeyboard do nothing until the first show sets it.
                keyboardHeightProvider = new KeyboardHeightProvider(activity, activity.getWindowManager(),
                        activity.getWindow().getDecorView());

                //获取公告板
                NetWorkRequestUtils.getNotice(new NetWorkRequestUtils.onGetNoticeListener() {
                    @Override
                    public void onSuccess(ArrayList<NoticeModel> notices) {
                        MsgListViewModel.noticeModel.setValue(notices);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
        });

        String loginFailedMsg = null;
        // The failure message is passed only when both flags are true. For example, isLoginFailed
        // with isInLogin false passes null, so an in-game open never shows a login failure.
        if (!(isLoginFailed && isInLogin)) {
            loginFailedMsg = null;
        } else {
            loginFailedMsg = loginFaliedMsg;
        }
        // The input area is revealed only after the message list loads successfully; on failure a
        // generic error toast appears and input stays as the view set it.
        initData(loginFailedMsg, loginFailedType, new NetWorkRequestUtils.InitListener() {
            @Override
            public void onFailed() {
                XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("unknown_error"));
            }

            @Override
            public void onSuccess() {
                Constant.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (gmWindow != null && gmWindow.inputLayout != null) {
                            gmWindow.inputLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        // The timer restarts on every show, replacing any running one.
        startTimer();

        // For game 138, a keyboard taller than 300 pushes the view up by its height. With
        // marginTop 98 and a keyboard of 800, the top margin becomes -702 and the bottom margin
        // 800. Any smaller value restores top 98 and bottom 0.
        if (Constant.gameID == 138) {
            MsgListViewModel.keyboardHeight.observe(new Observer<Integer>() {
                @Override
                public void onChanged(Integer value) {
                    if (value > 300) {
                        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) gmWindow.getLayoutParams();
                        fl.setMargins(safeLeft, marginTop - value, safeRight, value);
                        gmWindow.setLayoutParams(fl);
                        gmWindow.requestLayout();
                    } else {
                        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) gmWindow.getLayoutParams();
                        fl.setMargins(safeLeft, marginTop, safeRight, 0);
                        gmWindow.setLayoutParams(fl);
                        gmWindow.requestLayout();
                    }
                }
            });
        }

        // Set on the calling thread after the UI runnable is posted, not inside it.
        isInit = true;
    }

    /**
     * Does nothing until a show has created the provider.
     */
    public void showKeyboard() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.showKeyboard();
        }
    }

    /**
     * The argument is ignored; any exception from hiding, such as the one thrown when no show has
     * happened yet, is logged.
     */
    public static void hideChatView(String param) {
        try {
            GMChatSystem.getInstance().hideChatView();
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * If message_source keeps its "-1" default, the source is derived from in_login. Otherwise the
     * given source is used and isInLogin is recomputed from it, overriding in_login. For example,
     * in_login 1 with the game source gives isInLogin false.
     */
    public static void showChatView(JSONObject json) {
        try {
            if (json != null) {
                XinydUtils.logD("showChatView -> " + json);
                boolean isInLogin = json.optInt("in_login", 0) == 1 ? true : false;
                boolean isLoginFailed = json.optInt("is_login_failed", 0) == 1 ? true : false;
                String msgSource = json.optString("message_source", "-1");
                String loginFailedMsg = json.optString("login_failed_msg", "");
                String loginFailedType = json.optString("login_failed_type", "login_restriction");
                isMuted = json.optInt("is_muted", 0) == 1 ? true : false;
                if (msgSource.equals("-1")) {
                    if (isInLogin) {
                        ChatConst.msgSourcd = ChatConst.MSG_SOURCE_LOGIN;
                    } else {
                        ChatConst.msgSourcd = ChatConst.MSG_SOURCE_GAME;
                    }
                } else {
                    ChatConst.msgSourcd = msgSource;
                    isInLogin = msgSource.equals(ChatConst.MSG_SOURCE_LOGIN);
                }
                getInstance().showChatView(isInLogin, isLoginFailed, loginFailedMsg, loginFailedType);
            } else {
                // With null params the view opens as a plain in-game chat with no login failure,
                // and the source is set to the game source only after the show call returns.
                getInstance().showChatView(false, false, "", "");
                ChatConst.msgSourcd = ChatConst.MSG_SOURCE_GAME;
            }
        } catch (Exception e) {
            SDKLog.writeExceptionLog(e);
        }
    }

    /**
     * Notified once by hideChatView after the close work has been started; the reference is then
     * cleared.
     */
    public interface OnOpenGMChatViewListener {
        void onClosed();
    }
}
