/*
 * Presenter for proxies whose requests return an in-between payload S. Each response is unwrapped
 * and scheduled, then passed through the proxy's function to produce the List<T> that the observer
 * receives.
 */
package com.obbevo.framework.view.base;

import com.obbevo.internet.response.ResponseTransformer;
import com.obbevo.library.utils.rxjava.schedulers.SchedulerProvider;

class SimpleRecyclerPresenter2<T, S> extends BaseRecyclerViewPresenter<T>{

    private final BaseRecyclerViewProxy2<T, S> proxy;

    public SimpleRecyclerPresenter2(BaseRecyclerViewActivityView<T> view, BaseRecyclerViewProxy2<T, S> proxy) {
        super(view);
        this.proxy = proxy;
    }

    @Override
    public void loadNewData() {
        // For each S, switchMap subscribes to the source the function returns and drops an earlier
        // source if a newer S arrives; the false observer marks the result as a first page.
        proxy.loadNewData()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .switchMap(proxy.getFunction())
                .subscribe(subscribeData(false));
    }

    @Override
    public void loadMoreData() {
        // Same chain for the next page, reported through the true observer.
        proxy.loadMoreData()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .switchMap(proxy.getFunction())
                .subscribe(subscribeData(true));
    }
}
