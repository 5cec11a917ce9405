/*
 * A mutable holder for one Google Play product, filled through its setters and sent as
 * product_data with the purchase. All five values are strings.
 */
package com.common.lib.model;

/**
 * The Google Play product being bought, sent as product_data with the purchase.
 */
public class PayCallback {
    /**
     * id is the product id and can be null until setId is called.
     */
    private String id;
    /**
     * price and price_amount are separate fields, and nothing here keeps them in step;
     * price_currency_code pairs with price_amount.
     */
    private String price;
    private String title;
    private String price_amount;
    private String price_currency_code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice_amount() {
        return price_amount;
    }

    public void setPrice_amount(String price_amount) {
        this.price_amount = price_amount;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
