package com.evtanix.store.model;

public class VoiceTime {

    private String startTime; // HH:mm
    private String endTime; // HH:mm

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
