/*
 * Shows a set of images as a horizontal pager that moves one image at a time and starts on the
 * tapped image. open() stores the tapped image's url in a static field, starts the screen with a
 * shared-element transition and posts the PreviewBean list as a sticky EventBus event. setData
 * receives that list once the screen registers, flattens every url list into one list and notes
 * where the tapped image falls. loadData hands the flat list to a recycler build with a snap
 * helper, and an early item binding scrolls to the noted index. Dragging the layout fades the root
 * and can close the screen, and so can tapping an image.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.Pair
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.edit.mediaview.CustomImageView
import com.belnelix.xiaoqingshu.glide.ImageLoader
import com.belnelix.xiaoqingshu.newedit.bean.PreviewBean
import com.obbevo.baseview.layout.ScrollCloseLayout
import com.belnelix.xiaoqingshu.transform.TransFormUtils
import com.belnelix.xiaoqingshu.utils.TransitionHelper
import com.obbevo.baseview.base.BaseRecyclerViewBuild
import com.obbevo.framework.view.base.BaseRecyclerViewActivity
import com.obbevo.framework.view.base.BaseRecyclerViewPresenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class NewPreviewImgActivity : BaseRecyclerViewActivity<String>() {
    override fun initView() {
        super.initView()
        // The event is sticky, so registering here still delivers a list that was posted before
        // the screen existed.
        EventBus.getDefault().register(this)
        val layout = findViewById<ScrollCloseLayout>(R.id.layout)
        layout.setScrollCallBack(object : ScrollCloseLayout.ScrollCallBack {
            override fun alpha(alphaValue: Float) {
                val root = findViewById<LinearLayout>(R.id.root)
                root.setAlpha(alphaValue)
            }

            override fun close() {
                onBackPressed()
            }
        })

    }

    /**
     * Index of the tapped image in the flattened list; it stays -1 until setData finds a match.
     */
    private var mIndex = -1
    private var mPosition = -1
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A later open() call posts its list while this screen is registered, which updates list
        // and mIndex in setData; this redraws that set and jumps to the tapped image.
        mBaseRecyclerViewBuild.loadNewData(list)
        findViewById<RecyclerView>(recyclerViewId).scrollToPosition(mIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var list: List<String>? = null

    /**
     * Receives the list posted by open(); each new post replaces list and the noted index.
     */
    @Subscribe(sticky = true)
    fun setData(data: ArrayList<PreviewBean>) {
        val list = ArrayList<String>()

        for (previewBean in data) {
            previewBean.urlList.forEachIndexed { index, itemUrl ->
                // remember where the tapped image sits in the flattened list
                if (TransFormUtils.getUrl(url) == TransFormUtils.getUrl(itemUrl)) {
                    // list.size is the count of urls from earlier beans, which gives the offset.
                    // For example, if the first bean has 3 urls and the match is index 1 of the
                    // second bean, mIndex becomes 3 + 1 = 4. If several urls match, the last one
                    // wins.
                    mIndex = list.size + index
                    mPosition = previewBean.position

                }
            }
            list.addAll(previewBean.urlList)
        }
        this.list = list
    }


    override fun loadData() {
        super.loadData()
        val recyclerview = findViewById<RecyclerView>(recyclerViewId)
        // The build reuses this activity's adapter and has no paging or error view, since the
        // whole list arrives in one piece.
        mBaseRecyclerViewBuild = object : BaseRecyclerViewBuild<String>(recyclerview) {
            override fun getErrorView(): View? {
                return null
            }

            override fun getLayoutManager(): RecyclerView.LayoutManager {
                return LinearLayoutManager(this@NewPreviewImgActivity, LinearLayoutManager.HORIZONTAL, false)
            }

            override fun loadMore() {
            }

            override fun refresh() {
            }

            override fun getAdapter(): BaseQuickAdapter<String, BaseViewHolder> {
                return this@NewPreviewImgActivity.adapter
            }
        }
        mBaseRecyclerViewBuild.loadNewData(list)
        // Makes each swipe settle on exactly one image.
        val helper = PagerSnapHelper()
        helper.attachToRecyclerView(recyclerview)
    }


    override fun getPresenter(): BaseRecyclerViewPresenter<String> {
        return object : BaseRecyclerViewPresenter<String>(this) {
            override fun loadMoreData() {

            }

            /**
             * Both presenter loads are empty because the data arrives through setData, not the
             * presenter.
             */
            override fun loadNewData() {


            }
        }
    }

    override fun initItem(holder: BaseViewHolder?, item: String?) {
        holder?.let {
            val imageView = it.getView<ImageView>(R.id.photoview)
            imageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        onBackPressed()
                    } catch (e: Exception) {

                    }
                }

            })
            ImageLoader.loadEditImageFitCenter(it.itemView.context, TransFormUtils.getUrl(item)!!, imageView)
            // url is cleared only inside the posted block, so items bound before it runs may each
            // queue the same scroll. Items bound after it runs skip the scroll.
            if (url != null) {
                imageView.post {
                    url = null
                    findViewById<RecyclerView>(recyclerViewId).scrollToPosition(mIndex)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_preview_img
    }

    override fun getRecyclerViewId(): Int {
        return R.id.imgs_rv
    }

    override fun getRecyclerViewItemId(): Int {
        return R.layout.item_previewimg
    }

    companion object {
        /**
         * Holds the tapped image's url from open() until the first scroll. setData compares each
         * url against it to find mIndex.
         */
        private var url: String? = null
        fun open(activity: Activity, urlBeans: ArrayList<PreviewBean>, editView: CustomImageView) {
            val intent = Intent(activity, NewPreviewImgActivity::class.java)
            intent.putParcelableArrayListExtra("data", urlBeans)
            val pairs = TransitionHelper.createSafeTransitionParticipants(activity, false, Pair(editView, "photo"))
            val compat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, *pairs)
            activity.startActivity(intent, compat.toBundle())
            // Must be set before the sticky post below, because delivery to an already registered
            // screen reads it in setData.
            url = editView.url
            EventBus.getDefault().postSticky(urlBeans)
        }
    }

}
