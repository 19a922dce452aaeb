/*
 * Holds one order as a mutable bean: ids and codes, amounts as BigDecimal, timestamps as
 * java.util.Date, a TradeStatus and a separate RefundStatus. Unlike the product beans, it does not
 * implement Serializable. Every field starts null and each setter stores its value as given, so
 * nothing keeps the two statuses or the two amounts consistent with each other.
 */
package com.evtanix.store.model;

import java.math.BigDecimal;
import java.util.Date;

public class ResOrder {
    // 订单编号
    private String id;
    // 创建时间
    private Date createDate;
    //最后修改时间
    private Date lastModifyDate;
    // 交易状态
    private TradeStatus status;
    // 交易金额
    private BigDecimal totalAmount;
    //优惠金额
    private BigDecimal disAccountAmount;
    // 标题
    private String subject;
    // 内容
    private String body;
    // 交易完成时间
    private Date payDate;
    //取货码
    private String takeNo;
    //交易订单号
    private String tradeNo;
    //电话
    private String phoneNumber;
    //渠道
    private String paymentChannel;
    //来源
    private String source;
    //预计送达时间
    private Date estimateDate;

    private RefundStatus refundStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored Date object itself, and setCreateDate keeps the caller's reference, so
     * mutating either object changes this order's date; the same holds for every Date field here.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * TradeStatus also has REFUND_APPLY, REFUND_APPROVED and REFUND_COMPLETED, the same names
     * RefundStatus uses, but the two fields are set independently: setting status to REFUND_APPLY
     * leaves refundStatus as it was.
     */
    public TradeStatus getStatus() {
        return status;
    }

    public void setStatus(TradeStatus status) {
        this.status = status;
    }

    /**
     * BigDecimal keeps decimal amounts exact, but the field is null until set, so arithmetic on it
     * needs a null check first.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Nothing in this class subtracts this amount from totalAmount or checks it against
     * totalAmount.
     */
    public BigDecimal getDisAccountAmount() {
        return disAccountAmount;
    }

    public void setDisAccountAmount(BigDecimal disAccountAmount) {
        this.disAccountAmount = disAccountAmount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Date getPayDate() {
        return payDate;
    }

    public void setPayDate(Date payDate) {
        this.payDate = payDate;
    }

    public String getTakeNo() {
        return takeNo;
    }

    public void setTakeNo(String takeNo) {
        this.takeNo = takeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Date getLastModifyDate() {
        return lastModifyDate;
    }

    public void setLastModifyDate(Date lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public Date getEstimateDate() {
        return estimateDate;
    }

    public void setEstimateDate(Date estimateDate) {
        this.estimateDate = estimateDate;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    /**
     * Null until set, because no default such as REFUND_NONE is assigned.
     */
    public RefundStatus getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(RefundStatus refundStatus) {
        this.refundStatus = refundStatus;
    }
}
