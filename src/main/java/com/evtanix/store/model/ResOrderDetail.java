/*
 * Status, error code and message are plain strings the caller checks. The result is already an
 * OrderDetail, so its products and reckoning need no further parsing, but it stays null until set.
 */
package com.evtanix.store.model;

/**
 * Reply envelope of the order detail call, with a typed result.
 */
public class ResOrderDetail {

    private String status;
    private String errorCode;
    private String message;
    private OrderDetail result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public OrderDetail getResult() {
        return result;
    }

    public void setResult(OrderDetail result) {
        this.result = result;
    }
}
