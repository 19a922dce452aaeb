/*
 * Plain holder of six strings: three title lines, a product name, a price and QRString. Each has
 * its own getter and setter with no checks or defaults, so any field never set stays null.
 */
package com.evtanix.store.model;

public class BoxQR {

    /**
     * title1 to title3 are independent; nothing here orders or joins them.
     */
    private String title1;
    private String title2;
    private String title3;
    private String productName;
    private String price;
    private String QRString;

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

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQRString() {
        return QRString;
    }

    public void setQRString(String QRString) {
        this.QRString = QRString;
    }
}
