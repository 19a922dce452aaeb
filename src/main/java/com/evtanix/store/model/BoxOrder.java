/*
 * Carries the values of one order in display-ready form. Every field except productsNew is a
 * String, the amounts included, so no arithmetic or formatting happens here and callers must parse
 * or format those values themselves. Values enter only through the setters and leave through the
 * getters or the toString dump. The class keeps no checks and no links between fields; for
 * example, totalAmount is not derived from productsNew or amountAll. A new instance has every
 * field null until a setter runs.
 */
package com.evtanix.store.model;

import java.util.List;

public class BoxOrder {
    private String id;
    private String gzhTitle;
    private String gzhValue;
    private String title1;
    private String title2;
    /**
     * The capitalised field name differs from the property name the accessors imply, which is
     * mallEstimateDate. Code that maps by field name and code that maps by getter therefore see
     * different spellings, so keep both in mind before renaming.
     */
    private String MallEstimateDate;
    private String title3;
    private String takeNo;
    private String title4;
    /**
     * Like MallEstimateDate this starts with a capital, but because its first two letters are
     * capitals, JavaBeans naming keeps the property spelled QRString for getQRString.
     */
    private String QRString;
    /**
     * The list itself is stored, not copied. setProductsNew keeps the caller's reference and
     * getProductsNew hands that same reference back, so changes made through either side show up
     * in this order.
     */
    private List<BoxOrderProduct> productsNew;
    private String amountAll;
    private String totalAmount;
    private String couponDiscountFee;
    private String accountAmount;
    private String userName;
    private String userPhoneNumber;
    private String takeFoodAddress;
    private String remarkNew;
    private String status;
    private String mdNumber;
    private String kfNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getMallEstimateDate() {
        return MallEstimateDate;
    }

    public void setMallEstimateDate(String mallEstimateDate) {
        // No this prefix is needed here because the parameter's lower-case m makes it a different
        // name from the field.
        MallEstimateDate = mallEstimateDate;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getTakeNo() {
        return takeNo;
    }

    public void setTakeNo(String takeNo) {
        this.takeNo = takeNo;
    }

    public String getTitle4() {
        return title4;
    }

    public void setTitle4(String title4) {
        this.title4 = title4;
    }

    public String getQRString() {
        return QRString;
    }

    public void setQRString(String QRString) {
        this.QRString = QRString;
    }

    public List<BoxOrderProduct> getProductsNew() {
        return productsNew;
    }

    public void setProductsNew(List<BoxOrderProduct> productsNew) {
        this.productsNew = productsNew;
    }

    public String getAmountAll() {
        return amountAll;
    }

    public void setAmountAll(String amountAll) {
        this.amountAll = amountAll;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCouponDiscountFee() {
        return couponDiscountFee;
    }

    public void setCouponDiscountFee(String couponDiscountFee) {
        this.couponDiscountFee = couponDiscountFee;
    }

    public String getAccountAmount() {
        return accountAmount;
    }

    public void setAccountAmount(String accountAmount) {
        this.accountAmount = accountAmount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getTakeFoodAddress() {
        return takeFoodAddress;
    }

    public void setTakeFoodAddress(String takeFoodAddress) {
        this.takeFoodAddress = takeFoodAddress;
    }

    public String getRemarkNew() {
        return remarkNew;
    }

    public void setRemarkNew(String remarkNew) {
        this.remarkNew = remarkNew;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Any text is accepted, null included; nothing in this class limits status to a fixed set of
     * values or ties it to the other fields.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getGzhTitle() {
        return gzhTitle;
    }

    public void setGzhTitle(String gzhTitle) {
        this.gzhTitle = gzhTitle;
    }

    public String getGzhValue() {
        return gzhValue;
    }

    public void setGzhValue(String gzhValue) {
        this.gzhValue = gzhValue;
    }

    public String getMdNumber() {
        return mdNumber;
    }

    public void setMdNumber(String mdNumber) {
        this.mdNumber = mdNumber;
    }

    public String getKfNumber() {
        return kfNumber;
    }

    public void setKfNumber(String kfNumber) {
        this.kfNumber = kfNumber;
    }

    @Override
    public String toString() {
        // Strings print quoted, while productsNew prints unquoted through the list's toString and
        // each BoxOrderProduct's own toString. An order with only id "7" set prints id='7', then
        // 'null' for every other String field, and productsNew=null.
        return "BoxOrder{" +
                "id='" + id + '\'' +
                ", gzhTitle='" + gzhTitle + '\'' +
                ", gzhValue='" + gzhValue + '\'' +
                ", title1='" + title1 + '\'' +
                ", title2='" + title2 + '\'' +
                ", MallEstimateDate='" + MallEstimateDate + '\'' +
                ", title3='" + title3 + '\'' +
                ", takeNo='" + takeNo + '\'' +
                ", title4='" + title4 + '\'' +
                ", QRString='" + QRString + '\'' +
                ", productsNew=" + productsNew +
                ", amountAll='" + amountAll + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", couponDiscountFee='" + couponDiscountFee + '\'' +
                ", accountAmount='" + accountAmount + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhoneNumber='" + userPhoneNumber + '\'' +
                ", takeFoodAddress='" + takeFoodAddress + '\'' +
                ", remarkNew='" + remarkNew + '\'' +
                ", status='" + status + '\'' +
                ", mdNumber='" + mdNumber + '\'' +
                ", kfNumber='" + kfNumber + '\'' +
                '}';
    }
}
