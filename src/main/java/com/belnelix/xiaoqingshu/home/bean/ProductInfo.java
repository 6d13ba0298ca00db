/*
 * Carries one product's fields, id and prices included, as strings with no parsing or checks;
 * being Serializable, a whole product can go through Java serialization as one object.
 */
package com.belnelix.xiaoqingshu.home.bean;

import java.io.Serializable;

/**
 * One printable product; forward is the address of its web page.
 */
public class ProductInfo implements Serializable {
    /**
     * A string id, compared by content with equals rather than by reference.
     */
    private String id;
    private String title;
    private String summary;
    /**
     * Both prices are kept as strings, so no arithmetic or rounding happens in this class; a
     * caller needing a number must parse it.
     */
    private String formatedPrice;
    private String price2;
    private String poster;
    private String emptySide;
    private String forward;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFormatedPrice() {
        return formatedPrice;
    }

    public void setFormatedPrice(String formatedPrice) {
        this.formatedPrice = formatedPrice;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getEmptySide() {
        return emptySide;
    }

    public void setEmptySide(String emptySide) {
        this.emptySide = emptySide;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }
}
