/*
 * Loads the work being edited and resolves layouts for its cover, prologue and pages, in that
 * order. Each layout is tagged with an item type and a date label, photo transforms are copied
 * onto matching picture elements, and the list goes to the view. initData must run first, because
 * mWork is lateinit and canAddPage, useStory and dateTags all read it. The crash_work_id
 * preference holds the open work's id from initData until save resets it to -1. Cover and prologue
 * edits are saved through EditDataManager and then re-resolved into a single Layout.
 */
package com.belnelix.xiaoqingshu.newedit.presenter

import android.text.TextUtils

import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.ThrowableConsumer
import com.belnelix.xiaoqingshu.data.user.UserReopository
import com.belnelix.xiaoqingshu.db.sp.SPClient
import com.belnelix.xiaoqingshu.detail.repository.DetailRepository
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder
import com.belnelix.xiaoqingshu.home.bean.v2.Work
import com.belnelix.xiaoqingshu.http.HttpResultFunction
import com.belnelix.xiaoqingshu.http.JsonConvert
import com.belnelix.xiaoqingshu.http.OkGoClient
import com.belnelix.xiaoqingshu.http.bean.HttpResult
import com.belnelix.xiaoqingshu.http.bean.QueryParameter
import com.belnelix.xiaoqingshu.message.bean.MobileInfo
import com.belnelix.xiaoqingshu.newedit.adapter.DetailAdapter
import com.belnelix.xiaoqingshu.newedit.contract.NewDetailContract
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.lzy.okrx2.adapter.ObservableBody

