/*
 * A coupon's name and the amount it takes off, held as BigDecimal so the money value keeps exact
 * decimal digits.
 */
package com.evtanix.store.model;

import java.math.BigDecimal;

public class Coupon {

    private String name; // 优惠券名称
    private BigDecimal cutAmount; // 抵扣金额

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getCutAmount() {
        return cutAmount;
    }

    public void setCutAmount(BigDecimal cutAmount) {
        this.cutAmount = cutAmount;
    }
}
