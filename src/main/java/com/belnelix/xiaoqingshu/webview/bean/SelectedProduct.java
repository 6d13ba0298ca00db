/*
 * Serializable pair of a product id and a minimum page count, with plain getters and setters.
 */
package com.belnelix.xiaoqingshu.webview.bean;

import java.io.Serializable;

public class SelectedProduct implements Serializable {

    private String productId;
    /**
     * No range is checked, so a zero or negative minimum is stored as given.
     */
    private int minPages;

    public SelectedProduct(String productId,int minPages){
        this.productId = productId;
        this.minPages = minPages;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getMinPages() {
        return minPages;
    }

    public void setMinPages(int minPages) {
        this.minPages = minPages;
    }
}
