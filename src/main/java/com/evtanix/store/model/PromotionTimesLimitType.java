/*
 * Three constants, NO_LIMIT, CONTINUOUS and RECURRENT, for a promotion's times limit.
 */
package com.evtanix.store.model;

public enum PromotionTimesLimitType {
    NO_LIMIT, CONTINUOUS, RECURRENT
}
