/*
 * Holds the data for one picked image. Equality and hashing depend on the path alone, so lists and
 * lookups such as BaseViewAdapter.getPosition treat entries with the same path as the same photo.
 * It is Serializable so that picked entries can be returned in an Intent extra.
 */
package com.belnelix.xiaoqingshu.photo.bean;

import java.io.Serializable;

/**
 * One image of the device's media store as the picker hands it on: the original file, the
 * compressed copy made when it was picked, its size and the time it was taken (milliseconds).
 */
public class PhotoEntry implements Serializable {
    private long id;
    private String path;
    /**
     * Empty until it is set; the no-argument constructor leaves every field at its default.
     */
    private String compressedPath;
    private String thumbnail;
    private long tokenDate;
    private int width;
    private int height;
    private String bucketId;
    private String bucketName;
    /**
     * A mutable flag kept apart from the data set by the constructor.
     */
    private boolean cover;

    public PhotoEntry() {
    }

    public PhotoEntry(long id, String path, long tokenDate, int width, int height, String bucketId, String bucketName) {
        this.id = id;
        this.path = path;
        this.tokenDate = tokenDate;
        this.width = width;
        this.height = height;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getTokenDate() {
        return tokenDate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    @Override
    public boolean equals(Object o) {
        // Id, size and bucket are ignored, and an entry with a null path equals nothing, not even
        // itself.
        return o instanceof PhotoEntry && path != null && path.equals(((PhotoEntry) o).path);
    }

    @Override
    public int hashCode() {
        // This matches equals: a null path hashes to 0, and otherwise the path's own hash is used.
        return path == null ? 0 : path.hashCode();
    }
}
