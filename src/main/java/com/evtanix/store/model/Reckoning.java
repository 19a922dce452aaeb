/*
 * Settlement of an order: the amount actually paid, the promotions applied and the coupon used.
 * Money is held as BigDecimal so it keeps exact decimal digits.
 */
package com.evtanix.store.model;

import java.math.BigDecimal;
import java.util.List;

public class Reckoning {

    private BigDecimal paidInAmount; // 实付金额
    private List<Plans> plans; // 优惠活动
    /**
     * Null when no coupon has been set.
     */
    private Coupon coupon; // 优惠券

    public BigDecimal getPaidInAmount() {
        return paidInAmount;
    }

    public void setPaidInAmount(BigDecimal paidInAmount) {
        this.paidInAmount = paidInAmount;
    }

    public List<Plans> getPlans() {
        return plans;
    }

    public void setPlans(List<Plans> plans) {
        this.plans = plans;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}
