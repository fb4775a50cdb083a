/*
 * Sends a purchase through XinydUtils.pay and follows it to the WebPayActivity launch. It checks
 * the request code, the giftbag id the server saw and the url the page loads. A second test feeds
 * a result straight into xinydOnActivityResult and checks that the game gets op code 101 with the
 * page's params.
 */
package com.bravalio.platform.android.webPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import testing.SdkTest;

/**
 * A purchase with the direct-pay switch on goes to the platform's pay page in WebPayActivity, and
 * the page's results come back through Xinyd.xinydOnActivityResult.
 */
public class WebPayActivityTest extends SdkTest {

    @Test
    public void directPayUrlOpensWebPayActivity() {
        XinydUtils.pay(false, "google", "s1", "gift1", "Gold pack", "4.99", "", "", true, 0, "", "1", "x");

        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The result is stored in an array element because a lambda can write to an array element
        // but not to a local variable. The first non-null started request is kept.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(WebPayActivity.class.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(1019, started[0].requestCode);
        assertEquals("gift1", server.last("pay/get_direct_pay_url").param("giftbag_id"));
        String url = started[0].intent.getStringExtra("url");
        // The page url is the server url plus "pay/page?order_sn=" and an order number starting
        // with "P".
        assertTrue(url.startsWith(server.url() + "pay/page?order_sn=P"));

        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, started[0].intent).setup().get();
        assertFalse(page.isFinishing());
        // The page's WebView must have loaded exactly the url passed in the intent.
        assertEquals(url, shadowOf(find(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /**
     * Depth-first search for the first WebView under view. It returns null if there is none, and
     * unlike the pay test's helper it also looks inside hidden groups.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pageJumpGoesToTheGame() throws Exception {
        // Uses request code 1019, the one the page launch was asserted to use, with result code
        // 1018 and a params extra of "shop".
        Xinyd.xinydOnActivityResult(1019, 1018, new Intent().putExtra("params", "shop"));

        // The jump reaches the game as op code 101 with status 1 and the params passed back.
        JSONObject jump = awaitOpCode(101);
        assertEquals(1, jump.getInt("status"));
        assertEquals("shop", jump.getString("params"));
    }
}
