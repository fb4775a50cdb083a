package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the backend stand-in (see PlatformServer): third-party pay. It offers a fixed catalogue
 * of pay methods and prices, creates orders for them and keeps their state. It takes no money:
 * every order stays unpaid, cards are refused and no virtual balance is ever held. It also serves
 * the pay pages it hands out and a placeholder icon for each method.
 */
class PayApi {
    /** payment_unique_id, pay_type_id, method_id, method_code, method_name, view_mode, trigger_mode, region code, region name. */
    private static final String[][] METHODS = {
            {"1001", "1", "11", "credit_card", "Credit card", "common", "url", "US", "United States"},
            {"1002", "2", "21", "wechat", "WeChat Pay", "common", "weixinSdk", "CN", "China"},
            {"1003", "3", "31", "mycard_ingame", "MyCard", "singleInputCard", "card", "TW", "Taiwan"},
            {"1004", "4", "41", "bank_transfer", "Bank transfer", "bankTransfer", "bank", "TW", "Taiwan"},
            {"1005", "5", "51", "virtual_bank", "Virtual account", "virtualBank", "virtual_bank", "TW", "Taiwan"},
            {"1006", "6", "61", "paypal", "PayPal", "paypalBank", "paypalBank", "US", "United States"},
            {"1007", "7", "71", "game_card", "Game card", "twoInputsCard", "card", "US", "United States"},
            {"1008", "8", "81", "boacompra", "Boacompra", "boacompra", "url", "BR", "Brazil"},
            {"1009", "9", "91", "alipay", "Alipay", "common", "alipaySdk", "CN", "China"},
            {"1010", "10", "101", "prepaid_points", "Prepaid points", "fixedAmount", "card", "US", "United States"},
    };
    /** The giftbag prices (gears) in USD; TWD is 30 to the dollar. */
    private static final double[] GEARS = {0.99, 4.99, 9.99, 19.99, 49.99, 99.99};

    private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private String baseURL;

    static void register(PlatformServer server) {
        PayApi api = new PayApi();
        api.baseURL = server.url();
        server.on("query_pay_method_amounts", request -> api.methodAmounts());
        server.on("query_pay_virtual_amount", request -> PlatformServer.Reply.ok(new JSONObject().put("virtual_balance", new JSONArray())));
        server.on("initial_pay_order", api::initialPayOrder);
        server.on("query_order_status", api::queryOrderStatus);
        server.on("record_invoice_info", request -> request.param("invoice_name").isEmpty()
                ? PlatformServer.Reply.error(1005, "invoice_name is empty")
                : PlatformServer.Reply.ok(new JSONObject().put("invoice_type", request.param("invoice_type"))));
        server.on("pay/get_direct_pay_url", api::directPayURL);
        server.on("pay/page", api::page);
        for (String[] method : METHODS) {
            server.on("pay/image/" + method[3] + ".png", request -> PlatformServer.Reply.raw(icon(method[3]), "image/bmp"));
        }
    }

    private PlatformServer.Reply methodAmounts() throws Exception {
        JSONArray methodList = new JSONArray();
        JSONArray defaults = new JSONArray();
        for (int i = 0; i < METHODS.length; i++) {
            String[] m = METHODS[i];
            JSONArray amounts = new JSONArray();
            for (double gear : GEARS) {
                amounts.put(amount("USD", "USD", String.valueOf(gear), gear));
                amounts.put(amount("TWD", "TWD", String.valueOf(Math.round(gear * 30)), gear));
            }
            JSONObject method = new JSONObject()
                    .put("payment_unique_id", m[0]).put("pay_type_id", m[1]).put("method_id", m[2])
                    .put("method_code", m[3]).put("group_code", m[3]).put("method_icon", m[3]).put("method_name", m[4])
                    .put("view_mode", m[5]).put("trigger_mode", m[6]).put("default_currency", "USD")
                    .put("method_order", String.valueOf(i + 1))
                    .put("region", new JSONObject().put("ALL", "All").put(m[7], m[8]))
                    .put("area_method_order", new JSONObject().put("ALL", i + 1).put(m[7], i + 1))
                    .put("giftbag_amount_list", amounts)
                    .put("fixed_amount", new JSONArray().put(new JSONObject().put("currency_id", "USD")
                            .put("amount_list", new JSONArray().put("5").put("10").put("20").put("50"))));
            methodList.put(method);
            if (i < 3) {
                defaults.put(new JSONObject().put("payment_unique_id", m[0]));
            }
        }
        return PlatformServer.Reply.ok(new JSONObject()
                .put("method_list", methodList)
                .put("default", defaults)
                .put("default_pay_area", "ALL")
                .put("regions_order_info", new JSONObject().put("ALL", 0).put("US", 1).put("TW", 2).put("BR", 3).put("CN", 4))
                .put("paypal_bank_info", new JSONObject().put("account", "payments@platform.example").put("name", "Platform Payments Ltd.")));
    }

