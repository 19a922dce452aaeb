/*
 * Pairs an action string with one order record. toString nests the order's own toString, so
 * logging a message prints the whole order, products and delivery details included.
 */
package com.evtanix.store.model;

public class ResBluetoothPushMessage {

    private String action;
    private ResBluetoothPrinter data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ResBluetoothPrinter getData() {
        return data;
    }

    public void setData(ResBluetoothPrinter data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResBluetoothPushMessage{" +
                "action='" + action + '\'' +
                ", data=" + data +
                '}';
    }
}
