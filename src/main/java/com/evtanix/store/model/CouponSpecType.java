/*
 * Two constants, ALL_SPEC and SELECTED_SPEC, for a coupon's spec scope.
 */
package com.evtanix.store.model;

public enum CouponSpecType {
    ALL_SPEC, SELECTED_SPEC
}
