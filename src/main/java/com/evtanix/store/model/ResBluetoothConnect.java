/*
 * Message naming an action and carrying a printer's MAC address as its data string.
 */
package com.evtanix.store.model;

public class ResBluetoothConnect {

    private String action;
    private String data; // 打印机 MAC 地址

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
