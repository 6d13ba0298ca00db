/*
 * Carries the print-related part of the boot configuration, reached through BootInfo.getPrint().
 * Most fields are single strings, named for pages and scripts, stored exactly as received with no
 * checks or defaults, so any of them can be null when the response omits it. One entry,
 * Letter999Html, is a small nested object rather than a string because it pairs a link with a
 * thumbnail.
 */
package com.belnelix.xiaoqingshu.splash.bean;

public class PrintConfig {

    /**
     * The only structured field; unlike the string fields it stays null as a whole when absent, so
     * callers must check it before reading link or thumbnail.
     */
    private Letter999Html letter999Html;
    private String coverListHtml;
    private String coverEditHtml;
    private String shopHtml;
    private String discoverHtml;
    private String bookingHtml;
    private String orderHtml;
    private String discountHtml;
    private String workHtml;
    private String productHtml;
    /**
     * The two script fields sit beside the page fields but are kept apart by name only; nothing
     * here distinguishes their contents from the HTML entries.
     */
    private String workScript;
    private String layoutScript;

    public Letter999Html getLetter999Html() {
        return letter999Html;
    }

    public void setLetter999Html(Letter999Html letter999Html) {
        this.letter999Html = letter999Html;
    }

    public String getCoverListHtml() {
        return coverListHtml;
    }

    public void setCoverListHtml(String coverListHtml) {
        this.coverListHtml = coverListHtml;
    }

    public String getCoverEditHtml() {
        return coverEditHtml;
    }

    public void setCoverEditHtml(String coverEditHtml) {
        this.coverEditHtml = coverEditHtml;
    }

    public String getShopHtml() {
        return shopHtml;
    }

    public void setShopHtml(String shopHtml) {
        this.shopHtml = shopHtml;
    }

    public String getDiscoverHtml() {
        return discoverHtml;
    }

    public void setDiscoverHtml(String discoverHtml) {
        this.discoverHtml = discoverHtml;
    }

    public String getBookingHtml() {
        return bookingHtml;
    }

    public void setBookingHtml(String bookingHtml) {
        this.bookingHtml = bookingHtml;
    }

    public String getOrderHtml() {
        return orderHtml;
    }

    public void setOrderHtml(String orderHtml) {
        this.orderHtml = orderHtml;
    }

    public String getDiscountHtml() {
        return discountHtml;
    }

    public void setDiscountHtml(String discountHtml) {
        this.discountHtml = discountHtml;
    }

    public String getWorkHtml() {
        return workHtml;
    }

    public void setWorkHtml(String workHtml) {
        this.workHtml = workHtml;
    }

    public String getProductHtml() {
        return productHtml;
    }

    public void setProductHtml(String productHtml) {
        this.productHtml = productHtml;
    }

    public String getWorkScript() {
        return workScript;
    }

    public void setWorkScript(String workScript) {
        this.workScript = workScript;
    }

    public String getLayoutScript() {
        return layoutScript;
    }

    public void setLayoutScript(String layoutScript) {
        this.layoutScript = layoutScript;
    }

    /**
     * Static nested type, so it can be created and filled without an enclosing PrintConfig
     * instance; both values are plain strings with no defaults.
     */
    public static class Letter999Html {
        private String link;
        private String thumbnail;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
