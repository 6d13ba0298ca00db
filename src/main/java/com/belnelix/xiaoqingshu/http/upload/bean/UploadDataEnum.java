package com.belnelix.xiaoqingshu.http.upload.bean;

/**
 * Kinds of data UpCloudUpload sends.
 */
public enum UploadDataEnum {
    /**
     * The only kind defined.
     */
    IMAGE
}
