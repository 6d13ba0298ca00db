/*
 * Shows one work as a scrolling list of page layouts and sends the user from it to page adding,
 * cover and prologue editing, sharing, deleting and print ordering. The work itself lives in
 * EditDataManager, which handlers read through getWork() or presenter.getWork().
 * NewDetailPresenter loads it and calls back fullPages, which hands the layouts to DetailPageBuild
 * and sets which toolbar buttons show. The OPEN_TYPE extra (default, story or history) decides
 * what the add-page button does and which buttons appear. Results come back through EventBus
 * subscriptions and onActivityResult, and onDestroy undoes the registrations made in initView and
 * checkSize.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.fastjson.JSON
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.base.DialogFactory
import com.belnelix.xiaoqingshu.db.sp.SPClient
import com.belnelix.xiaoqingshu.detail.callback.WorkMoreSheetClickListener
import com.belnelix.xiaoqingshu.detail.holder.WorkMoreDialog
import com.belnelix.xiaoqingshu.detail.holder.WorkShareDialog
import com.belnelix.xiaoqingshu.edit.activity.SelectCoverActivity
import com.belnelix.xiaoqingshu.edit.activity.TextEditActivity
import com.belnelix.xiaoqingshu.edit.bean.event.MyWorkListRefreshEvent
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Work
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo
import com.belnelix.xiaoqingshu.http.HttpResultFunction
import com.belnelix.xiaoqingshu.http.JsonConvert
import com.belnelix.xiaoqingshu.http.OkGoClient
import com.belnelix.xiaoqingshu.http.bean.HttpResult
import com.belnelix.xiaoqingshu.http.upload.OttoBus
import com.belnelix.xiaoqingshu.http.upload.bean.ImageUploadQueueSizeEvent
import com.belnelix.xiaoqingshu.newedit.adapter.DetailAdapter
import com.belnelix.xiaoqingshu.newedit.bean.EventBean
import com.belnelix.xiaoqingshu.newedit.contract.NewDetailContract
import com.belnelix.xiaoqingshu.newedit.presenter.NewDetailPresenter
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.newedit.viewbuild.DetailPageBuild
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry
import com.belnelix.xiaoqingshu.setting.activity.ValidateActivity
import com.belnelix.xiaoqingshu.share.bean.ShareInfo
import com.belnelix.xiaoqingshu.utils.BootInfoManager
import com.belnelix.xiaoqingshu.utils.NetworkUtil
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.belnelix.xiaoqingshu.view.DoubleTapTitlebar
import com.belnelix.xiaoqingshu.webview.activity.WebViewActivity
import com.telbeno.queue.QueueManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import com.lzy.okrx2.adapter.ObservableBody

import kotlinx.android.synthetic.main.activity_newdetail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the contract view for NewDetailPresenter and as the one click listener for the title bar
 * and bottom buttons, dispatching by view id in onClick.
 */
class NewDetailActivity : BaseActivity(), NewDetailContract.View, View.OnClickListener {
    private lateinit var presenter: NewDetailPresenter
    /**
     * Shared progress dialog, created lazily by showProgressDialog and reused;
     * dismissProgressDialog only hides it, so the same object is shown again next time.
     */
    private var mDialog: MaterialDialog? = null
    private lateinit var pagesBuild: DetailPageBuild
    /**
     * Set by fullPages. Index 0 is read as the cover by the scroll fade, sharing and cover
     * editing, so those paths need fullPages to have run first.
     */
    private lateinit var layouts: List<Layout>
    /**
     * Both sheets are built in initDialog once the work has loaded; until then the safe calls in
     * showMore and the share path do nothing.
     */
    private var mWorkShareDialog: WorkShareDialog? = null
    private var mWorkMoreDialog: WorkMoreDialog? = null

    override fun bindLayout(): Int {
        return R.layout.activity_newdetail
    }

    override fun initView() {
        setStatusbarTextColor(true)
        hideToolbar()
        initListener()
        // Registers the CoverLite and EventBean subscriptions below; onDestroy unregisters them.
        EventBus.getDefault().register(this)
    }

