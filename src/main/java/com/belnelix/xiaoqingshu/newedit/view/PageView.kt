/*
 * Renders one editable page: setData sizes the view to the container, builds text and image child
 * views from a layout payload, places and scales them through LayoutSizeUtils, and routes their
 * clicks to a PhotoEditProxy. Image views are kept in images, and each child's on-screen bounds
 * are added to imagesRect once it has been laid out. Vertical drags of more than 30dp cycle
 * through the layouts given to setLayouts, update the page, and pass the chosen layout to
 * SwitchLayoutPresenter. Other methods copy photo transforms between the page's photos and the
 * image views, or rebuild the image views while keeping transforms for pictures that stay.
 */
package com.belnelix.xiaoqingshu.newedit.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.belnelix.xiaoqingshu.detail.presenter.SwitchLayoutPresenter
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Visual
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.edit.mediaview.TextMediaView
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.Format
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils
import com.belnelix.xiaoqingshu.utils.UIUtils
import kotlin.math.abs

class PageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(
        context,
        attrs
    ) {
    /**
     * Image views in the order initImage created them; each view's id equals its index in this
     * list.
     */
    var images = mutableListOf<CustomImageView>()
    /**
     * Bounds of every media view, text and image alike, appended by callbacks posted in
     * initMediaLayoutParams, so it stays empty until those callbacks have run.
     */
    var imagesRect = mutableListOf<RectF>()//图片的坐标大小
    var mDownTime: Long = 0
    private var layouts: List<Layout>? = null
    /**
     * Index into layouts; switchLayout wraps it at both ends.
     */
    private var currentLayoutIndex = 0
    /**
     * Runs at the end of each setData, after all children have been added.
     */
    private var drawSu: (() -> Unit)? = null
    private var mSwitchLayoutPresenter: SwitchLayoutPresenter = SwitchLayoutPresenter(this)
    /**
     * Y of the last ACTION_DOWN seen in onInterceptTouchEvent, the baseline for deciding whether
     * to intercept.
     */
    private var downY = 0f

    //需要重新绘制
    fun setData(
        containerSize: IntArray,
        page: Page,
        proxy: PhotoEditProxy
    ) {
        val payload = page.layoutClass.payload
        // Set before initImage so that it can copy transforms from this page's photos onto
        // matching pictures.
        this.page = page

        // Full rebuild; text views are added before image views here, so images draw above text.
        removeAllViews()
        images.clear()
        imagesRect.clear()
        // Throws if the page's payload or its size is null.
        initLayoutParams(this, containerSize, payload!!.size!!)
        initText(payload, proxy)
        initImage(payload, proxy)
        this.proxy = proxy
        // HAVEBLOODWIDTH is 2008/2042 ≈ 0.9833, so a container 1021px wide gives left ≈ 1021 −
        // 1004 = 17px.
        val left: Float = containerSize.get(0) - containerSize.get(0) * HAVEBLOODWIDTH// 内边框的left
        val top: Float = containerSize.get(1) - containerSize.get(1) * HAVEBLOODHEIGHT// 内边框的top
        // Only the top offset is halved before it is handed to the overlay.
        var bleedingView = BleedingView(context, left.toInt(), top.toInt() / 2)
        val layoutParams = LayoutParams(
            containerSize.get(0),
            containerSize.get(1)
        )
        bleedingView.bringToFront()
        // Added last, so the bleed overlay is the top-most child.
        addView(bleedingView, layoutParams)

        if (drawSu != null) {
            drawSu!!.invoke()
        }
    }

    //需要重新绘制
    fun setData(containerSize: IntArray, payload: Payload, proxy: PhotoEditProxy) {
        // Rebuilds from a bare payload without touching page; images are added before text here,
        // so text draws above them, and no bleed overlay is added.
        removeAllViews()
        images.clear()
        imagesRect.clear()
        initLayoutParams(this, containerSize, payload!!.size!!)
        initImage(payload, proxy)
        initText(payload, proxy)
        if (drawSu != null) {
            drawSu!!.invoke()
        }
        // A fresh presenter bound to this view is created after each rebuild of this kind.
        mSwitchLayoutPresenter = SwitchLayoutPresenter(this)
    }

    private var page: Page? = null
    private var proxy: PhotoEditProxy? = null

    /**
     * 初始化图片控件
     */
    private fun initImage(data: Payload?, proxy: PhotoEditProxy?) {
        if (!Format.isEmpty(data!!.picture)) {
            for (picture: CompositePicture in data!!.picture) {
                // When a page is set, any photo whose src equals the picture's image overwrites
                // the picture's transform; if several match, the last one wins.
                if (page != null) {
                    for (photo: Photo in page?.photos!!) {
                        if (picture.image.equals(photo.src)) {
                            picture.transform = photo.transform
                        }
                    }
                }
                val imageView = CustomImageView(context)
                initMediaLayoutParams(imageView, picture)
                imageView.setLayoutSize(picture.getSize())
                imageView.setOnClickListener { v ->
                    if (proxy != null) {
                        proxy.onPhotoEdit(imageView)
                    }
                }
                // The scale comes from LayoutSizeUtils state set by initLayoutParams, which must
                // run first.
                imageView.setScale(LayoutSizeUtils.getScale())
                if (picture.mask != null) {
                    imageView.setMask(picture.mask)
                }
                imageView.setImageData(picture)
                imageView.setIsScroll(false)
                addView(imageView)
                // Assigned before the add, so the id equals the view's index in images.
                imageView.id = images.size
                images.add(imageView)
            }
        }
    }

    /**
     * 初始化文本控件
     */
    private fun initText(data: Payload?, proxy: PhotoEditProxy?) {
        for (text in data!!.text) {
            val textView = TextMediaView(context, proxy)
            initMediaLayoutParams(textView, text)
            textView.setData(text)
            textView.setOnClickListener { v ->
                if (proxy != null) {
                    proxy.onTextEdit(textView.getData())
                }
            }
            addView(textView.rootView)
        }
    }

    /**
     * 初始化View布局参数
     */
    private fun initMediaLayoutParams(mediaView: View, visual: Visual) {
        // Converts the visual's size and position to container pixels through LayoutSizeUtils,
        // which initLayoutParams must have set up.
        val size = LayoutSizeUtils.getSize(visual.size)
        val position = LayoutSizeUtils.getPosition(visual.position)
        val layoutParams = LayoutParams(size[0], size[1])
        layoutParams.leftMargin = position[0]
        layoutParams.topMargin = position[1]
        mediaView.layoutParams = layoutParams
        // Only rotation is taken from the transform here; other transform fields are left to the
        // media view.
        if (visual.transform != null && visual.transform.rotate != null) {
            mediaView.rotation = visual.transform.rotate.angle
        }

        // Posted because left, top, right and bottom stay zero until the view has been laid out.
        mediaView.post {
            var rectF: RectF = RectF(
                mediaView.left.toFloat(),
                mediaView.top.toFloat(),
                mediaView.right.toFloat(),
                mediaView.bottom.toFloat()
            )
            imagesRect.add(rectF)
        }

    }

    private var isSwitch = false
    private var lastEventY: Float = 0f
    private var lastSwitch: Long = 0
    /**
     * Intercepts once a MOVE or UP lies more than 30dp above or below the ACTION_DOWN point;
     * otherwise it feeds the event to onTouchEvent itself, so swipe tracking keeps its state while
     * children still receive the events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        if (ev.action == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();//获取滑动的Y
        } else if (ev.action == MotionEvent.ACTION_UP) {
            // Example with 30dp = 90px: down at 100 and up at 200 gives 200 − 100 = 100 > 90, so
            // the gesture is taken.
            if (abs(downY) - abs(ev.getY()) > UIUtils.dip2px(30F) || abs(ev.getY()) - abs(downY) > UIUtils.dip2px(
                    30F
                )
            ) {
                return true
            }
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            if (abs(downY) - abs(ev.getY()) > UIUtils.dip2px(30F) || abs(ev.getY()) - abs(downY) > UIUtils.dip2px(
                    30F
                )
            ) {
                return true//拦截事件，并自行处理
            }
        }
        onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {

        // Ignores gestures when no layouts were set and for 500ms after each switch.
        if (null == layouts || System.currentTimeMillis() - lastSwitch < 500) {
            return super.onTouchEvent(event);
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastEventY = event.y
                isSwitch = false;
            }
            MotionEvent.ACTION_MOVE -> {
                // Only one switch per gesture; later moves are consumed until UP or CANCEL clears
                // isSwitch.
                if (isSwitch) {
                    return true;
                }

                // A zero baseline means no DOWN has been tracked since the last reset; a DOWN
                // exactly at y = 0 is treated the same way.
                if (lastEventY == 0F) {
                    return true;
                }

                // A downward drag past 30dp calls switchLayout(true), which advances the index; an
                // upward drag calls switchLayout(false), which steps back.
                if (event.y - lastEventY > UIUtils.dip2px(30F)) {
                    isSwitch = true
                    // 检测到向下滑动
                    lastEventY = 0F;
                    switchLayout(true)
                    lastEventY = event.y;
                } else if (lastEventY - event.y > UIUtils.dip2px(30F)) {
                    isSwitch = true;
                    // 检测到向上滑动
                    lastEventY = 0F;
                    switchLayout(false)
                    lastEventY = event.y;
                }

                return true;
            }
            // Clears the baseline and the switch flag so the next gesture starts fresh.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                lastEventY = 0F;
                isSwitch = false;

            }
        }
        return true;
    }

    private fun switchLayout(isUp: Boolean) {
        lastSwitch = System.currentTimeMillis()
        if (isUp) {
            currentLayoutIndex++
        } else {
            currentLayoutIndex--
        }
        // 超出末尾回到第一个，小于0则跳到最后一个
        val layoutCount = layouts?.size ?: 0
        // With 3 layouts, index 2 + 1 = 3 wraps to 0, and 0 − 1 = −1 wraps to 2.
        currentLayoutIndex =
            if (currentLayoutIndex >= layoutCount) 0 else if (currentLayoutIndex < 0) layoutCount - 1 else currentLayoutIndex
        val layout = layouts?.get(currentLayoutIndex)
        // The page is updated only for a non-null layout, but the presenter is called either way.
        if (layout != null) {
            page?.layoutClass = layout
            page?.setLayoutId(layout.id)
        }
        mSwitchLayoutPresenter.switchLayout(layout)
    }

    /**
     * 主要初始化View容器的布局参数
     */
    private fun initLayoutParams(
        container: FrameLayout,
        containerSize: IntArray,
        layoutSize: IntArray
    ) {
        // Must run before the media views are built, since they read sizes, positions and scale
        // from LayoutSizeUtils.
        LayoutSizeUtils.initEditSize(
            layoutSize[0],
            layoutSize[1],
            containerSize[0],
            containerSize[1]
        )
        // Requires this view to already have layout params.
        val layoutParams = container.layoutParams
        layoutParams.width = containerSize[0]
        layoutParams.height = containerSize[1]
        container.requestLayout()
    }


    /**
     * Both sides go through TransFormUtils.getUrl before comparing; on a match the view's data
     * becomes the Photo and its matrix is reset, so later lookups see it as a Photo.
     */
    fun setImageTransfrom(photos: List<Photo>) {
        for (photo in photos) {
            for (customImageView in images) {
                var b = false
                if (customImageView.mImageData is Photo) {
                    if (TransFormUtils.getUrl((customImageView.mImageData as Photo).src)
                            .equals(TransFormUtils.getUrl(photo.src))
                    ) {
                        b = true
                    }
                }
                if (!b) {
                    if (customImageView.mImageData is CompositePicture) {
                        if (TransFormUtils.getUrl((customImageView.mImageData as CompositePicture).image)
                                .equals(TransFormUtils.getUrl(photo.src))
                        ) {
                            b = true
                        }
                    }
                }
                if (b) {
                    customImageView.setImageData(photo)
                    customImageView.resetMatrix()
                }
            }
        }
    }

    //把图片控件的宽高记录到对应的照片中
    fun initViewSize(photos: List<Photo>?) {
        // Unlike setImageTransfrom, this compares raw src strings; sizes read before layout are
        // zero.
        if (photos != null) {
            for (photo in photos!!) {
                for (customImageView in images) {
                    var b = false
                    if (customImageView.mImageData is Photo) {
                        if ((customImageView.mImageData as Photo).src.equals(photo.src)) {
                            b = true
                        }
                    }
                    if (!b) {
                        if (customImageView.mImageData is CompositePicture) {
                            if ((customImageView.mImageData as CompositePicture).image.equals(
                                    photo.src
                                )
                            ) {
                                b = true
                            }
                        }
                    }
                    if (b) {
                        photo.setViewWidth(customImageView.width.toFloat())
                        photo.setViewHeight(customImageView.height.toFloat())
                    }
                }
            }
        }

    }

    fun reset() {
        for (imageView in images) {
            imageView.resetMatrix();
        }
    }

    fun setPage(page: Page) {
        this.page = page
    }

    /**
     * Refreshes the photos' view sizes each time, so callers get the current image view
     * dimensions.
     */
    fun getPage(): Page? {
        initViewSize(page?.photos)
        return page
    }

    //更新图片的方法
    fun changeImg(containerSize: IntArray, payload: Payload, proxy: PhotoEditProxy) {
        initLayoutParams(this, containerSize, payload!!.size!!)
        //判断旧的imageview有无需要留存的
        for (imageView in images) {
            for (picture in payload.picture) {
                if (imageView.getUrl().equals(picture.picture.image)) {
                    picture.transform = imageView.getTransfrom()
                }
            }
        }
        // Removes only CustomImageView children; text views and the bleed overlay stay.
        removeAllPhoto()
        images.clear()
        // If a page is set, initImage may still overwrite the kept transforms with those of
        // matching page photos.
        initImage(payload, proxy)

        var strings: MutableList<String> = mutableListOf()
        for (picture in payload.picture) {
            strings.add(picture.picture.image)
        }
        // images now holds only the views just built from the payload, so none is removed here.
        for (imageView in images) {
            var have = false
            for (string: String in strings) {
                if (imageView.getUrl().equals(string)){
                    have = true
                }
            }
            if (!have){
                removeView(imageView)
            }
        }
    }


    fun setLayouts(layouts: List<Layout>, currentId: String) {
        this.layouts = layouts
        for (index in layouts.indices) {
            val layout = layouts[index]
            // The last layout whose payload id matches wins; if none matches, the index is left
            // unchanged.
            if (layout.payload.id.equals(currentId)) {
                currentLayoutIndex = index
            }
        }
    }

    fun setDrawListener(function: () -> Unit) {
        this.drawSu = function
    }

    companion object {
        //这些参数是基于2906像素带血的图片
        private const val BOOKWIDTH = 2008f
        private const val BOOKHEIGHT = 2838f
        private const val HAVEBLOODBOOKWIDTH = 2042f
        private const val HAVEBLOODBOOKHEIGHT = 2906f
        /**
         * Ratios of the inner page size to the size with bleed, taken from the 2906-pixel-high
         * bleed image.
         */
        private const val HAVEBLOODWIDTH = BOOKWIDTH / HAVEBLOODBOOKWIDTH//图片外边框和总体边框的比例
        private const val HAVEBLOODHEIGHT = BOOKHEIGHT / HAVEBLOODBOOKHEIGHT
    }

    //删除所有的照片时，调用这个方法
    fun removeAllPhoto() {
        // Walks backward so that each removal leaves the indices of the children not yet visited
        // unchanged.
        for (index in childCount - 1 downTo 0) {
            var c = getChildAt(index)
            if (c is CustomImageView) {
                removeView(c)
            }
        }
    }
}
