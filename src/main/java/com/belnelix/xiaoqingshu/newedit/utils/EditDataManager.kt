/*
 * Keeps one in-memory copy of the work being edited and runs every edit through it as RxJava
 * Observables. mWork is the cache that getWork serves. getOrginalWork refills it from local
 * storage or the server, using mWorkinfo, or the WorkInfo JSON stored in SPClient under
 * CURRENTWORKINFO when mWorkinfo is null. Mutating methods change mWork's page list, persist the
 * work through the work repository, and send the change to the server through the sync repository
 * or QsWorkUpload. Screens register one Consumer per Activity and are told when getWork completes.
 */
package com.belnelix.xiaoqingshu.newedit.utils

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext
import com.belnelix.xiaoqingshu.data.layout.LayoutRepository
import com.belnelix.xiaoqingshu.data.work.WorkLocalDataSource
import com.belnelix.xiaoqingshu.data.work.WorkRemoteDataSource
import com.belnelix.xiaoqingshu.data.work.WorkRepository
import com.belnelix.xiaoqingshu.db.PhotoModuleClient
import com.belnelix.xiaoqingshu.db.sp.SPClient
import com.belnelix.xiaoqingshu.detail.bean.TomgoRequestParams
import com.belnelix.xiaoqingshu.edit.bean.layout.Layout
import com.belnelix.xiaoqingshu.edit.bean.work.CoverLite
import com.belnelix.xiaoqingshu.edit.bean.work.Prologue
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Work
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo
import com.belnelix.xiaoqingshu.http.JsonConvert
import com.belnelix.xiaoqingshu.http.OkGoClient
import com.belnelix.xiaoqingshu.http.bean.HttpResult
import com.belnelix.xiaoqingshu.http.queue.EditAction
import com.belnelix.xiaoqingshu.http.queue.WorkSyncRepository
import com.belnelix.xiaoqingshu.http.upload.QsUpload
import com.belnelix.xiaoqingshu.http.upload.QsWorkUpload
import com.belnelix.xiaoqingshu.utils.FilePathUtils
import com.belnelix.xiaoqingshu.utils.Format
import com.belnelix.xiaoqingshu.utils.LayoutSizeUtils
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.lzy.okrx2.adapter.ObservableBody
import com.upyun.library.CyUpload
import com.upyun.library.bean.UploadRes
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileReader

object EditDataManager {

    /**
     * SPClient key holding the WorkInfo JSON, which getOrginalWork reads when mWorkinfo is null
     * and clearWorkCache empties.
     */
    const val CURRENTWORKINFO = "current_work_info"
    internal val mWorkRepository = WorkRepository.getInstance()
    private val layoutRepository = LayoutRepository.getInstance()
    /**
     * Layouts per page id, filled by switchLayout and addLayouts and read by getLayouts; nothing
     * here removes entries.
     */
    private val pageLayouts = HashMap<String, List<Layout>>()
    /**
     * The map holds each Activity until removeListener is called for it.
     */
    internal val listeners = HashMap<Activity, Consumer<Work>>()

    internal var mWork: Work? = null
    /**
     * Source of the id and version that getOrginalWork loads and compares against.
     */
    internal var mWorkinfo: WorkInfo? = null

    var useStoryWorkId = -1

    /**
     * Set by updataCover and consumed, then reset, by checkUpdata.
     */
    internal var changeCover: Boolean = false

    /**
     * Replaces the info and always loads again, ignoring any cached work.
     */
    fun reLoadData(info: WorkInfo): Observable<Work> {
        mWorkinfo = info
        return getOrginalWork()
    }

    /**
     * The cache is reused only when it holds the work with the same id; any other id forces a
     * reload.
     */
    fun loadData(workInfo: WorkInfo): Observable<Work> {
        return if (mWork == null) {
            reLoadData(workInfo)
        } else {
            if (mWork!!.id == workInfo.id) {
                getWork()
            } else {
                reLoadData(workInfo)
            }
        }
    }

    /**
     * doOnComplete runs after the item has been emitted and mWork set, so listeners of unfinished
     * activities receive the current mWork.
     */
    fun getWork(): Observable<Work> = (mWork?.let { Observable.just(it) } ?: getOrginalWork())
            .doOnComplete {  // notify every still-open registered screen
                listeners.keys.forEach { activity ->
                    if (activity != null && !activity.isFinishing) {
                        listeners[activity]?.accept(mWork)
                    }
                }
            }
            .flatMap {
                Observable.just(it)
            }

    fun getCacheWork(): Work? = mWork

