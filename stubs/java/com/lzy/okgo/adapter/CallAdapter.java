// Stand-in for OkGo 3.x (com.lzy.okgo, not served): adapts a request into another form, e.g. an Observable.
package com.lzy.okgo.adapter;

import com.lzy.okgo.request.Request;

public interface CallAdapter<T, R> {
    R adapt(Request<T, ?> request);
}
