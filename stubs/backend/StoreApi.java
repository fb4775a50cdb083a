package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in (see PlatformServer): Google Play orders. It keeps the orders the
 * SDK creates (one-time purchases, subscriptions, refills). Google can't be asked to verify a
 * purchase here, so completing an order is always refused: an order becomes paid only when a test
 * sets its status. Paid orders not yet handed to the player are the special orders the SDK checks
 * for; created orders never paid are the giftbags a player may refill.
 */
public class StoreApi {
    public static final String CREATED = "created";
    public static final String PAID = "paid";
    public static final String OFFERED = "offered";

    /** The store's products by giftbag id, with their price level. */
    private static final Map<String, String> GIFTBAGS = new LinkedHashMap<String, String>();
    private static final Map<String, String> SUBSCRIPTIONS = new LinkedHashMap<String, String>();

    static {
        GIFTBAGS.put("101", "0.99");
        GIFTBAGS.put("102", "4.99");
        GIFTBAGS.put("103", "9.99");
        SUBSCRIPTIONS.put("201", "4.99");
    }

    /** One order, as the platform keeps it. */
    public static class Order {
        public final String orderSn;
        public final String uid;
        public final String playerId;
        public final String serverId;
        public final String giftbagId;
        public final String productId;
        public final boolean subscription;
        public String status = CREATED;

        Order(String orderSn, String uid, String playerId, String serverId, String giftbagId, String productId, boolean subscription) {
            this.orderSn = orderSn;
            this.uid = uid;
            this.playerId = playerId;
            this.serverId = serverId;
            this.giftbagId = giftbagId;
            this.productId = productId;
            this.subscription = subscription;
        }
    }

    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();

    static void register(PlatformServer server) {
        StoreApi api = new StoreApi();
        server.keep(api);
        server.on("initial_platform_unique_order", request -> api.create(request, request.param("pay_user_id"), false));
        server.on("create_subscription", request -> api.create(request, request.param("uid"), true));
        server.on("create_refill_order", api::refill);
        server.on("complete_google_order_new", api::complete);
        server.on("complete_google_subscription", api::complete);
        server.on("get_package_google_product", api::products);
        server.on("check_special_order", api::checkSpecial);
        server.on("offer_special_order", api::offerSpecial);
        server.on("query_refill_giftbags", api::refillGiftbags);
    }

    private static String productId(String packageName, String giftbagId, boolean subscription) {
        return packageName + (subscription ? ".sub_" : ".giftbag_") + giftbagId;
    }

    private synchronized PlatformServer.Reply create(PlatformServer.Request request, String uid, boolean subscription) throws Exception {
        String giftbagId = request.param("giftbag_id");
        if (!(subscription ? SUBSCRIPTIONS : GIFTBAGS).containsKey(giftbagId)) {
            return PlatformServer.Reply.error(2101, "unknown giftbag: " + giftbagId);
        }
        if (uid.isEmpty()) {
            return PlatformServer.Reply.error(2102, "not logged in");
        }
        Order order = add(request, uid, giftbagId, subscription);
        return PlatformServer.Reply.ok(new JSONObject().put("order_sn", order.orderSn).put("third_product_id", order.productId));
    }

    private Order add(PlatformServer.Request request, String uid, String giftbagId, boolean subscription) {
        String orderSn = "GP" + request.param("game_id") + String.format("%08d", orders.size() + 1);
        Order order = new Order(orderSn, uid, request.param("player_id"), request.param("server_id"), giftbagId,
                productId(request.param("package_name"), giftbagId, subscription), subscription);
        orders.put(orderSn, order);
        return order;
    }

    /** A refill is a new order for a giftbag the player ordered and never paid. */
    private synchronized PlatformServer.Reply refill(PlatformServer.Request request) throws Exception {
        String uid = request.param("pay_user_id");
        String giftbagId = request.param("giftbag_id");
        if (!unpaidGiftbags(uid, request.param("player_id")).contains(giftbagId)) {
            return PlatformServer.Reply.error(2103, "no unpaid order for giftbag " + giftbagId);
        }
        Order order = add(request, uid, giftbagId, false);
        return PlatformServer.Reply.ok(new JSONObject().put("order_sn", order.orderSn).put("third_product_id", order.productId));
    }

    private PlatformServer.Reply complete(PlatformServer.Request request) {
        Order order = orders.get(request.param("order_sn"));
        if (order == null) {
            return PlatformServer.Reply.error(2003, "unknown order");
        }
        return PlatformServer.Reply.error(2003, "the purchase could not be verified with Google Play");
    }

    private PlatformServer.Reply products(PlatformServer.Request request) throws Exception {
        boolean subscription = "subscription".equals(request.param("product_type"));
        JSONArray products = new JSONArray();
        for (Map.Entry<String, String> entry : (subscription ? SUBSCRIPTIONS : GIFTBAGS).entrySet()) {
            products.put(new JSONObject()
                    .put("third_product_id", productId(request.param("package_name"), entry.getKey(), subscription))
                    .put("price_level", entry.getValue()));
        }
        return PlatformServer.Reply.ok(products);
    }

    /** The oldest paid order of the giftbag not yet handed over, and how many there are. */
    private synchronized PlatformServer.Reply checkSpecial(PlatformServer.Request request) {
        List<Order> special = new ArrayList<Order>();
        for (Order order : orders.values()) {
            if (order.uid.equals(request.param("uid")) && order.giftbagId.equals(request.param("giftbag_id")) && PAID.equals(order.status)) {
                special.add(order);
            }
        }
        return PlatformServer.Reply.ok(null)
                .field("order_sn", special.isEmpty() ? "" : special.get(0).orderSn)
                .field("order_nums", special.size());
    }

    private synchronized PlatformServer.Reply offerSpecial(PlatformServer.Request request) {
        Order order = orders.get(request.param("order_sn"));
        if (order == null || !order.uid.equals(request.param("uid")) || !order.giftbagId.equals(request.param("giftbag_id"))) {
            return PlatformServer.Reply.error(2104, "no such order");
        }
        if (!PAID.equals(order.status)) {
            return PlatformServer.Reply.error(2105, "order " + order.orderSn + " is " + order.status);
        }
        order.status = OFFERED;
        return PlatformServer.Reply.ok(null);
    }

    private synchronized PlatformServer.Reply refillGiftbags(PlatformServer.Request request) throws Exception {
        JSONArray giftbags = new JSONArray();
        for (String giftbagId : unpaidGiftbags(request.param("uid"), request.param("player_id"))) {
            giftbags.put(new JSONObject().put("giftbag_id", giftbagId).put("price_level", GIFTBAGS.get(giftbagId)));
        }
        return PlatformServer.Reply.ok(new JSONObject().put("giftbags", giftbags));
    }

    private List<String> unpaidGiftbags(String uid, String playerId) {
        List<String> giftbags = new ArrayList<String>();
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && order.playerId.equals(playerId) && !order.subscription
                    && CREATED.equals(order.status) && !giftbags.contains(order.giftbagId)) {
                giftbags.add(order.giftbagId);
            }
        }
        return giftbags;
    }
}
