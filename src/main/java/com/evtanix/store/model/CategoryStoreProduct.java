/*
 * Carries a product as listed in a category, with its list of CategorySpec entries and a flag the
 * front end sets on selection. Fields are set one by one through setters; onSell and isChoose
 * start false, and the rest start null.
 */
package com.evtanix.store.model;

import java.io.Serializable;
import java.util.List;

public class CategoryStoreProduct implements Serializable {

    private String id;

    private Boolean onSell = false;
    //编号
    private String serialNumber;

    private List<CategorySpec> specs;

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

    //前端是否选择
    private boolean isChoose = false;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Starts as false rather than null, unlike canSell, so unboxing is safe unless setOnSell(null)
     * is called.
     */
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

    /**
     * Returns the stored list itself, so callers that add or remove entries change this product's
     * specs; null until setSpecs is called.
     */
    public List<CategorySpec> getSpecs() {
        return specs;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setSpecs(List<CategorySpec> specs) {
        this.specs = specs;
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
     * Because the field is a primitive boolean read through isChoose and written through
     * setChoose, JavaBeans-style tools see the property as choose, not isChoose.
     */
    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
