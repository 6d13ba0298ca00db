/*
 * Hosts the full-screen editor for one album page, identified by its index in EditDataManager.
 * initData loads that page and its candidate layouts, and drawPage sizes the PageView and hands it
 * the page. Edits made inside PageView are pulled back into mPage through syncPage before saving,
 * sharing or text checks. Results from child editors arrive either through onActivityResult (text)
 * or as ResultBean events on EventBus (photo edits), and each one reloads the page and redraws it.
 * Leaving the screen saves or deletes the page and posts an EventBean so the caller can update its
 * list.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.SharedElementCallback
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.TimePickerView
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.base.DialogFactory
import com.belnelix.xiaoqingshu.base.ThrowableConsumer
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository
import com.belnelix.xiaoqingshu.db.PhotoModuleClient
import com.belnelix.xiaoqingshu.detail.bean.TomgoRequestParams
import com.belnelix.xiaoqingshu.edit.activity.TextEditActivity
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text
import com.belnelix.xiaoqingshu.edit.callback.PageMoreSheetClickListener
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy
import com.belnelix.xiaoqingshu.edit.holder.PageMoreDialog
import com.belnelix.xiaoqingshu.edit.holder.PageShareDialog
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.newedit.bean.EventBean
import com.belnelix.xiaoqingshu.newedit.bean.ResultBean
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.newedit.utils.StringUtils
import com.belnelix.xiaoqingshu.newedit.view.PageView
import com.belnelix.xiaoqingshu.share.bean.ShareInfo
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.DateUtil
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.belnelix.xiaoqingshu.utils.TransitionHelper
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.belnelix.xiaoqingshu.view.DrawableTextView
import com.belnelix.xiaoqingshu.view.text.CustomTextView

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the PhotoEditProxy for PageView, the click handler for the toolbar buttons and the
 * listener for the "more" sheet's share and delete actions.
 */
class NewEditPageActivity : BaseActivity(), PhotoEditProxy, View.OnClickListener,PageMoreSheetClickListener {

    companion object {

        /**
         * Intent extra key that holds the mode. The mode is one of the three constants below and
         * is also passed as the request code.
         */
        const val PAGE_MOUDLE = "PAGE_MOUDLE"

        /**
         * Both ADD_PAGE and INSERT_PAGE make onBackPressed post an ADD event. Every other mode,
         * including EDIT_PAGE, posts UPDATA.
         */
        const val ADD_PAGE = 0x01
        const val INSERT_PAGE = 0x04
        const val EDIT_PAGE = 0x03

        const val DATA_INDEX = "DATA_INDEX"

        /**
         * Launches the editor for the page at the given index. With no itemView it starts a plain
         * activity-for-result. Otherwise the item view becomes a shared element named "page", so
         * the page appears to expand from the list cell.
         */
        fun open(context: Activity, index: Int, mode: Int, itemView: View?) {
            val intent = Intent(context, NewEditPageActivity::class.java)
                    .putExtra(PAGE_MOUDLE, mode)
                    .putExtra(DATA_INDEX, index)
            if (itemView == null) {
                context.startActivityForResult(intent, mode)
            } else {
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(context,
                        *TransitionHelper.createSafeTransitionParticipants(context, false,
                                Pair(itemView, "page")))
                context.startActivityForResult(intent, mode, options.toBundle())
            }
        }
    }

    /**
     * Must be assigned by initData's subscription before drawPage, onBackPressed or any click that
     * reads it. Until then, reading it throws because it is lateinit.
     */
    lateinit var mPage: Page

    /**
     * Position of the page in EditDataManager. It is used to reload the page and is echoed back in
     * every EventBean.
     */
    private var mIndex: Int = 0

    private var mMode: Int = 0

    private var mPageMoreDialog: PageMoreDialog? = null

    private var mPageShareDialog: PageShareDialog? = null

    /**
     * Rebuilt on each drawPage with the page's current date, so it stays null (and the title click
     * does nothing) until the first draw.
     */
    private var mTimePicker: TimePickerView? = null
    override fun bindLayout(): Int {
       return R.layout.activity_new_edit_page

    }

    private val mLayoutRepository = LayoutRepository.getInstance()

