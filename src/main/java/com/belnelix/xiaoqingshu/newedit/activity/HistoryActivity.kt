/*
 * Lists saved history records as time strings and opens the chosen one in NewDetailActivity. A
 * refresh fetches the current user and walks each work emitted by EditDataManager.getWork(). For
 * each work it reads a cache file of JSON records, adding each record's time to the row list and
 * its decoded Work to workList at the same index. The scan runs on an IO thread and the rows are
 * delivered on the main thread. A tap uses the row position to pick the Work back out of workList.
 */
package com.belnelix.xiaoqingshu.newedit.activity

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belnelix.xiaoqingshu.R
import com.belnelix.xiaoqingshu.data.user.UserReopository
import com.belnelix.xiaoqingshu.home.bean.v2.Work
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.utils.FilePathUtils
import com.obbevo.framework.view.base.BaseRecyclerViewActivity
import com.obbevo.framework.view.base.BaseRecyclerViewPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileReader

class HistoryActivity : BaseRecyclerViewActivity<String>() {

    /**
     * Entry i is the Work decoded from the same record as row i's time string. Each refresh
     * replaces the whole list.
     */
    var workList: ArrayList<Work>? = null

    override fun initItem(holder: BaseViewHolder?, item: String?) {
        if (holder != null) {
            holder.setText(R.id.time, item)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_queue
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recyclerview
    }

    override fun getRecyclerViewItemId(): Int {
        return R.layout.item_history
    }

    override fun getPresenter(): BaseRecyclerViewPresenter<String> {
        return object : BaseRecyclerViewPresenter<String>(this) {
            override fun loadMoreData() {
                // Loading more always delivers an empty list, so every row comes from loadNewData.
                Observable.just(ArrayList<String>()).subscribe(subscribeData(true))
            }

            override fun loadNewData() {
                UserReopository.getInstance().user.flatMap { belnelixUserInfo ->
                    val list = ArrayList<String>()
                    workList = ArrayList()
                    EditDataManager.getWork().subscribe({ work: Work ->
                        val id = work.id
                        // The cache folder depends on the signed-in account, keyed by its id as a
                        // string.
                        val path = FilePathUtils.getQueueCachePath(belnelixUserInfo.user.belnelix.id.toString())
                        // Works with an id of zero or below are skipped without looking for a
                        // file.
                        if (id > 0) {
                            // The file name joins title and id with no separator; for example,
                            // title "Trip" with id 12 gives "Trip12".
                            val file = File(path + File.separator + work.title + id)
                            // A missing file skips only this work, and the scan moves on to the
                            // next one.
                            if (!file.exists()) return@subscribe

                            // Lines are joined with no separator. The content is read as one JSON
                            // array whose elements each hold a "time" string and a "data" object
                            // with a "workData" string.
                            val readLines = FileReader(file).readLines()
                            val stringBuffer = StringBuffer()
                            readLines.forEach {
                                stringBuffer.append(it)
                            }
                            val result = stringBuffer.toString()
                            val parseArray = JSON.parseArray(result, JSONObject::class.java)
                            parseArray.forEach {
                                // workData is itself JSON text, so it is parsed a second time into
                                // a Work.
                                val parseObject = JSON.parseObject(it.getJSONObject("data").getString("workData"), Work::class.java)
                                // Entries are added to list and workList in the same step, after
                                // the parse, so a row position indexes the matching Work.
                                list.add(it.getString("time"))
                                workList!!.add(parseObject)
                            }
                        }
                    }, {
                        // A file that cannot be read or parsed ends the scan with the rows read so far.
                    })
                    // Emits whatever list holds at this point as the single result of the refresh.
                    Observable.just(list)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscribeData(false))
            }
        }
    }

    override fun initView() {
        super.initView()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<String, BaseViewHolder>, view: View, position: Int) {
        workList?.let {
            // Indexes workList directly by row position, which relies on the two lists being
            // filled in step.
            val work = it[position]
            if (work != null) {
                NewDetailActivity.openFormHistory(this, work)
            }
        }
    }
}
