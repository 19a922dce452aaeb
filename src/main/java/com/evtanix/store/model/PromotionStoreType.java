/*
 * Two constants, ALL_STORE and SELECTED_STORE, named like CouponStoreType but a distinct type.
 */
package com.evtanix.store.model;

public enum PromotionStoreType {
    ALL_STORE, SELECTED_STORE
}
