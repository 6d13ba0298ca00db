/*
 * Builds an editable page from a Payload inside a FrameLayout. setData clears the old content,
 * sizes the container through LayoutSizeUtils, then adds text views and then image views, each
 * placed by margins taken from its Visual. Image views are kept in images, and the bounds of every
 * placed child are collected into imagesRect once layout has run. onTouchEvent uses those bounds
 * to leave touches on children alone, while a vertical drag on empty space asks the presenter to
 * switch layout. changeImg reuses image views whose url is still in a new payload and drops the
 * rest; setImageTransfrom and initViewSize match views to Photo objects by source string.
 */
package com.belnelix.xiaoqingshu.edit.mediaview

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belnelix.xiaoqingshu.edit.bean.layout.Payload
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.CompositePicture
import com.belnelix.xiaoqingshu.edit.bean.layout.visual.Visual
import com.belnelix.xiaoqingshu.edit.callback.PhotoEditProxy
import com.belnelix.xiaoqingshu.edit.contract.PageEditContract
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.utils.Format
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils
import com.belnelix.xiaoqingshu.utils.UIUtils

class EditView : FrameLayout {

    lateinit var data: Payload
    /**
     * Holds the Y of the down event, or of the step that last triggered a switch. A value of 0
     * means no drag is being tracked, so ACTION_UP resets it and ACTION_MOVE ignores events while
     * it is 0.
     */
    private var lastEventY = 0f
    private var lastEventX = 0f
    /**
     * Time in milliseconds of the last layout switch. For 500 ms after it, onTouchEvent hands
     * every event to the default handling.
     */
    private var lastSwitch:Long = 0
    /**
     * On an image's ACTION_UP, a gap of under 100 ms from this value makes the listener consume
     * the event.
     */
    var mDownTime: Long = 0
    var presenter: PageEditContract.Presenter? = null
    var images: MutableList<CustomImageView> = ArrayList()
    /**
     * Bounds are appended later through post, for text views as well as images, so entries are not
     * index-aligned with images.
     */
    var imagesRect: MutableList<RectF> = ArrayList()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * 布局文件
     * 图片，坐标，大小，旋转角度，矩阵
     * 文字
     */
    fun setData(containerSize:IntArray ,payload: Payload, proxy: PhotoEditProxy) {
        //初始化
        removeAllViews()
        // removeAllViews only detaches children, so both lists are cleared too, or stale views and
        // bounds would stay in them.
        images.clear()
        imagesRect.clear()

        // The container is sized before any child is placed, because child sizes and positions are
        // then converted through the same LayoutSizeUtils.
        initLayoutParams(this, containerSize, payload.size)
        data = payload
        initText(data, proxy)
        // Images are added after text, so FrameLayout draws them above the text views.
        initImage(data, proxy)
    }