    fun addDataListener(activity: Activity, listener: Consumer<Work>) {
        listeners[activity] = listener
    }

    fun removeListener(activity: Activity) {
        listeners.remove(activity)
    }

    /**
     * Precondition: mWorkinfo or the stored JSON must exist, or the id lookup throws.
     */
    fun getOrginalWork(): Observable<Work> {
        if (mWorkinfo == null) {
            SPClient.getString(CURRENTWORKINFO, null)?.let {
                mWorkinfo = JSON.parseObject(it, WorkInfo::class.java)
            }
        }
        val id = mWorkinfo?.id!!
        val local = WorkLocalDataSource()
        return local.getWork(id)
                .flatMap {
                    // Example: local version 3 against info version 5 fetches from the server; a
                    // missing local copy or a cover-less one does too.
                    if (it == null || it.version < mWorkinfo?.version!! || it.cover == null) {
                        WorkRemoteDataSource().getWork(id)
                    } else {
                        Observable.just(it)
                    }
                }.doOnNext {
                    mWork = it
                    mWork?.setImagesCompressedPath()
                    if (mWork?.cover == null) {
                        // If the result still has no cover, a Work is built from mWorkinfo's
                        // fields by a JSON round trip.
                        mWork = JSON.parseObject(JSON.toJSONString(mWorkinfo), Work::class.java)
                    }
                }
    }

    fun getPages(): Observable<List<Page>> = mWork?.let { Observable.just(it.pages) }
            ?: getOrginalWork().map { it.pages }

    /**
     * createLayout maps to the same Page instance it was given and only assigns a layout when the
     * page has none.
     */
    fun createLayout(page: Page): Observable<Page> {
        return layoutRepository.createLayout(TomgoRequestParams(page)).map { layout ->
            if (page.layout == null) {
                page.layout = layout.id
                page.layoutClass = layout
            }
            page
        }
    }

    fun addPage(page: Page): Observable<List<Page>> {
        // Because createLayout returns the very page passed in, both BiFunction arguments normally
        // refer to the same object.
        return Observable.zip(Observable.just(page), createLayout(page),
                BiFunction<Page, Page, Page> { t1, t2 ->
                        if (t1.layout == null && t2.layout != null) {
                            t2
                        } else t1 })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map { page ->
                    val list: ArrayList<UploadRes> = uploadPageImages(page, mWork!!, null)//上传图片
                    list?.let {
                        for (listBean in list) {
                            PhotoModuleClient.getInstance().save(listBean.originPath ?: listBean.localPath, listBean.url)
                        }
                    }
                    // Image paths switch to remote urls before the page is sent, and back to
                    // compressed paths once the server answers.
                    page.setImagesRemotePath()
                }
                .flatMap { page ->
                    WorkSyncRepository.getInstance().addPageToService(mWork!!.id, page, page.suffixPageid)
                }
                .map { work ->
                    upDataVersion(work)
                    page.setImagesCompressedPath()
                    // The page joins the local list only after the server call succeeds, and
                    // upDataVersion then copies the returned version into the stored work.
                    mWork?.pages?.add(page)
                    saveWork(mWork)
                    mWork!!.pages
                }
    }

    /**
     * Chooses which photo sources to upload, rewriting some srcs along the way, and uploads them
     * under the work's id.
     */
    fun uploadPageImages(page: Page, work: Work, progress: CyUpload.UploadProgress?): ArrayList<UploadRes> {
        page.setImagesRemotePath()
        val photos = page.photos
        // local photos that still need uploading, and remote photos of other works that have a local copy
        val collection = photos.filter { photo ->
            return@filter (photo?.src != null && !Format.isHttp(photo.src)
                    && (PhotoModuleClient.getInstance().queryByCompress(photo.src)
                    .let {
                        // A local path qualifies when its compressed-path record has a non-http
                        // remote and an origin, or when there is no record but the file exists; an
                        // existing record with an http remote excludes it.
                        if (it != null || photo.src == null || !File(photo.src).exists()) {
                            return@let !(it == null || Format.isHttp(it.remote) || it.origin == null)
                        } else {
                            return@let true
                        }
                    }))
                    || ((photo?.src != null && Format.isHttp(photo.src)
                    && !photo.src.contains(work.id.toString()))
                    && PhotoModuleClient.getInstance().queryByRemote(photo.src)?.let {
                // A remote url that does not contain this work's id but has a local record is
                // rewritten to the compressed, else origin, path so it is uploaded again for this
                // work.
                var path = it.compress
                if (it.compress == null) {
                    path = it.origin
                }
                photo.src = path
                return@let true
            } ?: false)
        }.map {
            return@map it.src
        }
        // The default progress handler broadcasts action_unauthorized and throws on a 401 error.
        return QsUpload.uploadWorkImageSync(collection!!.toList(), work.id.toString(), progress ?: object : CyUpload.UploadProgressSimple() {
            override fun success(datas: List<UploadRes>) {
            }

            override fun error(mgs: Pair<String, Int>) {
                if (mgs.second == 401) {
                    LoveBookApplicationContext.getContext()
                            .sendBroadcast(Intent("action_unauthorized"))
                    throw IllegalStateException("登录过期")
                }
            }
        })
    }

