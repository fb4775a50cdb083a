/*
 * Opens the pay window for platform type "third" and drives it through the window views
 * Robolectric tracks. The tests pick a method, press "Pay now", close the web pay page and submit
 * an empty card field. Each test starts after the @Before step has waited for the server's method
 * query and for three entries in PayConstant.defaultPayMethod. The find helpers search the shown
 * windows from the newest down, so a view in a window on top is found before one beneath it.
 */
package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import backend.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testing.SdkTest;

/**
 * The third-party pay windows of a channel build, which no call of the game reaches in this
 * version: XinydPay started for a platform type opens its window with the stand-in's pay methods.
 */
public class XinydPayTest extends SdkTest {

    @Before
    public void openPayWindow() {
        XinydPay.initXinydPay("third");
        // Waiting for both the query request and three loaded methods means verticalPay runs with
        // the full list, which the tests below expect to have three rows.
        await(() -> server.last("query_pay_method_amounts") != null && PayConstant.defaultPayMethod.size() == 3);
        XinydPay.verticalPay("gift1", "Gold pack", "4.99", "", "");
    }

    /** The first view of the type (with the text or hint, if given) in the shown windows, the last window first. */
    static <T extends View> T find(Class<T> type, String text) {
        // Walks the window views from the last added back to the first.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            T view = find(windows.get(i), type, text);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A view matches on type alone when text is null; otherwise either its text or, for an
        // EditText, its hint must equal text. Pass text only with TextView types, because the cast
        // to TextView fails for any other view.
        if (type.isInstance(view) && (text == null || text.equals(String.valueOf(((TextView) view).getText()))
                || (view instanceof EditText && text.equals(String.valueOf(((EditText) view).getHint()))))) {
            return type.cast(view);
        }
        // Children are searched only while their group is shown, so views inside hidden layouts
        // are never returned.
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void choose(int position) {
        ListView methods = find(ListView.class, null);
        // Clicking a freshly built row view at a position selects that method, and "Pay now" then
        // starts the order for it.
        methods.performItemClick(methods.getAdapter().getView(position, null, methods), position, 0);
        find(Button.class, "Pay now").performClick();
    }

    @Test
    public void windowListsServerMethodsAndOrdersTheChosenOne() {
        ListView methods = find(ListView.class, null);
        assertEquals(3, methods.getAdapter().getCount());
        // In each method row, child 2 holds the method's name.
        assertEquals("WeChat Pay", ((TextView) ((ViewGroup) methods.getAdapter().getView(1, null, methods)).getChildAt(2)).getText().toString());

        choose(1);
        await(() -> server.last("initial_pay_order") != null);
        PlatformServer.Request order = server.last("initial_pay_order");
        // Row 1 corresponds to method id "21" in the server's list.
        assertEquals("21", order.param("method_id"));
        assertEquals("gift1", order.param("giftbag_id"));
        assertEquals("4.99", order.param("pay_amount"));
        assertEquals("third", order.param("platform_type"));
    }

    @Test
    public void unpaidOrderReportsItsStatusWhenThePayPageCloses() throws Exception {
        choose(0);
        await(() -> find(WebView.class, null) != null);
        // The close control is the second child of the first child of the WebView's parent, the
        // bar above the page.
        View close = ((ViewGroup) ((ViewGroup) find(WebView.class, null).getParent()).getChildAt(0)).getChildAt(1);
        close.performClick();

        // Three tries, five seconds apart.
        Thread.sleep(10000);
        // The sleep covers the spaced tries before the test waits for the toast. Exactly three
        // query_order_status requests must have been sent by then.
        await(() -> "Your payment has not been received yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.requests().stream().filter(r -> r.name.equals("query_order_status")).count());
    }

    @Test
    public void emptyCardNumberIsRefused() throws Exception {
        choose(2);
        // The card field is found by its hint, since it has no text yet.
        EditText card = find(EditText.class, "Enter the card number");
        assertNotNull(card);
        find(Button.class, "Pay now").performClick();

        assertEquals("Please fill in this field", ShadowToast.getTextOfLatestToast());
        // The short pause gives any order request time to reach the server before the test checks
        // that none arrived.
        Thread.sleep(200);
        assertNull(server.last("initial_pay_order"));
    }
}
