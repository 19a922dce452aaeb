/*
 * Two constants distinguishing DIRECT_STORE from FRANCHISED_STORE.
 */
package com.evtanix.store.model;

public enum StoreType {
    DIRECT_STORE, FRANCHISED_STORE
}
