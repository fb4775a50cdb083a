/*
 * Extends the Unity player view so it can act as a text editor for the system soft keyboard. The
 * four-argument showKeyboard converts the request to an Android input type, makes this view and
 * its first child focusable, and restarts input when the type changes, so onCreateInputConnection
 * reads the new inputType. hideKeyboard, also triggered by a Back key release, reverses this. The
 * keyboardVisible flag gates hiding, Back handling and forceFinishComposing.
 */
package com.dorbeno.savagesurvival;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.unity3d.player.UnityPlayer;
import com.bravalio.platform.android.log.SDKLog;

public class UnityPlayerWrapper extends UnityPlayer {
    public static final String TAG = "UnityPlayerWrapper";

    private int contentHeight = 0;
    /**
     * Written only by UpdateKeyboardHeight; it stays 0 until that is called.
     */
    private int keyboardHeight = 0;
    private EditorInfo editorInfo;
    /**
     * -1 means no type has been chosen yet; onCreateInputConnection copies this value into
     * EditorInfo.
     */
    private int inputType = -1;
    public boolean keyboardVisible = false;

    private View GetSurface() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    /**
     * Does nothing unless the keyboard is marked visible and a shared connection instance exists.
     */
    public void forceFinishComposing() {
        if (keyboardVisible) {
            if (CustomInputConnection.Instance != null) {
                CustomInputConnection.Instance.forceFinishComposingText();
            }
        }
    }

    /**
     * Builds flags from the booleans, always adding NO_SUGGESTIONS, then ORs them onto the class
     * chosen by keyboardType. A type outside 0..7 returns the flags alone, with no class bits.
     * Example: type 4 with all flags false gives TYPE_CLASS_NUMBER | NO_SUGGESTIONS.
     */
    private int convertInputType(int keyboardType, boolean autoCorrection, boolean multiline, boolean secure) {

        int result;
        // 选择键入法
        int inputTypeFlag = autoCorrection ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : 0;
        inputTypeFlag |= multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0;
        inputTypeFlag |= secure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0;
        inputTypeFlag |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; // No inline suggestions

        if (keyboardType < 0 || keyboardType > 7) {
            return inputTypeFlag;
        }
        result = inputTypeFlag;
        switch (keyboardType) {
            case 0: {
                result = InputType.TYPE_CLASS_TEXT;
                break;
            }
            case 1: {
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                break;
            }
            case 2: {
                result = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            }
            case 3: {
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            }
            case 4: {
                result = InputType.TYPE_CLASS_NUMBER;
                break;
            }
            case 5: {
                result = InputType.TYPE_CLASS_PHONE;
                break;
            }
            case 6: {
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;
            }
            case 7: {
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            }
        }

        // Secure input rewrites the variation bits. The text password bit added earlier is masked
        // out, then the password variation for the class is set. Type 2 gets
        // NUMBER_VARIATION_PASSWORD, and type 5 (phone) ends with no variation.
        if (secure) {
            int inputClass = result & InputType.TYPE_MASK_CLASS;
            int variation = inputClass == InputType.TYPE_CLASS_NUMBER ? InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    : inputClass == InputType.TYPE_CLASS_TEXT ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0;
            return ((inputTypeFlag | result) & ~InputType.TYPE_MASK_VARIATION) | variation;
        }
        return inputTypeFlag | result;
    }

    /**
     * Focusability is set on both the wrapper and, when present, its first child.
     */
    private void toggleFocusable(boolean focusable) {
        setFocusable(focusable);
        setFocusableInTouchMode(focusable);

        View surface = GetSurface();
        if (surface == null) {
            return;
        }

        surface.setFocusable(focusable);
        surface.setFocusableInTouchMode(focusable);
    }

    /**
     * Scales the root height by visible width / root width, then subtracts the visible height.
     * Example: a 1080x2400 root with a 1080x1500 frame gives 2400 - 1500 = 900. A root width of 0
     * throws ArithmeticException.
     */
    public void UpdateKeyboardHeight() {
        Rect localRect = new Rect();
        this.getWindowVisibleDisplayFrame(localRect);
        View rootView = this.getRootView();
        int newRootHeight = rootView.getHeight() * localRect.width() / rootView.getWidth();
        keyboardHeight = newRootHeight - localRect.height();
        Log.w(TAG, "localRect: " + localRect.toString() + " keyboardHeight: " + keyboardHeight + " rootViewHeight: " + this.getRootView().getHeight());
    }

