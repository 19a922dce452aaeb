/*
 * An order product line that also carries its subtotal as text, next to the inherited name, amount
 * and price.
 */
package com.evtanix.store.model;

public class BoxOrderProduct extends OrderProduct {

    private String allPrice; // 小计

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }
}
