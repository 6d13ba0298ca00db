/*
 * Routes results from an RxJava list stream to a recycler-list view. onNext appends the list when
 * mIsLoadMore is true and replaces the data otherwise. onError shows the view's error state. The
 * Disposable received in onSubscribe is kept so destroy can cancel the subscription.
 */
package com.obbevo.framework.rxjava;

import com.obbevo.framework.view.base.BaseRecyclerViewActivityView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 网络请求
 */

public class InternetObserver<T> implements Observer<List<T>>{
    private final BaseRecyclerViewActivityView<T> mView;
    /**
     * It can be flipped with setLoadMore between requests; onNext reads it at delivery time.
     */
    protected boolean mIsLoadMore;
    protected Disposable mDisposable;
    public InternetObserver(BaseRecyclerViewActivityView mView, boolean mIsLoadMore) {
        this.mView = mView;
        this.mIsLoadMore = mIsLoadMore;
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.mIsLoadMore = loadMore;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so destroy can cancel a request that is still running.
        mDisposable=d;
    }

    @Override
    public void onNext(List<T> beans) {
        if(mIsLoadMore){
            mView.loadMoreData(beans);
        }else {
            mView.loadNewData(beans);
        }
    }

    @Override
    public void onError(Throwable e) {
        mView.showErrorView();
    }

    @Override
    public void onComplete() {

    }

    /**
     * 销毁后删除监听
     */
    public void destroy(){
        // Calling this twice, or before subscription, does nothing.
        if(mDisposable!=null&&!mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }
}