    public UnityPlayerWrapper(ContextWrapper contextWrapper) {
        super(contextWrapper);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    /**
     * Repeat calls return early. HIDE_IMPLICIT_ONLY hides only a keyboard that was not shown
     * explicitly, which matches the SHOW_IMPLICIT used when showing it.
     */
    public void hideKeyboard() {
        Log.w(TAG, "hideKeyboard: keyboardVisible=" + keyboardVisible);
        if (!keyboardVisible) {
            return;
        }
        keyboardVisible = false;
        toggleFocusable(false);
        Log.w(TAG, "hideKeyboard: inputType=" + inputType);
        InputMethodManager inputMgr = (InputMethodManager) UnityPlayer.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Runs before the IME sees the key. A Back release while the keyboard is visible hides it and
     * is consumed.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent keyEvent) {
        if (keyboardVisible && keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            hideKeyboard();
            return true;
        }
        return super.dispatchKeyEventPreIme(keyEvent);
    }

    public void showKeyboard(int keyboardType, boolean autoCorrection, boolean multiline, boolean secure) {
        Log.w(TAG, "showKeyboard: keyboardType=" + keyboardType);
        keyboardVisible = true;
        // The view must be focusable before requestFocus, otherwise the request fails and
        // showSoftInput has no focused view to serve.
        toggleFocusable(true);
        this.requestFocus();
        //创建输入法管理对象
        InputMethodManager inputMgr = (InputMethodManager) UnityPlayer.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        //判断是否是同一个键入法，如果不一致 重启输入法
        int newInputType = convertInputType(keyboardType, autoCorrection, multiline, secure);
        // restartInput runs only when the type changes, which makes the framework build a new
        // connection from the updated inputType.
        if (newInputType != inputType) {
            inputType = newInputType;
            inputMgr.restartInput(this);
        }
        inputMgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);

    }


    @Override
    public boolean onCheckIsTextEditor() {
        Log.w(TAG, "onCheckIsTextEditor");
        return true;
    }

    /**
     * Clears hints, labels, caps mode, selection and IME options, then passes inputType, which is
     * still -1 if no type was set.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        Log.w(TAG, "onCreateInputConnection: inputType=" + inputType);

        outAttrs.actionLabel = null;
        outAttrs.hintText = null;
        outAttrs.initialCapsMode = 0;
        outAttrs.initialSelStart = -1;
        outAttrs.initialSelEnd = -1;
        outAttrs.label = null;
        outAttrs.imeOptions = 0;
        outAttrs.inputType = this.inputType;
        editorInfo = outAttrs;

        return new CustomInputConnection(this, false);
    }

    /**
     * Digit keys become characters: KEYCODE_7 gives '0' + 7 = '7'. Digits return true even when no
     * connection instance exists, so they never reach the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        Log.w("CustomInputConnection", "onKeyDown: i=" + keyCode + ", keyEvent = " + keyEvent.toString());
        SDKLog.writeTOFile("onKeyDown: i=" + keyCode + ", keyEvent = " + keyEvent.toString(),"onKeyDown", SDKLog.Level.INFO);

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                char targetChar = (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
                if (CustomInputConnection.Instance != null) {
                    CustomInputConnection.Instance.commitText(String.valueOf(targetChar), 1);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Leaves keyboardVisible and focusability unchanged.
     */
    public void toggleKeyboard() {
        Log.w(TAG, "toggleKeyboard: inputType=" + inputType);
        InputMethodManager inputMgr = (InputMethodManager) UnityPlayer.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Falls back to TYPE_CLASS_TEXT | NO_SUGGESTIONS only when no type was chosen. Unlike the
     * four-argument overload, it never calls restartInput.
     */
    public void showKeyboard() {
        Log.w(TAG, "showKeyboard");
        keyboardVisible = true;
        toggleFocusable(true);
        this.requestFocus();
        InputMethodManager inputMgr = (InputMethodManager) UnityPlayer.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputType == -1) {
            inputType = convertInputType(0, false, false, false);
        }
        inputMgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }
}
