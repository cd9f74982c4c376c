/*
 * Stand-in for the app's backend, one area: top-up and payments: price list, orders, records; nothing is ever paid here.
 * Part of BackendServer; answers are computed from the shared state.
 */
package backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Payments implements BackendServer.Area {

    /** States of an order: as the app reads product/order/view. */
    static final int UNPAID = 0;
    static final int PAID = 1;

    private final BackendServer s;

    /** Every order by id: meal tickets ("tickets") and products of the top-up page ("product"). */
    final Map<Long, JSONObject> orders = new LinkedHashMap<Long, JSONObject>();

    Payments(BackendServer s) {
        this.s = s;
    }

    @Override
    public Object answer(String route, Map<String, String> p, Long self) throws JSONException {
        switch (route) {
            case "mobile/fanpiao-price":
                return new JSONObject(s.seed.getJSONObject("mealTickets").toString());
            case "mobile/buy":
                return buy(p, self);
            case "mobile/wallet-details":
                return records(p, self);
            case "mobile/":
                return topUpPage(p.get("access_token"));
            case "product/order/create":
                return createOrder(p.get("productId"), self);
            case "product/order/view":
                JSONObject order = own(p.get("orderId"), self);
                return order == null ? BackendServer.error(BackendServer.ERROR_NOT_FOUND, "订单不存在")
                        : new JSONObject().put("status", String.valueOf(order.getInt("state")));
            case "servlet/RSATrade":
                order = orderOf(p.get("orderId"));
                return order == null ? BackendServer.error(BackendServer.ERROR_NOT_FOUND, "订单不存在")
                        : new JSONObject().put("info", orderInfo(order));
            case "servlet/WapTrade":
                return wapPage(p.get("subject_id"));
            default:
                return null;
        }
    }

    /** A meal-ticket order (190): the wallet gets a signed order, the SMS purchase a trade number. */
    private JSONObject buy(Map<String, String> p, Long self) throws JSONException {
        Long uid = self != null ? self : parse(p.get("userId"));
        if (uid == null || !s.users.containsKey(uid)) {
            return BackendServer.notLoggedIn();
        }
        int count = (int) (long) parse(p.get("count"));
        String price = null;
        JSONArray goods = s.seed.getJSONObject("mealTickets").getJSONArray(p.containsKey("partner") ? "goods" : "mobileGoods");
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).optInt("count") == count) {
                price = goods.getJSONObject(i).optString("price");
            }
        }
        if (price == null) {
            return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "没有这种充值数量");
        }
        JSONObject order = newOrder(uid, "tickets", count + "饭票", price).put("count", count);
        if (p.containsKey("partner")) {
            return new JSONObject().put("sign_code", orderInfo(order) + "&partner=\"" + p.get("partner") + "\"");
        }
        return new JSONObject().put("tradeNo", String.valueOf(order.getLong("orderId")));
    }

    /** The user's paid top-ups, newest first, for one month ("yyyyMM" in monthCode) or all. */
    private JSONObject records(Map<String, String> p, Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        String month = p.get("monthCode");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject order : orders.values()) {
            if (order.getLong("uid") == self && order.getInt("state") == PAID
                    && (month == null || order.getString("paidAt").replace("-", "").startsWith(month))) {
                list.add(0, new JSONObject().put("id", String.valueOf(order.getLong("orderId")))
                        .put("rechargeTime", order.getString("paidAt")).put("rechargeContent", order.getString("productName"))
                        .put("rechargeMoney", order.optInt("count")));
            }
        }
        int offset = (int) (long) parse(p.getOrDefault("offset", "0"));
        int size = (int) (long) parse(p.getOrDefault("size", "20"));
        JSONArray page = new JSONArray();
        for (int i = offset; i < list.size() && i < offset + size; i++) {
            page.put(list.get(i));
        }
        return new JSONObject().put("itemCount", String.valueOf(list.size())).put("list", page);
    }

    /** An order of one product of the top-up page (88). */
    private JSONObject createOrder(String productId, Long self) throws JSONException {
        if (self == null) {
            return BackendServer.notLoggedIn();
        }
        JSONArray products = s.seed.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (String.valueOf(product.getLong("id")).equals(productId)) {
                JSONObject order = newOrder(self, "product", product.getString("productName"), product.getString("price"))
                        .put("productId", product.getLong("id")).put("description", product.optString("description"));
                return new JSONObject().put("orderId", order.getLong("orderId"))
                        .put("productName", order.getString("productName"))
                        .put("description", order.getString("description")).put("price", order.getString("price"));
            }
        }
        return BackendServer.error(BackendServer.ERROR_NOT_FOUND, "商品不存在");
    }

    private JSONObject newOrder(long uid, String kind, String name, String price) throws JSONException {
        long id = s.newId();
        JSONObject order = new JSONObject().put("orderId", id).put("uid", uid).put("kind", kind)
                .put("productName", name).put("price", price).put("state", UNPAID);
        orders.put(id, order);
        return order;
    }

    private JSONObject orderOf(String id) {
        Long orderId = parse(id);
        return orderId == null ? null : orders.get(orderId);
    }

    private JSONObject own(String id, Long self) throws JSONException {
        JSONObject order = orderOf(id);
        return order == null || self == null || order.getLong("uid") != self ? null : order;
    }

    /** The order as the wallet reads it: its number, subject and amount; it carries no signature. */
    private static String orderInfo(JSONObject order) throws JSONException {
        return "out_trade_no=\"" + order.getLong("orderId") + "\"&subject=\"" + order.getString("productName")
                + "\"&total_fee=\"" + order.getString("price") + "\"";
    }

    /** The "open membership / top up" page: each product links to the app's pay screen. */
    private String topUpPage(String token) throws JSONException {
        if (token == null || s.uidOfToken(token) == null) {
            return Home.page("开通会员", "<p>请先登录</p>");
        }
        StringBuilder body = new StringBuilder("<ul>");
        JSONArray products = s.seed.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            String sale = new JSONObject().put("id", String.valueOf(product.getLong("id")))
                    .put("productName", product.getString("productName"))
                    .put("description", product.optString("description")).put("price", product.getString("price"))
                    .toString();
            body.append("<li><a href=\"fangarden://pay?saleInfo=")
                    .append(URLEncoder.encode(sale, StandardCharsets.UTF_8).replace("+", "%20")).append("\">")
                    .append(product.getString("productName")).append(" ").append(product.getString("price"))
                    .append("元</a></li>");
        }
        return Home.page("开通会员", body.append("</ul>").toString());
    }

    /** The web payment page of an order; no payment can be made here, so it stays unpaid. */
    private String wapPage(String id) throws JSONException {
        JSONObject order = orderOf(id);
        if (order == null) {
            return Home.page("网页支付", "<p>订单不存在</p>");
        }
        return Home.page("网页支付", "<p>订单 " + order.getLong("orderId") + "：" + order.getString("productName")
                + " " + order.getString("price") + "元</p><p>"
                + (order.getInt("state") == PAID ? "已支付" : "暂时无法在此完成支付，请返回应用") + "</p>");
    }

    private static Long parse(String value) {
        try {
            return value == null ? null : Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
