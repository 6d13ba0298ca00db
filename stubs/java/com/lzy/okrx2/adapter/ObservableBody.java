// Stand-in for OkRx2 (com.lzy.okrx2, not served): adapts an OkGo request to an Observable of its converted body.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.Request;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Each subscription runs the call on an io thread and delivers on the main thread: the cached
 * body first when the request's cache mode allows, then the network body (or, in
 * REQUEST_FAILED_READ_CACHE, the cached body in place of a failed call). IO and conversion
 * failures end the stream with onError, after any cached body.
 */
public class ObservableBody<T> implements CallAdapter<T, Observable<T>> {

    @Override
    public Observable<T> adapt(final Request<T, ?> request) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                T cached = request.readCache();
                boolean failedReadsCache = request.getCacheMode() == CacheMode.REQUEST_FAILED_READ_CACHE;
                if (cached != null && !failedReadsCache) {
                    emitter.onNext(cached);
                    if (request.getCacheMode() == CacheMode.IF_NONE_CACHE_REQUEST) {
                        emitter.onComplete();
                        return;
                    }
                }
                T body;
                try {
                    body = request.fetch();
                } catch (Throwable t) {
                    if (cached != null && failedReadsCache) {
                        emitter.onNext(cached);
                        emitter.onComplete();
                        return;
                    }
                    emitter.tryOnError(t);
                    return;
                }
                emitter.onNext(body);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true);
    }
}
