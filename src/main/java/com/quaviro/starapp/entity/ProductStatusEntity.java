package com.quaviro.starapp.entity;

import org.json.JSONObject;

/**
 * The state of the free-traffic subscription (product/status, first element of the array).
 * productStatus "2" is ordered, "3" ordered while spareTime is above 0; any other value is not
 * ordered. payPhone is the number to order by.
 */
public class ProductStatusEntity {
    private String productStatus = "";
    private long spareTime;
    private String payPhone = "";

    /**
     * Keys: "productStatus" (read as text, so 2 and "2" are the same), "spareTime", "payPhone".
     * Null for a null object.
     */
    public static ProductStatusEntity parseProductStatus(JSONObject json) {
        if (json == null) {
            return null;
        }
        ProductStatusEntity entity = new ProductStatusEntity();
        entity.productStatus = json.optString("productStatus");
        entity.spareTime = json.optLong("spareTime");
        entity.payPhone = json.optString("payPhone");
        return entity;
    }

    public String getProductStatus() {
        return productStatus;
    }

    public long getSpareTime() {
        return spareTime;
    }

    public String getPayPhone() {
        return payPhone;
    }
}
