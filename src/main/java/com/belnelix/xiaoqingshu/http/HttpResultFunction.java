package com.belnelix.xiaoqingshu.http;

import com.belnelix.xiaoqingshu.exception.ErrorRequestException;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;

import io.reactivex.functions.Function;

/**
 * Unwraps the envelope to its data; a failure code becomes an ErrorRequestException with the
 * server's code and message.
 */
public class HttpResultFunction<T> implements Function<HttpResult<T>, T> {

    @Override
    public T apply(HttpResult<T> result) throws Exception {
        // Only code 200 passes; a reply without a code parses as 0 and is turned into an error
        // here too.
        if (result.getCode() != HttpResult.SUCCESS) {
            throw new ErrorRequestException(result.getCode(), result.getMessage());
        }
        return result.data;
    }
}
