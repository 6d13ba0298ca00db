// Stand-in for OkGo 3.x (com.lzy.okgo, not served): the download progress callback.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;

public interface Callback<T> {
    void downloadProgress(Progress progress);
}
