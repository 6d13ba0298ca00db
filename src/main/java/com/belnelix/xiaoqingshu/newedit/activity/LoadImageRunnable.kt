package com.belnelix.xiaoqingshu.newedit.activity

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import com.belnelix.xiaoqingshu.glide.ImageLoader
import com.belnelix.xiaoqingshu.home.bean.v2.Exif
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import kotlinx.android.synthetic.main.activity_newphotoeditactivity.*

/**
 * Shows one photo of the page in the photo editor's large view, once the container is laid out:
 * the view takes the photo's box scaled to fit the container (animated when it already had a
 * size) and the image is loaded; a photo without a known pixel size gets it recorded as its Exif
 * (a size already known, e.g. swapped by a rotation, is kept).
 */
class LoadImageRunnable(private val activity: NewEditPhotoActivity, private val photo: Photo) : Runnable {

    override fun run() {
        val image = activity.customimg
        val containerHeight = activity.customimg_container.height.toFloat()
        // the usable width follows the container height at a fixed ratio
        val containerWidth = Math.ceil((0.5622189f * containerHeight).toDouble()).toFloat()
        // The smaller ratio fits both sides: a 500×800 box in 563×1000 gives min(1.25, 1.126) =
        // 1.126.
        val scale = Math.min(containerHeight / photo.viewHeight, containerWidth / photo.viewWidth)
        image.setScale(LayoutSizeUtils.getScale() * scale)
        val url = TransFormUtils.getUrl(photo.src)
        // The size is fetched in the background; this showing does not wait for it.
        if (photo.exif?.size == null) {
            ImageLoader.loadImageAsBitmap(activity, url, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>?) {
                    val exif = Exif()
                    exif.size = intArrayOf(resource.width, resource.height)
                    photo.exif = exif
                }
            })
        }
        image.setLayoutSize(intArrayOf((photo.viewWidth / scale).toInt(), (photo.viewHeight / scale).toInt()))
        image.setImageData(photo).load()
        image.resetMatrix()

        // viewWidth and viewHeight are truncated to whole units before scaling.
        val width = (photo.viewWidth.toInt() * scale).toInt()
        val height = (photo.viewHeight.toInt() * scale).toInt()
        // A zero size means the view was never laid out, so the size is set directly; otherwise it
        // animates from the current size.
        if (image.width != 0 && image.height != 0 && (image.width != width || image.height != height)) {
            // post runs the animation after the pending layout.
            image.post {
                ObjectAnimator.ofInt(activity.mWrapper, "Width", image.width, width).setDuration(300).start()
                ObjectAnimator.ofInt(activity.mWrapper, "Height", image.height, height).setDuration(300).start()
            }
        } else {
            val params = image.layoutParams
            params.width = width
            params.height = height
            image.layoutParams = params
            image.requestLayout()
        }
    }
}
