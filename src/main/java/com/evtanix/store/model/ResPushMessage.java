/*
 * Pushed message pairing an action name with the store data it carries as a ResManagerStore.
 */
package com.evtanix.store.model;

public class ResPushMessage {

    private String action;
    private ResManagerStore data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ResManagerStore getData() {
        return data;
    }

    public void setData(ResManagerStore data) {
        this.data = data;
    }
}
