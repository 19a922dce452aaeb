/*
 * A store's product category: its id, the store it belongs to, its name, its sort key and the
 * products listed under it.
 */
package com.evtanix.store.model;

import java.util.List;

public class ResCategoryStoreProduct {

    private String id;
    private String storeId;
    private String name; // 分类名称
    /**
     * sort is text, so ordering by it compares characters; for example, "10" sorts before "9"
     * unless the values are converted to numbers first.
     */
    private String sort; // 排序
    private List<CategoryStoreProduct> storeProducts; // 分类商品

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<CategoryStoreProduct> getStoreProducts() {
        return storeProducts;
    }

    public void setStoreProducts(List<CategoryStoreProduct> storeProducts) {
        this.storeProducts = storeProducts;
    }
}
