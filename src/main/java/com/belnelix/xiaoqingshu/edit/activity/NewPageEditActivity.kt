/*
 * Runs the editor for one page of a work. It builds the page's EditView from a Layout, passes user
 * actions to PageEditPresenter, and hands the edited page back to the caller as an activity
 * result. initData reads the "mode" extra and starts the presenter in edit or add mode. The
 * presenter then calls back through the PageEditContract.View methods such as setTitleData,
 * drawPage and switchLayout. Photo and text edits come back through onActivityResult and are
 * pushed into the presenter. On back, image transforms are copied from the view into the page, and
 * the code then decides whether to return the page, delete it, or leave without a result.
 */
package com.belnelix.xiaoqingshu.edit.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.TimePickerView
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.base.DialogFactory
import com.belnelix.xiaoqingshu.detail.presenter.SwitchLayoutPresenter
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Text
import com.belnelix.xiaoqingshu.edit.callback.PageMoreSheetClickListener
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy
import com.belnelix.xiaoqingshu.edit.contract.PageEditContract
import com.belnelix.xiaoqingshu.edit.holder.PageMoreDialog
import com.belnelix.xiaoqingshu.edit.holder.PageShareDialog
import com.belnelix.xiaoqingshu.edit.mediaview.CompositePictureMediaView
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.edit.mediaview.EditView
import com.belnelix.xiaoqingshu.edit.presenter.PageEditPresenter
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo
import com.belnelix.xiaoqingshu.share.bean.ShareInfo
import com.belnelix.xiaoqingshu.utils.DateUtil
import com.belnelix.xiaoqingshu.utils.KotlinTransform
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.belnelix.xiaoqingshu.view.DrawableTextView
import com.belnelix.xiaoqingshu.view.PageContainerView

import java.util.Calendar
import java.util.Date

/**
 * The unchecked casts are the ones from KotlinTransform.transform results to List<PhotoEntry>,
 * List<Photo> and List<Layout>.
 */
@Suppress("UNCHECKED_CAST")
class NewPageEditActivity : BaseActivity(), PageEditContract.View, PhotoEditProxy, View.OnClickListener {

    companion object {
        /**
         * MODE_EDIT and MODE_ADD are the accepted values of the "mode" intent extra. Any other
         * value, including the default 0, starts neither the edit flow nor the add flow in
         * initData.
         */
        private val MODE_EDIT = 1
        private val MODE_ADD = 2
    }

    /**
     * Both presenters are assigned in initData. Every view callback and click handler that uses
     * them must run after that.
     */
    private lateinit var mPresenter: PageEditPresenter
    private lateinit var mSwitchLayoutPresenter: SwitchLayoutPresenter

    /**
     * Holds whichever dialog was shown last: the message dialog, the upload progress dialog or the
     * process dialog. Each show call replaces the reference, so dismissProgressDialog and
     * incrementProgress act only on the newest one.
     */
    private var mDialog: MaterialDialog? = null
    private var mPageMoreDialog: PageMoreDialog? = null
    private var mPageShareDialog: PageShareDialog? = null
    private var mTimePicker: TimePickerView? = null
    /**
     * Stays 0 until initData copies it from the intent. onBackPressed branches on it.
     */
    private var mMode: Int = 0

    override fun bindLayout(): Int {
        return R.layout.activity_page_edit
    }

    override fun initView() {
        mPageShareDialog = PageShareDialog(this)
        mPageMoreDialog = PageMoreDialog(this)
        // In the more sheet, delete goes through a confirmation dialog, share opens the share
        // dialog with a snapshot of the page, and setNullTime clears the title text.
        mPageMoreDialog!!.setSheetClickListener(object : PageMoreSheetClickListener {
            override fun onDeleteClick() {
                deleteCurrentPage()
            }

            override fun onShareClick() {
                showMoreSheetDialog()
            }

            override fun setNullTime() {
                mTvTitle!!.text = ""
            }
        })

        val textAdd = findViewById<TextView>(R.id.iv_add_text)
        textAdd.setOnClickListener(this)
        val pictureAdd = findViewById<TextView>(R.id.iv_add_picture)
        pictureAdd.setOnClickListener(this)
        findViewById<DrawableTextView>(R.id.tv_title).setOnClickListener(this)
        findViewById<DrawableTextView>(R.id.dtv_more).setOnClickListener(this)
    }

