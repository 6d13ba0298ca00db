// Stand-in for the QQ open SDK (com.tencent.tauth / com.tencent.open), which no registry serves. The QQ app
// that would take the share is not on this machine: the callback of a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
