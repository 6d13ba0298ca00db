/*
 * Base for list screens that builds a single-layout BaseQuickAdapter whose rows are bound by the
 * subclass's convert. It forwards item clicks, load-more and refresh to an optional presenter. The
 * presenter is the only state held here, and every forwarding call is skipped when it is null.
 * onDestroy hands teardown on to the presenter, so the owner is expected to call it when its
 * lifecycle ends.
 */
package com.obbevo.baseview.base

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbevo.baseview.presenter.ISimpleAdapterPresenter
import com.obbevo.baseview.recyclerview.RefreshRecyclerview

/**
 * @package  com.obbevo.baseview.base
 * @description 内部持有Presenter，便于在Activity的生命周期内将其Destroy
 */
abstract class SimpleAdapterRecyclerViewBuild<T>: BaseRecyclerViewBuild<T> {
    private var mPresenterI: ISimpleAdapterPresenter<T>? = null

    constructor(recyclerview: RefreshRecyclerview, presenterI: ISimpleAdapterPresenter<T>?): super(recyclerview) {
        this.mPresenterI = presenterI
    }

    constructor(recyclerview: RecyclerView, presenterI: ISimpleAdapterPresenter<T>?): super(recyclerview) {
        this.mPresenterI = presenterI
    }

    override fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder> {
        // Each call builds a new adapter, and getLayoutId is read once, while that adapter is
        // constructed.
        return object : BaseQuickAdapter<T, BaseViewHolder>(getLayoutId()) {
            override fun convert(helper: BaseViewHolder, item: T) {
                this@SimpleAdapterRecyclerViewBuild.convert(helper, item)
            }
        }
    }

    @LayoutRes
    abstract fun getLayoutId():Int

    abstract fun convert(helper: BaseViewHolder, item: T)

    override fun onItemChildClick(adapter: BaseQuickAdapter<T, BaseViewHolder>, view: View, position: Int) {
        super.onItemChildClick(adapter, view, position)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<T, BaseViewHolder>, view: View, position: Int) {
        // The row's data is looked up first, so the presenter receives the item along with the
        // adapter, view and position.
        val data = getData(position)
        mPresenterI?.onItemClick(adapter, view, position, data)
    }

    override fun loadMore() {
        mPresenterI?.loadMoreData()
    }

    override fun refresh() {
        mPresenterI?.refreshData()
    }

    fun onDestroy() {
        mPresenterI?.onDestroy()
    }
}
