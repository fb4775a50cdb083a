/*
 * Tests UnityPlayerWrapper's keyboard input under Robolectric. Each test sets
 * UnityPlayer.currentActivity, builds the wrapper, makes it the activity's content, calls
 * showKeyboard and then onCreateInputConnection. The first test composes text through
 * CustomInputConnection, forces composing to finish and checks the key events that reach a key
 * listener. The second checks the input type the wrapper writes into an EditorInfo.
 */
package com.dorbeno.savagesurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.SdkTest;

public class UnityPlayerWrapperTest extends SdkTest {

    /** The game's window has the focus, or the IME's keys are dropped. */
    @Override
    protected Activity createActivity() {
        return Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    @Test
    public void composedTextReachesThePlayerWhenComposingIsForcedToFinish() {
        UnityPlayer.currentActivity = activity;
        UnityPlayerWrapper wrapper = new UnityPlayerWrapper(activity);
        activity.setContentView(wrapper);
        final StringBuilder typed = new StringBuilder();
        // Records the character of each key-down and the string of each ACTION_MULTIPLE event.
        // Returning false leaves each event unconsumed.
        wrapper.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                typed.append((char) event.getUnicodeChar());
            } else if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
                typed.append(event.getCharacters());
            }
            return false;
        });
        wrapper.showKeyboard(0, false, false, false);
        assertTrue(wrapper.isKeyboardVisible());
        wrapper.onCreateInputConnection(new EditorInfo());

        CustomInputConnection.Instance.setComposingText("hi", 1);
        wrapper.forceFinishComposing();
        // Runs whatever the forced finish posted to the main looper, so typed is read only after
        // delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", typed.toString());
    }

    @Test
    public void aSecureAddressFieldIsMasked() {
        UnityPlayer.currentActivity = activity;
        UnityPlayerWrapper wrapper = new UnityPlayerWrapper(activity);
        activity.setContentView(wrapper);
        wrapper.showKeyboard(3, false, false, true);
        EditorInfo info = new EditorInfo();
        wrapper.onCreateInputConnection(info);
        // The mask keeps only the variation bits, so class bits and flags in inputType don't
        // affect the check.
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, info.inputType & InputType.TYPE_MASK_VARIATION);
    }
}
