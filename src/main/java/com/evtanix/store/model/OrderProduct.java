/*
 * One order line held as text: product name, amount and price are all strings, so any number
 * formatting is done by whoever fills them. BoxOrderProduct extends it with a subtotal.
 */
package com.evtanix.store.model;

public class OrderProduct {

    private String productName;
    private String amount;
    private String price;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
