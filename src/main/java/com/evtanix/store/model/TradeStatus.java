/*
 * Ten trade states held in ResOrder's status field, three named like RefundStatus constants.
 */
package com.evtanix.store.model;

public enum TradeStatus {
    INIT, PAY_INIT, UNPAID, PAID, ARRIVED, COMPLETED, FAIL, REFUND_APPLY, REFUND_APPROVED, REFUND_COMPLETED
}
