package com.belnelix.xiaoqingshu.http.upload.bean;

/**
 * Result of UpCloudUpload.uploadSync: whether it worked, the remote url and the local file sent.
 */
public class UploadResult {
    private final boolean success;
    private final String url;
    private final String path;

    public UploadResult(boolean success, String url, String path) {
        this.success = success;
        // Null when the upload failed.
        this.url = url;
        // On failure, the path that was passed in; on success, the result's local path.
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
