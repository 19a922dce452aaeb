/*
 * A trade as pushed to the app: id, source, status name, amount, pickup code and timestamps. It is
 * Serializable, so the whole object can travel in an intent extra.
 */
package com.evtanix.store.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Trade pushed to the app, passed on as the "pushTrade" extra.
 */
public class PushTradeData implements Serializable {

    private String id; // 订单编号
    /**
     * source and status are plain strings, so values other than those in the comments pass through
     * unchanged and readers must check them.
     */
    private String source; // STORE/APP/WECHAT
    private String status; // TradeStatus 名称
    private BigDecimal totalAmount; // 交易金额
    private String takeNo; // 取货码
    /**
     * createDate and lastModifyDate are primitive longs and read 0 when absent, while payDate and
     * estimateDate are boxed and stay null. A missing pay time therefore shows as payDate == null,
     * but a missing create time looks like the epoch start.
     */
    private long createDate; // 毫秒
    private long lastModifyDate; // 毫秒
    private Long payDate; // 毫秒, 可为空
    private Long estimateDate; // 毫秒, 可为空

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTakeNo() {
        return takeNo;
    }

    public void setTakeNo(String takeNo) {
        this.takeNo = takeNo;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(long lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public Long getPayDate() {
        return payDate;
    }

    public void setPayDate(Long payDate) {
        this.payDate = payDate;
    }

    public Long getEstimateDate() {
        return estimateDate;
    }

    public void setEstimateDate(Long estimateDate) {
        this.estimateDate = estimateDate;
    }
}
