/*
 * Serializable holder for what gets shared: title, description, link URL, thumbnail URL, an
 * optional local image path and bitmaps, plus a work id, a web-share flag and a share type. Three
 * constructors fill it: defaults that promote the app, the fields of a WorkInfo, or a single
 * bitmap used as the image. Everything else is plain getters and setters that WeiboShareHelper and
 * other callers read.
 */
package com.belnelix.xiaoqingshu.share.bean;

import android.graphics.Bitmap;

import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized by one build readable by another as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = -2740313967325564234L;

    private String title;

    /**
     * Starts as an empty string, so the Bitmap constructor leaves it empty rather than null.
     */
    private String description = "";

    private String url;

    private String thumbnail;

    private String mImagePath;

    /**
     * Returned by getImage; WeiboShareHelper checks it first and, if set, shares it without any
     * text.
     */
    private Bitmap mImage;

    /**
     * Kept apart from mImage and read only through getBitmap and setBitmap.
     */
    private Bitmap bitmap;

    private Bitmap mCoverBitmap;

    /**
     * Stays 0 unless it comes from a WorkInfo or setWorkId.
     */
    private int workId;

    private boolean isWebShare;
    private int shareType = 0;

    /**
     * App-promotion defaults; workId stays 0 and all bitmaps stay null.
     */
    public ShareInfo() {
        this.title = "发现一个好玩的APP『小情书』，推荐给你，绝对有料！";
        this.description = "把爱的照片印成书";
        this.url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.belnelix.xiaoqingshu&from=singlemessage";
        this.thumbnail = "http://static.example/assets/image/4acc30d876e8a6407b832de7e901fafa.jpg";
    }

    /**
     * Copies id, title, subtitle, uri and thumbnail from the work; with no bitmaps set,
     * WeiboShareHelper falls back to downloading this thumbnail.
     */
    public ShareInfo(WorkInfo shareWork) {
        this.workId = shareWork.getId();
        this.title = shareWork.getTitle();
        this.description = shareWork.getSubtitle();
        this.url = shareWork.getUri();
        this.thumbnail = shareWork.getThumbnail();
    }

    /**
     * Sets only the image; title, url and thumbnail stay null.
     */
    public ShareInfo(Bitmap bitmap) {
        this.mImage = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isWebShare() {
        return isWebShare;
    }

    public void setWebShare(boolean webShare) {
        isWebShare = webShare;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getWorkId() {
        return workId;
    }

    public void setWorkId(int workId) {
        this.workId = workId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Bitmap getImage() {
        return mImage;
    }

    public void setImage(Bitmap mImage) {
        this.mImage = mImage;
    }

    public String getImagePath() {
        return mImagePath;
    }

    public void setImagePath(String mImagePath) {
        this.mImagePath = mImagePath;
    }

    public Bitmap getCoverBitmap() {
        return mCoverBitmap;
    }

    public void setCoverBitmap(Bitmap mCoverBitmap) {
        this.mCoverBitmap = mCoverBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
