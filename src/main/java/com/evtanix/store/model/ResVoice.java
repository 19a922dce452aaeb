/*
 * An announcement setting: the text, whether it is enabled, and the dates and time slots when it
 * plays.
 */
package com.evtanix.store.model;

import java.util.List;

public class ResVoice {

    private String content; // 播报内容
    /**
     * Primitive boolean, so a missing flag reads false.
     */
    private boolean effective; // 是否启用
    /**
     * Null until set; entries are VoiceDate and VoiceTime objects respectively.
     */
    private List<VoiceDate> voiceDates; // 播报日期
    private List<VoiceTime> voiceTimes; // 播报时段

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }

    public List<VoiceDate> getVoiceDates() {
        return voiceDates;
    }

    public void setVoiceDates(List<VoiceDate> voiceDates) {
        this.voiceDates = voiceDates;
    }

    public List<VoiceTime> getVoiceTimes() {
        return voiceTimes;
    }

    public void setVoiceTimes(List<VoiceTime> voiceTimes) {
        this.voiceTimes = voiceTimes;
    }
}
