/*
 * Holds the delivery details attached to an order: rider contact and identity, fee figures,
 * distance, status and timestamps. Every field is a String, so fees and distance are kept as
 * received text, and any sum such as fee plus tips needs parsing by the caller. The record is
 * filled through setters and read through getters, with no validation and no relation enforced
 * between fields.
 */
package com.evtanix.store.model;

public class DadaDelivery {

    private String dmMobile;// 骑手手机

    private String tips;

    private String createDate;

    /**
     * This is kept apart from fee, deliverFee, insuranceFee and couponFee, and no method here
     * combines them or checks that they agree.
     */
    private String deductFee;

    private String source;

    private String status;

    private String deliveryNo;

    private String insuranceFee;

    private String fee;

    private String dmId; //骑手id

    private String deliverFee;

    /**
     * Stored as text, not a number, so its units and formatting are whatever the setter was given.
     */
    private String distance;

    private String dmName;        //达达骑手名字

    private String couponFee;

    public String getDmMobile() {
        return dmMobile;
    }

    public void setDmMobile(String dmMobile) {
        this.dmMobile = dmMobile;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDeductFee() {
        return deductFee;
    }

    public void setDeductFee(String deductFee) {
        this.deductFee = deductFee;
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

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public String getInsuranceFee() {
        return insuranceFee;
    }

    public void setInsuranceFee(String insuranceFee) {
        this.insuranceFee = insuranceFee;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getDmId() {
        return dmId;
    }

    public void setDmId(String dmId) {
        this.dmId = dmId;
    }

    public String getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(String deliverFee) {
        this.deliverFee = deliverFee;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDmName() {
        return dmName;
    }

    public void setDmName(String dmName) {
        this.dmName = dmName;
    }

    public String getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(String couponFee) {
        this.couponFee = couponFee;
    }

    @Override
    public String toString() {
        // The field order matches the declaration order, and an unset field prints as 'null' in
        // quotes, for example dmName='null'. As a result, the dump of a half-filled record still
        // lists all fourteen keys.
        return "DadaDelivery{" +
                "dmMobile='" + dmMobile + '\'' +
                ", tips='" + tips + '\'' +
                ", createDate='" + createDate + '\'' +
                ", deductFee='" + deductFee + '\'' +
                ", source='" + source + '\'' +
                ", status='" + status + '\'' +
                ", deliveryNo='" + deliveryNo + '\'' +
                ", insuranceFee='" + insuranceFee + '\'' +
                ", fee='" + fee + '\'' +
                ", dmId='" + dmId + '\'' +
                ", deliverFee='" + deliverFee + '\'' +
                ", distance='" + distance + '\'' +
                ", dmName='" + dmName + '\'' +
                ", couponFee='" + couponFee + '\'' +
                '}';
    }
}
