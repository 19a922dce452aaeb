/*
 * Where an order is delivered: the area and detailed address, plus the receiver's name and phone
 * number. All are plain strings with no parsing or checks, so any of them may be null.
 */
package com.evtanix.store.model;

public class OrderDeliveryAddress {

    private String area;
    private String detail;
    private String receiverName;
    /**
     * Kept as text, so leading zeros and symbols in the number are preserved.
     */
    private String phoneNumber;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
