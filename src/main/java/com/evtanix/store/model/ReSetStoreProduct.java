/*
 * Flattens a product and one set of spec values into a single bean. The product fields mirror
 * CategoryStoreProduct, while the spec-prefixed fields hold one spec's id, stock, sold-out flag,
 * price, weight, name, spec text and unit in place of a list. Defaults are onSell false,
 * specRemain 0, specSoldOut true, specPrice 0.0 and isChoose false; everything else starts null.
 * No setter checks or updates any other field.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class ReSetStoreProduct implements Serializable {

    private String specId;

    private String id;

    private Boolean onSell = false;
    //编号
    private String serialNumber;

    private String name;

    private Boolean canSell;
    //分类商品logo
    private String cLogo;
    //商品图片
    private String cPhotos;
    //简述
    private String terse;
    //详述
    private String detail;

    private Integer specRemain = 0;

    private Boolean specSoldOut = true;

    private double specPrice;

    private Integer specWeight;

    private String specName;

    private String specSpec;

    private String specUnit;

    //前端是否选择
    private boolean isChoose = false;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getOnSell() {
        return onSell;
    }

    public void setOnSell(Boolean onSell) {
        this.onSell = onSell;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getCanSell() {
        return canSell;
    }

    public void setCanSell(Boolean canSell) {
        this.canSell = canSell;
    }

    public String getcLogo() {
        return cLogo;
    }

    public void setcLogo(String cLogo) {
        this.cLogo = cLogo;
    }

    public String getcPhotos() {
        return cPhotos;
    }

    public void setcPhotos(String cPhotos) {
        this.cPhotos = cPhotos;
    }

    public String getTerse() {
        return terse;
    }

    public void setTerse(String terse) {
        this.terse = terse;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * As in CategoryStoreProduct, these accessors expose the property as choose.
     */
    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Identifies the spec whose values fill the spec-prefixed fields, and is kept separate from
     * id.
     */
    public String getSpecId() {
        return specId;
    }

    public void setSpecId(String specId) {
        this.specId = specId;
    }

    /**
     * Starts at 0 while specSoldOut starts true, and setting one never touches the other: after
     * setSpecRemain(5), getSpecSoldOut() still returns true until setSpecSoldOut(false) is called.
     */
    public Integer getSpecRemain() {
        return specRemain;
    }

    public void setSpecRemain(Integer specRemain) {
        this.specRemain = specRemain;
    }

    public Boolean getSpecSoldOut() {
        return specSoldOut;
    }

    public void setSpecSoldOut(Boolean specSoldOut) {
        this.specSoldOut = specSoldOut;
    }

    /**
     * This is a primitive double, so it reads 0.0 when never set and can never be null.
     */
    public double getSpecPrice() {
        return specPrice;
    }

    public void setSpecPrice(double specPrice) {
        this.specPrice = specPrice;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    /**
     * specWeight is an Integer wrapper with no default, so it stays null until set, unlike
     * specRemain, which starts at 0.
     */
    public Integer getSpecWeight() {
        return specWeight;
    }

    public void setSpecWeight(Integer specWeight) {
        this.specWeight = specWeight;
    }

    public String getSpecSpec() {
        return specSpec;
    }

    public void setSpecSpec(String specSpec) {
        this.specSpec = specSpec;
    }

    public String getSpecUnit() {
        return specUnit;
    }

    public void setSpecUnit(String specUnit) {
        this.specUnit = specUnit;
    }
}
