/*
 * Holds three separately typed line objects, PosSingleSummaryLine0 through PosSingleSummaryLine2,
 * each null until set through its setter; toString lists them in order under the label
 * SingleSummary and prints null for any unset slot.
 */
package com.evtanix.store.model;

public class PosSingleSummary {
    private PosSingleSummaryLine0 line0;
    private PosSingleSummaryLine1 line1;
    private PosSingleSummaryLine2 line2;

    public PosSingleSummaryLine0 getLine0() {
        return line0;
    }

    public void setLine0(PosSingleSummaryLine0 line0) {
        this.line0 = line0;
    }

    public PosSingleSummaryLine1 getLine1() {
        return line1;
    }

    public void setLine1(PosSingleSummaryLine1 line1) {
        this.line1 = line1;
    }

    public PosSingleSummaryLine2 getLine2() {
        return line2;
    }

    public void setLine2(PosSingleSummaryLine2 line2) {
        this.line2 = line2;
    }

    @Override
    public String toString() {
        return "SingleSummary{" +
                "line0=" + line0 +
                ", line1=" + line1 +
                ", line2=" + line2 +
                '}';
    }
}
