// Stand-in for OkGo 3.x (com.lzy.okgo, not served): the base of all requests, run on OkGo's OkHttpClient.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.convert.Converter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class Request<T, R extends Request> {
    /** Converted bodies by cache key, kept for the life of the process. */
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

    protected final String url;
    protected final String method;
    private final List<String[]> params = new ArrayList<>();
    private String cacheKey;
    private CacheMode cacheMode;
    protected Converter<T> converter;

    protected Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /** Adds a query parameter to the url. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        // Params always go in the query here, even for POST and PUT; OkGo sends them as a form
        // body.
        params.add(new String[]{key, value});
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    public <E> E adapt(CallAdapter<T, E> adapter) {
        return adapter.adapt(this);
    }

    /** Runs the call on the calling thread; the caller closes the response. */
    public Response execute() throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (String[] param : params) urlBuilder.addQueryParameter(param[0], param[1]);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        builder.method(method, generateRequestBody());
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
    }

    /** The body to send; null for a request without one. */
    protected RequestBody generateRequestBody() {
        return null;
    }

    public CacheMode getCacheMode() {
        return cacheMode != null ? cacheMode : OkGo.getInstance().getCacheMode();
    }

    private String getCacheKey() {
        return cacheKey != null ? cacheKey : url;
    }

    /** The cached body, or null when there is none or the cache is not used. */
    @SuppressWarnings("unchecked")
    public T readCache() {
        if (getCacheMode() == CacheMode.NO_CACHE) return null;
        return (T) CACHE.get(getCacheKey());
    }

    /**
     * Runs the call and converts the response with the converter; the result is cached when the
     * cache is used. A 404 or a server error (5xx) fails without converting.
     */
    public T fetch() throws Throwable {
        if (converter == null) throw new IllegalStateException("no converter set for " + url);
        Response response = execute();
        try {
            int code = response.code();
            if (code == 404 || code >= 500) {
                throw new IOException("HTTP " + code + " " + response.message() + ": " + url);
            }
            T body = converter.convertResponse(response);
            if (body != null && getCacheMode() != CacheMode.NO_CACHE) CACHE.put(getCacheKey(), body);
            return body;
        } finally {
            response.close();
        }
    }
}
