/*
 * Mutable serializable holder of three strings (a pay channel, message and code), each read and
 * written through its own getter and setter; toString quotes every field, so an unset one appears
 * as 'null' inside the quotes.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class PayResult implements Serializable {
    private String payChannel;
    private String payMessage;
    private String payCode;

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayMessage() {
        return payMessage;
    }

    public void setPayMessage(String payMessage) {
        this.payMessage = payMessage;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "payChannel='" + payChannel + '\'' +
                ", payMessage='" + payMessage + '\'' +
                ", payCode='" + payCode + '\'' +
                '}';
    }
}
