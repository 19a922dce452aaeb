/*
 * Two constants, ALL_STORE and SELECTED_STORE, for a coupon's store scope.
 */
package com.evtanix.store.model;

public enum CouponStoreType {
    ALL_STORE, SELECTED_STORE
}
