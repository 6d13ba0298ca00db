/*
 * Holds the cover form's values as a plain bean with no checks; being Serializable, the whole form
 * can go through Java serialization as one object.
 */
package com.belnelix.xiaoqingshu.edit.bean.cover;

import java.io.Serializable;

/**
 * The editable values of a cover template: titles, author, cover image and date (seconds).
 */
public class CoverForm implements Serializable {

    private String title;
    private String subtitle;
    private String author;
    private String cover;
    /**
     * An int, so a date never set reads as 0, and a count of seconds must stay at or below
     * 2147483647.
     */
    private int date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
