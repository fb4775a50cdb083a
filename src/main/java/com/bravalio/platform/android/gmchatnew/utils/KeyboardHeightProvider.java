package com.bravalio.platform.android.gmchatnew.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.utils.KeyboardHeightUtils;

/**
 * The SDK's keyboard measurer for the chat, whose window keeps its size (ADJUST_NOTHING): it
 * publishes the height as MsgListViewModel.keyboardHeight.
 */
public class KeyboardHeightProvider extends KeyboardHeightUtils {

    public KeyboardHeightProvider(Activity activity, WindowManager windowManager, View decorView) {
        super(activity, windowManager, decorView, new OnKeyboardChangedListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight, int dirtyHeight, boolean isKeyboardShown) {
                MsgListViewModel.keyboardHeight.setValue(keyboardHeight);
            }
        });
    }
}
