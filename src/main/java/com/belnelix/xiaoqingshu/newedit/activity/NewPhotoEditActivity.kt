/*
 * Hosts a single-page photo editor: it loads one Page by index from EditDataManager, shows the
 * selected photo large in the customimg view and lists the page's photos in a horizontal strip
 * that ends with an add tile. Rotating, deleting or adding photos changes mPage and then calls
 * swichLayout, which swaps in the page it gets back, refreshes photo sizes, reloads the main image
 * and rebuilds the strip. mPhotoIndex is shared state: it indexes both mPage's photos and the
 * strip, whose order mirrors them. Leaving saves the displayed photo's transform, stores the page
 * and posts a ResultBean on EventBus that says whether the layout changed.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.app.SharedElementCallback
import android.support.v4.util.Pair
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.BaseActivity
import com.belnelix.xiaoqingshu.base.DialogFactory
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.belnelix.xiaoqingshu.utils.TransitionHelper
import com.belnelix.xiaoqingshu.edit.activity.NewPhotoEditActivity.ViewWrapper
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.glide.ImageLoader
import com.belnelix.xiaoqingshu.home.bean.v2.Exif
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.home.bean.v2.Work
import com.belnelix.xiaoqingshu.newedit.bean.ResultBean
import com.belnelix.xiaoqingshu.newedit.contract.NewPhotoEditContract
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder
import com.belnelix.xiaoqingshu.photo.bean.PhotoEntry
import com.obbevo.baseview.base.BaseRecyclerViewBuild
import com.telbeno.queue.threadpool.Threadpool
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class NewPhotoEditActivity : BaseActivity(), NewPhotoEditContract.View {

    private lateinit var mPresente: NewPhotoEditContract.Presenter

    /**
     * Index of the page in EditDataManager, read from the PAGE_INDEX extra, with 0 as the default.
     */
    private var mPageIndex = 0

    /**
     * Position of the photo shown large. It indexes mPage's photos and also the strip's adapter
     * positions, because the strip lists those photos in the same order before its add tile.
     */
    internal var mPhotoIndex = 0

    /**
     * Page being edited; it is replaced by the page emitted from each swichLayout call.
     */
    private lateinit var mPage: Page

    /**
     * Wraps the main image view so ObjectAnimator can drive its size through the "Width" and
     * "Height" properties.
     */
    private lateinit var mWrapper: ViewWrapper

    /**
     * Layout id of the page when it was first loaded; onBackPressed compares it with the current
     * id to pick the result code.
     */
    private lateinit var mInitLayoutId: String

    private lateinit var mBottomBuild: BaseRecyclerViewBuild<Photo>

    /**
     * Strip contents: the page's photos followed by one empty Photo, whose null src makes the
     * adapter draw the add tile.
     */
    private lateinit var mBottomDatas: ArrayList<Photo>

    /**
     * Size record of the last bitmap decoded in loadImage; it is also assigned to that photo's
     * exif.
     */
    private lateinit var mExif: Exif


    override fun bindLayout(): Int = R.layout.activity_newphotoeditactivity


    /**
     * Reads both indexes from the intent, fetches the page, then fills the main view and the
     * strip. Errors from getPage are ignored.
     */
    @SuppressLint("CheckResult")
    override fun initData(intent: Intent) {
        mPageIndex = intent.getIntExtra(PAGE_INDEX, 0)
        mPhotoIndex = intent.getIntExtra(IMAGE_INDEX, 0)


        EditDataManager.getPage(mPageIndex).subscribe(
                Consumer<Any?> { o ->
                    mPage = o as Page
                    mInitLayoutId = mPage.layoutId
                    if (mPage.photos.size > 0) {
                        // Only tried when the page has photos. A null entry ends the callback
                        // here, so the strip is not built.
                        val currentPhoto = mPage.photos[mPhotoIndex] ?: return@Consumer
                        loadImage(currentPhoto)
                    }

                    val currentData = mPage.photos
                    mBottomDatas = ArrayList<Photo>()
                    mBottomDatas.addAll(currentData)
                    // Trailing placeholder, a Photo with no src that is shown as the add tile. For
                    // example, two photos give a strip of three items.
                    mBottomDatas.add(Photo())
                    mBottomBuild.loadNewData(mBottomDatas)

                }

                , Consumer<Any> {

        })


    }

    private fun initRecyclerView(photos: List<Photo>) {

    }

    /**
     * Sets up the shared-element mapping, the main image view and its animator wrapper, the strip
     * builder, and the rotate and back buttons. The delete button is wired inside getBottomBuild.
     */
    override fun initView() {

        setStatusbarBg(R.color.photo_edit_title_bg)
        setEnterSharedElementCallback(object : SharedElementCallback() {
            // On each mapping, drops whatever names the framework proposed and maps only the main
            // view under its current url, so after switching photos the transition uses the
            // displayed image rather than the one it opened with.
            override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
                super.onMapSharedElements(names, sharedElements)
                names.clear()
                sharedElements.clear()
                if (Build.VERSION.SDK_INT >= 21) {
                    (findViewById(R.id.customimg) as CustomImageView).transitionName = (findViewById(R.id.customimg) as CustomImageView).url
                    val url = (findViewById(R.id.customimg) as CustomImageView).url
                    if (url != null) {
                        sharedElements.put(url, findViewById(R.id.customimg) as CustomImageView)
                    }
                }
            }
        })

        // The initial transition name is the url passed by open, the same name the caller's
        // shared-element pair uses.
        if (Build.VERSION.SDK_INT >= 21) {
            (findViewById(R.id.customimg) as CustomImageView).transitionName = intent.getStringExtra("url")
        }

        hideToolbar()
        mWrapper = ViewWrapper(findViewById(R.id.customimg) as CustomImageView)
        (findViewById(R.id.customimg) as CustomImageView).setIsScroll(true)
        (findViewById(R.id.customimg) as CustomImageView).setDrawBox(true)


        // The strip builder has to exist before loadNewData is called on it, in initData's
        // callback or in swichLayout.
        mBottomBuild = getBottomBuild()


        (findViewById(R.id.iv_rotate) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Guards an index at or past the photo count, for instance after every photo has
                // been deleted.
                if (mPhotoIndex >= mPage.getPhotos().size) return
                // Rotation is expressed as exchangeWH on the current photo; swichLayout then
                // fetches a layout for the changed page and reloads the view. Both the success and
                // the error consumer do nothing further.
                mPage.getPhotos()[mPhotoIndex].exchangeWH()
                swichLayout().subscribe(RotateDoneConsumer, RotateErrorConsumer)
            }
        })

        (findViewById(R.id.iv_back) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

    }


    /**
     * Builds the horizontal photo strip and, in its init block, the delete handler. The adapter
     * draws the add tile for the placeholder and a thumbnail for each real photo.
     */
    private fun getBottomBuild(): BaseRecyclerViewBuild<Photo> {
        return object : BaseRecyclerViewBuild<Photo>(findViewById<RecyclerView>(R.id.rv_photos)) {
            init {
                // 删除当前选中的图片
                (findViewById(R.id.iv_delete) as ImageView).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (mPage.getPhotos().size == 0) {
                            return
                        }
                        // Removes only when the index is in range; the layout switch below still
                        // runs if photos remain.
                        if (mPhotoIndex < mPage.getPhotos().size) {
                            mPage.getPhotos().removeAt(mPhotoIndex)
                        }
                        if (mPage.getPhotos().size != 0) {
                            swichLayout().subscribe(Consumer<Any> {
                                if (mPage.getPhotos().size > 0) {
                                    // After the switch, the selection steps back one place unless
                                    // it is already first. For example, deleting index 2 of three
                                    // photos leaves two photos and index 1; deleting index 0 keeps
                                    // 0.
                                    if (mPhotoIndex != 0) {
                                        mPhotoIndex = mPhotoIndex - 1
                                    }
                                    loadImage(mPage.getPhotos()[mPhotoIndex])
                                    mAdapter.notifyDataSetChanged()
                                }
                            }, DeleteErrorConsumer)
                        } else {
                            // The last photo is gone, so swichLayout is skipped and the strip is
                            // trimmed by hand. For example, [photo, placeholder] with index 0
                            // becomes [placeholder], and the main view is hidden.
                            mBottomDatas.removeAt(mPhotoIndex)
                            mAdapter.notifyDataSetChanged()
                            (findViewById(R.id.customimg) as CustomImageView).visibility = View.GONE
                        }
                    }
                })
            }

            override fun refresh() {

            }

            override fun loadMore() {

            }

            override fun getLayoutManager(): RecyclerView.LayoutManager {
                return LinearLayoutManager(this@NewPhotoEditActivity, LinearLayoutManager.HORIZONTAL, false)
            }

            override fun getErrorView(): View? {
                return null
            }

            override fun getAdapter(): BaseQuickAdapter<Photo, BaseViewHolder> {

                // Gives each item the list gap on its left, top and bottom and none on its right.
                mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
                        val gap = ResourceUtils.getDimen(R.dimen.page_edit_picture_list_gap)
                        outRect.set(gap, gap, 0, gap)
                    }
                })

                return object : BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.holder_add_image) {
                    override fun convert(helper: BaseViewHolder, item: Photo) {
                        val position = helper.layoutPosition
                        val imageView = helper.getView<View>(R.id.iv_photo) as CustomImageView
                        // A null src marks the trailing placeholder; tapping it opens the gallery
                        // if the page has room.
                        if (item.src == null) {
                            imageView.setImageResource(R.drawable.add_image)
                            imageView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {

                                    EditDataManager.getWork()
                                            .subscribe(Consumer<Any> { o ->
                                                val work = o as Work
                                                val maxPhotos = PrintConfigHolder.getMaxPhotoOnePage()
                                                // data includes the placeholder, so data.size - 1 is
                                                // the photo count. For example, with maxPhotos 4 and
                                                // three photos, data.size is 4, 3 < 4 holds, and the
                                                // gallery allows at most 4 - 3 = 1 pick.
                                                if (data.size - 1 < maxPhotos) {
                                                    // The gallery gets the last photo's src as toImage,
                                                    // or an empty string when the page has no photos.
                                                    // usedByCompress gets all photos already used in the
                                                    // work.
                                                    val lastImage = if (mPage!!.getPhotos().size != 0) mPage!!.getPhotos()[mPage!!.getPhotos().size - 1].src else ""
                                                    GalleryBuilder.from(this@NewPhotoEditActivity).type(3).toImage(lastImage).minPickPhoto(1).maxPickPhoto(maxPhotos - (data.size - 1)).usedByCompress(work.getAllUsedPhotos()).start()
                                                } else {
                                                    // Shown instead of the gallery when the page already
                                                    // holds maxPhotos photos or more.
                                                    DialogFactory.createBuilder(this@NewPhotoEditActivity).content("每页最多添加4张图片").positiveText("确定").show()
                                                }
                                            }, WorkErrorConsumer)

                                }
                            })

                        } else {
                            imageView.setGroupId(1)
                            val url = TransFormUtils.getUrl(item.src)
                            // A real photo whose url resolves to null or empty still shows the add
                            // image and gets no click handler.
                            if (url == null || url == "") {
                                imageView.setImageResource(R.drawable.add_image)
                            } else {
                                ImageLoader.loadImage(imageView.context, TransFormUtils.getUrl(item.src), imageView)

                                // Marks the thumbnail at the selected position with a box.
                                if (helper.adapterPosition == mPhotoIndex) {
                                    imageView.setDrawBox(true)
                                }

                                imageView.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        // Before switching, the main view's current transform is
                                        // written back to the photo at the old index, so edits to
                                        // it survive the switch. This step is skipped when the
                                        // view has no image data.
                                        if ((findViewById(R.id.customimg) as CustomImageView).imageData != null) {
                                            if (mPage!!.getPhotos().size != 0) mPage!!.getPhotos()[mPhotoIndex].setTransform((findViewById(R.id.customimg) as CustomImageView).imageData!!.transform)
                                        }
                                        // adapterPosition equals the photo index because the strip
                                        // mirrors the photo order.
                                        mPhotoIndex = helper.adapterPosition
                                        loadImage(item)
                                        imageView.setDrawBox(true)
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 摇身一变查找更合适布局
     */
    internal fun swichLayout(): Observable<Page> {
        // Switching layout replaces mPage with the result. Each photo's viewSize is then refreshed
        // from the layout picture whose image URL matches its src, compared after
        // TransFormUtils.getUrl on both sides.
        return EditDataManager.switchLayout(mPage).doOnNext(Consumer<Any> { o ->
            mPage = o as Page
            val photos = mPage!!.getPhotos()
            val layout = mPage!!.layoutClass
            val pictures = layout.payload.picture
            for (item in pictures) {
                for (photo in photos) {
                    if (TransFormUtils.getUrl(photo.src) == TransFormUtils.getUrl(item.picture.image)) {
                        photo.setViewSize(LayoutSizeUtils.getSize(item.size))
                    }
                }
            }

            //找到本页加载张图片
            for (photo in photos) {
                // Keeps the same image on screen: the photo whose url matches the view's url is
                // reloaded so its new viewSize takes effect. If none matches, nothing is reloaded.
                if (TransFormUtils.getUrl(photo.src) == TransFormUtils.getUrl((findViewById(R.id.customimg) as
                                CustomImageView).url)) {
                    loadImage(photo)
                }
            }

            // Rebuilds the strip from the new page's photos plus a fresh placeholder, so callers
            // of swichLayout need not reload it.
            mBottomDatas.clear()
            mBottomDatas.addAll(photos)
            mBottomDatas.add(Photo())
            mBottomBuild.loadNewData(mBottomDatas)
        })
    }

    override fun onBackPressed() {
        // With no photos left there is no transform to save; the empty result is posted and the
        // activity finishes without storing the page.
        if (mPage.getPhotos().size == 0) {
            EventBus.getDefault().post(ResultBean(ResultBean.NEWPHOTOEDITACTIVITY_RESULT_NULL))
            finish()
            return
        }

        // Saves the main view's transform into the selected photo before storing; this requires
        // the view to have image data.
        mPage.photos[mPhotoIndex].setTransform((findViewById(R.id.customimg) as CustomImageView).imageData!!.transform)
        // Stores the page; the outcome of the subscription is not observed.
        EditDataManager.upDataPage(mPage, false).subscribe()
        Threadpool.getmInstance().onSubThread(Runnable {
            // Posted from a pool thread. An unchanged layout id sends LOAD_TRANSLATE; an id
            // changed by any swichLayout call sends LOAD_CHANGE_LAYOUT.
            if (mInitLayoutId == mPage.layoutId) {
                EventBus.getDefault().post(ResultBean(ResultBean.NEWPHOTOEDITACTIVITY_RESULT_LOAD_TRANSLATE))
            } else {
                EventBus.getDefault().post(ResultBean(ResultBean.NEWPHOTOEDITACTIVITY_RESULT_LOAD_CHANGE_LAYOUT))
            }
        })
        super.onBackPressed()
    }

    /**
     * Shows a photo in the main view. It sets the transition name to the photo's src and loads the
     * image data at once; a posted runnable then scales and sizes the view after layout, so that
     * the container has a measured height.
     */
    internal fun loadImage(photo: Photo) {
        if (Build.VERSION.SDK_INT >= 21) {
            (findViewById(R.id.customimg) as CustomImageView).transitionName = photo.src
        }

        (findViewById(R.id.customimg) as CustomImageView).post(object : Runnable {
            override fun run() {
                // The container's height drives both bounds; the usable width is a fixed fraction
                // of it, rounded up.
                val containerViewHeight = (findViewById(R.id.customimg_container) as RelativeLayout).height.toFloat()
                // 可用宽度按容器高度的固定比例计算
                val containerViewWidth = Math.ceil((0.5622189f * containerViewHeight).toDouble()).toInt().toFloat()
                // Scale that fits the photo's view size inside the container. For example, a
                // height of 1000 gives a width of ceil(562.2189) = 563; a photo with view size 300
                // by 400 gets min(1000/400, 563/300) = min(2.5, 1.877) = 1.877, so the width is
                // the binding bound.
                val scale = Math.min(containerViewHeight / photo.viewHeight!!, containerViewWidth / photo.viewWidth!!)
                (findViewById(R.id.customimg) as CustomImageView).setScale(LayoutSizeUtils.getScale() * scale)
                Glide.with(this@NewPhotoEditActivity).load(TransFormUtils.getUrl(photo.src)).into((findViewById(R.id.customimg) as CustomImageView))

                // A separate bitmap load that only reads pixel dimensions. When it arrives they
                // are stored in mExif and as the photo's exif, possibly after the view is already
                // set up.
                Glide.with(this@NewPhotoEditActivity).load(TransFormUtils.getUrl(photo.src)).asBitmap().into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                        mExif = Exif()
                        mExif.setSize(intArrayOf(resource.width, resource.height))
                        photo.exif = mExif
                    }
                })
                (findViewById(R.id.customimg) as CustomImageView).setLayoutSize(intArrayOf((photo.viewWidth!! / scale).toInt(), (photo.viewHeight!! / scale).toInt()))
                (findViewById(R.id.customimg) as CustomImageView).setImageData(photo)
                (findViewById(R.id.customimg) as CustomImageView).resetMatrix()

                // Animates only when the view already has a nonzero size that differs from the
                // target. A view with zero size, or one already at the target size, takes the
                // direct layout-params branch. The targets truncate viewWidth and viewHeight to
                // Int before multiplying by scale.
                if ((findViewById(R.id.customimg) as CustomImageView).width != 0 && (findViewById(R.id.customimg) as CustomImageView).height != 0 && ((findViewById(R.id.customimg) as CustomImageView).height.toFloat() != scale * photo.viewHeight!!.toInt() || (findViewById(R.id.customimg) as CustomImageView).width.toFloat() != scale * photo.viewWidth!!.toInt())) {

                    (findViewById(R.id.customimg) as CustomImageView).post(object : Runnable {
                        override fun run() {
                            // Width and height animate separately over 300 ms, from the current
                            // size to the target, through mWrapper's setters.
                            val widthAnimator = ObjectAnimator.ofInt(mWrapper, "Width", (findViewById(R.id.customimg) as CustomImageView).width, (scale * photo.viewWidth!!.toInt()).toInt())
                            widthAnimator.addListener(object : AnimatorListenerAdapter() {

                                override fun onAnimationEnd(animation: Animator) {

                                }
                            })
                            widthAnimator.setDuration(300).start()
                            ObjectAnimator.ofInt(mWrapper, "Height", (findViewById(R.id.customimg) as CustomImageView).height, (scale * photo.viewHeight!!.toInt()).toInt()).setDuration(300).start()
                        }
                    })
                } else {

                    val params = (findViewById(R.id.customimg) as CustomImageView).layoutParams
                    // Same target size as the animated branch, applied at once.
                    params.width = (photo.viewWidth!!.toInt() * scale).toInt()
                    params.height = (photo.viewHeight!!.toInt() * scale).toInt()
                    (findViewById(R.id.customimg) as CustomImageView).layoutParams = params
                    (findViewById(R.id.customimg) as CustomImageView).requestLayout()
                }
            }
        })

        (findViewById(R.id.customimg) as CustomImageView).setImageData(photo).load()
    }

    /**
     * A null intent is ignored. Request code 3 carries picked PhotoEntry items in the "photos"
     * extra; each one becomes a Photo appended to the page, followed by a single layout switch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) return

        if (requestCode == 3) {
            val photos = data.getSerializableExtra("photos") as List<PhotoEntry>
            for (photoEntry in photos) {
                val photo = Photo(photoEntry)
                mPage.getPhotos().add(photo)
            }
            swichLayout().subscribe(Consumer<Any> {
                // After adding photos, size - 2 (or 0 if only one photo) is assumed to be the image
                // to show. This relies on the list order after the layout switch.
                mPhotoIndex = Math.max(mPage.getPhotos().size - 2, 0)
                loadImage(mPage.getPhotos()[mPhotoIndex])
            }, PhotosAddErrorConsumer)

        }
    }

    /**
     * Puts the displayed image's url in the result with RESULT_OK before the exit transition runs.
     */
    override fun finishAfterTransition() {
        val intent = Intent()
        intent.putExtra("url", (findViewById(R.id.customimg) as CustomImageView).url)
        setResult(Activity.RESULT_OK, intent)
        super.finishAfterTransition()
    }

    override fun showProgressDialog() {

    }

    override fun dismissProgressDialog() {

    }

    /**
     * Error handler for the work fetch behind the add tile; it takes no action.
     */
    private object WorkErrorConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {

        }
    }

    /**
     * Error handler for the layout switch after a deletion; it takes no action, and the photo
     * stays removed from mPage.
     */
    private object DeleteErrorConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {

        }
    }

    /**
     * Error handler for the layout switch after photos are added from the gallery; it takes no
     * action.
     */
    private object PhotosAddErrorConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {

        }
    }

    /**
     * Error handler for the layout switch after rotation; it takes no action.
     */
    private object RotateErrorConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {

        }
    }

    /**
     * Success handler for rotation. The view refresh already happens in swichLayout's doOnNext.
     */
    private object RotateDoneConsumer : Consumer<Any> {
        @Throws(Exception::class)
        override fun accept(o: Any) {

        }
    }


    companion object {
        const val PAGE_INDEX = "page_index"
        const val IMAGE_INDEX = "image_index"

        /**
         * Always sends PAGE_INDEX. The url, IMAGE_INDEX and a scene transition pairing
         * customImageView with its url are added only when a view is given and imageIndex is not
         * -1; otherwise the activity starts plainly and initData falls back to photo 0. Both paths
         * use request code 1.
         */
        @SuppressLint("RestrictedApi")
        fun open(activity: BaseActivity, customImageView: CustomImageView?, pageIndex: Int, imageIndex: Int) {
            val intent = Intent(activity, NewPhotoEditActivity::class.java)
            intent.putExtra(PAGE_INDEX, pageIndex)
            if (customImageView != null && imageIndex != -1) {
                intent.putExtra("url", customImageView.url)
                intent.putExtra(IMAGE_INDEX, imageIndex)

                val pairs = TransitionHelper.createSafeTransitionParticipants(activity, false, Pair<View, String>(customImageView, customImageView.url))
                val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *pairs)
                activity.startActivityForResult(intent, 1, activityOptions.toBundle())
            } else {
                activity.startActivityForResult(intent, 1)
            }
        }
    }


}
