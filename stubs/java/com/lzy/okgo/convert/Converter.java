// Stand-in for OkGo 3.x (com.lzy.okgo, not served): turns an OkHttp response into the body object.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
