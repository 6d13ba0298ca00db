/*
 * Holds the decoded payload of a push message. PushUtil.setEventMsg stores it with fastjson's
 * JSON.toJSONString, which reads the properties through these getters, so renaming a getter
 * changes the key written to the stored "eventmsg" JSON.
 */
package com.selrilio.timsdk.push;

/**
 * The payload of a message: how it is shown (displayType 1 or 2), its card (title, description,
 * status and thumbnail) and the link it opens (jumpUrl).
 */
public class BelnelixPushChildData {
    private int businessType;
    private int displayType;
    private String schema;
    private Content content;
    private String jumpUrl;

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * BelnelixDetailsAdapter reads this card for every row whose item type is not 0, and it calls
     * getContent without a null check. Such messages therefore need a content object.
     */
    public static class Content {
        private String title;
        private String desc;
        /**
         * The name is spelled "statue" in the property, and the adapter shows its value in
         * R.id.tv_statue.
         */
        private String statue;
        /**
         * This is passed as-is to the push interface's loadImage for type 2 rows. When it is null,
         * the adapter hides the thumbnail view.
         */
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

        public String getStatue() {
            return statue;
        }

        public void setStatue(String statue) {
            this.statue = statue;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
