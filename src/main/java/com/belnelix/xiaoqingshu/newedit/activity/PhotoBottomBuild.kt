/*
 * Builds the horizontal photo strip of the photo editor and ties it to the activity's state.
 * mPhotoIndex marks the shown photo, mPage.photos holds the page's photos and mBottomDatas the
 * strip entries. Taps and deletes change the index, reload the large view through loadImage and
 * refresh the adapter. Adding photos goes through the gallery once the current work has loaded.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.base.DialogFactory
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.edit.repository.PrintConfigHolder
import com.belnelix.xiaoqingshu.glide.ImageLoader
import com.belnelix.xiaoqingshu.home.bean.v2.Photo
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.photo.bean.GalleryBuilder
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.ResourceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obbevo.baseview.base.BaseRecyclerViewBuild
import kotlinx.android.synthetic.main.activity_newphotoeditactivity.*

/**
 * The photo editor's strip of the page's photos: a tap shows that photo (keeping the crop of the
 * one left), the last cell (a Photo without src) opens the picker to add photos while the page
 * has room, and the delete button removes the shown photo and relays the page.
 */
class PhotoBottomBuild(private val activity: NewEditPhotoActivity, recyclerView: RecyclerView) :
        BaseRecyclerViewBuild<Photo>(recyclerView) {

    init {
        activity.iv_delete.setOnClickListener {
            val photos = activity.mPage.photos
            // With no photos there is nothing to remove or show.
            if (photos.size == 0) {
                return@setOnClickListener
            }
            // The index may point past the photos, so removal is guarded. For example, with photos
            // a, b, c and index 2, c is removed, the relayout then moves the index to 1 and b is
            // shown. Index 0 stays 0 and shows the new first photo.
            if (activity.mPhotoIndex < photos.size) {
                photos.removeAt(activity.mPhotoIndex)
            }
            if (photos.size != 0) {
                // The index is moved and the photo reloaded only after swichLayout emits, and its
                // errors are ignored.
                activity.swichLayout().subscribe({
                    if (activity.mPhotoIndex != 0) {
                        activity.mPhotoIndex = activity.mPhotoIndex - 1
                    }
                    activity.loadImage(activity.mPage.photos[activity.mPhotoIndex])
                    mAdapter.notifyDataSetChanged()
                }, {})
            } else {
                // When the last photo is gone, the strip entry at the index is dropped and the
                // large view hidden, while mPhotoIndex stays unchanged.
                activity.mBottomDatas.removeAt(activity.mPhotoIndex)
                mAdapter.notifyDataSetChanged()
                activity.customimg.visibility = View.GONE
            }
        }
    }

    override fun refresh() {
    }

    override fun loadMore() {
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(mRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun getErrorView(): View? {
        return null
    }

    override fun getAdapter(): BaseQuickAdapter<Photo, BaseViewHolder> {
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Each cell gets the gap on its left, top and bottom but not on its right, so
            // neighbouring cells sit one gap apart.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
                val gap = ResourceUtils.getDimen(R.dimen.page_edit_picture_list_gap)
                outRect.set(gap, gap, 0, gap)
            }
        })
        return object : BaseQuickAdapter<Photo, BaseViewHolder>(R.layout.holder_add_image) {
            override fun convert(helper: BaseViewHolder, item: Photo) {
                val imageView = helper.getView<CustomImageView>(R.id.iv_photo)
                val url = TransFormUtils.getUrl(item.src)
                // A Photo with no src, or one whose url comes out empty, is drawn as the add cell
                // and opens the picker.
                if (item.src == null || url == "") {
                    imageView.setImageResource(R.drawable.add_image)
                    imageView.setOnClickListener { addPhotos() }
                } else {
                    imageView.setGroupId(1)
                    ImageLoader.loadImage(imageView.context, url, imageView)
                    // Only the cell at mPhotoIndex draws its box, and notifyDataSetChanged after a
                    // tap moves the box.
                    imageView.setDrawBox(helper.adapterPosition == activity.mPhotoIndex)
                    imageView.setOnClickListener {
                        val shown = activity.customimg.imageData
                        // Before switching, the large view's current transform is saved into the
                        // photo being left, so its crop survives. The size check skips this when
                        // the index is past the photos.
                        if (shown != null && activity.mPage.photos.size > activity.mPhotoIndex) {
                            activity.mPage.photos[activity.mPhotoIndex].transform = shown.transform
                        }
                        activity.mPhotoIndex = helper.adapterPosition
                        activity.loadImage(item)
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * The picker may add as many photos as the page still has room for; it answers with request
     * code 3.
     */
    private fun addPhotos() {
        // The work is loaded first because the picker is given its used photos. An error loading
        // it is ignored, and then nothing opens.
        EditDataManager.getWork().subscribe({ work ->
            val maxPhotos = PrintConfigHolder.getMaxPhotoOnePage()
            val count = activity.mPage.photos.size
            if (count < maxPhotos) {
                val lastImage = if (count != 0) activity.mPage.photos[count - 1].src else ""
                // The picker allows from one photo up to the remaining room: with a limit of 4 and
                // 1 photo on the page, that is up to 3.
                GalleryBuilder.from(activity).type(3).toImage(lastImage).minPickPhoto(1)
                        .maxPickPhoto(maxPhotos - count).usedByCompress(work.allUsedPhotos).start()
            } else {
                // A full page gets only a notice dialog.
                DialogFactory.createBuilder(activity).content("每页最多添加4张图片").positiveText("确定").show()
            }
        }, {})
    }
}
