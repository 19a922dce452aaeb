/*
 * Action message whose data is text rather than a boolean, so a reader compares it with the string
 * "true".
 */
package com.evtanix.store.model;

public class ResReload {

    private String action;
    private String data; // "true" 时重新加载

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
