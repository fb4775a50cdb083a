/*
 * Serves as the bridge object the chat page calls as window.androidApp. Each annotated method logs
 * its name and argument with XinydUtils.logE and forwards to a matching static ChatUtils method.
 * Most pass the params string through unchanged, while closeChatView, getConst and getScreenInfo
 * use it only in the log. The WebView invokes these methods on its JavaScript bridge thread, not
 * the UI thread, so any view work in ChatUtils has to be posted to the main thread.
 */
package com.bravalio.platform.android.chat;

import android.webkit.JavascriptInterface;

import com.bravalio.platform.android.utils.XinydUtils;

public class JavaScriptCallNavite {
    @JavascriptInterface
    public void atPlayer(String params) {
        XinydUtils.logE("atPlayer, params:" + params);

        ChatUtils.atPlayerCallUnity(params);
    }

    @JavascriptInterface
    public void cancelTopChannel(String params) {
        XinydUtils.logE("cancelTopChannel, params:" + params);

        ChatUtils.cancelTopChannel(params);
    }

    @JavascriptInterface
    public void changeChannel(String params) {
        XinydUtils.logE("changeChannel, params:" + params);

        ChatUtils.changeChannel(params);
    }

    /**
     * The argument is logged and dropped, since ChatUtils.closeChatView takes no input.
     */
    @JavascriptInterface
    public void closeChatView(String params) {
        XinydUtils.logE("closeChatView, params:" + params);

        ChatUtils.closeChatView();
    }

    @JavascriptInterface
    public void copyMessage(String params) {
        XinydUtils.logE("copyMessage, params:" + params);

        ChatUtils.copyMessageCallUnity(params);
    }

    @JavascriptInterface
    public void deleteChannel(String params) {
        XinydUtils.logE("deleteChannel, params:" + params);

        ChatUtils.deleteChannel(params);
    }

    /**
     * The argument appears only in the log; ChatUtils.getConstant takes nothing.
     */
    @JavascriptInterface
    public void getConst(String params) {
        XinydUtils.logE("getConst start, params:" + params);

        ChatUtils.getConstant();
    }

    @JavascriptInterface
    public void getMessages(String params) {
        XinydUtils.logE("getMessages start, params:" + params);

        ChatUtils.getMessages(params);
    }

    /**
     * As with getConst, params is only logged before ChatUtils.getScreenInfo is called.
     */
    @JavascriptInterface
    public void getScreenInfo(String params) {
        XinydUtils.logE("getScreenInfo start, params: " + params);

        ChatUtils.getScreenInfo();
    }

    @JavascriptInterface
    public void gotoPosition(String params) {
        XinydUtils.logE("gotoPosition, params:" + params);

        ChatUtils.gotoPositionCallUnity(params);
    }

    /**
     * A general channel that hands the whole params string to ChatUtils.JSCallUnity unchanged.
     */
    @JavascriptInterface
    public void jsCallUnity(String params) {
        XinydUtils.logE("jsCallUnity, params:" + params);

        ChatUtils.JSCallUnity(params);
    }

    @JavascriptInterface
    public void onAvatarClick(String params) {
        XinydUtils.logE("onAvatarClick, params:" + params);

        ChatUtils.onAvatarClick(params);
    }

    @JavascriptInterface
    public void onChannelViewChange(String params) {
        XinydUtils.logE("onChannelViewChange, params:" + params);

        ChatUtils.onChannelViewChange(params);
    }

    @JavascriptInterface
    public void onMsgClick(String params) {
        XinydUtils.logE("onMsgClick, params:" + params);

        ChatUtils.onMsgClick(params);
    }

    @JavascriptInterface
    public void onTyping(String params) {
        XinydUtils.logE("onTyping, params:" + params);

        ChatUtils.onTypingCallUnity(params);
    }

    @JavascriptInterface
    public void reportMessage(String params) {
        XinydUtils.logE("reportMessage, params:" + params);

        ChatUtils.reportMessageCallUnity(params);
    }

    /**
     * The log text says sendMessageToWeb in the singular, while the method and its target are
     * plural, so search logs for the singular form.
     */
    @JavascriptInterface
    public void sendMessagesToWeb(String params) {
        XinydUtils.logE("sendMessageToWeb start, params:" + params);

        ChatUtils.sendMessagesToWeb(params);
    }

    @JavascriptInterface
    public void setTopChannels(String params) {
        XinydUtils.logE("setTopChannels, params:" + params);

        ChatUtils.setTopChannelsCallUnity(params);
    }

    @JavascriptInterface
    public void updateDefaultEmoji(String params) {
        XinydUtils.logE("updateDefaultEmoji, params:" + params);

        ChatUtils.updateDefaultEmoji(params);
    }

    @JavascriptInterface
    public void updateUnreadStatus(String params) {
        XinydUtils.logE("updateUnreadStatus, params:" + params);

        ChatUtils.updateUnreadStatus(params);
    }
}
