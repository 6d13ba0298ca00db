// Stand-in for OkGo 3.x (com.lzy.okgo, not served): an HTTP DELETE request.
package com.lzy.okgo.request;

import com.lzy.okgo.convert.Converter;

public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }

    /** Sets the converter; the request then yields what the converter makes. */
    @SuppressWarnings("unchecked")
    public <X> DeleteRequest<X> converter(Converter<X> converter) {
        // A null converter is accepted here; OkGo rejects it at once.
        DeleteRequest<X> request = (DeleteRequest<X>) (DeleteRequest) this;
        request.converter = converter;
        return request;
    }
}
