package com.dorbeno.savagesurvival;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/**
 * The IME's connection to UnityPlayerWrapper. The wrapper holds no text of its own, so the
 * connection works as a dummy editor: committed text reaches the player as key events. The last
 * connection made is kept in Instance for the wrapper's own calls.
 */
public class CustomInputConnection extends BaseInputConnection {
    public static CustomInputConnection Instance;

    public CustomInputConnection(View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        Instance = this;
    }

    /** Ends the IME's composing, so the text composed so far is committed to the player. */
    public void forceFinishComposingText() {
        finishComposingText();
    }
}
