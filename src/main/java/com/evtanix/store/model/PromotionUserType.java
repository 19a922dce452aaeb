/*
 * Two constants, ALL_USER and NEW_USER, mirroring CouponUserType as a separate type.
 */
package com.evtanix.store.model;

public enum PromotionUserType {
    ALL_USER, NEW_USER
}
