// Stand-in for OkGo 3.x (com.lzy.okgo, not served): an HTTP GET request.
package com.lzy.okgo.request;

import com.lzy.okgo.convert.Converter;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url, "GET");
    }

    /** Sets the converter; the request then yields what the converter makes. */
    @SuppressWarnings("unchecked")
    public <X> GetRequest<X> converter(Converter<X> converter) {
        // A null converter is accepted here; OkGo rejects it at once.
        GetRequest<X> request = (GetRequest<X>) (GetRequest) this;
        request.converter = converter;
        return request;
    }
}
