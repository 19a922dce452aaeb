/*
 * Groups six separately typed line objects, PosOrderLine0 through PosOrderLine5, into one order
 * value with a getter and setter per slot. Slots are independent and start as null, and nothing
 * here checks that any is filled or keeps them consistent with one another. toString joins the
 * toString of each slot in slot order, so an unset slot prints as null and the rest of the text
 * depends entirely on those line types.
 */
package com.evtanix.store.model;

public class PosOrder {
    private PosOrderLine0 line0;
    private PosOrderLine1 line1;
    private PosOrderLine2 line2;
    private PosOrderLine3 line3;
    private PosOrderLine4 line4;
    private PosOrderLine5 line5;

    public PosOrderLine0 getLine0() {
        return line0;
    }

    public void setLine0(PosOrderLine0 line0) {
        this.line0 = line0;
    }

    public PosOrderLine1 getLine1() {
        return line1;
    }

    public void setLine1(PosOrderLine1 line1) {
        this.line1 = line1;
    }

    public PosOrderLine2 getLine2() {
        return line2;
    }

    public void setLine2(PosOrderLine2 line2) {
        this.line2 = line2;
    }

    public PosOrderLine3 getLine3() {
        return line3;
    }

    public void setLine3(PosOrderLine3 line3) {
        this.line3 = line3;
    }

    public PosOrderLine4 getLine4() {
        return line4;
    }

    public void setLine4(PosOrderLine4 line4) {
        this.line4 = line4;
    }

    public PosOrderLine5 getLine5() {
        return line5;
    }

    public void setLine5(PosOrderLine5 line5) {
        this.line5 = line5;
    }

    @Override
    public String toString() {
        return "PosOrder{" +
                "line0=" + line0 +
                ", line1=" + line1 +
                ", line2=" + line2 +
                ", line3=" + line3 +
                ", line4=" + line4 +
                ", line5=" + line5 +
                '}';
    }
}