    /**
     * Receives a cover change from the bus. It scrolls the page builder to position 0 first, even
     * for covers it then ignores because their label is null. A null title blanks the title text.
     * The presenter then saves the cover and the builder redraws it from the returned value.
     * Errors are dropped.
     */
    @Subscribe
    fun cover(coverLite: CoverLite) {
        pagesBuild.scrollTo(0)
        if (coverLite.label == null) return
        if (coverLite.title == null) {
            tv_work_title.text = ""
        } else {
            tv_work_title.text = coverLite.title
        }
        presenter.updataCover(coverLite).subscribe({
            pagesBuild.upDataCover(it)
        }, {})
    }

    private fun initListener() {
        iv_back.setOnClickListener(this)
        iv_add_page.setOnClickListener(this)
        iv_print.setOnClickListener(this)
        help_write_story.setOnClickListener(this)
    }

    /**
     * Bus handler with priority 1 that fullPages also calls directly. It registers a data listener
     * keyed by this activity that shows the help-write button while the work has no pages and
     * hides it once pages exist. A null work or null page list leaves the button as it is.
     */
    @Subscribe(priority = 1)
    fun checkSize(eventBean: EventBean? = null) {
        EditDataManager.addDataListener(this, Consumer {
            val integer = it?.pages?.size
            if (it != null && integer != null)
                if (integer > 0) goneHelpWrite() else showHelpWrite()
        })
    }

    /**
     * iv_more only reaches this handler after initTitlebar sets its listener, which happens once
     * the work has loaded.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back ->
                //返回
                onBackPressed()
            R.id.iv_more ->
                //更多
                showMore()
            R.id.iv_add_page ->
                //加页
                addPage()
            R.id.iv_print ->
                //拼页
                print()
            R.id.help_write_story -> helpWriteStory()
            else -> {
            }
        }
    }

    /**
     * A work with a positive id is saved and gets the normal sheet; any other id uses showInDelect
     * instead.
     */
    private fun showMore() {
        presenter.getWork().subscribe(Consumer {
            if (it.id > 0) {
                mWorkMoreDialog?.show()
            } else {
                mWorkMoreDialog?.showInDelect()
            }
        })
    }

    /**
     * 请人帮忙提交
     */
    private fun helpWriteStory() {
        // Stores the work id in EditDataManager.useStoryWorkId before opening the helper list. On
        // return, onResume of a default-type screen sees a value other than -1, reloads the work
        // and resets the id to -1.
        presenter.getWork().subscribe({
            EditDataManager.useStoryWorkId = it.id
            HelpWriteListActivity.open(this)
        }, {
            UIUtils.showToast(it.message)
        })
    }

    /**
     * 拼页
     */
    private fun print() {
        // Printing needs a bound phone number. False sends the user to ValidateActivity to bind
        // one, and an error only shows a toast. When bound, the progress dialog stays up until
        // gotoSelectProduct dismisses it, or until getWork fails.
        presenter.checkBindPhone()
                .subscribe({
                    if (it) {
                        showProgressDialog()
                        presenter.getWork().subscribe({
                            // Passes the page count to the dialog, which showProgressDialog built
                            // as indeterminate.
                            mDialog?.setProgress(it.totalPages)
                            gotoSelectProduct()
                        }, { dismissProgressDialog() })
                    } else {
                        ValidateActivity.open(this, ValidateActivity.BIND_PHONE_NUMBER)
                    }
                }, {
                    UIUtils.showToast("检查手机号绑定错误")
                })
                .isDisposed
    }