    private fun initImage(data: Payload, proxy: PhotoEditProxy) {
        if (Format.isEmpty(data.picture)) return
        for (i in data.picture!!) {
            var isHaveImg = false
            //已经存在的图片布局不需要重新添加
            for (image in images) {
                // Views are matched by url against picture.image. A matching view is given the new
                // data instead of being recreated; if several views share a url, all of them are
                // updated.
                if (image != null && i != null && i.picture != null && image.url == i.picture.image) {
                    image.setImageData(i)
                    isHaveImg = true
                }
            }
            if (!isHaveImg) {
                val image = CustomImageView(context)
                initMediaLayoutParams(image, i)
                // ACTION_DOWN hands this view to proxy.onPhotoEdit and claims the gesture. Every
                // other event, apart from a quick up, goes to FrameLayout's onTouchEvent and not
                // the override below, so it skips the swipe handling.
                image.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                proxy.onPhotoEdit(image)
                                return true
                            }
                            MotionEvent.ACTION_UP -> {
                                return if (System.currentTimeMillis() - mDownTime < 100) {
                                    true
                                } else super@EditView.onTouchEvent(event)
                            }
                        }
                        return super@EditView.onTouchEvent(event)
                    }
                })
                image.setImageData(i)
                image.setIsScroll(false)
                addView(image)
                // The id is the view's index in images at the moment it is added.
                image.id = images.size
                images.add(image)
            }
        }
    }

    private fun initText(data: Payload, proxy: PhotoEditProxy) {
        for (text in data.text) {
            //文字
            val textView = TextMediaView(context, proxy)
            initMediaLayoutParams(textView, text)
            textView.setData(text)
            addView(textView.rootView)
        }
    }

    /**
     * Example: if getSize gives [300, 200] and getPosition gives [40, 60], the view is 300×200
     * with its top-left corner at (40, 60). The angle is applied in degrees through View.rotation.
     */
    internal fun initMediaLayoutParams(mediaView: View, visual: Visual) {
        val size: IntArray = LayoutSizeUtils.getSize(visual.size)
        val pos: IntArray = LayoutSizeUtils.getPosition(visual.position) //真实位置
        val params: LayoutParams = LayoutParams(size[0], size[1])
        params.leftMargin = pos[0]
        params.topMargin = pos[1]
        mediaView.layoutParams = params
        if (visual.transform != null && visual.transform.rotate != null) mediaView.rotation = visual.transform.rotate.angle
        // post defers the read until after layout, when left, top, right and bottom are known. The
        // stored rectangle ignores any rotation.
        mediaView.post {
            imagesRect.add(RectF(mediaView.left.toFloat(), mediaView.top.toFloat(), mediaView.right.toFloat(), mediaView.bottom.toFloat()))
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        //刚切换过布局时不处理滑动
        if (System.currentTimeMillis() - lastSwitch < 500) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastEventY = event.y
                lastEventX = event.x
                // A touch inside any recorded child bound is left to the default handling. A touch
                // on empty space returns true, so the following moves of the gesture arrive here.
                for (e in imagesRect) {
                    if (e.contains(event.x, event.y)) {
                        return super.onTouchEvent(event)
                    }
                }
                return true
            }
            MotionEvent.ACTION_UP -> lastEventY = 0f
            MotionEvent.ACTION_MOVE -> if (lastEventY != 0f) {
                // A mostly horizontal move is passed on. Example: a down at (100, 100) followed by
                // a move to (160, 120) gives dy 20 < dx 60.
                if (Math.abs(event.y - lastEventY) < Math.abs(event.x - lastEventX)) {
                    return super.onTouchEvent(event)
                }
                // A vertical travel above 30dp in either direction switches layout. Moving
                // lastEventY to the current Y means a further 30dp is needed for the next switch.
                if (event.y - lastEventY > UIUtils.dip2px(30f)) {
                    if (presenter != null) switchLayout(false)
                    lastEventY = event.y
                } else if (lastEventY - event.y > UIUtils.dip2px(30f)) {
                    if (presenter != null) switchLayout(false)
                    lastEventY = event.y
                }
            }
        }
        return true
    }

    private fun switchLayout(lastOn: Boolean) {
        presenter!!.switchLayout(lastOn)
        // Recording the time starts the 500 ms window in which swipes are ignored.
        lastSwitch = System.currentTimeMillis()
    }


    private fun initLayoutParams(container: FrameLayout, containerSize: IntArray, layoutSize: IntArray) {
        LayoutSizeUtils.initEditSize(
                layoutSize[0],
                layoutSize[1],
                containerSize[0],
                containerSize[1]
        )
        // This needs the container to already have layout params, as it would once inflated or
        // added to a parent.
        val layoutParams: ViewGroup.LayoutParams = container.layoutParams
        layoutParams.width = containerSize[0]
        layoutParams.height = containerSize[1]
        container.requestLayout()

    }

    fun setImageTransfrom(photos:List<Photo>) {
        for (photo in photos) {
            for (image in images) {
                // A view matches when its data is a Photo with the same src, or a CompositePicture
                // whose image equals that src. Its matrix is reset after the new data is applied.
                var isExit = (image.mImageData is Photo && (image.mImageData as Photo).src == photo.src) ||
                        (image.mImageData is CompositePicture && (image.mImageData as CompositePicture).image == photo.src)
                if (isExit) {
                    image.setImageData(photo)
                    image.resetMatrix()
                }
            }
        }
    }

    fun initViewSize(photos: MutableList<Photo>) {
        for (photo in photos) {
            for (image in images) {
                var isExit = (image.mImageData is Photo && (image.mImageData as Photo).src == photo.src) ||
                        (image.mImageData is CompositePicture && (image.mImageData as CompositePicture).image == photo.src)
                if (isExit) {
                    // This writes the view's current size into the photo. Before layout has run,
                    // both values are 0.
                    photo.setViewWidth(image.width.toFloat())
                    photo.setViewHeight(image.height.toFloat())
                }
            }
        }
    }

    fun reset() {
        for (image in images) {
            image.resetMatrix()
        }
    }

    fun changeImg(containerSize: IntArray, payload: Payload, proxy: PhotoEditProxy) {
        initLayoutParams(this, containerSize, payload.size)
        // Transforms of existing views are copied onto the matching new pictures, so the views
        // that initImage reuses keep their placement.
        for (image in images) {
            for (picture in payload.picture) {
                if (image.url == picture.picture.image) {
                    picture.transform = image.transfrom
                }
            }
        }
        initImage(payload, proxy)

        var allImage: MutableList<String> = ArrayList()
        for (picture in payload.picture!!) {
            allImage.add(picture.picture.image)
        }
        // This iterates over a copy, so removing from images inside the loop does not disturb the
        // iteration.
        for (image in images.toList()) {
            var isExit = false
            for (imgUrl in allImage) {
                if (image.url == imgUrl) {
                    isExit = true
                }
            }
            // Views whose URL is not in the new payload are removed from the layout, from images
            // and their bounds from imagesRect.
            if (!isExit) {
                // RectF compares its four coordinates, so only the entry equal to the view's
                // current bounds is removed.
                imagesRect.remove(RectF(image.left.toFloat(), image.top.toFloat(), image.right.toFloat(), image.bottom.toFloat()))
                images.remove(image)
                removeView(image)
            }
        }

    }
}
