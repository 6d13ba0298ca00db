/*
 * Full-screen editor for one page's photos. initData loads the page by index from EditDataManager,
 * shows the selected photo in customimg, and fills the bottom list with the page's photos plus a
 * trailing empty Photo. Rotating a photo or adding photos (request code 3) reruns swichLayout.
 * That method swaps in the re-laid-out Page, resizes matching photos, reloads the shown image and
 * rebuilds the list. On back, the view's transform is written into the current photo, the page is
 * saved, and an EventBus ResultBean reports whether initTag changed since loading.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.SharedElementCallback
import android.support.v4.util.Pair
import android.view.View
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.edit.activity.NewPhotoEditActivity
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.home.bean.v2.Exif
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.newedit.bean.ResultBean
import com.belnelix.xiaoqingshu.newedit.contract.NewPhotoEditContract
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils
import com.belnelix.xiaoqingshu.utils.TransitionHelper
import com.telbeno.queue.threadpool.Threadpool
import com.obbevo.baseview.base.BaseRecyclerViewBuild
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_newphotoeditactivity.*
import org.greenrobot.eventbus.EventBus

class NewEditPhotoActivity : BaseActivity(), NewPhotoEditContract.View {
    /**
     * Returns EditDataManager's layout switch with side effects attached through doOnNext, so
     * nothing below runs until a caller subscribes. Each emitted Page replaces mPage before the
     * photos are updated.
     */
    fun swichLayout(): Observable<Page> {
        return EditDataManager.switchLayout(mPage).doOnNext {
            mPage = it
            var photos = mPage.photos
            val layoutBean = mPage.layoutClass
            val pictures = layoutBean.payload
            // For each layout picture, every photo whose URL from TransFormUtils.getUrl equals the
            // picture's image gets its view size from LayoutSizeUtils.getSize. Photos with no
            // match keep their old size.
            for (pic in pictures.picture) {
                for (photo in photos) {
                    if (TransFormUtils.getUrl(photo.src) == TransFormUtils.getUrl(pic.picture
                                    .image)) {
                        var size = LayoutSizeUtils.getSize(pic.size)
                        photo.setViewSize(size)
                    }
                }
            }
            // With no URL in customimg, the first photo is loaded and the loop stops. Otherwise
            // every photo whose URL matches the shown one is reloaded, so the view keeps the same
            // picture at its new size.
            for (photo in photos) {
                if (customimg.getUrl() == null) {
                    loadImage(photo)
                    break
                } else {
                    if (TransFormUtils.getUrl(photo.src) == TransFormUtils.getUrl(customimg.getUrl())) {
                        loadImage(photo)
                    }

                }
            }
            // Rebuilt the same way as in initData: the page's photos followed by one empty Photo.
            mBottomDatas.clear()
            mBottomDatas.addAll(photos)
            mBottomDatas.add(Photo())
            mBottomBuild.loadNewData(mBottomDatas)

        }
    }

    lateinit var mPage: Page
    /**
     * Index into mPage.photos of the photo shown in customimg. The rotate handler checks it
     * against the list size, and onBackPressed does too before copying the transform.
     */
    var mPhotoIndex: Int = 0
    private var mPageIndex: Int = 0
    private lateinit var mInitLayoutId: String
    private lateinit var mInitTag: String//布局初始标签 防止编辑中，切换布局 在这里判断。
    private lateinit var mBottomBuild: BaseRecyclerViewBuild<Photo>
    lateinit var mBottomDatas: java.util.ArrayList<Photo>
    lateinit var mWrapper: NewPhotoEditActivity.ViewWrapper
    private var mPresente: NewPhotoEditContract.Presenter? = null

    private var mExif: Exif? = null

    override fun initView() {

        setStatusbarBg(R.color.photo_edit_title_bg);
        // The mapping is rebuilt from scratch each time. The only shared element is customimg,
        // named by the URL it currently shows, so the transition follows whichever photo is on
        // screen.
        setEnterSharedElementCallback(object : SharedElementCallback() {
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                super.onMapSharedElements(names, sharedElements)
                names.clear()
                sharedElements.clear()
                if (Build.VERSION.SDK_INT >= 21) {
                    customimg.transitionName = customimg.getUrl()
                    val view = customimg.getUrl()

                    if (view != null) {
                        sharedElements[view] = customimg
                    }

                }


            }
        })
        if (Build.VERSION.SDK_INT >= 21) {
            // Matches the name open() gave the source view (its URL), so the entering transition
            // can pair them before any image is loaded.
            customimg.transitionName = intent.getStringExtra("url")
        }
        hideToolbar()
        mWrapper = NewPhotoEditActivity.ViewWrapper(customimg)
        customimg.setIsScroll(true)
        customimg.setDrawBox(true)
        // Must be assigned before initData's subscription callback calls loadNewData on it.
        mBottomBuild = getBottomBuild()
        iv_rotate.setOnClickListener {
            // Guards against an empty page or an index past the end; for example, size 2 with
            // index 2 returns.
            if (mPhotoIndex >= mPage.photos.size) return@setOnClickListener
            mPage.photos[mPhotoIndex].exchangeWH()
            // Errors are dropped by the empty handler.
            swichLayout()
                    .subscribe(
                            {},
                            {})
        }
        iv_back.setOnClickListener {
            onBackPressed()

        }
    }

    private fun initRecyclerView(photos: List<Photo>) {


    }

    private fun getBottomBuild(): BaseRecyclerViewBuild<Photo> {

        return PhotoBottomBuild(this, rv_photos)


    }


    override fun onBackPressed() {
        // A page with no photos skips the transform copy and the super call. It reruns the layout
        // switch, then saves, posts the NULL result and finishes only once the switch emits.
        if (mPage.photos.size == 0) {
            EditDataManager
                    .switchLayout(mPage)
                    .subscribe({
                        EditDataManager.upDataPage(mPage, false).subscribe()
                        EventBus.getDefault().post(ResultBean(ResultBean.NEWPHOTOEDITACTIVITY_RESULT_NULL))
                        finish()
                    }, {

                    })
            return
        }
        // Stores the editor's current transform on the shown photo, so the saved page keeps the
        // edit made in customimg.
        if (customimg != null && customimg.getImageData() != null && customimg.getImageData().getTransform() != null && mPage != null && mPhotoIndex < mPage.photos.size) {
            var transform = customimg.getImageData()!!.getTransform()
            mPage.photos[mPhotoIndex].transform = transform
        }

        EditDataManager.upDataPage(mPage, false).subscribe()


        // Compares the tag captured in initData with the page's current tag: equal tags post
        // LOAD_TRANSLATE and a changed tag posts LOAD_CHANGE_LAYOUT. The post runs on a Threadpool
        // sub-thread.
        Threadpool.getmInstance().onSubThread(Runnable {
            if (mInitTag.equals(mPage.initTag)) {
                EventBus.getDefault().post(ResultBean(ResultBean.NEWPHOTOEDITACTIVITY_RESULT_LOAD_TRANSLATE))
            } else {
                EventBus.getDefault().post(ResultBean(ResultBean.NEWPHOTOEDITACTIVITY_RESULT_LOAD_CHANGE_LAYOUT))
            }
        })
        super.onBackPressed()

    }

    override fun initData(intent: Intent) {
        mPageIndex = intent.getIntExtra(PAGE_INDEX, 0)
        mPhotoIndex = intent.getIntExtra(IMAGE_INDEX, 0)
        EditDataManager
                .getPage(mPageIndex)
                .subscribe({
                    // Captures the starting layoutId and initTag; onBackPressed and
                    // finishAfterTransition compare mInitTag against mPage.initTag.
                    mPage = it!!
                    mInitLayoutId = it.layoutId
                    mInitTag = mPage.initTag

                    if (it.photos.size > 0) {
                        var photo = it.photos[mPhotoIndex]
                        // A null photo returns early, so the bottom list is left unfilled.
                        if (photo == null) {
                            return@subscribe
                        }
                        loadImage(photo)
                    }


                    var photos = it.photos
                    mBottomDatas = ArrayList<Photo>()
                    mBottomDatas.addAll(photos)
                    mBottomDatas.add(Photo())
                    mBottomBuild.loadNewData(mBottomDatas)


                }, {

                })
    }

    fun loadImage(photo: Photo) {
        if (Build.VERSION.SDK_INT >= 21) {
            // Renamed to the new photo's src, so a return transition maps the view under the photo
            // now shown.
            customimg.transitionName = photo.src
        }
        // Loading is posted to customimg's message queue rather than run inline.
        customimg.post(LoadImageRunnable(this, photo))
        customimg.setVisibility(View.VISIBLE)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_newphotoeditactivity
    }

    override fun showProgressDialog() {

    }

    override fun dismissProgressDialog() {

    }

    companion object {
        const val IMAGE_INDEX = "image_index"
        const val PAGE_INDEX = "page_index"

        /**
         * With imageIndx -1 or a null view, the editor opens without a shared-element transition
         * and without an image index, so initData falls back to 0. Both paths use request code 1.
         */
        fun open(activity: BaseActivity, editView: CustomImageView?, pageIndex: Int, imageIndx: Int) {
            var intent = Intent(activity, NewEditPhotoActivity::class.java)
            intent.putExtra(PAGE_INDEX, pageIndex)
            if (imageIndx != -1 && editView != null) {
                intent.putExtra("url", editView.getUrl())
                // This literal key equals IMAGE_INDEX, which initData reads.
                intent.putExtra("image_index", imageIndx)

                // The participants come from the source view paired with its URL, the same name
                // initView gives customimg.
                val pairs = TransitionHelper.createSafeTransitionParticipants(activity, false,
                        Pair<View, String>(editView, editView.getUrl()))
                val activityOptions = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(activity, *pairs)
                activity.startActivityForResult(intent, 1, activityOptions.toBundle())
            } else {
                activity.startActivityForResult(intent, 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return;
        }
        // Only request code 3 is handled, and resultCode is not checked, so any returned data
        // carrying photos is applied.
        when (requestCode) {
            3 -> {
                var photoSource = data.getSerializableExtra("photos") as List<PhotoEntry>
                // Each returned PhotoEntry becomes a new Photo appended to the page before
                // swichLayout runs.
                for (photoEntry in photoSource) {
                    var mPhoto = Photo(photoEntry)
                    mPage.photos.add(mPhoto)
                }
                swichLayout().subscribe({
                    // size - 2 selects the second-to-last photo of the page after the switch, or the
                    // first photo when there are fewer than two; mPhotoIndex follows the shown photo.
                    mPhotoIndex = (mPage.photos.size - 2).coerceAtLeast(0)
                    var photo = mPage.photos[mPhotoIndex]
                    loadImage(photo)
                }, {

                })
            }
        }


    }

    override fun finishAfterTransition() {
        // The url result is set only when the layout tag is unchanged; otherwise this method sets
        // no result.
        if (mInitTag.equals(mPage.initTag)) {
            var intent = Intent();

            intent.putExtra("url", customimg.getUrl())
            setResult(Activity.RESULT_OK, intent);
        }

        super.finishAfterTransition()
    }

}
