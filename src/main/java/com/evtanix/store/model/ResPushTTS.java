/*
 * Pairs an action string with a PushTTSData payload. It has no toString override, so printing it
 * shows only the class name and hash code.
 */
package com.evtanix.store.model;

public class ResPushTTS {

    private String action;
    private PushTTSData data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public PushTTSData getData() {
        return data;
    }

    public void setData(PushTTSData data) {
        this.data = data;
    }
}
