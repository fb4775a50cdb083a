package com.bravalio.platform.android.gmchatnew.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;

/**
 * Measures the soft keyboard while the chat window keeps its size (ADJUST_NOTHING): an invisible
 * popup that does resize with the keyboard sits over the window, and the part of the screen it
 * loses is the keyboard height, published as MsgListViewModel.keyboardHeight.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final Activity activity;
    private final View decorView;
    private final View popupView;
    private int lastHeight = 0;

    public KeyboardHeightProvider(Activity activity, WindowManager windowManager, View decorView) {
        super(activity);
        this.activity = activity;
        this.decorView = decorView;
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measure();
            }
        });
    }

    private void measure() {
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int height = decorView.getHeight() - rect.bottom;
        if (height < 0) {
            height = 0;
        }
        if (height != lastHeight) {
            lastHeight = height;
            MsgListViewModel.keyboardHeight.setValue(height);
        }
    }

    /**
     * Starts measuring, once the window can hold the popup.
     */
    public void showKeyboard() {
        if (!isShowing() && decorView.getWindowToken() != null && !activity.isFinishing()) {
            showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        lastHeight = 0;
        MsgListViewModel.keyboardHeight.setValue(0);
    }
}
