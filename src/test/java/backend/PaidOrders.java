package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment provider's part, played by the tests alone: it tells the stand-in that an order
 * was paid, as the provider's notice would, and the user is credited: meal tickets go to
 * fanTicket, a product opens the membership; or, as the carrier's billing would, that a user
 * paid the monthly free-flow package. Nothing in the app or the stand-ins can do this.
 */
public final class PaidOrders {

    private PaidOrders() {
    }

    public static void settle(BackendServer server, long orderId) throws JSONException {
        synchronized (server) {
            JSONObject order = server.area(Payments.class).orders.get(orderId);
            if (order == null || order.getInt("state") == Payments.PAID) {
                return;
            }
            order.put("state", Payments.PAID)
                    .put("paidAt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            JSONObject user = server.users.get(order.getLong("uid"));
            if ("tickets".equals(order.getString("kind"))) {
                user.put("fanTicket", user.optInt("fanTicket") + order.getInt("count"));
            } else {
                user.put("vip", true).put("vipLevel", Math.max(1, user.optInt("vipLevel")));
            }
        }
    }

    public static void subscribeFreeFlow(BackendServer server, long uid) {
        synchronized (server) {
            server.area(Home.class).productStatus.put(uid, "2");
        }
    }
}
