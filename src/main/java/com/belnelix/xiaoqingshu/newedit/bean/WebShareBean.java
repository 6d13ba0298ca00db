package com.belnelix.xiaoqingshu.newedit.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A share asked for by a web page (JS requestShare): media "image" (image) or "webPage" (webPage),
 * and an optional target that skips the share sheet.
 */
public class WebShareBean {
    /**
     * Selects which of image or webPage the share reads.
     */
    private String media;
    /**
     * When absent, the user picks from the share sheet.
     */
    private String target;
    private Image image;
    private WebPage webPage;
    /** A snapshot of the web view, used when a web page share has no thumbnail. */
    private Bitmap bitmap;

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public WebPage getWebPage() {
        return webPage;
    }

    public void setWebPage(WebPage webPage) {
        this.webPage = webPage;
    }

    /**
     * Kept out of fastjson in both directions: a Bitmap is never read from or written to the
     * page's JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Must carry the same annotation as the getter, or fastjson could still try to fill it from
     * JSON.
     */
    @JSONField(serialize = false, deserialize = false)
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** An image given by a path (local or http) or as base64 data. */
    public static class Image {
        /**
         * Either a path or base64 data describes the image.
         */
        private String path;
        private String base64;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getBase64() {
            return base64;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }
    }

    /**
     * Page share; if thumbnail is missing, the WebShareBean bitmap snapshot stands in.
     */
    public static class WebPage {
        private String title;
        private String desc;
        private String link;
        private String thumbnail;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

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
