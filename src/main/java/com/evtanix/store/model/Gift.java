/*
 * A free gift's name and its value, held as BigDecimal so the amount keeps exact decimal digits.
 */
package com.evtanix.store.model;

import java.math.BigDecimal;

public class Gift {

    private String name; // 赠品名称
    private BigDecimal cost; // 价值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }
}
