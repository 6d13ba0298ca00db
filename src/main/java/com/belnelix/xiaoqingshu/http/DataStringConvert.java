package com.belnelix.xiaoqingshu.http;

import com.belnelix.xiaoqingshu.exception.ErrorRequestException;
import com.belnelix.xiaoqingshu.http.bean.HttpResult;
import com.lzy.okgo.convert.Converter;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;

/**
 * Gives the envelope's data object as a JSON string, after subclasses have had the chance to
 * change it in handleJSONObject. A failure code becomes an ErrorRequestException.
 */
public class DataStringConvert implements Converter<String> {

    @Override
    public String convertResponse(Response response) throws Throwable {
        // string() reads the whole body and closes it; the body cannot be read a second time.
        JSONObject result = new JSONObject(response.body().string());
        // A missing code reads as 0.
        int code = result.optInt("code");
        if (code != HttpResult.SUCCESS) {
            throw new ErrorRequestException(code, result.optString("message"));
        }
        // Throws JSONException when data is missing or not an object, even when the code is
        // success.
        JSONObject data = result.getJSONObject("data");
        handleJSONObject(data);
        return data.toString();
    }

    /**
     * Does nothing here. Subclasses may change the data object in place before it is turned into a
     * string.
     */
    protected void handleJSONObject(JSONObject jsonObject) throws JSONException {
    }
}
