/*
 * Five refund states held in ResOrder's refundStatus field, including REFUND_NONE.
 */
package com.evtanix.store.model;

public enum RefundStatus {
    REFUND_NONE, REFUND_APPLY, REFUND_APPROVED, REFUND_DENIED, REFUND_COMPLETED
}
