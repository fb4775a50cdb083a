/*
 * Tests the device jobs the SDK offers through Xinyd and its utility classes under Robolectric:
 * permission requests and checks, keyboard height from IME insets, vibration, text sharing and
 * language fallback. The two permission listeners write into one shared codes list, so each
 * permission test asserts the whole ordered sequence of outcomes at its end. A permission request
 * is finished in two steps. The SDK asks the shadow activity, then the test passes the recorded
 * request code and a chosen grant array back through xinydOnRequestPermissionsResult. The vibrator
 * tests read the shadow of the activity's Vibrator service.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowInsets;

import com.bravalio.platform.android.utils.KeyboardHeightUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vibrator.VibratorUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import testing.SdkTest;

/** The device and system jobs MainActivity hands on to the SDK. */
public class DeviceJobsTest extends SdkTest {

    /** The codes MainActivity puts in opCode 23 (requestRes) and opCode 22 (checkRes). */
    private final List<Integer> codes = new ArrayList<Integer>();

    /**
     * A success records 0 and a failure records the type the SDK passes. In these tests, 1 means
     * the request was refused at once and 2 means it was refused after being shown.
     */
    private final XinydInterface.onRequestPermissionListener requestListener = new XinydInterface.onRequestPermissionListener() {
        @Override
        public void onSuccessed() {
            codes.add(0);
        }

        @Override
        public void onFailed(int type) {
            codes.add(type);
        }
    };

    /**
     * Maps the four check outcomes to 0 to 3. Granted uses the same 0 as requestListener, so one
     * sequence can mix answers from both listeners.
     */
    private final XinydInterface.onCheckPermissionListener checkListener = new XinydInterface.onCheckPermissionListener() {
        @Override
        public void onHasPermission() {
            codes.add(0);
        }

        @Override
        public void onNotRequest() {
            codes.add(1);
        }

        @Override
        public void onRefusedOnce() {
            codes.add(2);
        }

        @Override
        public void onNoTips() {
            codes.add(3);
        }
    };

    @Test
    public void grantedAndRefusedPermissionsGiveTheirCodes() {
        // Granting through the application shadow makes CAMERA count as held before it is
        // requested, so that request answers 0.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Xinyd.reqeustPermissions(new String[]{Manifest.permission.CAMERA}, requestListener);

        Xinyd.reqeustPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, requestListener);
        // The recorded request holds the code the SDK chose. That code is handed back unchanged as
        // the first argument of the result call, as the activity would forward it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        Xinyd.xinydOnRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        // granted, then refused with "don't ask again" (the system shows no rationale)
        assertEquals(List.of(0, 2), codes);
    }

    @Test
    public void checkTellsGrantedNeverAskedAndRefusedForGood() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Xinyd.checkPermissions(new String[]{Manifest.permission.CAMERA}, checkListener);
        Xinyd.checkPermissions(new String[]{Manifest.permission.READ_CONTACTS}, checkListener);
        // Android refuses a request at once while another is open: the player was never asked.
        Xinyd.reqeustPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestListener);
        // The recorded code with empty permission and grant arrays gives the refused-at-once
        // result. requestListener records 1, and the check after it still answers onNotRequest
        // (1).
        Xinyd.xinydOnRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        Xinyd.checkPermissions(new String[]{Manifest.permission.READ_CONTACTS}, checkListener);
        Xinyd.reqeustPermissions(new String[]{Manifest.permission.READ_CONTACTS}, requestListener);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // This time the request is really denied. requestListener records 2, and the following
        // check moves from onNotRequest (1) to onNoTips (3).
        Xinyd.xinydOnRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Xinyd.checkPermissions(new String[]{Manifest.permission.READ_CONTACTS}, checkListener);
        // granted; never asked; refused at once (1), still never asked; refused for good (2), so 3
        assertEquals(List.of(0, 1, 1, 1, 2, 3), codes);
    }

    /**
     * The listener records "height/shown" for each insets pass and ignores dirtyHeight. The first
     * pass carries an 840-pixel bottom IME inset marked visible, and the second carries empty
     * insets, giving 840/true and then 0/false.
     */
    @Test
    public void keyboardHeightIsReportedFromTheImeInsets() {
        final List<String> reports = new ArrayList<String>();
        KeyboardHeightUtils.addKeyboardListener((keyboardHeight, dirtyHeight, isKeyboardShown) ->
                reports.add(keyboardHeight + "/" + isKeyboardShown));
        View decor = activity.getWindow().getDecorView();
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 840)).setVisible(WindowInsets.Type.ime(), true).build());
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(List.of("840/true", "0/false"), reports);
    }

    @Test
    public void vibratesForTheGivenTime() {
        // The argument is in milliseconds: 120 shows up unchanged as the shadow vibrator's
        // duration.
        Xinyd.startSingleVibrator(120);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * Vibration is switched off (0) while a loop started from the pattern string is running, and
     * cancelLoopVibrator must still stop that loop. The finally block passes 1 so that the tests
     * after this one start with vibration on, even when an assertion fails.
     */
    @Test
    public void loopStartedBeforeVibrationIsSwitchedOffCanBeCancelled() {
        VibratorUtils.startLoopVibrator("[0,100]");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        VibratorUtils.openORCloseVibrator(0);
        try {
            VibratorUtils.cancelLoopVibrator();
            assertFalse(shadowOf(vibrator).isVibrating());
        } finally {
            VibratorUtils.openORCloseVibrator(1);
        }
    }

    @Test
    public void sharedTextGoesToTheSystemChooser() {
        Xinyd.shareTextToOtherApp("invite", "Join my clan");
        // The system chooser wraps the real intent. Its EXTRA_INTENT holds the ACTION_SEND intent,
        // whose EXTRA_TEXT is the second argument. The first argument is not checked.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Join my clan", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void languageWithoutTextsOfItsOwnFallsBackToEnglish() {
        // Constant.language keeps "de_DE", but getMessage("loading") still returns the English
        // text. Constant.language is static, so en_EN is set again at the end for the tests that
        // follow.
        Xinyd.setLanguage("de_DE");
        assertEquals("de_DE", Constant.language);
        assertEquals("Loading...", XinydUtils.getMessage("loading"));
        Xinyd.setLanguage("en_EN");
    }
}
