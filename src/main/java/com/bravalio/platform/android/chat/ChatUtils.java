/*
 * Relays chat messages between the chat WebView's page, the Unity game and the native layer, and
 * switches whether the chat view or the game view is on top. Calls bound for the page go through
 * nativeCallJS, which wraps a method name and URL-encoded data in a JSON envelope and runs
 * onAppCallback on the UI thread. Calls bound for Unity go through nativeCallUnity, which wraps a
 * parsed JSONObject and sends it to the XYDSDK object's ChatCallFunc. The static fields are shared
 * state. getConstant must run before setConstant so that constantJson holds the base values.
 */
package com.bravalio.platform.android.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUtils {

    /**
     * When null, page calls are dropped and showOrHideChatView does nothing.
     */
    public static ChatWebView chatWebView;

    /**
     * Tracks which view is on top and is flipped on each showOrHideChatView call.
     */
    public static boolean isChatWebViewFront;
    public static FrameLayout gameView;

    /**
     * Built by getConstant, extended by setConstant, then sent to the page as getConst.
     */
    private static JSONObject constantJson;

    /**
     * Sends the string to Unity as is, without the method/params envelope that nativeCallUnity
     * adds.
     */
    public static void JSCallUnity(String code) {
        XinydUtils.logD("call unity: " + code);
        UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", code);
    }

    public static void closeChatView() {
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty string cannot be parsed as JSON, so the views and the flag are still
                // toggled but no show or hide message reaches the page.
                showOrHideChatView("");
            }
        });
    }

    /**
     * Toggles between the two views. data must be JSON object text: it is parsed and serialized
     * again before being sent to the page. If it does not parse, the view order and flag still
     * change, but the page is not told.
     */
    public static void showOrHideChatView(String data) {
        if (chatWebView != null) {
            chatWebView.setAnimation(null);

            if (isChatWebViewFront) {
                isChatWebViewFront = false;
                if (gameView != null) {
                    gameView.bringToFront();
                }

                // The keyboard is only hidden when returning to the game view.
                hideKeyboard();

                try {
                    JSONObject json = new JSONObject(data);
                    nativeCallJS("hideChatView", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                isChatWebViewFront = true;
                chatWebView.bringToFront();

                try {
                    JSONObject json = new JSONObject(data);
                    nativeCallJS("showChatView", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void hideKeyboard() {
        //强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) Constant.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard whatever way it was opened.
        imm.hideSoftInputFromWindow(Constant.activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void restartChatView() {
        try {
            // Uses the one-argument overload, so the page receives
            // onAppCallback('restartChatView') with no JSON envelope.
            nativeCallJS("restartChatView");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, isShow 1 and height 600 send {"isShow":1,"keyboardHeight":600} to the page as
     * getKeyboardStatus.
     */
    public static void setKeyboardStatus(int isShow, int height) {
        try {
            JSONObject json = new JSONObject();
            json.put("isShow", isShow);
            json.put("keyboardHeight", height);
            nativeCallJS("getKeyboardStatus", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setChatRoom(String data) {
        try {
            // This and the other page-bound forwarders pass data on unparsed, so it need not be
            // JSON; nativeCallJS encodes the raw string.
            nativeCallJS("setChatRoom", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearChannel(String data) {
        try {
            nativeCallJS("clearChannel", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyMessage(String data) {
        try {
            nativeCallJS("copyMessage", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openChannel(String data) {
        try {
            nativeCallJS("openChannel", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessagesToChatView(String data) {
        try {
            // The name on the page side differs here: sendMessagesToView.
            nativeCallJS("sendMessagesToView", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hadSavedMessages(String data) {
        try {
            // The page receives this as sendMessagesToWeb.
            nativeCallJS("sendMessagesToWeb", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addTextToChatInput(String data) {
        try {
            nativeCallJS("addTextToChatInput", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultEmojiList(String data) {
        try {
            nativeCallJS("setDefaultEmojiList", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLanguage(String data) {
        try {
            nativeCallJS("setLanguage", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setResources(String data) {
        try {
            nativeCallJS("setResources", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTopChannels(String data) {
        try {
            nativeCallJS("setTopChannels", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getMessages(String data) {
        try {
            // This and the other Unity-bound forwarders parse data into a JSONObject first. If the
            // JSON is invalid, the call throws and nothing is sent. Here the page's getMessages
            // reaches Unity as sendBeforeMessages.
            nativeCallUnity("sendBeforeMessages", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void atPlayerCallUnity(String data) {
        try {
            nativeCallUnity("atPlayer", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyMessageCallUnity(String data) {
        try {
            nativeCallUnity("copyMessage", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void gotoPositionCallUnity(String data) {
        try {
            nativeCallUnity("gotoPosition", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onMsgClick(String data) {
        try {
            nativeCallUnity("onMsgClick", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onAvatarClick(String data) {
        try {
            nativeCallUnity("onAvatarClick", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onTypingCallUnity(String data) {
        try {
            nativeCallUnity("onTyping", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteChannel(String data) {
        try {
            nativeCallUnity("deleteChannel", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportMessageCallUnity(String data) {
        try {
            nativeCallUnity("reportMessage", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void atPlayer(String data) {
        try {
            nativeCallJS("atPlayer", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onTyping(String data) {
        try {
            nativeCallJS("onTyping", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUnreadStatus(String data) {
        try {
            nativeCallUnity("updateUnreadStatus", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void mailsBeRead(String data) {
        try {
            nativeCallJS("mailsBeRead", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateDefaultEmoji(String data) {
        try {
            nativeCallUnity("updateDefaultEmoji", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTip(String data) {
        try {
            nativeCallJS("showTip", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getConstant() {
        try {
            constantJson = new JSONObject();
            constantJson.put("gameId", Constant.gameID);
            // If there is no current user, the exception stops the build here. constantJson then
            // holds only gameId, and setConst is not sent.
            constantJson.put("sid", Constant.currentUser.getUserSession().getSID());
            constantJson.put("curLang", Constant.language);
            constantJson.put("homeApi", Constant.platformURL);
            // Unity receives setConst with an empty params object. The gathered values stay in
            // constantJson until setConstant runs.
            nativeCallUnity("setConst", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setConstant(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // This throws if getConstant never ran (constantJson is null) or if data is not valid
            // JSON. In either case the catch replaces constantJson with an empty object, dropping
            // gameId, sid, curLang and homeApi.
            constantJson.put("playerInfo", json);
        } catch (Exception e) {
            constantJson = new JSONObject();
            e.printStackTrace();
        }
        // Outside the try, so the page always receives getConst, even if it is just {}.
        nativeCallJS("getConst", constantJson.toString());
    }

    public static void getScreenInfo() {
        try {
            JSONObject json = new JSONObject();
            // If chatWebView is null, this throws and nothing is sent.
            json.put("screenWidth", chatWebView.screenWidth);
            nativeCallJS("getScreenInfo", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void changeChannel(String data) {
        try {
            nativeCallUnity("changeChannel", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelTopChannel(String data) {
        try {
            nativeCallUnity("cancelTopChannel", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTopChannelsCallUnity(String data) {
        try {
            nativeCallUnity("setTopChannels", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onChannelViewChange(String data) {
        try {
            nativeCallUnity("onChannelViewChange", new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendBeforeMessages(String data) {
        try {
            // The page receives this as getMessages, the reverse of the mapping in the getMessages
            // method above.
            nativeCallJS("getMessages", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendMessagesToWeb(String data) {
        try {
            nativeCallUnity("sendMessagesToWeb", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void nativeCallJS(String method) {
        // method is usually the whole JSON envelope. It is wrapped in single quotes, which is why
        // nativeCallJS turns apostrophes in params into %27.
        final String jsMethod = "javascript:onAppCallback('" + method + "')";
        if (chatWebView != null) {
            // The script runs on the UI thread because WebView methods must be called there. The
            // callback ignores the returned value.
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatWebView.evaluateJavascript(jsMethod, new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) { }
                    });
                }
            });
        }
    }

    public static void nativeCallJS(String methodName, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", methodName);
            // Uri.encode leaves the apostrophe unencoded, so it is replaced by hand. For example,
            // {"a":"it's"} becomes %7B%22a%22%3A%22it%27s%22%7D.
            json.put("params", Uri.encode(data, "UTF-8").replaceAll("'", "%27"));
            XinydUtils.logD("call js: " + json.toString());
            nativeCallJS(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void nativeCallUnity(String methodName, JSONObject param) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", methodName);
            json.put("params", param);
            XinydUtils.logD("call unity: " + json.toString());
            // The Unity scene needs a GameObject named XYDSDK with a ChatCallFunc method to
            // receive this.
            UnityPlayer.UnitySendMessage("XYDSDK", "ChatCallFunc", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures the whole window's decor view, including everything on screen, not only the
     * WebView. For example, scale 0.5 on a 1080x2400 window returns the bytes of a 540x1200 PNG. A
     * view with zero width or height makes createBitmap throw.
     */
    public static byte[] getBitmapOfWebview(float scale) {
        View v = Constant.activity.getWindow().getDecorView();
        Bitmap bitmap=Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(bitmap);
        v.draw(c);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        ByteArrayOutputStream baos=new  ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
