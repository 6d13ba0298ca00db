// Stand-in for OkGo 3.x (com.lzy.okgo, not served): a request that may carry a JSON body.
package com.lzy.okgo.request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;

    protected BodyRequest(String url, String method) {
        super(url, method);
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    /** The JSON when there is one; POST and PUT without one send an empty body. */
    @Override
    protected RequestBody generateRequestBody() {
        if (json != null) return RequestBody.create(json, JSON);
        return "DELETE".equals(method) ? null : RequestBody.create(new byte[0], null);
    }
}
