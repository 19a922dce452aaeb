/*
 * One bought item in an order detail: how many, the base product, and the chosen specification,
 * which carries the spec's price and name.
 */
package com.evtanix.store.model;

public class Product {

    /**
     * Boxed Integer, so a missing amount is null rather than 0.
     */
    private Integer amount; // 数量
    private BaseProduct baseProduct; // 商品
    private CategorySpec storeProductSpec; // 规格

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public BaseProduct getBaseProduct() {
        return baseProduct;
    }

    public void setBaseProduct(BaseProduct baseProduct) {
        this.baseProduct = baseProduct;
    }

    public CategorySpec getStoreProductSpec() {
        return storeProductSpec;
    }

    public void setStoreProductSpec(CategorySpec storeProductSpec) {
        this.storeProductSpec = storeProductSpec;
    }
}
