package com.bravalio.platform.android.webPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.utils.XinydUtils;
import com.unity3d.player.UnityPlayer;

import backend.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * A purchase with the direct-pay switch on goes to the platform's pay page in WebPayActivity, and
 * the page's results come back through Xinyd.xinydOnActivityResult.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayActivityTest {
    private PlatformServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        System.setProperty(Xinyd.PLATFORM_URL_SETTING, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Xinyd.init(activity, 141, "en_EN", 11, "platform.example", "client", "secret", true, "anonymous_only",
                activity.getPackageName(), activity.getPackageName());
    }

    @After
    public void tearDown() throws Exception {
        // The requests the SDK still has under way finish before the server goes.
        int seen;
        do {
            seen = server.requests().size();
            Thread.sleep(300);
        } while (seen != server.requests().size());
        server.stop();
    }

    @Test
    public void directPayUrlOpensWebPayActivity() throws Exception {
        XinydUtils.pay(false, "google", "s1", "gift1", "Gold pack", "4.99", "", "", true, 0, "", "1", "x");

        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 250 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(WebPayActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1019, started.requestCode);
        assertEquals("gift1", server.last("pay/get_direct_pay_url").param("giftbag_id"));
        String url = started.intent.getStringExtra("url");
        assertTrue(url.startsWith(server.url() + "pay/page?order_sn=P"));

        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
        assertFalse(page.isFinishing());
        WebView webView = find(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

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
        UnityPlayer.clearMessages();
        Xinyd.xinydOnActivityResult(1019, 1018, new Intent().putExtra("params", "shop"));

        List<String[]> messages = UnityPlayer.sentMessages();
        JSONObject jump = new JSONObject(messages.get(messages.size() - 1)[2]);
        assertEquals(101, jump.getInt("opCode"));
        assertEquals("shop", jump.getString("params"));
    }
}
