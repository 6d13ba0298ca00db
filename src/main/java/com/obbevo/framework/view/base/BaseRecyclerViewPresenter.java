package com.obbevo.framework.view.base;

import com.obbevo.framework.rxjava.InternetObserver;
import com.obbevo.internet.response.Response;
import com.obbevo.internet.response.ResponseTransformer;
import com.obbevo.library.utils.rxjava.schedulers.SchedulerProvider;

import io.reactivex.Observable;

/**
 * Holds one InternetObserver for first-page requests and one for load-more requests, so each
 * result keeps the flag it was requested with.
 */
public abstract class BaseRecyclerViewPresenter<T>{

    protected BaseRecyclerViewActivityView<T> mView;

    protected InternetObserver<T> mInternetObserver;

    private InternetObserver<T> mLoadMoreObserver;

    public BaseRecyclerViewPresenter(BaseRecyclerViewActivityView<T> view) {
        mView = view;
        // The observer starts with load-more turned off, so a plain subscribeData() is treated as
        // a first-page load.
        mInternetObserver = new InternetObserver<>(mView, false);
        mLoadMoreObserver = new InternetObserver<>(mView, true);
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
        mLoadMoreObserver.destroy();
    }

    public InternetObserver<T> subscribeData() {
        return mInternetObserver;
    }

    /**
     * Returns the observer matching the flag, so overlapping new and more requests each report
     * their own flag.
     */
    public InternetObserver<T> subscribeData(boolean isLoadMore) {
        return isLoadMore ? mLoadMoreObserver : mInternetObserver;
    }
}
