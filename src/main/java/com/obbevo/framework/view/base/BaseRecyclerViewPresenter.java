package com.obbevo.framework.view.base;

import com.obbevo.framework.rxjava.InternetObserver;
import com.obbevo.internet.response.Response;
import com.obbevo.internet.response.ResponseTransformer;
import com.obbevo.library.utils.rxjava.schedulers.SchedulerProvider;

import io.reactivex.Observable;

/**
 * Holds one InternetObserver shared by every request, so first-page and load-more results arrive
 * through the same observer.
 */
public abstract class BaseRecyclerViewPresenter<T>{

    protected BaseRecyclerViewActivityView<T> mView;

    protected InternetObserver<T> mInternetObserver;

    public BaseRecyclerViewPresenter(BaseRecyclerViewActivityView<T> view) {
        mView = view;
        // The observer starts with load-more turned off, so a plain subscribeData() is treated as
        // a first-page load.
        mInternetObserver = new InternetObserver<>(mView, false);
    }

    public abstract void loadNewData();

    public abstract void loadMoreData();

    /**
     * Unwraps the Response and applies the shared schedulers. The method's own T shadows the class
     * parameter.
     */
    protected <T> Observable coversion(Observable<Response<T>> observable) {
        return observable.compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    public void destroy() {
        mInternetObserver.destroy();
    }

    public InternetObserver<T> subscribeData() {
        return mInternetObserver;
    }

    /**
     * The flag is changed on the shared observer, so overlapping new and more requests both report
     * the latest flag.
     */
    public InternetObserver<T> subscribeData(boolean isLoadMore) {
        mInternetObserver.setLoadMore(isLoadMore);
        return mInternetObserver;
    }
}
