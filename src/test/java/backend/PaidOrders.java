package backend;

import org.json.JSONException;

/**
 * The payment provider's part, played by the tests alone: it tells the stand-in that an order
 * was paid, as the provider's notice would. Nothing in the app or the stand-ins can do this.
 */
public final class PaidOrders {

    private PaidOrders() {
    }

    public static void settle(BackendServer server, long orderId) throws JSONException {
        server.area(Payments.class).settle(orderId);
    }
}
