package com.evtanix.store.model;

import java.io.Serializable;

public class VoiceDate implements Serializable {

    private long startDate; // 开始日期(毫秒)
    private long endDate; // 结束日期(毫秒)

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }
}
