/*
 * Single constant CUT; any new coupon kind needs a new constant.
 */
package com.evtanix.store.model;

public enum CouponType {
    CUT
}
