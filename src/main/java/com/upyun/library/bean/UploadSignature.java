package com.upyun.library.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The service's answer for one file: where and how to post it (url, headers, form fields, the
 * file part's name) and the url it has once stored. localPath and originPath are the client's.
 */
public class UploadSignature {
    private String url;
    /**
     * The maps start empty, so they can be iterated without a null check unless a setter stores
     * null.
     */
    private Map<String, String> headers = new HashMap<>();
    private Map<String, String> formData = new HashMap<>();
    /**
     * The form field name the file part is sent under.
     */
    private String name;
    /**
     * Where the file lives once stored, unlike url, which is where it is posted.
     */
    private String successUrl;
    /**
     * These two are not in the service's answer; the client fills them to match the answer to its
     * file.
     */
    private String localPath;
    private String originPath;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, String> formData) {
        this.formData = formData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuccessUrl() {
        return successUrl;
    }

    public void setSuccessUrl(String successUrl) {
        this.successUrl = successUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }
}
