/*
 * Presenter that gets its requests from a BaseRecyclerViewProxy, unwraps each Response with
 * ResponseTransformer, applies the shared schedulers and subscribes the result to the observer for
 * its load-more flag.
 */
package com.obbevo.framework.view.base;

import com.obbevo.internet.response.ResponseTransformer;
import com.obbevo.library.utils.rxjava.schedulers.SchedulerProvider;

import java.util.List;

class SimpleRecyclerPresenter<T> extends BaseRecyclerViewPresenter<T>{

    private final BaseRecyclerViewProxy<List<T>> proxy;

    public SimpleRecyclerPresenter(BaseRecyclerViewActivityView<T> view, BaseRecyclerViewProxy<List<T>> proxy) {
        super(view);
        this.proxy = proxy;
    }

    @Override
    public void loadNewData() {
        // Subscribed with the false observer, so the result is reported as a fresh first page.
        proxy.loadNewData()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(subscribeData(false));
    }

    @Override
    public void loadMoreData() {
        // The true observer reports this result as a load-more page.
        proxy.loadMoreData()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(subscribeData(true));
    }
}
