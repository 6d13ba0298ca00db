package com.upyun.library.bean;

/**
 * One file to upload: its business ("qingshu" with the work id, or "assets"), the user's token
 * and its path; originPath keeps the path it had before it was compressed.
 */
public class UploadInfo {
    private String business;
    private String businessId;
    private String token;
    private String path;
    /**
     * Null until setOriginPath is called.
     */
    private String originPath;

    /**
     * businessId is the work id used with "qingshu".
     */
    public UploadInfo(String business, String businessId, String token, String path) {
        this.business = business;
        this.businessId = businessId;
        this.token = token;
        this.path = path;
    }

    public String getBusiness() {
        return business;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getToken() {
        return token;
    }

    public String getPath() {
        return path;
    }

    /**
     * Mutable so that a compressed copy can replace the file, with the old path kept in
     * originPath.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }
}
