/*
 * Two constants, ALL_USER and NEW_USER, for a coupon's user scope.
 */
package com.evtanix.store.model;

public enum CouponUserType {
    ALL_USER, NEW_USER
}