    /**
     * index is one-based: with 5 pages and index 3, suffixPageid is pages[2].id and the new page
     * goes to position 2; index 6 appends with a null suffix.
     */
    fun insertPage(index: Int, page: Page): Observable<List<Page>> {
        return Observable.just(page).flatMap {
            if (it.layoutId != null) {
                Observable.just(it)
            } else {
                createLayout(page)
            }
        }
                .flatMap { page ->
                    getWork().map { work ->
                        page.suffixPageid = if (index - 1 < work.pages.size)
                            work.pages[index - 1].id else null
                        // Unlike addPage, the page is inserted into the list before its images are
                        // uploaded and the server is called.
                        work.pages.add(index - 1, page)
                        page
                    }
                }
                .map { page ->
                    val list = uploadPageImages(page, mWork!!, null)//上传图片
                    list?.let {
                        for (listBean in list) {
                            // As in addPage, the key is the origin path, or the local path when origin is null.
                            PhotoModuleClient.getInstance().save(listBean.originPath ?: listBean.localPath,
                                    listBean.url)
                        }
                    }
                    page.setImagesRemotePath()
                }
                .flatMap { page ->
                    WorkSyncRepository.getInstance().addPageToService(mWork!!.id, page, page.suffixPageid)
                }
                .map {
                    // The work is saved without the version update that addPage performs.
                    mWorkRepository.saveWork(mWork)
                    mWork!!.pages
                }
    }

    fun upDataPage(page: Page): Observable<Page> {
        return upDataPage(page, true)
    }

