/*
 * Holds one product's catalogue record as a plain mutable bean with no checks or derived values:
 * every field is private, starts null and changes only through its matching setter. It implements
 * Serializable, so each field type it holds must stay serializable. Ids are Strings except
 * brandId, which is a Long.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class BaseProduct implements Serializable {
    // 基础商品编号
    private String id;
    // 品牌编号
    private Long brandId;
    // 商家品牌编号
    private String providerBrandId;
    // 名称
    private String name;
    //简短名称
    private String shortName;
    // 商品编号
    private String serialNumber;
    // 是否上架
    private Boolean onSell;
    // 是否可售卖
    private Boolean canSell;
    // 分类编号
    private String categoryId;
    // 品牌 图标
    private String bLogo;
    // 商品 图标
    private String cLogo;
    // 品牌图片集
    private String bPhotos;
    // 商品图片集
    private String cPhotos;
    // 简述
    private String terse;
    // 富文本 text
    private String detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * brandId is a Long while id and providerBrandId are Strings, so the two brand references
     * cannot be compared without conversion; it stays null until set.
     */
    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getProviderBrandId() {
        return providerBrandId;
    }

    public void setProviderBrandId(String providerBrandId) {
        this.providerBrandId = providerBrandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the wrapper Boolean, which is null until setOnSell is called; unboxing it in a
     * condition before then throws NullPointerException.
     */
    public Boolean getOnSell() {
        return onSell;
    }

    public void setOnSell(Boolean onSell) {
        this.onSell = onSell;
    }

    /**
     * Like getOnSell, this is null until set, and nothing ties its value to onSell.
     */
    public Boolean getCanSell() {
        return canSell;
    }

    public void setCanSell(Boolean canSell) {
        this.canSell = canSell;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The accessor names keep the lower-case second letter of the field, so renaming them changes
     * the property name that reflection-based mappers derive from them.
     */
    public String getbLogo() {
        return bLogo;
    }

    public void setbLogo(String bLogo) {
        this.bLogo = bLogo;
    }

    public String getcLogo() {
        return cLogo;
    }

    public void setcLogo(String cLogo) {
        this.cLogo = cLogo;
    }

    public String getbPhotos() {
        return bPhotos;
    }

    public void setbPhotos(String bPhotos) {
        this.bPhotos = bPhotos;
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

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
