/*
 * Five promotion kinds: CUT, DISCOUNT, COUPON, GIFT and RANDOM_CUT.
 */
package com.evtanix.store.model;

public enum PromotionType {
    CUT, DISCOUNT, COUPON, GIFT, RANDOM_CUT
}
