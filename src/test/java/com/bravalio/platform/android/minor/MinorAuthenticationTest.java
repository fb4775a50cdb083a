/*
 * Tests the age verification window run by XinydMinorUtils, laid over the game's content view. It
 * opens from a deep link through xinydOnNewIntent or from Xinyd.showMinorAuthenticationView, then
 * moves from the birthday panel to a double-check panel and a success panel. Along the way it
 * sends account/adult_verification requests whose windows_type tells how it was reached. Panels
 * are looked up by name through ViewIdRegistry. A @Before step puts a fresh
 * MinorAuthenticationView in before every test.
 */
package com.bravalio.platform.android.minor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.ViewIdRegistry;

import backend.PlatformServer;
import backend.PrivacyApi;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import testing.SdkTest;

public class MinorAuthenticationTest extends SdkTest {

    /** The game's view, which the age window is laid over, as in MainActivity. */
    @Override
    protected Activity createActivity() {
        // A FrameLayout becomes the content, and the age window is added into it; the first test
        // waits for its child count to drop to zero on close.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    private MinorAuthenticationView window;

    /** XinydMinorUtils keeps one window for the process, made on the activity of its time. */
    @Before
    public void newWindow() throws Exception {
        // The field is private and static, so it is made accessible and set with a null target.
        Field minorView = XinydMinorUtils.class.getDeclaredField("minorView");
        minorView.setAccessible(true);
        window = new MinorAuthenticationView();
        minorView.set(null, window);
    }

    private View view(String name) {
        return activity.findViewById(ViewIdRegistry.getId(name));
    }

    private boolean shown(String panel) {
        // A panel not in the hierarchy counts as not shown.
        View view = view(panel);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Counts every age request and not just the last, so a click that sends nothing shows as an
     * unchanged count.
     */
    private int ageRequests() {
        int n = 0;
        for (PlatformServer.Request request : server.requests()) {
            if (request.name.equals("account/adult_verification")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void deepLinkOpensAgeWindowAndValidBirthDatePassesEmptyOneIsRefused() throws Exception {
        Xinyd.xinydOnNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("savagesurvival://open?tag=adult_verification")));
        await(() -> shown("ageConfirmation"));
        // The deep link's tag opens the window with windows_type third_review.
        assertEquals("third_review", server.last("account/adult_verification").param("windows_type"));
        assertEquals("Please enter your date of birth.", ((TextView) view("acContent")).getText().toString());

        // no date picked: confirm sends nothing and the window stays
        view("acConfirmBg").performClick();
        // Two seconds pass with no new request and the panel still up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ageRequests());
        assertTrue(shown("ageConfirmation"));

        view("acBirthdyBg").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May and the field shows 1990/5/17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990/5/17", ((TextView) view("acBirthdyText")).getText().toString());
        view("acConfirmBg").performClick();
        await(() -> shown("ageSecondaryConfirmation"));
        assertEquals("birthday", server.last("account/adult_verification").param("windows_type"));

        // the double check unlocks after its five-second countdown
        view("ascConfirmBg").performClick();
        // The click during the countdown sent nothing: the count stays at 2, the opening and
        // birthday requests.
        assertEquals(2, ageRequests());
        // Six seconds is past the five-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        view("ascConfirmBg").performClick();
        await(() -> shown("ageAuthSuccess"));
        // A positive birthday must now be stored for this device.
        assertTrue(server.area(PrivacyApi.class).ages.get(Constant.deviceID).birthday > 0);

        view("aasConfirmBg").performClick();
        // The game view is the first child of the activity's content; closing the window empties
        // it.
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> game.getChildCount() == 0);
    }

    @Test
    public void gameOpensAgeWindowAndHearsWhenItIsClosed() {
        Xinyd.showMinorAuthenticationView("p1");
        await(() -> shown("ageConfirmation"));
        assertEquals("p1", Constant.currentPlayerID);
        // Opened by the game, the request has no windows_type param.
        assertNull(server.last("account/adult_verification").params.opt("windows_type"));

        // a tap beside the birthday panel closes it
        ((View) view("ageConfirmation").getParent()).performClick();
        // Closing is expected to send the game a message with op code 66 and status 1.
        assertEquals(1, awaitOpCode(66).optInt("status"));
    }

    @Test
    public void windowShowsAgainAfterAnUnknownTypeClosedIt() throws Exception {
        // An unknown windows_type closes the window; idling runs what it posted to the main
        // looper.
        window.showWindow(new JSONObject().put("windows_type", "unknown"), "");
        shadowOf(Looper.getMainLooper()).idle();

        // The game's call must still open the window after that close.
        Xinyd.showMinorAuthenticationView("p1");
        await(() -> shown("ageConfirmation"));
    }
}
