package com.belnelix.xiaoqingshu.http;

import com.google.gson.Gson;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the response body with Gson into the type argument of the subclass, so it is used as an
 * empty anonymous subclass: new JsonConvert<HttpResult<Work>>() {}. JsonConvert<String> hands
 * back the body text as it is.
 */
public class JsonConvert<T> implements Converter<T> {
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {
        // The type argument is read from the anonymous subclass; a plain new JsonConvert<T>() has
        // no ParameterizedType superclass and fails this cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        ResponseBody body = response.body();
        // A response without a body yields null rather than an error.
        if (body == null) return null;
        if (type == String.class) return (T) body.string();
        return GSON.fromJson(body.charStream(), type);
    }
}
