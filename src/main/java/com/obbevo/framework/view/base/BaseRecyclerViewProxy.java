/*
 * Supplies the two requests a simple list screen needs, the first page and the next page, each
 * wrapped in a Response.
 */
package com.obbevo.framework.view.base;

import com.obbevo.internet.response.Response;

import io.reactivex.Observable;

public interface BaseRecyclerViewProxy<T> {
    Observable<Response<T>> loadNewData();

    Observable<Response<T>> loadMoreData();
}