    /**
     * Only the positive button calls deletePage. Cancelling or choosing the negative button leaves
     * the page untouched.
     */
    private fun deleteCurrentPage() {
        DialogFactory.createBuilder(this)
                .cancelable(true).content("确定要删除本页图文？")
                .positiveText("删除")
                .onPositive { _, _ -> deletePage() }
                .negativeText("留下")
                .negativeColorRes(R.color.dialog_negative_text).show()
    }

    override fun customTitle(dtvBack: DrawableTextView, dtvTitle: DrawableTextView, dtvMore: DrawableTextView) {
        val futuraCondensedFont = Typeface.createFromAsset(assets, "fonts/futura-condensed.ttf")
        if (futuraCondensedFont != null) {
            dtvTitle.setTypeface(futuraCondensedFont)
        }
        dtvTitle.setDrawableRight(R.drawable.edit_page_time)
        dtvTitle.setDrawableRightSize(15, 14)
        dtvTitle.setDrawablePadding(6)
        dtvMore.setDrawableRight(R.drawable.more_dark)
        dtvMore.setDrawableRightSize(24, 6)
    }

    /**
     * The drawing cache is enabled and then built first, so that drawingCache returns a bitmap of
     * the current page content. That bitmap is wrapped in ShareInfo for the share dialog.
     */
    private fun showMoreSheetDialog() {
        val view = findViewById<EditView>(R.id.fl_content)
        view.isDrawingCacheEnabled = true
        findViewById<EditView>(R.id.fl_content).buildDrawingCache()
        mPageShareDialog!!.setShareInfo(ShareInfo(findViewById<EditView>(R.id.fl_content).drawingCache))
        mPageShareDialog!!.show()
    }

    override fun onPhotoEdit(editView: CustomImageView) {
        mPresenter!!.preGotoPhotoEdit(editView)
    }

    /**
     * The presenter is created before PageContainerView receives it and before either start method
     * runs. The start methods lead to the View callbacks that draw the page and set the title.
     */
    override fun initData(intent: Intent) {
        mPresenter = PageEditPresenter(this)
        mSwitchLayoutPresenter = SwitchLayoutPresenter(findViewById<EditView>(R.id.fl_content))
        val pageContainerView = findViewById<PageContainerView>(R.id.fl_page)
        pageContainerView.setPresenter(mPresenter)
        mMode = intent.getIntExtra("mode", 0)
        if (mMode == MODE_EDIT) {
            initEditData(intent)
        } else if (mMode == MODE_ADD) {
            initAddData(intent)
        }
    }

    /**
     * In add mode the back button is relabelled with the finish string and its arrow removed. Here
     * back is how the new page gets returned.
     */
    private fun initAddData(intent: Intent) {
        val workInfo = intent.getSerializableExtra("work") as WorkInfo
        val photos = KotlinTransform.transform(intent.getSerializableExtra("photos")) as List<PhotoEntry>
        setBack(getString(R.string.finish))
        removeBackArrow()
        mPresenter!!.startAdd(workInfo, photos)
    }

    /**
     * The page's compressed image paths are set before the presenter sees the page, so the edit
     * flow starts from those paths.
     */
    private fun initEditData(intent: Intent) {
        val workInfo = intent.getSerializableExtra("work") as WorkInfo

        val layout = intent.getSerializableExtra("layout") as Layout
        val page = intent.getSerializableExtra("page") as Page
        page.setImagesCompressedPath()
        mPresenter!!.startEdit(workInfo, page, layout)
    }


    override fun showMessageDialog(msg: String?) {
        if (!isFinishing) {
            mDialog = DialogFactory.createBuilder(this)
                    .cancelable(true)
                    .content(msg!!)
                    .positiveText(getString(R.string.i_know))
                    .show()
        }
    }

    override fun dismissProgressDialog() {
        mDialog!!.dismiss()
    }

    override fun setTitleData(page: Page) {
        initTimePicker(page.dateTag)
        setTitle(page.dateTagString)
    }

