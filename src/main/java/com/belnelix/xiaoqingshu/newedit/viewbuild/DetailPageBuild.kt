package com.belnelix.xiaoqingshu.newedit.viewbuild

import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnelix.xiaoqingshu.detail.repository.DetailRepository
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.newedit.adapter.DetailAdapter
import com.belnelix.xiaoqingshu.newedit.bean.EventBean
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbevo.baseview.base.BaseRecyclerViewBuild
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The work detail list: cover at row 0, prologue at row 1, the pages from row 2, and the ending
 * row last. Page events from the page editor (EventBean, index = page index) update the rows.
 */
class DetailPageBuild(recyclerView: RecyclerView) : BaseRecyclerViewBuild<Layout>(recyclerView) {

    /**
     * Rebuilds a page's layout when an add or edit event arrives.
     */
    private val mDetailRepository = DetailRepository()

    init {
        (mAdapter as DetailAdapter).setRecyclerView(recyclerView)
        // The build stays subscribed until destory is called.
        EventBus.getDefault().register(this)
    }

    val coverView: View?
        get() = (mAdapter as DetailAdapter).coverView

    override fun getAdapter(): BaseQuickAdapter<Layout, BaseViewHolder> = DetailAdapter(ArrayList())

    override fun getErrorView(): View? = null

    override fun refresh() {}

    override fun loadMore() {}

    fun scrollTo(position: Int) {
        mRecyclerView.scrollToPosition(position)
    }

    fun upDataCover(layout: Layout) {
        layout.itemType = DetailAdapter.COVER
        replace(0, layout)
    }

    fun upDataPrologue(layout: Layout) {
        layout.itemType = DetailAdapter.PROLOGUE
        replace(1, layout)
    }

    private fun replace(position: Int, layout: Layout) {
        val data = mAdapter.data
        if (position < data.size) {
            // The new layout keeps the old row's date tag. A position past the end is ignored.
            layout.dateTag = data[position].dateTag
            data[position] = layout
            mAdapter.notifyItemChanged(position)
        }
    }

    /**
     * Rows sit two ahead of page indices. A deleted page's row goes; an added or edited page gets
     * its layout restored and is put in or swapped at its row.
     */
    @Subscribe
    fun addData(eventBean: EventBean) {
        // Example: page index 0 is row 2, after the cover and prologue rows.
        val position = eventBean.index + 2
        val data = mAdapter.data
        if (eventBean.action == EventBean.Action.DELECT) {
            // A delete never removes the last row, which is the ending.
            if (position < data.size - 1) {
                mAdapter.remove(position)
            }
            return
        }
        val page = eventBean.page
        // The layout arrives asynchronously, so data is read again when it lands.
        mDetailRepository.getLayout(page).subscribe({ layout ->
            layout.itemType = DetailAdapter.PAGE
            layout.dateTag = page.dateTagString
            // An update replaces the row only if it lies before the ending row.
            if (eventBean.action == EventBean.Action.UPDATA && position < data.size - 1) {
                data[position] = layout
                mAdapter.notifyItemChanged(position)
            } else if (position <= data.size - 1) {
                data.add(position, layout)
                mAdapter.notifyDataSetChanged()
            }
        }, { UIUtils.showToast("刷新页面失败") })
    }

    /**
     * Call this when done, or EventBus keeps delivering page events here.
     */
    fun destory() {
        EventBus.getDefault().unregister(this)
    }
}
