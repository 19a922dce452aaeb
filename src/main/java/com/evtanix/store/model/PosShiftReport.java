/*
 * Groups eight separately typed line objects, PosShiftReportLine0 through PosShiftReportLine7,
 * into one report value with a getter and setter per slot. Each slot is independent, starts as
 * null and can be replaced at any time, since setters store the reference they are given without
 * checks. toString renders the slots in order under the label ShiftReport rather than the class
 * name, so text searches over logged output need that label; unset slots print as null.
 */
package com.evtanix.store.model;

public class PosShiftReport {
    private PosShiftReportLine0 line0;
    private PosShiftReportLine1 line1;
    private PosShiftReportLine2 line2;
    private PosShiftReportLine3 line3;
    private PosShiftReportLine4 line4;
    private PosShiftReportLine5 line5;
    private PosShiftReportLine6 line6;
    private PosShiftReportLine7 line7;

    public PosShiftReportLine0 getLine0() {
        return line0;
    }

    public void setLine0(PosShiftReportLine0 line0) {
        this.line0 = line0;
    }

    public PosShiftReportLine1 getLine1() {
        return line1;
    }

    public void setLine1(PosShiftReportLine1 line1) {
        this.line1 = line1;
    }

    public PosShiftReportLine2 getLine2() {
        return line2;
    }

    public void setLine2(PosShiftReportLine2 line2) {
        this.line2 = line2;
    }

    public PosShiftReportLine3 getLine3() {
        return line3;
    }

    public void setLine3(PosShiftReportLine3 line3) {
        this.line3 = line3;
    }

    public PosShiftReportLine4 getLine4() {
        return line4;
    }

    public void setLine4(PosShiftReportLine4 line4) {
        this.line4 = line4;
    }

    public PosShiftReportLine5 getLine5() {
        return line5;
    }

    public void setLine5(PosShiftReportLine5 line5) {
        this.line5 = line5;
    }

    public PosShiftReportLine6 getLine6() {
        return line6;
    }

    public void setLine6(PosShiftReportLine6 line6) {
        this.line6 = line6;
    }

    public PosShiftReportLine7 getLine7() {
        return line7;
    }

    public void setLine7(PosShiftReportLine7 line7) {
        this.line7 = line7;
    }

    /**
     * Each slot's text comes from its own type's toString, so this output changes whenever a line
     * type changes its own format.
     */
    @Override
    public String toString() {
        return "ShiftReport{" +
                "line0=" + line0 +
                ", line1=" + line1 +
                ", line2=" + line2 +
                ", line3=" + line3 +
                ", line4=" + line4 +
                ", line5=" + line5 +
                ", line6=" + line6 +
                ", line7=" + line7 +
                '}';
    }
}
