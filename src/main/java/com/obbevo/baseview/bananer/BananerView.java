/*
 * Auto-rotating ViewPager: setDatas builds a BananerPageAdapter from the list and a GetView
 * callback, installs it, and starts a RxJava interval that advances the page on the main thread. A
 * page listener keeps currentCount in step with the visible page and pauses the timer's paging
 * while the user drags or the pager settles. The running subscription is held in mDisposable, so
 * startLoop, stopLoop and the attach/detach callbacks all act on the same timer, and a loop that
 * was running at detach is resumed at the next attach.
 */
package com.obbevo.baseview.bananer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 轮播banner
 */
public class BananerView<T> extends ViewPager {

    private static final int SCROLL_MSG = 0x11;
    private BananerPageAdapter<T> mPageAdapter;
    /**
     * 数据源
     */
    private List<T> datas;
    /**
     * 轮播间隔
     */
    private int mIntervalTime = 3000;
    /**
     * 当前下标
     */
    private int currentCount;
    /**
     * 是否自动轮播
     */
    private boolean isAutoScroll = true;

    /**
     * The single live timer subscription; startLoop replaces it and stopLoop disposes it.
     */
    private Disposable mDisposable;

    /**
     * True only between a detach that stopped a running loop and the next attach.
     */
    private boolean mLoopOnAttach;


    public BananerView(Context context) {
        this(context, null);
    }

    public BananerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getIntervalTime() {
        return mIntervalTime;
    }

    /**
     * Read only by startLoop, so a new interval takes effect on the next startLoop call.
     */
    public void setIntervalTime(int intervalTime) {
        this.mIntervalTime = intervalTime;
    }

    /**
     * 开始轮播
     */
    public void startLoop() {
        // Disposing the old subscription first keeps at most one timer paging the view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        // The first tick fires after one full interval, e.g. with 3000 ms the page moves at 3 s, 6
        // s and so on.
        Observable.interval(mIntervalTime, TimeUnit.MILLISECONDS) //每隔mIntervalTime毫秒发一次
                .observeOn(AndroidSchedulers.mainThread()) //观察者为主线程
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so stopLoop and the error and completion handlers can cancel
                        // this subscription.
                        mDisposable = d;

                    }

                    @Override
                    public void onNext(Long value) {
                        // Ticks during a drag or settle are skipped rather than queued, so the
                        // user's swipe is not overridden.
                        if (isAutoScroll) {
                            // Pre-increments, e.g. from page 2 the pager moves to 3; the new index
                            // is later confirmed by onPageSelected.
                            setCurrentItem(++currentCount);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }


                });
    }

    /**
     * 停止轮播
     */
    public void stopLoop() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Captures whether the timer was running before it is stopped, since stopLoop leaves the
        // disposable disposed.
        mLoopOnAttach = mDisposable != null && !mDisposable.isDisposed();
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is cleared before restarting so a later attach without a preceding running
        // detach does not start a loop.
        if (mLoopOnAttach) {
            mLoopOnAttach = false;
            startLoop();
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initPager(GetView getView) {
        // Each call builds a new adapter and starts the loop again; the previous timer is disposed
        // inside startLoop.
        mPageAdapter = new BananerPageAdapter<>(datas, getView);
        setAdapter(mPageAdapter);
        startLoop();
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Resyncs the counter after a manual swipe so the next tick continues from the
                // page the user chose.
                currentCount = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Automatic paging resumes only once scrolling is idle again.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    isAutoScroll = true;
                } else {
                    isAutoScroll = false;
                }

            }
        });
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> mDatas, GetView getView) {
        this.datas = mDatas;
        initPager(getView);
    }

    /**
     * Callback handed to BananerPageAdapter that supplies the page view for a position and the
     * page count.
     */
    public interface GetView {
        View getView(int position, View view);

        int getCount();
    }

}