    /**
     * Restyles the shared title bar: the back button becomes black "finish" text with no icon, and
     * the title gets a clock icon because tapping it opens the date picker.
     */
    override fun customTitle(dtvBack: DrawableTextView, dtvTitle: DrawableTextView, dtvMore: DrawableTextView) {
        val typeface = Typeface.createFromAsset(assets, "fonts/futura-condensed.ttf")
        if (typeface != null) {
            dtvTitle.setTypeface(typeface)
        }
        dtvBack.text = resources.getText(R.string.finish)
        dtvBack.setTextColor(ContextCompat.getColor(this, R.color.black))
        dtvBack.setDrawableLeft(null)

        dtvTitle.setDrawableRight(R.drawable.edit_page_time)
        dtvTitle.setDrawableRightSize(15, 14)
        dtvTitle.setDrawablePadding(6)

        dtvMore.setDrawableRight(R.drawable.more_dark)
        dtvMore.setDrawableRightSize(24, 6)
    }

    /**
     * Registration here is balanced by the unregister in onDestroy. Without it, result() would
     * never receive ResultBean events.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        // When returning from the photo editor, this replaces the default shared-element mapping
        // with the single image whose url matches the one reported in onActivityReenter.
        val mCallback = object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                // Both lists are cleared first, so when no url matches, no shared element is
                // animated.
                names.clear()
                sharedElements.clear()
                //返回时加载对应图片位置
                if (mShareUrl != null) {
                    val child = findViewById<PageView>(R.id.fl_content)
                    val childCount = child.childCount
                    for (j in 0..childCount) {
                        val view = findViewById<PageView>(R.id.fl_content).getChildAt(j)
                        if (view is CustomImageView) {
                            if (view.url == mShareUrl) {
                                names.add(mShareUrl!!)
                                sharedElements[mShareUrl!!] = view
                                // The url is cleared after one match, so later exits do not reuse
                                // a stale mapping.
                                mShareUrl = null
                                break
                            }
                        }
                    }
                }
            }
        }
        mPageShareDialog = PageShareDialog(this)
        mPageMoreDialog = PageMoreDialog(this)
        mPageMoreDialog?.setSheetClickListener(this)
        ActivityCompat.setExitSharedElementCallback(this, mCallback)
        findViewById<TextView>(R.id.iv_add_text).setOnClickListener(this)
        findViewById<TextView>(R.id.iv_add_picture).setOnClickListener(this)
        findViewById<DrawableTextView>(R.id.tv_title).setOnClickListener(this)
        findViewById<DrawableTextView>(R.id.dtv_more).setOnClickListener(this)

    }

    /**
     * Called from the more sheet. It only blanks the title text and does not change the page's
     * stored date.
     */
    override fun setNullTime() {
        mTvTitle.text =""

    }

    /**
     * Snapshots whatever PageView currently draws through its drawing cache and passes that bitmap
     * to the share dialog.
     */
    override fun onShareClick() {
        findViewById<PageView>(R.id.fl_content).isDrawingCacheEnabled=true
        findViewById<PageView>(R.id.fl_content).buildDrawingCache()
        val bitmap = findViewById<PageView>(R.id.fl_content).drawingCache
        mPageShareDialog!!.setShareInfo(ShareInfo(bitmap))
        mPageShareDialog!!.show()

    }

    override fun onDeleteClick() {
        DialogFactory.createBuilder(this)
                .cancelable(true)
                .content("确定要删除本页照片文字吗？")
                .positiveText("确定删除")
                .onPositive { _, _ -> deletePage() }
                .negativeText("取消")
                .negativeColorRes(R.color.dialog_negative_text)
                .show()
    }