    /**
     * dateTag is in seconds and is multiplied by 1000 for Calendar. For example, 1600000000
     * becomes 1600000000000 ms. Calendar months start at 0, so the range runs from 1 January 1970
     * to 1 January 2118. The type array shows only year, month and day.
     */
    private fun initTimePicker(dateTag: Long) {
        val selectedDate = Calendar.getInstance()
        selectedDate.timeInMillis = dateTag * 1000
        val startDate = Calendar.getInstance()
        startDate.set(1970, 0, 1)
        val endDate = Calendar.getInstance()
        endDate.set(2118, 0, 1)

        mTimePicker = TimePickerView.Builder(this, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                (v as TextView).text = DateUtil.getFormateDate2(date)
                mPresenter!!.setDateTag(date)
            }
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
     * The size is read inside post, so the EditView has been laid out and has a real height. Width
     * is ceil(height × scale): a height of 1000 with scale 0.75 gives 750.
     */
    override fun drawPage(layout: Layout) {
        findViewById<EditView>(R.id.fl_content).presenter = mPresenter
        findViewById<EditView>(R.id.fl_content).post {
            val height = findViewById<EditView>(R.id.fl_content).height
            val width = Math.ceil((height * layout.payload.scale).toDouble()).toInt()
            findViewById<EditView>(R.id.fl_content).setData(intArrayOf(width, height), layout.payload, this@NewPageEditActivity)
        }
    }

    /**
     * Results with no data are ignored and resultCode is not checked. Request code 1 carries
     * photo-editor output: the photo list, optional layouts, and an optional new layout that is
     * saved as the page's layout id and redrawn.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data != null) {
            when (requestCode) {
                1 -> {
                    val photos = KotlinTransform.transform(data.getSerializableExtra("photos")) as List<Photo>
                    // When the photo count changed, only the presenter's list is replaced. An
                    // empty list then triggers onBackPressed, which decides whether to return the
                    // page, delete it or leave.
                    if (data.getBooleanExtra("is_change_count", false)) {
                        mPresenter!!.setPhotos(photos)
                        if (photos.isEmpty()) {
                            onBackPressed()
                        }
                    } else {
                        // When the count is unchanged, the new transforms are also applied to the
                        // on-screen images.
                        mPresenter!!.setPhotos(photos)
                        findViewById<EditView>(R.id.fl_content).setImageTransfrom(photos)
                    }

                    if (data.getSerializableExtra("layouts") != null) {
                        val layouts = KotlinTransform.transform(data.getSerializableExtra("layouts")) as List<Layout>
                        mPresenter!!.setLayouts(layouts)
                    }

                    if (data.getSerializableExtra("layout") != null) {
                        val layout = data.getSerializableExtra("layout") as Layout
                        mPresenter!!.page.setLayout(layout.payload.id)
                        drawPage(layout)
                    }
                }
                TextEditActivity.TEXT_EDIT -> {
                    val text = data.getStringExtra("text")
                    mPresenter!!.updateText(text)
                }
            }
        }
    }

    /**
     * Dispatch by view id. The title opens the date picker, which must already have been built by
     * setTitleData.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_add_text -> mPresenter!!.preGotoTextEdit()
            R.id.iv_add_picture -> mPresenter!!.checkAddPhoto()
            R.id.dtv_more -> mPageMoreDialog!!.show()
            R.id.tv_title -> mTimePicker!!.show(mTvTitle)
        }
    }

    override fun gotoPhotoEdit(workId: Int, page: Page, position: Int,  originView: View?) {
        NewPhotoEditActivity.open(this, workId, page, position,  originView)
    }

    override fun gotoPhotoEdit(workId: Int, photos: List<Photo>?, position: Int,  originView: View?) {
        NewPhotoEditActivity.open(this, workId, photos, position, originView)
    }

    /**
     * Returns the page under RESULT_CODE_EDIT together with the position from the launching intent
     * (0 if absent), then closes.
     */
    private fun setReslt(page: Page) {
        val intent = Intent()
        intent.putExtra("position", getIntent().getIntExtra("position", 0))
        intent.putExtra("page", page)
        setResult(PageEditActivity.RESULT_CODE_EDIT, intent)
        finish()
    }

    override fun onBackPressed() {
        // Each on-screen image's transform is copied back onto the page photo with the same src
        // before the result is decided. An image with no imageData or no transform yet (an
        // untouched new photo) leaves its photo as it is.
        val it = findViewById<EditView>(R.id.fl_content).images.iterator()
        while (it.hasNext()) {
            val image = it.next()
            val page = mPresenter!!.page
            val photoIt = page.photos.iterator()
            while (photoIt.hasNext()) {
                val photo = photoIt.next()
                if (photo.src == image.url) {
                    val visual = image.imageData ?: continue
                    val transform = visual.transform ?: continue
                    photo.setTransform(transform)
                }
            }
        }
        // Add mode returns a non-empty page and leaves an empty one with no result. Edit mode acts
        // only when the presenter reports a change: a changed empty page is deleted and a changed
        // non-empty page is returned. An unchanged page leaves with no result.
        val page = mPresenter!!.page
        if (mMode == MODE_ADD) {
            if (!page!!.isEmpty) {
                setReslt(mPresenter!!.page)
            } else {
                super.onBackPressed()
            }
        } else if (mMode == MODE_EDIT) {
            if (mPresenter!!.pageModified()) {
                if (page!!.isEmpty) {
                    deletePage()
                } else {
                    setReslt(page)
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * A position of 0 or above is reported under RESULT_CODE_DELETE. If the launching intent has
     * no position, the default -1 means the activity finishes with no result.
     */
    private fun deletePage() {
        val position = intent.getIntExtra("position", -1)
        if (position >= 0) {
            val intent = Intent()
            intent.putExtra("position", position)
            setResult(PageEditActivity.RESULT_CODE_DELETE, intent)
        }
        finish()
    }

    override fun gotoTextEdit(workInfo: WorkInfo?, layout: Layout?) {
        TextEditActivity.open(this, workInfo, layout, TextEditActivity.TEXT_EDIT)
    }

    /**
     * The determinate upload dialog counts up to max. Each incrementProgress call adds 1, and the
     * call is skipped once the activity is finishing.
     */
    override fun showProgressDialog(max: Int) {
        if (!isFinishing) {
            mDialog = DialogFactory.createUploadBuilder(this)
                    .progress(false, max, true)
                    .show()
        }
    }

    override fun incrementProgress() {
        if (!isFinishing) {
            mDialog!!.incrementProgress(1)
        }
    }

    /**
     * Indeterminate progress with no maximum. Unlike the other two dialogs, it is shown even while
     * finishing.
     */
    override fun showProgressDialog() {
        mDialog = DialogFactory.createProcessBuilder(this).progress(true, 0).show()
    }

    /**
     * Unlike drawPage, this reads the height at once, so the EditView must already be laid out.
     * The layout presenter's switch is posted to run after changeImg.
     */
    override fun switchLayout(layout: Layout) {
        val height = findViewById<EditView>(R.id.fl_content).height
        val width = Math.ceil((height * layout.payload.scale).toDouble()).toInt()
        findViewById<EditView>(R.id.fl_content).changeImg(intArrayOf(width, height), layout.payload, this@NewPageEditActivity)
        findViewById<EditView>(R.id.fl_content).post { mSwitchLayoutPresenter!!.switchLayout(layout) }
    }

    override fun onPhotoEdit(mediaView: CompositePictureMediaView?) {
        mPresenter!!.preGotoPhotoEdit(mediaView)
    }

    override fun onTextEdit(text: Text?) {
        mPresenter!!.preGotoTextEdit()
    }

    /**
     * Copies each on-screen image's current pixel width and height onto every photo whose src
     * equals the image url. Photos with no matching image are left unchanged.
     */
    override fun getImgageSize(photos: List<Photo>) {
        findViewById<EditView>(R.id.fl_content).images.forEach {view->
            photos.forEach {
                if (view.url == it.src) {
                    it.setViewWidth(view.width.toFloat())
                    it.setViewHeight(view.height.toFloat())
                }
            }
        }
    }
}