    private static JSONObject amount(String currencyId, String currencyName, String payAmount, double gear) throws Exception {
        return new JSONObject().put("currency_id", currencyId).put("currency_name", currencyName)
                .put("pay_amount", payAmount).put("default_currency", "USD").put("default_amount", String.valueOf(gear));
    }

    private JSONObject newOrder(String uid, String giftbagId, String methodId, String payMethodData) throws Exception {
        JSONObject order = new JSONObject().put("uid", uid).put("giftbag_id", giftbagId).put("method_id", methodId)
                .put("pay_method_data", payMethodData).put("status", "unpaid");
        synchronized (orders) {
            String orderSn = "P" + (100000 + orders.size() + 1);
            order.put("order_sn", orderSn);
            orders.put(orderSn, order);
        }
        return order;
    }

    /** The order is made for the method the request names; what follows depends on how it is paid. */
    private PlatformServer.Reply initialPayOrder(PlatformServer.Request request) throws Exception {
        String[] method = null;
        for (String[] m : METHODS) {
            if (m[2].equals(request.param("method_id")) && m[1].equals(request.param("pay_type_id"))) {
                method = m;
            }
        }
        if (method == null) {
            return PlatformServer.Reply.error(1002, "unknown pay method");
        }
        if (request.param("giftbag_id").isEmpty()) {
            return PlatformServer.Reply.error(1003, "giftbag_id is empty");
        }
        if (request.param("use_virtual").equals("1")) {
            return PlatformServer.Reply.error(3003, "Not enough balance");
        }
        if (method[6].equals("card")) {
            return PlatformServer.Reply.error(3001, "The card could not be charged");
        }
        JSONObject order = newOrder(request.param("pay_user_id"), request.param("giftbag_id"), method[2], request.param("pay_method_data"));
        String orderSn = order.getString("order_sn");
        JSONObject data = new JSONObject().put("order_sn", orderSn).put("order_status", false).put("virtual_amount", "0");
        switch (method[6]) {
            case "url":
                data.put("url", baseURL + "pay/page?order_sn=" + orderSn);
                break;
            case "virtual_bank":
                data.put("initial_res", "Virtual account: 9" + orderSn.substring(1) + "000");
                break;
            case "alipaySdk":
            case "weixinSdk":
                data.put("initial_res", "order_sn=" + orderSn + "&total_amount=" + request.param("pay_amount"));
                break;
            default:
                break;
        }
        return PlatformServer.Reply.ok(data);
    }

    private PlatformServer.Reply queryOrderStatus(PlatformServer.Request request) throws Exception {
        JSONObject order;
        synchronized (orders) {
            order = orders.get(request.param("order_sn"));
        }
        if (order == null || !order.getString("uid").equals(request.param("uid"))) {
            return PlatformServer.Reply.error(1004, "order not found");
        }
        return PlatformServer.Reply.ok(new JSONObject().put("order_sn", order.getString("order_sn"))
                .put("order_status", order.getString("status").equals("paid")).put("virtual_amount", "0").put("giftbag_name", ""));
    }

    private PlatformServer.Reply directPayURL(PlatformServer.Request request) throws Exception {
        if (request.param("giftbag_id").isEmpty()) {
            return PlatformServer.Reply.error(1003, "giftbag_id is empty");
        }
        JSONObject order = newOrder(request.param("uid"), request.param("giftbag_id"), "direct", request.param("extra"));
        return PlatformServer.Reply.ok(new JSONObject().put("url", baseURL + "pay/page?order_sn=" + order.getString("order_sn")));
    }

    private PlatformServer.Reply page(PlatformServer.Request request) {
        JSONObject order;
        synchronized (orders) {
            order = orders.get(request.param("order_sn"));
        }
        String text = order == null ? "Unknown order" : "Order " + order.optString("order_sn") + " for giftbag "
                + order.optString("giftbag_id") + ": " + order.optString("status");
        // Loaded, the page tells the pay activity's JavaScript bridge to take its loading layer away.
        return PlatformServer.Reply.raw("<html><body><p>" + text.replace("<", "&lt;") + "</p>"
                + "<script>if (window.android) { android.closeLoadingView(''); }</script></body></html>", "text/html");
    }

    /**
     * A solid 8x2 BMP, its colour taken from the name. Every byte stays below 0x80, so the body
     * passes through the server's UTF-8 text replies unchanged.
     */
    static String icon(String name) {
        int hash = name.hashCode();
        byte[] bmp = new byte[102];
        byte[] header = {'B', 'M', 102, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 8, 0, 0, 0, 2, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 48};
        System.arraycopy(header, 0, bmp, 0, header.length);
        for (int i = 54; i < bmp.length; i += 3) {
            bmp[i] = (byte) (hash & 0x7f);
            bmp[i + 1] = (byte) ((hash >> 8) & 0x7f);
            bmp[i + 2] = (byte) ((hash >> 16) & 0x7f);
        }
        return new String(bmp, StandardCharsets.ISO_8859_1);
    }
}
