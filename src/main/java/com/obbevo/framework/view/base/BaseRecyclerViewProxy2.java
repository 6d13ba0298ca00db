/*
 * Like the single-type proxy, but the requests return a payload S, and getFunction turns each
 * unwrapped S into a stream of List<T> for the list.
 */
package com.obbevo.framework.view.base;

import com.obbevo.internet.response.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public interface BaseRecyclerViewProxy2<T, S> {
    Observable<Response<S>> loadNewData();

    Observable<Response<S>> loadMoreData();

    Function<S, ObservableSource<List<T>>> getFunction();
}
