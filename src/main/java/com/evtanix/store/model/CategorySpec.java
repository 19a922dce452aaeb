/*
 * One specification of a product, with its stock, sold-out flag, price, name, weight, spec text
 * and unit. It is Serializable, so it can be put in an intent or bundle as an extra.
 */
package com.evtanix.store.model;

import java.io.Serializable;

public class CategorySpec implements Serializable {

    private String id;
    /**
     * Boxed types let each number or flag stay null when the source leaves it out, so callers must
     * check for null before unboxing.
     */
    private Integer remain; // 备货量
    private Boolean soldOut; // 是否售罄
    private Double price; // 价格
    private String name; // 规格名称
    /**
     * weight is an Integer; this class states no unit for it.
     */
    private Integer weight;
    private String spec;
    private String specUnit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getRemain() {
        return remain;
    }

    public void setRemain(Integer remain) {
        this.remain = remain;
    }

    public Boolean getSoldOut() {
        return soldOut;
    }

    public void setSoldOut(Boolean soldOut) {
        this.soldOut = soldOut;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getSpecUnit() {
        return specUnit;
    }

    public void setSpecUnit(String specUnit) {
        this.specUnit = specUnit;
    }
}
