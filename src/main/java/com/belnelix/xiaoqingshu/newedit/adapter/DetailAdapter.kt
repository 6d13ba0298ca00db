/*
 * Binds a RecyclerView of Layout rows of four kinds (cover, prologue, page and plus) and runs the
 * page actions reached from each row's more button. convert records the binding context and row
 * view, then calls one init method per item type. Each of those methods sizes its PageView from
 * the screen width and the payload scale. Tapping more stores the row's adapter position in the
 * shared currentClickPosition. The popup menu, built once, then inserts, edits, deletes or sorts
 * pages through EditDataManager, turning that position into a page index by subtracting two.
 * Deletes and reorders change the adapter list only inside the success callback of the matching
 * EditDataManager call.
 */
package com.belnelix.xiaoqingshu.newedit.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.view.menu.MenuBuilder
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.DialogFactory
import com.belnelix.xiaoqingshu.detail.holder.PageItemShareDialog
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy
import com.belnelix.xiaoqingshu.edit.activity.SelectCoverActivity
import com.belnelix.xiaoqingshu.edit.activity.TextEditActivity
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder
import com.belnelix.xiaoqingshu.newedit.activity.NewEditPageActivity
import com.belnelix.xiaoqingshu.newedit.activity.NewPreviewImgActivity
import com.belnelix.xiaoqingshu.newedit.activity.NewWebViewActivity
import com.belnelix.xiaoqingshu.newedit.bean.PreviewBean
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.newedit.view.PageView
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder
import com.belnelix.xiaoqingshu.share.bean.ShareInfo
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.BootInfoManager
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.belnelix.xiaoqingshu.view.TimeLineView
import com.belnelix.xiaoqingshu.view.popmenu.OptionMenu
import com.belnelix.xiaoqingshu.view.popmenu.OptionMenuView
import com.belnelix.xiaoqingshu.view.popmenu.PopupMenuView
import com.itheima.wheelpicker.WheelPicker
import com.obbevo.baseview.popwindow.BaseDialog

/**
 * Implements PhotoEditProxy, and setdata passes this adapter to each PageView it binds. Of the
 * three proxy callbacks here, only the CustomImageView overload has a body.
 */
