/*
 * One account flow entry: when it happened in milliseconds, its amount, and its kind as a string
 * such as TRADE or REFUND.
 */
package com.evtanix.store.model;

import java.math.BigDecimal;

public class ResFlow {

    /**
     * Primitive long, so a missing time reads 0, the epoch start.
     */
    private long createDate; // 时间(毫秒)
    private BigDecimal amount; // 金额
    private String flowType; // DRAW/TRADE/REFUND/FROZEN_IN/FROZEN_OUT

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }
}
