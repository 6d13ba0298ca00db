/*
 * Unwraps each upstream Response into its data. A reply passes only when the code is 200 and the
 * data is non-null, so a 200 reply without data also fails.
 */
package com.obbevo.internet.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps a Response: its data on success (code 200), otherwise an error carrying its message.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<Response<T>, T> handleResult() {
        return new ObservableTransformer<Response<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<Response<T>> upstream) {
                // flatMap lets one reply become either a one-item Observable or an error. The
                // error ends the stream, so later replies on the same upstream are never
                // delivered.
                return upstream.flatMap(new Function<Response<T>, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(Response<T> response) {
                        if (response.getCode() == 200 && response.getData() != null) {
                            return Observable.just(response.getData());
                        }
                        // The message may be null, which gives an exception with a null message.
                        return Observable.error(new IllegalStateException(response.getMessage()));
                    }
                });
            }
        };
    }
}