    /**
     * The page is replaced by equality; when it is not found, the list is unchanged but the work
     * is still saved and, if andNet is true, uploaded.
     */
    fun upDataPage(page: Page, andNet: Boolean): Observable<Page> {
        return getWork().doOnNext { work ->
            val indexOf = work.pages.indexOf(page)
            if (indexOf != -1) {
                work.pages[indexOf] = page
            }
            saveWork(work)
            if (andNet) {
                QsWorkUpload.uploadFromActionSync(EditAction.SAVE_PAGE, work, page)
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    page.setImagesCompressedPath()
                }
    }

    internal fun saveWork(work: Work?) {
        mWorkRepository.saveWork(work)
    }

    /**
     * Zero-based index into the current pages; the page is returned with compressed image paths.
     */
    fun getPage(mIndex: Int): Observable<Page?> {
        return getPages().map {
            if (it.size > mIndex) {
                it[mIndex].setImagesCompressedPath()
            } else {
                null
            }
        }
    }

    fun getLayouts(page: Page): List<Layout>? {
        return pageLayouts[page.id]
    }

    fun getLayouts(pageId: String): List<Layout>? {
        return pageLayouts[pageId]
    }

    fun addLayouts(page: Page, list: List<Layout>) {
        pageLayouts[page.id] = list
    }

    fun addLayouts(pageId: String, list: List<Layout>) {
        pageLayouts[pageId] = list
    }

    /**
     * The cache is cleared only when the repository reports true.
     */
    fun deleteWork(): Observable<Boolean> {
        return getWork().flatMap {
            mWorkRepository.deleteWork(it!!.id)
        }.doOnNext {
            if (it != null && it) {
                clearWorkCache()
            }
        }
    }

    /**
     * Emptying the stored info too means getOrginalWork has nothing to reload until new info is
     * set.
     */
    internal fun clearWorkCache() {
        mWorkinfo = null
        mWork = null
        SPClient.putString(CURRENTWORKINFO, null)
    }

    /**
     * current is offset by two: current 4 moves pages[2]. A null target removes the page without
     * reinserting it.
     */
    fun sortPage(current: Int, target: Int?): Observable<HttpResult<WorkInfo>> {
        return getWork().flatMap { work ->
            val page = work.pages[current - 2]
            work.pages.removeAt(current - 2)
            if (target != null) {
                work.pages.add(target, page)
            }
            var pageIds = StringBuilder()
            for (page in work.pages) {
                // Ids a and b give "a","b" before the trailing comma is dropped, producing
                // {"pageIds":["a","b"]}.
                pageIds.append("\"" + page.id + "\"")
                pageIds.append(",")
            }
            pageIds.deleteCharAt(pageIds.length - 1)
            val pageSortUrl = String.format("http://service.example/work/v4/work/%s/sort", work.id)
            val json = " {" +
                    "  \"pageIds\":" + "[" + pageIds + "]" +
                    "} "
            OkGoClient.putRequest<HttpResult<WorkInfo>>(pageSortUrl, json)
                    .converter(object : JsonConvert<HttpResult<WorkInfo>?>() {})
                    .adapt(ObservableBody<HttpResult<WorkInfo>?>())
                    .doOnNext {
                        // The reordered work is saved locally only after the server responds.
                        saveWork(work)
                    }
        }
    }

    fun switchLayout(page: Page): Observable<Page> {
        return LayoutRepository.getInstance()
                .createLayouts(TomgoRequestParams(page), page.layoutId)
                .flatMap { layouts ->
                    addLayouts(page, layouts)
                    // The first layout returned becomes the page's layout; the whole list is kept
                    // for later getLayouts calls.
                    val layout = layouts[0]
                    LayoutSizeUtils.reLoadLayout(layout)
                    page.layoutId = layout.id
                    page.layoutClass = layout
                    Observable.just(page)
                }
    }

    /**
     * The page is removed by equality, so a page not in the list leaves it unchanged but still
     * saves and sends the delete.
     */
    fun deletePage(page: Page): Observable<Work> {
        return getWork().doOnNext { work ->
            work.pages.remove(page)
            saveWork(work)
            QsWorkUpload.uploadFromAction(EditAction.DELETE_PAGE, mWork, page)
        }
    }

    fun deletePage(index: Int): Observable<Work> {
        return getWork().doOnNext { work ->
            val page = work.pages[index]
            work.pages.remove(page)
            saveWork(work)
            QsWorkUpload.uploadFromAction(EditAction.DELETE_PAGE, mWork, page)
        }
    }

    fun updataCover(coverLite: CoverLite): Observable<Work> {
        return getWork().doOnNext {
            // Flags the cover change so checkUpdata reports it once.
            changeCover = true
            it!!.cover = coverLite
            saveWork(it)
        }
    }

    fun savePrologue(prologue: Prologue): Observable<Work> {
        return getWork().doOnNext {
            it.prologue = prologue
            saveWork(it)
        }
    }

    fun getLatestWorkFromQueue(workInfo: WorkInfo): Work? {
        // The queue cache file lives in the user's queue directory, named by title followed by id.
        val cachePath = File(FilePathUtils.getQueueCachePath(workInfo.userId.toString())
                + File.separator + "" + workInfo.title + workInfo.id)
        return if (!cachePath.exists()) {
            null
        } else {
            try {
                val mLines = FileReader(cachePath).readLines()
                val stringBuffer = StringBuffer()
                for (line in mLines) {
                    stringBuffer!!.append(line)
                }


                // Lines are joined without separators and parsed as a JSON array; the last entry's
                // data.workData becomes the Work. Any exception yields null.
                val jsonArray = JSON.parseArray(stringBuffer!!.toString(), JSONObject::class.java)

                val data = jsonArray!!.last()

                JSONObject.parseObject(data.getJSONObject("data").getJSONObject("workData").toJSONString(),
                        Work::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }

    fun canAddPage(): Boolean {
        // Requires mWork to be loaded; at 100 pages a toast is shown and false returned.
        var can = mWork?.pages!!.size < 100
        if (!can) {
            UIUtils.showToast("每个作品最多100页！")
        }
        return can
    }

    fun setWork(it: Work?) {
        this.mWork = it
        // The same object serves as both work and info, so Work must be a WorkInfo.
        this.mWorkinfo = it
    }

    fun checkUpdata(): Boolean {
        // Returns true only on the first call after a cover change.
        return if (changeCover) {
            changeCover = false
            true
        } else {
            false
        }
    }

    /**
     * Copies the server's version onto the stored work, so getOrginalWork's version check keeps
     * using the local copy; the subscription's errors are ignored.
     */
    fun upDataVersion(workInfo: WorkInfo) {
        mWorkRepository.getWork(workInfo.id)
                .subscribe(Consumer {
                    it?.version = workInfo.version
                    mWorkRepository.saveWork(it)
                }, Consumer {

                })
    }

}
