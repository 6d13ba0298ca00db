package com.belnelix.xiaoqingshu.http;

import com.belnelix.xiaoqingshu.exception.ErrorRequestException;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;

import io.reactivex.functions.Function;

/**
 * True when the envelope's code is success; a failure code becomes an ErrorRequestException with
 * the server's code and message.
 */
public class BooleanFunction<T> implements Function<HttpResult<T>, Boolean> {

    @Override
    public Boolean apply(HttpResult<T> result) throws Exception {
        // Never returns false. A failure code throws instead, so subscribers see only true or an
        // error.
        if (result.getCode() != HttpResult.SUCCESS) {
            throw new ErrorRequestException(result.getCode(), result.getMessage());
        }
        return true;
    }
}
