/*
 * Adds to the ResOrder data the list of bought product lines and the settlement. The product list
 * and the settlement stay null until set.
 */
package com.evtanix.store.model;

import java.util.List;

/**
 * An order with its products and reckoning.
 */
public class OrderDetail extends ResOrder {

    private List<Product> products; // 商品
    private Reckoning reckoning; // 结算

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public Reckoning getReckoning() {
        return reckoning;
    }

    public void setReckoning(Reckoning reckoning) {
        this.reckoning = reckoning;
    }
}