    /**
     * The page is removed through EditDataManager first. The DELECT event and finish happen only
     * once that stream emits, so the caller updates its list after the data is gone.
     */
    private fun deletePage() {
        EditDataManager.deletePage(mPage)
                .subscribe { _ ->
                    EventBus.getDefault().post(EventBean(mPage, mIndex, EventBean.Action.DELECT))
                    finish()
                }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_title -> {
                // The picker is anchored to the title view, and its select callback writes the
                // formatted date back into that view.
                mTimePicker?.show(mTvTitle)
            }

            R.id.dtv_more -> {
                mPageMoreDialog?.setSheetClickListener(this)
                mPageMoreDialog?.show()
            }

            R.id.iv_add_picture -> {
                // Hands the last image in the PageView to onPhotoEdit, or null when the page has
                // no images, which then takes the "new photo" path.
                val photos = findViewById<PageView>(R.id.fl_content).images
                onPhotoEdit(if (photos.size > 0) photos[photos.size - 1] else null)
            }

            R.id.iv_add_text -> {
                // Text editing needs the whole work, so it is fetched asynchronously and the
                // result comes back through onActivityResult under TEXT_EDIT.
                EditDataManager.getWork()
                        .subscribe { work -> TextEditActivity.open(this, work, mPage.layoutClass, TextEditActivity.TEXT_EDIT) }
            }
        }
    }

    /**
     * Receives photo-editor results on the main thread. The page is reloaded from EditDataManager
     * because the child activity changed the stored copy, not mPage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun result(resultBean: ResultBean) {
        EditDataManager.getPage(mIndex)
                .subscribe({ page ->
                    mPage = page!!
                    when (resultBean.resultCode) {
                        ResultBean.NEWPHOTOEDITACTIVITY_RESULT_LOAD_TRANSLATE -> {
                            // A pure transform result only reapplies photo transforms to the
                            // existing views, without rebuilding the layout.
                            findViewById<PageView>(R.id.fl_content).setImageTransfrom(mPage.photos)
                        }

                        // A layout change and an empty result are handled the same way: reload the
                        // cached layouts and redraw. If no layouts are cached, nothing changes on
                        // screen. Errors are swallowed.
                        ResultBean.NEWPHOTOEDITACTIVITY_RESULT_LOAD_CHANGE_LAYOUT -> {
                            val layouts = EditDataManager.getLayouts(mPage)
                            if (layouts != null) {
                                findViewById<PageView>(R.id.fl_content).setLayouts(layouts, mPage.layoutId)
                                drawPage()
                            }
                        }

                        ResultBean.NEWPHOTOEDITACTIVITY_RESULT_NULL -> {
                            val layouts = EditDataManager.getLayouts(mPage)
                            if (layouts != null) {
                                findViewById<PageView>(R.id.fl_content).setLayouts(layouts, mPage.layoutId)
                                drawPage()
                            }
                        }

                    }

                }, { _ ->
                })

    }

    override fun initData(intent: Intent) {

        // A missing extra falls back to 0 for both values, which means page 0 and a mode that
        // counts as an update.
        mIndex = intent.getIntExtra(DATA_INDEX, 0)
        mMode = intent.getIntExtra(PAGE_MOUDLE, 0)

        // The layout list for the PageView is set in doOnNext, before the subscriber draws. It
        // comes from the EditDataManager cache, or is generated by LayoutRepository and then
        // cached with addLayouts.
        EditDataManager.getPage(mIndex)
                .doOnNext {
                    page ->
                    val layouts = EditDataManager.getLayouts(page!!)
                    if (layouts != null) {
                        findViewById<PageView>(R.id.fl_content).setLayouts(layouts, page.layoutId)
                    } else {

                        mLayoutRepository.createLayouts(TomgoRequestParams(page), page.layoutId)
                                .subscribe { list ->
                                    EditDataManager.addLayouts(page, list)
                                    findViewById<PageView>(R.id.fl_content).setLayouts(list, page.layoutId)
                                }
                    }
                }?.subscribe({
            page ->
            mPage = page!!
            // A page may arrive without its layout object. In that case the layout is restored
            // from its layoutId, and drawing waits for it so drawPage never sees a null
            // layoutClass on this path.
            if (mPage.layoutClass == null) {
                mLayoutRepository.restoreLayout(TomgoRequestParams(mPage), mPage.layoutId)
                        .subscribe { layout ->
                            mPage.layoutClass = layout
                            drawPage()
                        }
            } else {
                drawPage()
            }
        }, { _ ->

        })
    }


    /**
     * dateTag is stored in seconds, so it is multiplied by 1000 for Calendar. For example, 86400
     * becomes 86,400,000 ms. The picker range runs from the epoch start to the end date set below.
     */
    private fun initTimePicker(dateTag: Long) {
        val selectedDate = Calendar.getInstance()
        val millis = dateTag*1000
        selectedDate.timeInMillis = millis
        val startDate = Calendar.getInstance()
        startDate.set(1970, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2118, 0, 1)

        mTimePicker = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->//选中事件回调
            (v as TextView).text=DateUtil.getFormateDate2(date)
            // The page is synced from PageView before the new date is set, so other unsaved edits
            // on the view are kept with the date change.
            val page = syncPage()
            page?.setDateTag(date)
    }).setType(booleanArrayOf(true, true, true, false, false, false))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setCancelColor(ResourceUtils.getColor(R.color.colorAccent))
                .setSubmitColor(ResourceUtils.getColor(R.color.colorAccent))
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(ResourceUtils.getColor(R.color.picker_bg))
                .setDecorView(null)
                .build()
    }

    /**
     * Image url reported by the photo editor on reenter. It is consumed once by the shared-element
     * callback.
     */
    private var mShareUrl: String? = null

    /**
     * URLs are compared only after TransFormUtils normalises them, so two forms of the same image
     * still match.
     */
    fun getUrl(string: String): String {
        return TransFormUtils.getUrl(string)
    }

    fun imgNotNull(photo: Photo) : Boolean {
        return photo.src !=null
    }

    /**
     * Redraws everything that depends on mPage. The more dialog and time picker are rebuilt so
     * they reflect the current page and date.
     */
    fun drawPage() {
        mPageMoreDialog = PageMoreDialog(this)
        initTimePicker(mPage.dateTag)
        setTitle(mPage.dateTagString)
        val layout = mPage.layoutClass
        if (layout != null) {
            // The size is computed inside post because the PageView's height is only known after
            // layout.
            findViewById<PageView>(R.id.fl_content)
                    .post {
                        val height = findViewById<PageView>(R.id.fl_content).height
                        // width follows the layout's scale; shrink both sides if it exceeds the screen width
                        var width = Math.ceil((layout.payload.scale * height).toDouble()).toInt()
                        var mHeight = height
                        if (width > UIUtils.getScreenWidth()) {
                            mHeight = (UIUtils.getScreenWidth().toFloat() / width * height).toInt()
                            width = UIUtils.getScreenWidth()
                        }

                        // Copies each photo's saved transform onto the layout picture that shows
                        // the same image, matched by normalised url, so crops and offsets survive
                        // a redraw or a layout change.
                        layout.payload.picture.forEach { picture ->
                            mPage.photos.forEach { photo ->
                                if (photo != null)
                                    if (imgNotNull(photo))
                                        if (getUrl(picture.image) == getUrl(photo.src)) {
                                            picture.transform = photo.transform
                                        }
                            }
                        }

                        findViewById<PageView>(R.id.fl_content).setData(intArrayOf(width, mHeight), mPage, this)
                    }

            findViewById<PageView>(R.id.fl_content).invalidate()
        }
    }


    /**
     * PageView holds the edited copy of the page. This replaces mPage with it, and returns null
     * without touching mPage when the view has no page yet.
     */
    fun syncPage(): Page? {
        val page = findViewById<PageView>(R.id.fl_content).getPage()
        if (page != null) {
            mPage = page
            return mPage
        }
        return null
    }

    /**
     * An empty page is deleted instead of saved. If syncPage returns null, the back press does
     * nothing and the screen stays open.
     */
    override fun onBackPressed() {
        if (mPage.isEmpty()) {
            deletePage()
            return
        }

        val page = syncPage()
        if (page != null) {
            val action: EventBean.Action = when (mMode) {
                ADD_PAGE, INSERT_PAGE -> EventBean.Action.ADD
                else -> EventBean.Action.UPDATA
            }

            val layout = mPage.layoutClass
            // The layout carries its own copy of the date string, so it is refreshed from the page
            // just before saving.
            layout!!.dateTag = mPage.dateTagString

            // The save dialog blocks input until upDataPage finishes. On failure the dialog
            // closes, a toast is shown and the activity stays open, so the edit is not lost.
            val dialog = DialogFactory.createSaveBuilder(this).show()
            EditDataManager.upDataPage(mPage)
                    .subscribe({ page1 ->
                        dialog.dismiss()
                        EventBus.getDefault().post(EventBean(mPage, mIndex, action))
                        finish()
                    }, { _ ->
                        dialog.dismiss()
                        UIUtils.showToast("保存失败")
                    }).isDisposed
        }
    }


    /**
     * Ignores the tapped item and goes through the same path as the add-text button.
     */
    override fun onTextEdit(item: Text) {
        onClick(findViewById<TextView>(R.id.iv_add_text))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The returned text changes how much space the text needs, so layouts are regenerated. The
        // first layout of the new list becomes the current one, which requires the list to be
        // non-empty.
        if (requestCode == TextEditActivity.TEXT_EDIT && data != null) {
            val text = data.getStringExtra("text")
            if (text != null) {
                val page = syncPage()
                if (page != null) {
                    page.text = text
                    // lineNumber receives the grapheme count of the text from StringUtils.
                    page.lineNumber = StringUtils.getGraphemeLength(text, null)
                    mLayoutRepository.createLayouts(TomgoRequestParams(page), page.layoutId)
                            .subscribe { list ->
                                EditDataManager.addLayouts(page, list)
                                findViewById<PageView>(R.id.fl_content).setLayouts(list, page.layoutId)
                                mPage.layoutClass = list[0]
                                mPage.layoutId = list[0].id
                                drawPage()
                            }
                }
            }
        }
    }

    /**
     * Captures the url of the image the photo editor was showing, before the exit shared-element
     * callback maps the return animation.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        super.onActivityReenter(resultCode, data)
        if (data != null)
            mShareUrl = data.getStringExtra("url")
    }



    private var mDialog: MaterialDialog? = null
    /**
     * Before opening the photo editor, the page's text is measured with the configured font into a
     * line count. LayoutRepository then decides whether the text still fits alongside another
     * image.
     */
    override fun onPhotoEdit(editView: CustomImageView?) {
        val repository = LayoutRepository.getInstance()
        repository.textConfig
                .flatMap { item ->
                    item.chapter = mPage.text
                    CustomTextView(LoveBookApplicationContext.getContext()).setFont(item)
                }
                .flatMap({ t1 ->
                    mPage.lineNumber = t1
                    LayoutRepository.getInstance().textToImageOK(mPage)
                }).subscribe({ t ->
            if (t) {
                val page = syncPage()
                if (page != null) {

                    //首先选择压缩本
                    var compressUrl = editView?.url
                    val photoModule = PhotoModuleClient.getInstance().queryByRemote(editView?.url)
                    if (photoModule != null && photoModule.compress != null) {
                        compressUrl = photoModule.compress
                    }
                    // The measured lineNumber and synced page are saved before the editor opens,
                    // because the editor reads the page back through EditDataManager.
                    EditDataManager.upDataPage(mPage, false).subscribe()
                    // With existing photos and a tapped image, the editor opens at the matching
                    // photo's index. If no photo matches, nothing opens. An empty page or a null
                    // view opens the editor with -1 for a new photo.
                    if (mPage.photos.size != 0 && editView != null) {
                        for (i in 0..(mPage.photos.size - 1)) {
                            if (Photo.eq(TransFormUtils.getUrl(mPage.photos[i].src), TransFormUtils.getUrl(compressUrl))) {
                                NewEditPhotoActivity.open(this, editView,mIndex,i)
                             return@subscribe
                            }
                        }
                    } else {
                        NewEditPhotoActivity.open(this,editView,mIndex, -1)
                    }
                }

            } else {
                // Reached when textToImageOK reports that the text leaves no room for another
                // picture.
                showMessageDialog(ResourceUtils.getString(R.string.text_too_much))
            }
        }, ThrowableConsumer("检查是否可加图片出错"))

    }

    /**
     * 显示错误提示
     *
     * @param content String?
     */
    private fun showMessageDialog(content: String?) {
        // No dialog is built while the activity is finishing, because its window is being torn
        // down.
        if (isFinishing || content == null) {
            return
        }

        DialogFactory.createBuilder(this)
                .cancelable(true)
                .content(content)
                .positiveText(getString(R.string.i_know))
                .show()
    }

    /**
     * Composite picture views need no handling on this screen, so the call is a no-op.
     */
    override fun onPhotoEdit(mediaView: CompositePictureMediaView) {
    }

    /**
     * Unregisters from EventBus so a destroyed activity no longer receives ResultBean events.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


}