    /**
     * 加页
     */
    private fun addPage() {
        // Three modes by OPEN_TYPE. Story: the presenter applies the story, the result is stored
        // and RESULT_OK goes back to the caller. History: the stored work is uploaded and the
        // screen closes on success. Default: a photo picker opens if more pages are allowed.
        if (intent.getIntExtra(OPEN_TYPE, TYPE_DEFAULT) == TYPE_STORY) {
            showProgressDialog()
            // useStory may return null, and in that case the progress dialog stays shown.
            presenter.useStory()?.subscribe({
                dismissProgressDialog()
                EditDataManager.setWork(it)
                setResult(Activity.RESULT_OK)
                finish()
            }, { dismissProgressDialog() })
        } else if (intent.getIntExtra(OPEN_TYPE, TYPE_DEFAULT) == TYPE_HISTORY) {
            var dialog = DialogFactory.createProcessBuilder(this).show()
            EditDataManager.getWork().subscribe({
                val pages = it.pages
                // Each page's images get their remote paths set before the work is serialized to
                // JSON as the PUT body.
                pages.forEach {
                    it.setImagesRemotePath()
                }
                OkGoClient.putRequest<HttpResult<WorkInfo>>(Uri.parse("http://api.example/work/v4/work/").buildUpon().appendPath(it.id.toString())
                        .appendPath("force").appendQueryParameter("params", "lovebook").build().toString(), JSON.toJSONString(it))
                        .converter(object : JsonConvert<HttpResult<WorkInfo>>() {})
                        .adapt(ObservableBody())
                        .map(HttpResultFunction<WorkInfo>())
                        .subscribe(object : Observer<WorkInfo> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            // Only success closes the screen. On error the dialog is dismissed and
                            // the user stays here.
                            override fun onNext(t: WorkInfo) {
                                dialog.dismiss()
                                finish()
                            }

                            override fun onError(e: Throwable) {
                                dialog.dismiss()
                            }

                            override fun onComplete() {
                            }

                        })
            })
        } else {
            // When canAddPage is false nothing happens and no message is shown.
            if (EditDataManager.canAddPage()) {
                EditDataManager.getWork().subscribe(Consumer {
                    // The picker allows one photo up to the per-page maximum from
                    // PrintConfigHolder. It marks photos the work already uses and starts at the
                    // work's last photo. The chosen photos come back through onActivityResult.
                    val builder = GalleryBuilder.from(this)
                            .type(2)
                            .minPickPhoto(1)
                            .maxPickPhoto(PrintConfigHolder.getMaxPhotoOnePage())
                    builder
                            .usedByCompress(it.allUsedPhotos)
                            .toImage(it.getLastPhoto())
                            .start()
                })

            }
        }
    }

    /**
     * 加载web拼页
     */
    internal fun gotoSelectProduct() {
        // Dismisses the print progress dialog, then opens the product page with the page count and
        // work id as query parameters. For example, 24 pages and id 1001 append page=24 and
        // confirm2=1001 to the configured uri. Errors are ignored, so the dialog stays open if
        // getWork fails here.
        EditDataManager.getWork().subscribe({
            dismissProgressDialog()

            val uri = PrintConfigHolder.getProductHtmlUri()
                    .buildUpon()
                    .appendQueryParameter("page", it.totalPages.toString())
                    .appendQueryParameter("confirm2", it.id.toString())
                    .build()
            WebViewActivity.open(this, uri.toString())

        }, {

        })
    }

    /**
     * 监听文件队列
     *
     * @param imageUploadQueueSizeEvent
     */
    private fun incrementProgress(imageUploadQueueSizeEvent: ImageUploadQueueSizeEvent) {
        // Acts only when the upload queue is empty: it opens the product page, dismisses progress
        // and clears the queue listener so no further callbacks arrive.
        if (imageUploadQueueSizeEvent.size == 0) {
            gotoSelectProduct()
            dismissProgressDialog()
            QueueManager.getInstance().addListener(null)
        }
    }

    /**
     * allLayouts must hold at least one layout, since index 0 is read as the cover.
     */
    override fun fullPages(allLayouts: List<Layout>, isCover: Boolean) {
        this.layouts = allLayouts
        addOnScrollListener(allLayouts[0])
        pagesBuild.loadNewData(allLayouts)

        // When this is not a cover-only update, help-write visibility follows the layout count: 3
        // layouts keep it visible, and 4 or more hide it. checkSize below then sets it again by
        // page count.
        if (!isCover) {
            if (layouts.size > 3) goneHelpWrite() else showHelpWrite()
        }
        iv_add_page.visibility = View.VISIBLE
        // The more and print buttons show only on a default-type open; story and history opens
        // keep only add-page.
        if (intent.getIntExtra(OPEN_TYPE, TYPE_DEFAULT) == TYPE_DEFAULT) {
            iv_more.visibility = View.VISIBLE
            iv_print.visibility = View.VISIBLE
        }

        checkSize()
        // An unsaved work (id 0 or less) hides add-page and print again, overriding the visibility
        // set above.
        EditDataManager.getWork().subscribe(Consumer {
            if (it.id <= 0) {
                iv_add_page.visibility = View.GONE
                iv_print.visibility = View.GONE
            }
        })
    }

    /**
     * Story and history opens hide help-write and reuse the add-page button with the use_story
     * icon, matching the first two branches of addPage.
     */
    override fun initData(intent: Intent) {
        presenter = NewDetailPresenter(this)
        if (intent.getIntExtra(OPEN_TYPE, TYPE_DEFAULT) == TYPE_STORY) {
            goneHelpWrite()
            iv_add_page.setImageResource(R.drawable.use_story)
        } else if (intent.getIntExtra(OPEN_TYPE, TYPE_DEFAULT) == TYPE_HISTORY) {
            goneHelpWrite()
            iv_add_page.setImageResource(R.drawable.use_story)
        }
        //初始化标题
        EditDataManager.getWork().subscribe(Consumer {
            // The title bar and dialogs need the loaded work, so they are set up inside this
            // subscription rather than directly.
            initTitlebar(it)
            initDialog(it)
        })
        presenter.initData()
        // pagesBuild wraps rv_pages; fullPages, cover and the result handlers all call into it.
        pagesBuild = DetailPageBuild(rv_pages)
    }

    private fun initDialog(workInfo: WorkInfo) {
        mWorkShareDialog = WorkShareDialog(this)
        mWorkShareDialog?.setShareInfo(ShareInfo(workInfo))
        mWorkMoreDialog = WorkMoreDialog(this)
        mWorkMoreDialog?.setSheetClickListener(object : WorkMoreSheetClickListener {
            override fun showHistory() {

            }

            override fun onShareClick() {
                // layouts[0] is the cover layout, drawn into the sheet's preview that the share captures
                mWorkShareDialog?.setCoverLayout(layouts[0])
                mWorkShareDialog?.show()
            }

            override fun onEditClick() {
                // Cover editing is offered only for a saved work (id above 0). When the boot info
                // has a non-empty coverEditHtml, its {id} placeholder is replaced with the work id
                // (id 57 turns {id} into 57) and that page opens for a result. Otherwise the
                // native cover picker gets the work, the cover view and the cover layout.
                presenter.getWork().subscribe({ work ->
                    if (work.id > 0) {
                        BootInfoManager.getBootinfo().subscribe({
                            val print = it.print
                            val coverEditHtml = print.coverEditHtml
                            if (coverEditHtml != null && coverEditHtml != "") {
                                NewWebViewActivity.openForResult(this@NewDetailActivity, coverEditHtml.replace("{id}", work.id.toString()))
                            } else {
                                SelectCoverActivity.open(this@NewDetailActivity, work, pagesBuild.coverView, layouts[0])
                            }
                        }, {
                            UIUtils.showToast("boot数据错误")
                        })
                    }
                }, {

                })
            }

            override fun onDeleteClick() {
                deleteCurrentWork()
            }

            override fun onPrintClick() {
                // Goes through the print button's path, so the phone-binding check applies here
                // too.
                onClick(iv_print)
            }
        })
    }

    private fun initTitlebar(workInfo: WorkInfo) {
        tv_work_title.text = workInfo.title
        // From Lollipop on, the title row is padded down by the status bar height. On older
        // versions the title bar height is reduced by that height instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ll_title.setPadding(0, UIUtils.getStatusBarHeight(), 0, 0);
        } else {
            val layoutParams = rl_title.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = ResourceUtils.getDimen(R.dimen.detail_title_height_21) - UIUtils.getStatusBarHeight()
            rl_title.requestLayout()
        }
        // A double tap on the title bar scrolls the list back to the first item.
        rl_title.setOnDoubleClickListener(object : DoubleTapTitlebar.OnDoubleClickListener {
            override fun onDoubleClick(v: View) {
                rv_pages.smoothScrollToPosition(0)
            }
        })
        iv_more.setOnClickListener(this)
    }


    /**
     * Fades in the title bar as the list scrolls past the cover image. The cover's first picture
     * must be a CompositePicture whose size holds width, then height.
     */
    private fun addOnScrollListener(coverLayout: Layout) {
        val list = coverLayout.list
        val compositePicture = list.picture[0] as CompositePicture
        val size = compositePicture.size
        //获取封面高度
        val imageHeight: Int = (1f * UIUtils.getScreenWidth() * size[1] / size[0]).toInt()
        //设置滚动监听
        rv_pages.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                val scrollY = rv_pages.computeVerticalScrollOffset()
                // Scroll offset divided by the cover height at screen width. With a 1080 px screen
                // and a 750x1000 cover the height is 1440, so 720 px of scroll gives 0.5. Icons
                // turn dark above 0.8 (past 1152 px), and the bar turns white only after the cover
                // is scrolled fully past.
                val percent = 1f * scrollY / imageHeight
                view_toolbar_bg.alpha = percent
                tv_work_title.alpha = percent
                iv_back.setImageResource(if (percent > 0.8f) R.drawable.back_dark else R.drawable.back_light)
                iv_more.setImageResource(if (percent > 0.8f) R.drawable.more_dark else R.drawable.more_light)
                rl_title.setBackgroundResource(if (percent > 1f) R.color.white else R.color.translucent)
            }
        })
    }

    override fun dismissProgressDialog() {
        // Skips dismissing while the activity is finishing; the dialog object is kept for reuse.
        if (mDialog != null && mDialog!!.isShowing && !isFinishing) {
            mDialog!!.dismiss()
        }
    }

    override fun showMessageDialog(s: String) {

    }

    override fun showProgressDialog() {
        // Builds an indeterminate progress dialog once and reshows that same dialog afterwards.
        if (mDialog == null) {
            mDialog = DialogFactory.createProcessBuilder(this)
                    .progress(true, 0)
                    .show()
        } else {
            mDialog!!.show()
        }
    }

    fun showHelpWrite() {
        // The change goes through runOnUiThread, so data-listener callbacks can call this without
        // depending on the calling thread.
        runOnUiThread {
            help_write_story.visibility = View.VISIBLE
        }
    }

    fun goneHelpWrite() {
        runOnUiThread {
            help_write_story.visibility = View.GONE
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // The work is saved after the default back handling has started finishing the activity; a
        // successful delete also leaves through this path.
        presenter.save()
    }

    override fun onResume() {
        super.onResume()
        dismissProgressDialog()
        // Reloads when EditDataManager reports changes. It reloads again on a default-type open
        // when helpWriteStory left a story id, then resets that id to -1 so the reload happens
        // once.
        if (EditDataManager.checkUpdata()) {
            presenter.initData()
        }
        if (EditDataManager.useStoryWorkId == -1) {
        } else {
            if (intent.getIntExtra(OPEN_TYPE, TYPE_DEFAULT) == TYPE_DEFAULT) {
                presenter.initData()
                EditDataManager.useStoryWorkId = -1
            }
        }
    }

    override fun onDestroy() {
        // Tells work lists to refresh, resets the stored crash work id to -1, and releases the bus
        // registrations, the data listener and the page builder.
        OttoBus.getInstance().post(MyWorkListRefreshEvent())
        OttoBus.getInstance().unregister(this)
        SPClient.putInt("crash_work_id", -1)
        EventBus.getDefault().unregister(this)
        EditDataManager.removeListener(this)
        pagesBuild.destory()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every branch below needs the result intent, so a result without data does nothing.
        if (data == null) return

        // A successful result that carries a WorkInfo with a cover updates the cover whatever the
        // request code. The request-code branches below are checked separately.
        if (resultCode == RESULT_OK) {
            val coverData = data.getSerializableExtra("coverData")
            if (coverData != null && coverData is WorkInfo) {
                val cover = coverData.cover
                if (cover != null) {
                    presenter.updataCover(cover)
                            .subscribe({
                                pagesBuild.upDataCover(it)
                            }, {

                            })
                }
            }
        }

        // Request code 2: the picked photos become a new page. Once it is added, its index in the
        // returned page list is used to insert it into the list and open the page editor. A
        // failure shows a network hint when offline, and otherwise the error message.
        if (requestCode == 2) {
            val photos = data.getSerializableExtra("photos") as List<PhotoEntry>
            val page = Page(photos)
            val mDialog = DialogFactory.createSaveBuilder(this)
                    .show()
            EditDataManager.addPage(page).subscribe({
                val indexOf = it.indexOf(page)
                pagesBuild.addData(EventBean(page, indexOf, EventBean.Action.ADD))
                mDialog.dismiss()
                NewEditPageActivity.open(this, indexOf, NewEditPageActivity.EDIT_PAGE, null)
            }, {
                mDialog.dismiss()
                if (!NetworkUtil.connectNetwork()) {
                    UIUtils.showToast("请检查网络链接是否正常！")
                } else {
                    UIUtils.showToast("加页失败" + it.message)
                }
            })
        } else if (requestCode == 4) {
            val photos = data.getSerializableExtra("photos") as List<PhotoEntry>

            val page = Page(photos)
            // Inserts at the position last clicked in DetailAdapter and opens the editor in insert
            // mode. The static position is reset to 0 right after subscribing, so later inserts
            // use 0 unless a new click sets it.
            EditDataManager.insertPage(DetailAdapter.currentClickPosition, page)
                    .subscribe({
                        NewEditPageActivity.open(this, it.indexOf(page), NewEditPageActivity.INSERT_PAGE, null)
                    }, {
                        if (!NetworkUtil.connectNetwork()) {
                            UIUtils.showToast("请检查网络链接是否正常！")
                        } else {
                            UIUtils.showToast("加页失败" + it.message)
                        }
                    })
            DetailAdapter.currentClickPosition = 0
        } else if (requestCode == TextEditActivity.PROLOGUE_EDIT) {
            val prologue = data.getSerializableExtra("prologue") as Prologue

            // The presenter saves the edited prologue and the builder redraws it; a null return
            // from upDataPrologue skips both.
            presenter.upDataPrologue(prologue)
                    ?.subscribe({
                        pagesBuild.upDataPrologue(it)
                    }, {})
        }
    }

    /**
     * 确认后删除当前作品
     */
    internal fun deleteCurrentWork() {
        // Builds a confirmation that names the work, or a default book name when the title is
        // empty; only the positive button deletes. A true result refreshes work lists and leaves
        // through onBackPressed, and false shows a failure toast.
        presenter.getWork().subscribe({
            val s = if (it.title != "") {
                "确定要删除小情书《${it.title}》吗？此操作会删除书里所有照片并无法恢复！"
            } else {
                "确定要删除小情书《我爱你故事书》吗？此操作会删除书里所有照片并无法恢复！"
            }
            DialogFactory.createBuilder(this)
                    .cancelable(true)
                    .content(s)
                    .positiveText("确定删除")
                    .onPositive(MaterialDialog.SingleButtonCallback { dialog, which ->
                        presenter.deleteWork()
                                .subscribe({
                                    if (it) {
                                        OttoBus.getInstance().post(MyWorkListRefreshEvent())
                                        this@NewDetailActivity.onBackPressed()
                                    } else {
                                        UIUtils.showToast("删除失败")
                                    }
                                })
                    })
                    .negativeText("取消")
                    .negativeColorRes(R.color.dialog_negative_text)
                    .show()
        }, {

        })

    }

    companion object {

        /**
         * OPEN_TYPE values read from the intent; a missing extra counts as TYPE_DEFAULT.
         */
        const val TYPE_DEFAULT = 0

        const val TYPE_STORY = 1

        const val TYPE_HISTORY = 2

        const val OPEN_TYPE = "open_type"

        /**
         * Story open: it refuses a work that has neither an id of at least 1 nor a cover. It loads
         * the work into EditDataManager behind the progress dialog, then starts this screen for a
         * result with request code 0. Load errors only close the dialog.
         */
        fun openFromStory(context: Activity, workInfo: WorkInfo, progressDialog: MaterialDialog = DialogFactory.createProcessBuilder(context).build()) {
            if (workInfo.id < 1 && workInfo.cover == null) {
                return
            }

            progressDialog.show()
            EditDataManager.loadData(workInfo)
                    .subscribe(Consumer {
                        progressDialog.dismiss()

                        val intent = Intent(context, NewDetailActivity::class.java)
                        intent.putExtra("work_info", workInfo)
                        intent.putExtra(OPEN_TYPE, TYPE_STORY)
                        context.startActivityForResult(intent, 0)
                    }, Consumer { progressDialog.dismiss() })
        }

        /**
         * History open applies the same id-or-cover guard but stores the work directly without
         * loading it, so the screen starts at once with request code 0.
         */
        fun openFormHistory(context: Activity, workData: Work) {
            if (workData.id < 1 && workData.cover == null) {
                return
            }
            EditDataManager.setWork(workData)

            val intent = Intent(context, NewDetailActivity::class.java)
            intent.putExtra("work_info", workData)
            intent.putExtra(OPEN_TYPE, TYPE_HISTORY)
            context.startActivityForResult(intent, 0)
        }
    }
}
