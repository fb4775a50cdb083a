/*
 * Starts purchases, subscriptions, special orders and refills through Xinyd and XinydUtils, then
 * checks the orders that the server's store area records. Each test logs in a new user ID, and
 * lastOrderOf filters by that ID and the giftbag, so orders left by other tests are not found.
 * Purchases end with a toast, and awaitUnpaid counts toasts within the test. A test that needs a
 * paid order sets the status on the server's order record itself.
 */
package com.bravalio.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.PlatformServer;
import backend.StoreApi;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import testing.SdkTest;

/**
 * Google Play purchases as the game starts them. Google Play is absent here, so every purchase
 * ends unpaid after its order is created; an order is paid only when a test says so.
 */
public class GooglePayTest extends SdkTest {
    private String uid;

    @Before
    public void logIn() {
        // System.nanoTime makes the ID differ from test to test, which keeps earlier orders out of
        // lastOrderOf.
        uid = "u" + System.nanoTime();
        Constant.currentUser.setUserID(uid);
        Constant.currentPlayerID = "p1";
    }

    private StoreApi store() {
        return server.area(StoreApi.class);
    }

    /**
     * Waits for the n-th purchase of the test to end, unpaid, with its toast, so that no purchase
     * still runs into Google Play's check when the test is over.
     */
    private static void awaitUnpaid(int n) {
        // The toast count adds up within a test, so a test's second unpaid purchase waits for 2.
        await(() -> ShadowToast.shownToastCount() >= n);
        assertEquals(XinydUtils.getMessage("google_play_connect_failed"), ShadowToast.getTextOfLatestToast());
    }

    private StoreApi.Order lastOrderOf(String giftbagId) {
        StoreApi.Order found = null;
        // Iterates over a copy of the orders' values. Each later match overwrites the earlier one,
        // so the last listed order for this user and giftbag is returned, which after a reorder is
        // compared against the first serial.
        for (StoreApi.Order order : new ArrayList<StoreApi.Order>(store().orders.values())) {
            if (order.uid.equals(uid) && order.giftbagId.equals(giftbagId)) {
                found = order;
            }
        }
        return found;
    }

    @Test
    public void purchaseCreatesItsOrderAndEndsUnpaidWithoutGooglePlay() {
        // The first argument is kept as the order's serverId, and 101 is the giftbag.
        Xinyd.googleStorePay("s1", "101", "7", "");
        await(() -> lastOrderOf("101") != null);
        StoreApi.Order order = lastOrderOf("101");
        assertEquals("s1", order.serverId);
        assertEquals(StoreApi.CREATED, order.status);
        awaitUnpaid(1);
        // No completion request is sent for an order that was never paid.
        assertEquals(null, server.last("complete_google_order_new"));
    }

    @Test
    public void subscriptionCreatesASubscriptionOrder() throws Exception {
        Xinyd.buySubscription("s1", "201", "7", "");
        await(() -> lastOrderOf("201") != null);
        assertTrue(lastOrderOf("201").subscription);
        awaitUnpaid(1);
        // The third argument, "7", reaches create_subscription as sdk_id inside the game_data
        // JSON. The default "{}" keeps the parsing from failing when game_data is absent.
        assertEquals("7", new JSONObject(server.last("create_subscription").params.optString("game_data", "{}")).optString("sdk_id"));
    }

    @Test
    public void unknownGiftbagCreatesNoOrder() {
        // Giftbag 999 gets no order. The unique-order request still reaches the server and a toast
        // is shown, but nothing is stored for 999.
        Xinyd.googleStorePay("s1", "999", "7", "");
        await(() -> server.last("initial_platform_unique_order") != null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, lastOrderOf("999"));
    }

    @Test
    public void priceQueryWithoutAStoreFails() {
        AtomicReference<Boolean> failed = new AtomicReference<Boolean>();
        // With no store available, the query ends in onFailed, not onSuccessed.
        XinydGooglePay.queryGooglePrice(false, new XinydInterface.onQueryGooglePriceListener() {
            @Override
            public void onSuccessed(ArrayList<SkuPriceDetails> priceList, String symbol) {
                failed.set(false);
            }

            @Override
            public void onFailed() {
                failed.set(true);
            }
        });
        await(() -> failed.get() != null);
        assertTrue(failed.get());
    }

    @Test
    public void specialOrderThatExistsIsAnsweredAndOffered() {
        Xinyd.googleStorePay("s1", "102", "7", "");
        await(() -> lastOrderOf("102") != null);
        StoreApi.Order order = lastOrderOf("102");
        awaitUnpaid(1);
        // The server's record is set to PAID before the check. The check then reports the giftbag
        // ID, the order serial and a count of 1.
        order.status = StoreApi.PAID;

        AtomicReference<String> answer = new AtomicReference<String>();
        XinydUtils.checkSpecialOrder("google", "102", "s1", "7", "", new XinydInterface.onCheckSpecialOrderListener() {
            @Override
            public void onSuccessed(String id, String orderSn, int orderNums) {
                answer.set(id + " " + orderSn + " " + orderNums);
            }

            @Override
            public void onFailed(String errorMsg) {
                answer.set("failed " + errorMsg);
            }
        });
        await(() -> answer.get() != null);
        assertEquals("102 " + order.orderSn + " 1", answer.get());

        // Offering the order moves its status on the server to OFFERED, which the test polls for.
        XinydUtils.offerSpecialOrder("102", order.orderSn);
        await(() -> StoreApi.OFFERED.equals(order.status));
    }

    @Test
    public void missingSpecialOrderStartsAPurchase() {
        // Giftbag 103 has no order yet, so the check starts a purchase, with a null listener here.
        XinydUtils.checkSpecialOrder("google", "103", "s1", "7", "", null);
        await(() -> lastOrderOf("103") != null);
        awaitUnpaid(1);
    }

    /**
     * The unpaid 101 purchase is listed for refill. createRefillOrder then makes a new order for
     * it, not a subscription, with another serial and paid for by the logged-in user. That order
     * also ends unpaid and brings the test's second toast.
     */
    @Test
    public void unpaidGiftbagIsListedForRefillAndReordered() throws Exception {
        Xinyd.googleStorePay("s1", "101", "7", "");
        await(() -> lastOrderOf("101") != null);
        String first = lastOrderOf("101").orderSn;
        awaitUnpaid(1);

        AtomicReference<String> listed = new AtomicReference<String>();
        Xinyd.queryRefillGiftbags("p1", new XinydInterface.onQueryRefillGiftbagsListener() {
            @Override
            public void onSuccess(String result) {
                listed.set(result);
            }

            @Override
            public void onFailed(String errorMsg) {
                listed.set("failed " + errorMsg);
            }
        });
        await(() -> listed.get() != null);
        JSONArray giftbags = new JSONObject(listed.get()).getJSONArray("giftbags");
        assertEquals(1, giftbags.length());
        assertEquals("101", giftbags.getJSONObject(0).getString("giftbag_id"));

        // The refill's listener is null, so its outcome is read from the server's orders and from
        // the toast count.
        Xinyd.createRefillOrder("s1", "p1", "101", null);
        await(() -> !first.equals(lastOrderOf("101").orderSn));
        PlatformServer.Request refill = server.last("create_refill_order");
        assertNotNull(refill);
        assertEquals(uid, refill.param("pay_user_id"));
        assertFalse(lastOrderOf("101").subscription);
        awaitUnpaid(2);
    }
}