import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class NewDetailPresenter(newDetailActivity: NewDetailContract.View) : NewDetailContract.Presenter {

    /**
     * Set inside initData's flatMap; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mWork: Work
    private val mView: NewDetailContract.View
    var mDetailRepository: DetailRepository = DetailRepository()

    init {
        mView = newDetailActivity
    }

    override fun checkBindPhone(): Observable<Boolean> {

        // Maps the current user to true only when mobile info exists and its number is non-empty.
        return UserReopository.getInstance().user.map { user ->
            val mobile: MobileInfo? = user.mobile
            mobile != null && !TextUtils.isEmpty(mobile.mobile)
        }

    }

    override fun getWork(): Observable<Work> {
        return EditDataManager.getWork()
    }


    override fun deleteWork(): Observable<Boolean> {
        return EditDataManager.deleteWork()
    }

    /*
    保存数据
     */
    override fun save() {
        // -1 replaces the work id that initData stored.
        SPClient.putInt("crash_work_id", -1)
    }


    /*
    合成
     */
    override fun initData() {
        val layouts = ArrayList<Layout>()
        // Tags layouts by index (0 cover, 1 prologue, the rest pages), appends a PLUS entry after
        // tagging so that entry gets no date, copies transforms, then sends a copy to the view. It
        // mutates the shared layouts list.
        val setdata = { cover: kotlin.Boolean ->
            val dateTags = dateTags
            for (i in 0 until layouts.size) {
                var itemType = DetailAdapter.PAGE
                if (i == 0) {//首页
                    itemType = DetailAdapter.COVER
                } else if (i == 1) {//前言
                    itemType = DetailAdapter.PROLOGUE
                }
                layouts[i].itemType = itemType
                // dateTags has pages.size + 2 entries, so layouts must not hold more. With 3
                // pages, indices 0 to 4 get cover, prologue and three page dates.
                layouts[i].dateTag = dateTags[i]
            }
            val ending = Layout()
            ending.itemType = DetailAdapter.PLUS
            layouts.add(ending)


            //设置
            for (layout in layouts) {
                // Skips the PLUS entry and any layout without a list.
                if (layout.list != null) {
                    val pictureElements = layout.list.picture
                    for (pictureElement in pictureElements) {
                        for (page in mWork.pages) {
                            for (photo in page.photos) {
                                // Every page photo is checked, so when several photos share the
                                // element's image src, the last match's transform wins.
                                if (pictureElement.image == photo.src) {
                                    pictureElement.transform = photo.transform
                                }
                            }
                        }
                    }
                }
            }

            mView.fullPages(ArrayList(layouts), cover)
        }
        // concat subscribes to the cover, prologue and page sources one after another, so their
        // lists reach onNext in that order. setdata(false) runs only on completion; on error,
        // ThrowableConsumer handles it and the view gets no full list.
        EditDataManager.getWork()
                .flatMap{ work: Work ->
                    mWork = work.setImagesCompressedPath()
                    // The id is recorded before any layout loads and stays until save writes -1.
                    SPClient.putInt("crash_work_id", work.id)
                    Observable.concat(
                            mDetailRepository.getLayout(work.cover)
                                    .doOnNext { layouts1: List<Layout> ->
                                        layouts.addAll(layouts1)
                                        // The cover is shown on its own first; clearing afterwards
                                        // lets the subscriber below add the cover again, so the
                                        // final pass gets cover, prologue and pages in order.
                                        setdata(true)
                                        layouts.clear()
                                    },
                            mDetailRepository.getLayout(work.prologue),
                            mDetailRepository.getLayouts(work.pages)

                    )
                }
                .subscribe(Consumer { layouts1: List<Layout> -> layouts.addAll(layouts1) }, ThrowableConsumer("打开作品失败")
                        , Action {
                    // Runs once all three sources complete, when layouts holds cover, prologue and
                    // pages in order.
                    setdata(false)
                })
    }


    override fun canAddPage(): Boolean {
        val maxPageCount = PrintConfigHolder.getMaxPageCount()
        // With a limit of 20, a work with 20 pages returns false, and the dialog states the limit.
        val canAddPage = mWork.pages.size < maxPageCount
        if (!canAddPage) {
            mView.showMessageDialog("每个作品最多" + maxPageCount + "页")
        }
        return canAddPage
    }

    /*
    首页，前言，页，的时间文字
     */
    private val dateTags: List<String>
        get() {
            // Rebuilt from mWork on every access.
            val pages = mWork.pages
            val dateTags = ArrayList<String>(pages.size + 1)
            dateTags.add(ResourceUtils.getString(R.string.cover))
            dateTags.add(ResourceUtils.getString(R.string.prologue))
            for (page in pages) {
                dateTags.add(page.getDateTagString())
            }
            return dateTags
        }


    //更新封面
    fun updataCover(coverLite: CoverLite): Observable<Layout> {
        // The cover is saved first, then its layout is fetched. Only the first layout is returned,
        // marked COVER; an empty list fails the stream with an index error.
        return EditDataManager.updataCover(coverLite)
                .flatMap { work -> mDetailRepository.getLayout(coverLite) }
                .map { layouts ->
                    val layout = layouts[0]
                    layout?.itemType = DetailAdapter.COVER
                    layout
                }
    }

    //更新前言
    fun upDataPrologue(prologue: Prologue): Observable<Layout> {
        // Uses the same save-then-resolve order as updataCover, but returns the first layout
        // without setting its item type.
        return EditDataManager.savePrologue(prologue)
                .flatMap { work-> mDetailRepository.getLayout(prologue) }
                .map { it[0] }
    }


    fun useStory(): Observable<Work> {

        // Sends storyWorkId from the loaded work and toBeAddWorkId from EditDataManager, parses
        // the body as HttpResult<Work>, and maps it through HttpResultFunction to a Work.
        return (OkGoClient.getRequest<HttpResult<Work>>("http://api.example/loveletter/v1/story/write"
                , QueryParameter("storyWorkId", mWork.id)
                , QueryParameter("toBeAddWorkId", EditDataManager.useStoryWorkId))
                .converter(object : JsonConvert<HttpResult<Work>>() {

                })
                .adapt(ObservableBody()) as Observable<HttpResult<Work>>)
        .map( HttpResultFunction<Work>())

    }


}
