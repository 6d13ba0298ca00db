/*
 * Plain holder mirroring the banner data: BannerBean keeps a list of ContentsBean, and each
 * ContentsBean pairs a category string with a LinkBean of url and image.
 */
package com.belnelix.xiaoqingshu.home.bean;

import java.util.List;

/**
 * The works-list banner: entries of category "link" carry an image and the address it opens.
 */
public class BannerBean {
    /**
     * Starts null; nothing here puts an empty list in its place.
     */
    private List<ContentsBean> contents;

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    /**
     * Both nested classes are static, so they can be created without an enclosing BannerBean
     * instance.
     */
    public static class ContentsBean {
        private String category;
        private LinkBean link;

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public LinkBean getLink() {
            return link;
        }

        public void setLink(LinkBean link) {
            this.link = link;
        }
    }

    public static class LinkBean {
        private String url;
        private String image;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
