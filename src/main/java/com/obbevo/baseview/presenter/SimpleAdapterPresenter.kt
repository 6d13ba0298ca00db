/*
 * Paging presenter that turns refresh and load-more requests into calls to the subclass's loadData
 * with a page cursor. Each request runs on the IO scheduler and delivers its results on the
 * Android main thread. Results go to the builder through loadMoreData and failures through
 * setError. Every subscription is kept so onDestroy can dispose those still running.
 */
package com.obbevo.baseview.presenter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbevo.baseview.base.SimpleRecyclerViewBuild
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * @package  com.obbevo.baseview.presenter
 * @description 提供给构造SimpleAdapterRecyclerViewBuild进行业务封装使用的类，里面有个游标(Cursor)，可以直接用来构造分页
 */
abstract class SimpleAdapterPresenter<T>(val simpleRecyclerViewBuild: SimpleRecyclerViewBuild<T>) : ISimpleAdapterPresenter<T> {
    /**
     * Page index passed to loadData. Refresh resets it to 0 and each load-more adds one, so after
     * a refresh and two load-mores it is 2.
     */
    protected var cursor = 0

    private var mDisposables = mutableListOf<Disposable>()

    override fun onItemClick(adapter: BaseQuickAdapter<T, BaseViewHolder>, view: View, position: Int, data: T) {}

    override fun loadMoreData() {
        // Advanced before the request and stepped back on failure, so a retry asks for the same page.
        cursor += 1
        val disposable =
                loadData(cursor)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({items->
                            simpleRecyclerViewBuild.loadMoreData(items)
                        }, {
                            cursor -= 1
                            simpleRecyclerViewBuild.setError()
                        })
        mDisposables.add(disposable)
    }

    override fun refreshData() {
        // Reset before the request, so a refresh after paging to 3 asks for page 0 again.
        cursor = 0
        val disposable =
                loadData(cursor)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({items->
                            simpleRecyclerViewBuild.loadMoreData(items)
                        }, {
                            simpleRecyclerViewBuild.setError()
                        })
        mDisposables.add(disposable)
    }

    override fun onDestroy() {
        mDisposables.forEach {
            if (!it.isDisposed) { it.dispose() }
        }
    }

    /**
     * Receives the page index. Each emitted list is handed to the builder as a separate emission.
     */
    abstract fun loadData(cursor: Int): Observable<List<T>>
}
