/*
 * Shows the shared copy/reply popup next to a tapped message view. init must run first, with the
 * Activity, to create the SelectorView and wrap it in a PopupWindow whose height depends on
 * gameID. show then reads the view's screen position, picks whether the popup goes above or below
 * it, and lets the SelectorView fill itself. It displays the popup only if the SelectorView
 * reports a button to offer. Both fields are static, so one popup serves all messages until init
 * replaces it.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.selectorView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.GMChatSystem;
import com.bravalio.platform.android.gmchatnew.model.ChatMessage;
import com.bravalio.platform.android.gmchatnew.ui.message.viewInterface.SelectorView;
import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class ChatContentSelector {
    /**
     * An empty PopupWindow up front lets hide be called before init without a null pointer.
     */
    private static PopupWindow popupWindow = new PopupWindow();
    private static SelectorView selectorView;

    public static void hide(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public static void init(Activity activity){
        selectorView = SelectorView.getInstance(activity);
        if(Constant.gameID == 141){
            popupWindow = new PopupWindow(selectorView, ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(140));
        }else if(Constant.gameID == 144||Constant.gameID == 168){
            popupWindow = new PopupWindow(selectorView, ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px(85));
        }else{
            popupWindow = new PopupWindow(selectorView, ViewGroup.LayoutParams.WRAP_CONTENT, ChatSystemUtils.ui2px((Constant.gameID==138||Constant.gameID==170)?120:109));
        }
        // Outside touches together with the transparent background let a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);

        // 设置此popupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static void show(ChatMessage msg, View view){

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int _width = view.getMeasuredWidth();

        XinydUtils.logD("x: " + location[0] + ", y: " + location[1] + ", width: " + _width);

        // For games 138 and 170 the popup is placed at absolute screen coordinates, shifted left
        // by the outer safe-area width. A view lower than ui2px(450) gets the popup ui2px(150)
        // above it with a down arrow; other views get it just below their measured height.
        if(Constant.gameID==138||Constant.gameID==170){
            int _safeAreaWidth = GMChatSystem.getInstance().getOutSafeAreaWidth();
            if (location[1] > ChatSystemUtils.ui2px(450)) {
                if(selectorView.setSelectorData(true, msg)){
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-_safeAreaWidth, location[1] - ChatSystemUtils.ui2px(150));
                }
            } else {
                if(selectorView.setSelectorData(false, msg)){
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-_safeAreaWidth, location[1] + view.getMeasuredHeight());
                }
            }
        }else if(Constant.gameID == 144||Constant.gameID == 168){
            if(location[1] > ChatSystemUtils.ui2px(450)){
                if(selectorView.setSelectorData(true, msg)){
                    int yValue = -(view.getHeight()+popupWindow.getHeight());
                    // showAsDropDown anchors at the view's bottom-left, and the x offset of
                    // width/2 minus ui2px(70) moves the popup toward the view's centre.
                    popupWindow.showAsDropDown(view, _width/2-ChatSystemUtils.ui2px(70), yValue);
                }
            }else{
                if(selectorView.setSelectorData(false, msg)){
                    popupWindow.showAsDropDown(view, _width/2-ChatSystemUtils.ui2px(70), 0);
                }
            }
        }
        else{
            int _safeAraeHeight = GMChatSystem.getInstance().getOutSafeAreaHeight();
            // The threshold adds marginTop and the safe-area height, so the above-or-below choice
            // follows where the chat area begins.
            if (location[1] > GMChatSystem.marginTop + ChatSystemUtils.ui2px(200) + _safeAraeHeight) {
                if(selectorView.setSelectorData(true, msg)){
                    XinydUtils.logE("popupWindow height -> " + popupWindow.getHeight());
                    // Moving up by view height plus popup height puts the popup directly above the
                    // view. For example, a 100 px view with a 109 px popup gives yValue 209, which
                    // places the popup's bottom on the view's top edge.
                    int yValue = view.getHeight()+popupWindow.getHeight();
                    XinydUtils.logE("yValue -> " + yValue);
                    popupWindow.showAsDropDown(view, _width/2-ChatSystemUtils.ui2px(70), -yValue);
                }
            } else {
                if(selectorView.setSelectorData(false, msg)){
                    popupWindow.showAsDropDown(view, _width/2-ChatSystemUtils.ui2px(70), ChatSystemUtils.ui2px(30));
                }
            }
        }
    }
}
