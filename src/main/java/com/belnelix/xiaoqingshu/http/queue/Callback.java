/*
 * Reports how a queued task ended: success, or failure with a code and message.
 */
package com.belnelix.xiaoqingshu.http.queue;

public interface Callback {
    void onSuccess();

    void onFailure(int code, String message);
}
