/*
 * Holds three text values about one Bluetooth peripheral, set and read through plain accessors,
 * with a toString that prints them for logs. Every field is a String, so the connection state is
 * free text rather than a checked set of values.
 */
package com.evtanix.store.model;

public class BluetoothInfo {

    /**
     * 外围设备标识符
     */
    private String peripheral_identifier;
    /**
     * 外围设备名称
     */
    private String peripheral_name;
    /**
     * 外围设备当前连接状态
     */
    private String peripheral_state;

    public String getPeripheral_identifier() {
        return peripheral_identifier;
    }

    public void setPeripheral_identifier(String peripheral_identifier) {
        this.peripheral_identifier = peripheral_identifier;
    }

    public String getPeripheral_name() {
        return peripheral_name;
    }

    public void setPeripheral_name(String peripheral_name) {
        this.peripheral_name = peripheral_name;
    }

    public String getPeripheral_state() {
        return peripheral_state;
    }

    public void setPeripheral_state(String peripheral_state) {
        this.peripheral_state = peripheral_state;
    }

    /**
     * Each value is wrapped in single quotes, so a field that was never set prints as
     * peripheral_state='null' rather than being left out.
     */
    @Override
    public String toString() {
        return "BluetoothInfo{" +
                "peripheral_identifier='" + peripheral_identifier + '\'' +
                ", peripheral_name='" + peripheral_name + '\'' +
                ", peripheral_state='" + peripheral_state + '\'' +
                '}';
    }
}
