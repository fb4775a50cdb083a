/*
 * Runs the SDK under a German locale and walks its privacy consent dialog. The test waits for the
 * dialog window and opens the cookie settings through a link in the first page's text. It turns on
 * the performance switch, confirms, and checks the status update the server gets. It then checks
 * that the window goes away, that Adjust has no measurement consent, and that the stored privacy
 * version matches the server's current one.
 */
package com.bravalio.platform.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import backend.PlatformServer;
import backend.PrivacyApi;

import com.adjust.sdk.Adjust;
import com.bravalio.platform.android.Constant;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import testing.SdkTest;

/** Played from Germany, a strict privacy location. */
@Config(qualifiers = "de-rDE")
public class PrivacyPolicyTest extends SdkTest {

    /**
     * The dialog is the FrameLayout window whose second child is the first page. The helper
     * returns null while no such window exists, which both awaits in the test rely on.
     */
    private FrameLayout dialog() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (View view : views) {
            if (view instanceof FrameLayout && ((FrameLayout) view).getChildCount() > 1
                    && ((FrameLayout) view).getChildAt(1) instanceof PrivacyDialogViewFirstPage) {
                return (FrameLayout) view;
            }
        }
        return null;
    }

    /**
     * Clicks each ClickableSpan whose covered text equals words exactly, so a near match is
     * skipped. The view's text must be Spanned, or the cast fails.
     */
    private static void clickText(TextView text, String words) {
        Spanned spanned = (Spanned) text.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(words)) {
                span.onClick(text);
            }
        }
    }

    @Test
    public void strictLocationShowsDialogAndChosenSwitchesReachServer() {
        await(() -> dialog() != null);
        FrameLayout dialog = dialog();
        PrivacyDialogViewFirstPage firstPage = (PrivacyDialogViewFirstPage) dialog.getChildAt(1);
        assertEquals("Your privacy", firstPage.titleTv.getText().toString());

        clickText(firstPage.contentTv, "Cookie Settings");
        // Clicking the link adds the settings page as the frame's third child.
        PrivacyDialogViewSecondPage settings = (PrivacyDialogViewSecondPage) dialog.getChildAt(2);
        assertFalse(settings.performanceCookie.switchBtn.isChecked());
        settings.performanceCookie.switchBtn.setChecked(true);
        settings.confirmChoiceBtn.performClick();

        await(() -> server.last("privacy_update_status") != null);
        PlatformServer.Request update = server.last("privacy_update_status");
        // Only performance was switched on, so the update sends performance "1" and marketing "0".
        assertEquals("1", update.param("performance"));
        assertEquals("0", update.param("marketing"));
        assertEquals("eea_popup", update.param("opt_channel"));
        await(() -> dialog() == null);
        // in the EEA, Adjust may measure only with the marketing consent
        assertFalse(Adjust.getMeasurementConsent());
        assertEquals(PrivacyApi.PRIVACY_VERSION, PrivacyPolicyDialog.getPrivacyVersion());
        // The consent the server stored for this device must be at least the current version.
        assertTrue(server.area(PrivacyApi.class).consents.get(Constant.deviceID).version >= PrivacyApi.PRIVACY_VERSION);
    }
}
