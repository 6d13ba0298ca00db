/*
 * Variant of the single-layout base for items that implement MultiItemEntity: the adapter it
 * builds picks each row's layout from the item's type instead of from one layout id. Subclasses
 * supply the type-to-layout map through getItems and still bind rows through convert. Presenter
 * forwarding is inherited unchanged.
 */
package com.obbevo.baseview.base

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.obbevo.baseview.presenter.ISimpleAdapterPresenter
import com.obbevo.baseview.recyclerview.RefreshRecyclerview

/**
 * @package  com.obbevo.baseview.base
 */
abstract class SimpleMultiItemAdapterRecyclerViewBuild<T: MultiItemEntity>: SimpleAdapterRecyclerViewBuild<T> {
    constructor(recyclerview: RefreshRecyclerview, presenterI: ISimpleAdapterPresenter<T>?): super(recyclerview, presenterI)

    constructor(recyclerview: RecyclerView, presenterI: ISimpleAdapterPresenter<T>?): super(recyclerview, presenterI)

    override fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder> {
        return object : BaseMultiItemQuickAdapter<T, BaseViewHolder>(ArrayList<T>()) {
            init {
                // getItems runs while the adapter is being constructed. Each key is registered as
                // an item type and its value as that type's layout, for example type 1 to a header
                // layout and type 2 to a row layout.
                val ranges = getItems()
                for ((key, value) in ranges) {
                    addItemType(key, value)
                }
            }

            override fun convert(helper: BaseViewHolder, item: T) {
                this@SimpleMultiItemAdapterRecyclerViewBuild.convert(helper, item)
            }
        }
    }

    override fun getLayoutId(): Int {
        return 0  //在SimpleMultiItemAdapter中 不用返回layout 交由Adapter处理即可
    }

    abstract fun getItems(): Map<Int, Int>
}
