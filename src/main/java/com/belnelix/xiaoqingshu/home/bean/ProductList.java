package com.belnelix.xiaoqingshu.home.bean;

import java.util.List;

/**
 * The printable products offered by the shop.
 */
public class ProductList {
    /**
     * May be null until set, so check before iterating.
     */
    private List<ProductInfo> items;

    public List<ProductInfo> getItems() {
        return items;
    }

    public void setItems(List<ProductInfo> items) {
        this.items = items;
    }
}
