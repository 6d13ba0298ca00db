// Stand-in for OkGo 3.x (com.lzy.okgo, not served): an HTTP PUT request.
package com.lzy.okgo.request;

import com.lzy.okgo.convert.Converter;

public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url, "PUT");
    }

    /** Sets the converter; the request then yields what the converter makes. */
    @SuppressWarnings("unchecked")
    public <X> PutRequest<X> converter(Converter<X> converter) {
        // A null converter is accepted here; OkGo rejects it at once.
        PutRequest<X> request = (PutRequest<X>) (PutRequest) this;
        request.converter = converter;
        return request;
    }
}
