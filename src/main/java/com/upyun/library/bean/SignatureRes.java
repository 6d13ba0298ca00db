/*
 * Mutable holder pairing a provider string with a list of UploadSignature objects, filled either
 * through the two-argument constructor or through the no-argument constructor plus setters; the
 * getters return the stored references unchanged.
 */
package com.upyun.library.bean;

import java.util.List;

public class SignatureRes {
    String provider;
    List<UploadSignature> signatures;

    public SignatureRes() {}

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public List<UploadSignature> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<UploadSignature> signatures) {
        this.signatures = signatures;
    }

    public SignatureRes(String provider, List<UploadSignature> signatures) {

        this.provider = provider;
        this.signatures = signatures;
    }
}
