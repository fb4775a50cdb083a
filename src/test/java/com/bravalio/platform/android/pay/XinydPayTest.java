package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.utils.XinydUtils;

import backend.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The third-party pay windows, opened as XinydUtils.pay opens them for the platform type that
 * Xinyd.init started XinydPay with, against the backend stand-in's pay methods.
 */
@RunWith(RobolectricTestRunner.class)
public class XinydPayTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start(0);
        System.setProperty(Xinyd.PLATFORM_URL_SETTING, server.url());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.channel = "third";
        Xinyd.init(activity, 141, "en_EN", 11, "platform.example", "client", "secret", true, "anonymous_only",
                activity.getPackageName(), activity.getPackageName());
        await(() -> PayConstant.defaultPayMethod.size() == 3, 10000);
        XinydUtils.pay(false, "third", "s1", "gift1", "Gold pack", "4.99", "", "", false, 600, "gems", "1", "");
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
        Constant.channel = "";
    }

    static void await(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the given type in the shown windows, the last window first. */
    static <T extends View> T find(Class<T> type, String text) {
        java.util.List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            T view = find(windows.get(i), type, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText()))
                || (view instanceof EditText && text.equals(String.valueOf(((EditText) view).getHint()))))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void choose(int position) {
        ListView methods = find(ListView.class, null);
        methods.performItemClick(methods.getAdapter().getView(position, null, methods), position, 0);
        find(Button.class, "Pay now").performClick();
    }

    @Test
    public void windowListsServerMethodsAndOrdersTheChosenOne() throws Exception {
        ListView methods = find(ListView.class, null);
        assertEquals(3, methods.getAdapter().getCount());
        assertEquals("WeChat Pay", ((TextView) ((ViewGroup) methods.getAdapter().getView(1, null, methods)).getChildAt(2)).getText().toString());

        choose(1);
        await(() -> server.last("initial_pay_order") != null, 5000);
        PlatformServer.Request order = server.last("initial_pay_order");
        assertEquals("21", order.param("method_id"));
        assertEquals("gift1", order.param("giftbag_id"));
        assertEquals("4.99", order.param("pay_amount"));
        assertEquals("third", order.param("platform_type"));
    }

    @Test
    public void unpaidOrderReportsItsStatusWhenThePayPageCloses() throws Exception {
        choose(0);
        await(() -> find(WebView.class, null) != null, 5000);
        View close = ((ViewGroup) ((ViewGroup) find(WebView.class, null).getParent()).getChildAt(0)).getChildAt(1);
        close.performClick();

        await(() -> "Your payment has not been received yet".equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(3, server.requests().stream().filter(r -> r.name.equals("query_order_status")).count());
    }

    @Test
    public void emptyCardNumberIsRefused() throws Exception {
        choose(2);
        EditText card = find(EditText.class, "Enter the card number");
        assertNotNull(card);
        find(Button.class, "Pay now").performClick();

        assertEquals("Please fill in this field", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertNull(server.last("initial_pay_order"));
    }
}
