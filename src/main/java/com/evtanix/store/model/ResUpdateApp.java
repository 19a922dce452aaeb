/*
 * Pairs an action string with an UpdateApp payload. Because it is Serializable, writing it out
 * succeeds only if data is null or is itself serializable.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class ResUpdateApp implements Serializable {

    private String action;
    private UpdateApp data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public UpdateApp getData() {
        return data;
    }

    public void setData(UpdateApp data) {
        this.data = data;
    }
}
