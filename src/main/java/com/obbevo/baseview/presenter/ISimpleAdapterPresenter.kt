/*
 * Contract a list builder uses to hand paging, refresh, item clicks and teardown to a presenter.
 */
package com.obbevo.baseview.presenter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

interface ISimpleAdapterPresenter<T> {
    fun loadMoreData()
    fun refreshData()
    fun onDestroy()
    fun onItemClick(adapter: BaseQuickAdapter<T, BaseViewHolder>, view: View, position: Int, data: T)
}
