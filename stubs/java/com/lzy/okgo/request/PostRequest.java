// Stand-in for OkGo 3.x (com.lzy.okgo, not served): an HTTP POST request.
package com.lzy.okgo.request;

import com.lzy.okgo.convert.Converter;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url, "POST");
    }

    /** Sets the converter; the request then yields what the converter makes. */
    @SuppressWarnings("unchecked")
    public <X> PostRequest<X> converter(Converter<X> converter) {
        // A null converter is accepted here; OkGo rejects it at once.
        PostRequest<X> request = (PostRequest<X>) (PostRequest) this;
        request.converter = converter;
        return request;
    }
}
