package com.upyun.library.bean;

/**
 * An uploaded file: its url on the service, the local file sent and the path it had before
 * compression.
 */
public class UploadRes {
    private String url;
    private String localPath;
    private String originPath;

    /**
     * All fields are fixed here; nothing changes them later.
     */
    public UploadRes(String url, String localPath, String originPath) {
        this.url = url;
        this.localPath = localPath;
        this.originPath = originPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getOriginPath() {
        return originPath;
    }
}
