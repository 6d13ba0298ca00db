package com.belnelix.xiaoqingshu.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnelix.xiaoqingshu.http.bean.QueryParameter;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.Request;
import com.lzy.okrx2.adapter.ObservableBody;

import java.io.File;
import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import okhttp3.Response;

/**
 * Builds the app's OkGo requests: query parameters from QueryParameter, bodies as JSON strings.
 * Callers set a converter (which also fixes the result type) and adapt the request, usually to an
 * Observable with ObservableBody, or run it with execute().
 */
public class OkGoClient {

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFail(Throwable e);
    }

    /**
     * Query parameters are added in the order given; with none, the request is returned unchanged.
     */
    public static <T> GetRequest<? extends T> getRequest(String url, QueryParameter... parameters) {
        return withParams(new GetRequest<T>(url), parameters);
    }

    public static <T> PostRequest<? extends T> postRequest(String url, String json, QueryParameter... parameters) {
        return withParams(new PostRequest<T>(url), parameters).upJson(json);
    }

    /**
     * PUT and DELETE take no QueryParameter; any query must already be in the url.
     */
    public static <T> PutRequest<? extends T> putRequest(String url, String json) {
        return new PutRequest<T>(url).upJson(json);
    }

    public static <T> DeleteRequest<? extends T> deleteRequest(String url) {
        return new DeleteRequest<T>(url);
    }

    /** Saves the body of url as folder/fileName, replacing any file of that name. */
    public static Observable<File> download(String url, String folder, String fileName) {
        // The converter decides what is emitted: here the saved File, not the response body.
        return OkGoClient.<File>getRequest(url)
                .converter(new PartFontFileConvert(folder, fileName))
                .adapt(new ObservableBody<File>());
    }

    /** Downloads and decodes an image; the callback is called on the main thread. */
    public static void downloadBitmap(final String url, final BitmapCallback callback) {
        // Network and decoding errors both reach onFail; onSuccess always gets a non-null Bitmap.
        OkGoClient.<Bitmap>getRequest(url)
                .converter(new Converter<Bitmap>() {
                    @Override
                    public Bitmap convertResponse(Response response) throws Throwable {
                        // decodeStream returns null for bytes it cannot decode; throwing sends
                        // that to onFail instead of onSuccess(null).
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        if (bitmap == null) throw new IOException("not an image: " + url);
                        return bitmap;
                    }
                })
                .adapt(new ObservableBody<Bitmap>())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        callback.onSuccess(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    /**
     * R keeps the concrete request type, so postRequest can still call upJson on the result.
     */
    private static <R extends Request> R withParams(R request, QueryParameter... parameters) {
        for (QueryParameter parameter : parameters) {
            request.params(parameter.getKey(), parameter.getValue());
        }
        return request;
    }
}
