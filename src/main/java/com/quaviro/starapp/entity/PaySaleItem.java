/*
 * Carries one product as plain values set through setters, with no parsing or checks. Strings are
 * null and id is 0 until set.
 */
package com.quaviro.starapp.entity;

/**
 * A product on sale (product/list); the price is the server's text.
 */
public class PaySaleItem {
    private long id;
    private String productName;
    private String description;
    private String price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Stored as text and never parsed, so a caller that needs a number must convert it and handle
     * a malformed value.
     */
    public void setPrice(String price) {
        this.price = price;
    }
}
