package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * An order made for a product (product/order/create), paid next through Alipay.
 */
public class PayOrderItem {
    private long orderId;
    private String productName = "";
    private String description = "";
    private String price = "";

    /**
     * Keys: "orderId", "productName", "description", "price" (kept as text).
     */
    public void parseJson(JSONObject json) {
        if (json != null) {
            orderId = json.optLong("orderId");
            productName = json.optString("productName");
            description = json.optString("description");
            price = json.optString("price");
        }
    }

    public long getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