class DetailAdapter(data: List<Layout>) : BaseMultiItemQuickAdapter<Layout, BaseViewHolder>(data),
    PhotoEditProxy {
    override fun onTextEdit(text: Text?) {

    }

    override fun onPhotoEdit(mediaView: CompositePictureMediaView) {}
    /**
     * These are the item type codes registered in init. onPhotoEdit treats mData[0] as the cover,
     * and the edit menu treats position 1 as the prologue, which is why page indexes are adapter
     * positions minus two.
     */
    companion object {
        const val PAGE = 1
        const val PLUS = 2
        const val PROLOGUE = 3 //楼层起始位置
        const val COVER = 4 //封面
        /**
         * This lives in the companion, so it is one value shared by every DetailAdapter instance.
         * It holds the layout position of the last row whose more button was tapped; for example,
         * position 3 means page index 1 for EditDataManager.
         */
        var currentClickPosition = 0
    }

    init {
        // PAGE and PROLOGUE rows inflate the same layout and differ only in how initPage and
        // initPrologue bind it.
        addItemType(PAGE, R.layout.holder_page_item)
        addItemType(COVER, R.layout.holder_cover_item)
        addItemType(PLUS, R.layout.holder_page_plus)
        addItemType(PROLOGUE, R.layout.holder_page_item)
    }

    var coverView: View? = null
    /**
     * Assigned on every convert call. insertPage, the dialogs and getPop read it, so at least one
     * row must be bound first or the lateinit access throws.
     */
    private lateinit var context: Context
    private var mPopupMenuView: PopupMenuView? = null
    /**
     * Holds the row view bound most recently or whose more button was tapped; startEdit passes it
     * to NewEditPageActivity.open.
     */
    private var itemView: View? = null
    /**
     * The sort dialog and its wheel are created on the first sort menu tap and reused afterwards.
     */
    var mBaseDialog: BaseDialog? = null
    var mWheelPicker: WheelPicker? = null

    /**
     * Must be set through setRecyclerView before a sort succeeds or a four-item list draws, since
     * both paths scroll it.
     */
    private lateinit var mRecyc: RecyclerView
    fun setRecyclerView(recyclerView: RecyclerView) {
        mRecyc = recyclerView
    }

    internal fun insertPage() {

        // Fetches the work asynchronously, then opens the photo picker with at least one photo and
        // at most the per-page limit. It passes the work's used photos and last photo; errors from
        // getWork are ignored.
        EditDataManager.getWork().subscribe({ work ->
            GalleryBuilder.from(context as Activity)
                .type(4).minPickPhoto(1)
                .maxPickPhoto(PrintConfigHolder.getMaxPhotoOnePage()).usedByCompress(work.allUsedPhotos)
                .toImage(work.lastPhoto).start()
        })
        {

        }
    }

    internal fun startEdit() {
        // Converts the tapped adapter position to a page index; for example, position 4 opens page
        // index 2 in EDIT_PAGE mode.
        NewEditPageActivity.open(
            context as Activity,
            currentClickPosition - 2,
            NewEditPageActivity.EDIT_PAGE,
            itemView
        )
    }

    private var mPageRemoveDialog: MaterialDialog? = null

    fun showDeletePageDialog() {
        // The dialog is built once and later calls reshow it. deletePage reads
        // currentClickPosition only at confirm time, so it acts on the row tapped most recently.
        if (mPageRemoveDialog == null) {
            mPageRemoveDialog = DialogFactory.createBuilder(context)
                .cancelable(true)
                .content("确定要删除本页照片文字吗？")
                .positiveText("确定删除")
                .onPositive({ _, _ -> deletePage() })
                .negativeText("取消")
                .negativeColorRes(R.color.dialog_negative_text)
                .show()
        } else {
            mPageRemoveDialog!!.show()
        }
    }

    fun deletePage() {
        // Deletes page index position minus two in storage first. The adapter row is removed only
        // on success, so a failure leaves the list untouched and shows a toast.
        EditDataManager.deletePage(currentClickPosition - 2).subscribe({
            remove(currentClickPosition)
        },{
            UIUtils.showToast("删除失败")
        })
    }

    /**
     * current is the adapter position of the tapped row, and target is the wheel's zero-based page
     * index, or null when no wheel exists. The progress dialog stays up until the result or error
     * arrives.
     */
    private fun sort(current: Int, target: Int?) {
        val show = DialogFactory.createProcessBuilder(context).show()
        EditDataManager.sortPage(current, target).subscribe({ result ->
            val tempLayout = data[current]
            // Moves the row within the adapter list: it is removed from its adapter position and
            // reinserted at target plus two, the adapter position of that page index.
            this@DetailAdapter.data.removeAt(current)
            this@DetailAdapter.notifyDataSetChanged()
            target?.let { data.add(target + 2, tempLayout) }
            this@DetailAdapter.notifyDataSetChanged()

            // Chooses where to scroll. With data.size 7: target 3 equals 7 minus 4 and scrolls to
            // the last item; current 5 with target 1 scrolls to 2; current 2 with target 2 scrolls
            // to 5.
            if (data.size - 4 == target!!) {
                mRecyc.smoothScrollToPosition(mRecyc.layoutManager!!.itemCount)
            } else if (current > target) {
                mRecyc.smoothScrollToPosition(target + 1)
            } else {
                mRecyc.smoothScrollToPosition(target + 3)
            }
            show.dismiss()
        }) { t ->
            show.dismiss()
            UIUtils.showToast("排序失败")
        }
    }

    fun getPop(data: Layout): PopupMenuView? {
        // The menu is offered only when useStoryWorkId is -1 and the cached work is absent or has
        // a positive id. Every other case shows the not-editable toast and returns null.
        if (EditDataManager.useStoryWorkId == -1) {
            val cacheWork = EditDataManager.getCacheWork()
            if (cacheWork == null || cacheWork.id > 0) {
                // Built once and cached. The dialog content view and baseDialogData created here
                // are captured by the listeners and reused for every later sort.
                if (mPopupMenuView == null) {
                    val baseDialogData = BaseDialog.BaseDialogData()
                    val view = LayoutInflater.from(context).inflate(R.layout.dialog_sort, null)
                    view.findViewById<View>(R.id.dialog_cancel).setOnClickListener { v -> mBaseDialog?.dismiss() }
                    // Confirm sorts using the row tapped last and the wheel's current selection,
                    // then closes the dialog.
                    view.findViewById<View>(R.id.dialog_enable).setOnClickListener { v ->
                        sort(currentClickPosition, mWheelPicker?.currentItemPosition)
                        mBaseDialog?.dismiss()
                    }
                    baseDialogData.contentView = view
                    baseDialogData.showLocation = BaseDialog.ShowLocation.BOTTOM
                    baseDialogData.isClickOutSideDismiss = true
                    baseDialogData.fullScreenWidth()
                    mPopupMenuView = PopupMenuView(context)
                    // Callers re-inflate their own menu onto this shared instance before showing
                    // it, so prologue rows get the no-sort menu and page rows get the full one.
                    mPopupMenuView!!.inflate(R.menu.menu_pop, MenuBuilder(context))
                    mPopupMenuView!!.setSites(1, 0, 2, 3)
                    mPopupMenuView!!.setOnMenuClickListener(object : OptionMenuView.OnOptionMenuClickListener {
                        override fun onOptionMenuClick(position: Int, menu: OptionMenu): Boolean {

                            when (menu.id) {
                                // Inserts only when EditDataManager allows another page; otherwise
                                // the tap does nothing.
                                R.id.menu_add_page -> if (EditDataManager.canAddPage())
                                    insertPage()
                                // Position 1 is edited as the prologue through TextEditActivity
                                // with that row's Layout; any other row opens the page editor.
                                R.id.menu_edit -> if (currentClickPosition == 1) {
                                    EditDataManager.getWork().subscribe({ work ->
                                        TextEditActivity.open(
                                            context as Activity,
                                            work,
                                            this@DetailAdapter.data[currentClickPosition],
                                            TextEditActivity.PROLOGUE_EDIT
                                        )
                                    })
                                    {

                                    }
                                } else {
                                    startEdit()
                                }
                                R.id.menu_delete ->

                                    showDeletePageDialog()

                                R.id.menu_sort -> {
                                    // The first sort creates the bottom dialog and looks up its
                                    // wheel inside the shared content view; later sorts just
                                    // reshow it.
                                    if (mBaseDialog == null) {
                                        mBaseDialog = BaseDialog.showAsData(context, baseDialogData)
                                        mWheelPicker = view.findViewById<WheelPicker>(R.id.wheelpicker)
                                    } else {
                                        mBaseDialog!!.showInBottom(-1, 0)
                                    }

                                    // Labels are one-based: three pages give 第1页, 第2页 and 第3页. The
                                    // preselected item is the tapped row's page index.
                                    val serialNumbers = ArrayList<String>()
                                    EditDataManager.getPages().subscribe({ pageList ->
                                        for (i in 1..pageList.size) {
                                            serialNumbers.add("第" + i + "页")
                                        }
                                        mWheelPicker?.setData(serialNumbers)
                                        mWheelPicker?.setSelectedItemPosition(currentClickPosition - 2)
                                    })
                                    {

                                    }
                                }
                            }
                            // Returns true for every menu id, including ids not handled above.
                            return true
                        }
                    })
                }
                return mPopupMenuView
            } else {
                UIUtils.showToast("模板不可编辑")
                return null
            }
        }
        UIUtils.showToast("模板不可编辑")
        return null
    }



    /**
     * One-shot flag, so the automatic menu opening in drawSucc happens at most once per adapter.
     */
    private var isShowMore = true
    private var mIvMore: View? = null
    private var mPageItemShareDialog: PageItemShareDialog? = null
    private fun showShareDialog() {
        mIvMore?.visibility = View.INVISIBLE
        mIvMore?.postDelayed(Runnable {
            mIvMore?.visibility = View.VISIBLE
        }, 1000)
        itemView?.isDrawingCacheEnabled = false
        itemView?.destroyDrawingCache()
        itemView?.isDrawingCacheEnabled = true
        itemView?.buildDrawingCache()
        if (mPageItemShareDialog == null) {
            mPageItemShareDialog = PageItemShareDialog(mContext)
        }
        mPageItemShareDialog?.show()
        mPageItemShareDialog?.setShareInfo(ShareInfo(itemView?.drawingCache))
    }

    override fun convert(helper: BaseViewHolder, item: Layout) {
        // Rows whose layout has no pv_page view are skipped entirely, including their
        // type-specific binding.
        if (helper.getView<View>(R.id.pv_page) == null) {
            return
        }
        // context and itemView are refreshed from the row being bound, so they follow the most
        // recent bind rather than any particular row.
        context = helper.itemView.context
        this.itemView = helper.itemView
        when (item.itemType) {
            PAGE -> initPage(helper, item)
            PLUS -> initPlus(helper, item)
            PROLOGUE -> initPrologue(helper, item)
            COVER -> initCover(helper, item)
        }
    }

    private fun setdata(view: PageView, width: Int, height: Int, payload: Payload) {
        // Hands the PageView its target size as a two-element array, together with this adapter as
        // the PhotoEditProxy.
        view.setData(intArrayOf(width, height), payload,this)
    }

    private fun initCover(helper: BaseViewHolder, data: Layout) {
        val view = helper.getView<PageView>(R.id.pv_page)
        this.coverView = view
        val payload = data.payload
        // clicks on the cover are consumed without any action
        view.setOnClickListener { }
        // The cover is drawn wider than the screen and clipped by its frame. With a 1080 px screen
        // and scale 0.75, the PageView gets 1098 x 1464, while fl_boder is sized 1080 x 1429 (1464
        // * 2838 / 2906, rounded down).
        val screenWidth = (UIUtils.getScreenWidth() / 0.9833497f).toInt()
        val height = Math.ceil((screenWidth / payload.scale).toDouble()).toInt()
        val llFrame = helper.getView<View>(R.id.fl_boder)

        val layoutParams = llFrame.layoutParams
        layoutParams.width = UIUtils.getScreenWidth()
        layoutParams.height = (height * 2838f / 2906f).toInt()
        setdata(view, screenWidth, height, payload)
        // Re-lays out the frame so the changed width and height take effect.
        llFrame.requestLayout()
    }

    private fun openCover() {
        EditDataManager.getWork().subscribe({ work ->

            if (work.id > 0) {
                BootInfoManager.getBootinfo().subscribe({
                    val print = it.print
                    val coverEditHtml = print.coverEditHtml

                    if (coverEditHtml == null || coverEditHtml.equals("")) {
                        SelectCoverActivity.open(context, work, coverView, data[0])
                    } else {
                        NewWebViewActivity.openForResult(context as Activity, coverEditHtml.replace("{id}", work.id.toString(), false))
                    }


                })
                {
                    UIUtils.showToast("boot数据错误")
                }



            }


        })
                {

                }




    }


    private fun initPrologue(helper: BaseViewHolder, data: Layout) {
        val view = helper.getView<PageView>(R.id.pv_page)
        val payload = data.payload
        helper.getView<TimeLineView>(R.id.tlv_date).hideTopLine()

        val pageIndex = helper.getView<View>(R.id.tv_page_index)
        // Prologue rows hide the page number but keep its space, since INVISIBLE still takes
        // layout room.
        pageIndex.visibility = View.INVISIBLE

        val ivMore = helper.getView<View>(R.id.iv_more)
        // Tapping more records this row's position and shows the shared popup with the no-sort
        // menu.
        ivMore?.setOnClickListener(View.OnClickListener { v ->
            currentClickPosition = helper.layoutPosition
            val pop = getPop(data)
            pop?.inflate(R.menu.menu_pop_nosort, MenuBuilder(context))
            pop?.show(v)
        })




        // Width is what remains after the timeline and end padding, for example 1080 - 120 - 40 =
        // 920; height is ceil(920 / scale), which gives 920 at scale 1.0.
        val screenWidth = (UIUtils.getScreenWidth() - ResourceUtils.getDimen(R.dimen.timeline_width) - ResourceUtils.getDimen(R.dimen.page_item_padding_end)).toInt()
        val height = Math.ceil((screenWidth / payload.scale).toDouble()).toInt()
        setdata(view, screenWidth, height, payload)
    }

    private fun initPlus(helper: BaseViewHolder, data: Layout) {
        helper.getView<TimeLineView>(R.id.tlv_date).hideTopLine()
    }

    private fun initPage(helper: BaseViewHolder, data: Layout) {

        val ivMore = helper.getView<View>(R.id.iv_more)
        // Records this row and its position before building the menu, so edit, delete and sort act
        // on it.
        ivMore?.setOnClickListener(View.OnClickListener { view ->
            currentClickPosition = helper.layoutPosition
            itemView = helper.itemView
            val pop = getPop(data)
            pop?.inflate(R.menu.menu_pop, MenuBuilder(context))
            pop?.show(view)
        })

        helper.getView<TimeLineView>(R.id.tlv_date).setDate(data.dateTag)

        val view = helper.getView<PageView>(R.id.pv_page)
        // Page rows take their payload from data.list, unlike the cover and prologue, which read
        // data.payload.
        val payload = data.list
        val pageIndex = helper.getView<TextView>(R.id.tv_page_index)
        val pageIndexText = ResourceUtils.getString(R.string.page_index)
        // The number shown is layout position minus one; for example, the row at position 2 is
        // labelled with 1.
        pageIndex.text = String.format(pageIndexText, helper.layoutPosition - 1)

        // with a single page, open its menu once after the first draw
        fun drawSucc() {
            // Fires only when mData holds exactly four items. It scrolls to position 3 and
            // simulates a tap on this row's more button.
            if (isShowMore && mData.size == 4) {
                isShowMore = false
                mRecyc.scrollToPosition(3)
                ivMore.performClick()
            }
        }
        view.setDrawListener(::drawSucc)


        // Same sizing as the prologue, so page and prologue rows render at equal widths for equal
        // scales.
        val screenWidth = (UIUtils.getScreenWidth() - ResourceUtils.getDimen(R.dimen.timeline_width) - ResourceUtils.getDimen(R.dimen.page_item_padding_end)).toInt()
        val height = Math.ceil((screenWidth / payload.scale).toDouble()).toInt()
        setdata(view, screenWidth, height, payload)
    }

    override fun onPhotoEdit(editView: CustomImageView) {
        // Builds one PreviewBean per adapter item, holding that item's image URLs and its index,
        // so preview positions match adapter positions. Cover items contribute an empty URL list.
        val listImage = ArrayList<String>()
        val objectList = ArrayList<PreviewBean>()
        for (child in mData) {
            val previewBean = PreviewBean()
            if (child.itemType != COVER) {
                if (child.payload != null) {
                    val payload = child.payload
                    for (picture in payload.picture) {
                        val url = TransFormUtils.getUrl(picture.image)
                        if (url != null)
                            previewBean.urlList.add(url)
                    }
                }
            }

            // indexOf compares with equals, so two equal Layouts would both get the index of the
            // first match.
            previewBean.position = mData.indexOf(child)
            objectList.add(previewBean)
        }
        var position = 0

        for (child in mData) {
            if (child.payload != null && child.payload.picture != null) {
                run {
                    for (picture in child.payload.picture) {
                        val url = TransFormUtils.getUrl(picture.image)
                        if (url != null)
                            listImage.add(url)
                        if (TransFormUtils.getUrl(editView.url) == picture.image)
                            position = listImage.size
                    }
                }
            }
        }
        // Images belonging to the cover, mData[0], do not open the preview. Any other image opens
        // NewPreviewImgActivity with the beans and the tapped view.
        var isInCover = false
        val layout = mData[0]
        for (picture in layout.payload.picture) {
            if (TransFormUtils.getUrl(editView.url) == TransFormUtils.getUrl(picture.image)) {
                isInCover = true
            }
        }
        if (!isInCover) {
            NewPreviewImgActivity.open(context as Activity, objectList, editView)
        }
    }
}
