// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.open), which no registry serves. The QQ app
// that would take the share is not on this machine: the error a share callback receives.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
