/*
 * Shows a two-column grid of works, with a cover rendered from a layout, in a RefreshRecyclerview.
 * refresh() resets the cursor and fetches the first page. loadMore() fetches the page after the
 * last returned cursor. Both pass the items to the base class's loadNewData or loadMoreData, and
 * on failure show a toast and call setError(). Each cell gets its cover asynchronously from
 * LayoutRepository and draws it through one shared RenderingEngine, at sizes derived from the
 * screen width; tapping a cell opens NewDetailActivity for that work.
 */
package com.belnelix.xiaoqingshu.newedit.viewbuild

import android.app.Activity
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.edit.presenter.RenderingEngine
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo
import com.belnelix.xiaoqingshu.home.bean.v2.WorkList
import com.belnelix.xiaoqingshu.http.HttpResultFunction
import com.belnelix.xiaoqingshu.http.JsonConvert
import com.belnelix.xiaoqingshu.http.OkGoClient
import com.belnelix.xiaoqingshu.http.bean.HttpResult
import com.belnelix.xiaoqingshu.http.bean.QueryParameter
import com.belnelix.xiaoqingshu.newedit.activity.NewDetailActivity
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.obbevo.baseview.base.BaseRecyclerViewBuild
import com.obbevo.baseview.recyclerview.RefreshRecyclerview
import com.lzy.okrx2.adapter.ObservableBody
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlin.math.ceil

/**
 * 为他人书写列表
 *
 */
class HelpWriteListBuild(recyclerView: RefreshRecyclerview) :
    BaseRecyclerViewBuild<WorkInfo>(recyclerView) {

    /**
     * Cursor from the most recently loaded page; refresh() sets it back to 0 before fetching.
     */
    private var lastId = 0
    private var mWorkInfos: List<WorkInfo>? = null

    /**
     * Per-column border width: the screen width minus four side margins (two per column) and the
     * padding on both sides, then halved; e.g. (1080 - 10*4 - 20*2) / 2 = 500.
     */
    private val widthBoder: Int = (UIUtils.getScreenWidth() - ResourceUtils.getDimen(R.dimen.qing_item_left) * 4 - ResourceUtils.getDimen(
        R.dimen.qing_list_padding
    ) * 2) / 2

    /**
     * The cover is drawn slightly wider than its border; e.g. 500 / 0.9833497 ≈ 508.47, truncated
     * to 508.
     */
    private val width: Int = (widthBoder / 0.9833497f).toInt()

    private val mRenderingEngine = RenderingEngine()

    init {
        val context = mRecyclerView.context
        val manager = GridLayoutManager(context, 2)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The position one past the last data item is the extra row after the data, so it
                // spans both columns; every work takes one.
                return if (position == datas.size) 2 else 1
            }
        }
        mRecyclerView.layoutManager = manager

        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildAdapterPosition(view)
                val left = ResourceUtils.getDimen(R.dimen.qing_item_left)
                val top = ResourceUtils.getDimen(R.dimen.shu_product_item_top)
                val bottom = ResourceUtils.getDimen(R.dimen.qing_item_bottom)

                // Positions 0 and 1 form the first row, so only they get a top offset.
                if (position == 0 || position == 1) {
                    outRect.set(left, top, left, bottom)
                } else {
                    outRect.set(left, 0, left, bottom)
                }

            }
        })
    }

    override fun getAdapter(): BaseQuickAdapter<WorkInfo, BaseViewHolder> =
        object : BaseQuickAdapter<WorkInfo, BaseViewHolder>(R.layout.holder_my_books_cover) {
            override fun convert(helper: BaseViewHolder, item: WorkInfo) {
                val boderContainer = helper.getView<FrameLayout>(R.id.fl_boder)
                val coverContainer = helper.getView<FrameLayout>(R.id.fl_cover)
                // Holders are recycled, so views from the previous binding are removed before the
                // new cover arrives; this also detaches coverContainer from its border.
                boderContainer.removeAllViews()
                coverContainer.removeAllViews()
                LayoutRepository.getInstance().createCover(item.cover).subscribe(object : Consumer<Layout?> {
                    override fun accept(layout: Layout?) {
                        // Puts back the cover container that removeAllViews() detached above.
                        boderContainer.addView(coverContainer)
                        if (layout != null && layout.payload != null) {
                            val payload = layout.payload
                            // Height follows the layout's scale, rounded up; e.g. width 508 and
                            // scale 0.7 give 725.7, so 726, and the border height becomes 726 *
                            // 2838 / 2906 ≈ 709.
                            val height = ceil((width / payload!!.scale).toDouble()).toInt()
                            val layoutParams = boderContainer.layoutParams
                            layoutParams.width = widthBoder
                            layoutParams.height = (height * 2838f / 2906f).toInt()
                            boderContainer.requestLayout()
                            mRenderingEngine.draw(coverContainer, intArrayOf(width, height), payload, null)
                        }
                    }
                })

                // A tap on the cover's border opens the detail screen directly, as well as through
                // the item click listener below.
                boderContainer.setOnClickListener {
                    val itemView = helper.itemView
                    val context = itemView.context as Activity
                    NewDetailActivity.openFromStory(context, item)
                }
            }
        }.apply {
            setOnItemClickListener { _, view, position ->
                val data = this@HelpWriteListBuild.getData(position)
                NewDetailActivity.openFromStory(view.context as Activity, data)
            }
        }

    override fun refresh() {
        lastId = 0
        loadMyBooks().subscribe({ myBooksItem ->
            lastId = myBooksItem.cursor
            // Replaces the shown data with the first page.
            loadNewData(myBooksItem.items)
        }) { e ->
            UIUtils.showToast(e.message)
            setError()
        }
    }

    override fun loadMore() {
        // The next page starts one past the server's cursor; the cursor is replaced only by the one a
        // loaded page returns, so a failed load is retried from the same place.
        loadMyBooks(lastId + 1).subscribe({ myBooksItem ->
            lastId = myBooksItem.cursor
            loadMoreData(myBooksItem.items)
        }) { e ->
            UIUtils.showToast(e.message)
            setError()
        }
    }

    /**
     * GETs the story list with lastId as a query parameter and converts the JSON into
     * HttpResult<WorkList>. HttpResultFunction then maps it to the WorkList; the default 0 is what
     * refresh() uses.
     */
    fun loadMyBooks(lastId: Int = 0): Observable<WorkList> {
        val observable = OkGoClient.getRequest<HttpResult<WorkList>>(
            "http://api.example/loveletter/v1/story", QueryParameter("lastId", lastId)
        ).converter(object : JsonConvert<HttpResult<WorkList>>() {}).adapt(ObservableBody())
            .map(HttpResultFunction())
        return observable
    }

    /**
     * Returning null supplies no custom error view from this build.
     */
    override fun getErrorView(): View? {
        return null
    }
}
