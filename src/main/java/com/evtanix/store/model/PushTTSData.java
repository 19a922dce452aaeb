/*
 * Pushed payload carrying only the text to announce.
 */
package com.evtanix.store.model;

public class PushTTSData {

    private String content; // 播报内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
