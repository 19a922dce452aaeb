/*
 * Groups five separately typed line objects, RefundOrderLine0 through RefundOrderLine4, into one
 * refund value with a getter and setter per slot. Slots start as null, and setters store whatever
 * reference they get, including null. toString lists the slots in order under the label
 * RefundOrder, using each line type's own toString and printing null for unset slots.
 */
package com.evtanix.store.model;

public class RefundOrder {
    private RefundOrderLine0 line0;
    private RefundOrderLine1 line1;
    private RefundOrderLine2 line2;
    private RefundOrderLine3 line3;
    private RefundOrderLine4 line4;

    public RefundOrderLine0 getLine0() {
        return line0;
    }

    public void setLine0(RefundOrderLine0 line0) {
        this.line0 = line0;
    }

    public RefundOrderLine1 getLine1() {
        return line1;
    }

    public void setLine1(RefundOrderLine1 line1) {
        this.line1 = line1;
    }

    public RefundOrderLine2 getLine2() {
        return line2;
    }

    public void setLine2(RefundOrderLine2 line2) {
        this.line2 = line2;
    }

    public RefundOrderLine3 getLine3() {
        return line3;
    }

    public void setLine3(RefundOrderLine3 line3) {
        this.line3 = line3;
    }

    public RefundOrderLine4 getLine4() {
        return line4;
    }

    public void setLine4(RefundOrderLine4 line4) {
        this.line4 = line4;
    }

    @Override
    public String toString() {
        return "RefundOrder{" +
                "line0=" + line0 +
                ", line1=" + line1 +
                ", line2=" + line2 +
                ", line3=" + line3 +
                ", line4=" + line4 +
                '}';
    }
}
