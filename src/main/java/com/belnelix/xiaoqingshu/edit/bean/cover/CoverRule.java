/*
 * Serializable holder of one RuleItem for each cover field: title, subtitle, author, date and
 * cover, the same five fields Cover copies between its form and CoverLite.
 */
package com.belnelix.xiaoqingshu.edit.bean.cover;

import java.io.Serializable;

public class CoverRule implements Serializable {

    /**
     * Each item may be null; nothing in this class checks or applies the rules.
     */
    private RuleItem title;
    private RuleItem subtitle;
    private RuleItem author;
    private RuleItem date;
    private RuleItem cover;

    public RuleItem getTitle() {
        return title;
    }

    public void setTitle(RuleItem title) {
        this.title = title;
    }

    public RuleItem getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(RuleItem subtitle) {
        this.subtitle = subtitle;
    }

    public RuleItem getAuthor() {
        return author;
    }

    public void setAuthor(RuleItem author) {
        this.author = author;
    }

    public RuleItem getDate() {
        return date;
    }

    public void setDate(RuleItem date) {
        this.date = date;
    }

    public RuleItem getCover() {
        return cover;
    }

    public void setCover(RuleItem cover) {
        this.cover = cover;
    }

}
