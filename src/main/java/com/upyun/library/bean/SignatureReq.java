/*
 * Describes one file for the signature request. It is immutable after construction: all eight
 * fields are set in the single constructor and exposed only through getters, so any change means
 * building a new object.
 */
package com.upyun.library.bean;

/**
 * One entry of the signature request: what the upload service signs for a file (sent as JSON).
 */
public class SignatureReq {
    private String business;
    private String type;
    private String key;
    private String md5;
    private String path;
    private String mime;
    private long size;
    private String originPath;

    /**
     * Seven of the eight parameters are Strings, so swapping two arguments still compiles. Callers
     * must keep the order business, type, key, md5, path, mime, size, originPath.
     */
    public SignatureReq(String business, String type, String key, String md5, String path, String mime,
                        long size, String originPath) {
        this.business = business;
        this.type = type;
        this.key = key;
        this.md5 = md5;
        this.path = path;
        this.mime = mime;
        this.size = size;
        this.originPath = originPath;
    }

    public String getBusiness() {
        return business;
    }

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public String getMime() {
        return mime;
    }

    public long getSize() {
        return size;
    }

    public String getOriginPath() {
        return originPath;
    }
}
