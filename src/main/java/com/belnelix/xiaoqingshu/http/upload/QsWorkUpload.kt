/*
 * Pushes an edited work's pages to the server: images are uploaded first, then a page add, save or
 * delete request is sent, and failed requests are re-enqueued on WorkSyncTask for a later retry.
 * uploadFromAction runs uploadFromActionSync on an IO coroutine. The upload callback then calls
 * addPage or savePage, which record the returned version through EditDataManager and switch the
 * page's image paths. dispatchError is shared by the callbacks to turn offline and 401 cases into
 * a toast or an unauthorized broadcast.
 */
package com.belnelix.xiaoqingshu.http.upload

import android.content.Intent
import com.belnelix.xiaoqingshu.application.LoveBookApplicationContext
import com.belnelix.xiaoqingshu.db.PhotoModuleClient
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Work
import com.belnelix.xiaoqingshu.http.queue.EditAction
import com.belnelix.xiaoqingshu.http.queue.WorkSyncRepository
import com.belnelix.xiaoqingshu.http.queue.WorkSyncTask
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager
import com.belnelix.xiaoqingshu.utils.NetworkUtil
import com.belnelix.xiaoqingshu.utils.UIUtils
import com.upyun.library.CyUpload
import com.upyun.library.bean.UploadRes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object QsWorkUpload {

    /**
     * Returns true when the error was handled here and false so the caller shows its own message.
     * The offline check comes first, so a 401 while disconnected only produces the network toast.
     */
    fun dispatchError(error: Pair<String, Int>): Boolean {
        //1.断网
        if (!NetworkUtil.connectNetwork()) {
            UIUtils.showToast("请检查网络链接是否正常！")
            return true
        }
        if (error.second == 401) {
            LoveBookApplicationContext.getContext()
                .sendBroadcast(Intent("action_unauthorized"))
            return true
        }
        return false
    }

    /**
     * 上传图片 and 推送到网络
     */
    fun uploadFromAction(action: EditAction, work: Work?, page: Page?) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                uploadFromActionSync(action, work, page)
            } catch (t: Throwable) {
                UIUtils.showToast("图片上传失败" + t.message)
                if (work != null && page != null)
                    WorkSyncTask.enqueue(LoveBookApplicationContext.getContext(), action, work, page)
            }
        }
    }

    fun uploadFromActionSync(action: EditAction, work: Work?, page: Page?) {
        // With a null work or page nothing is sent and nothing is queued.
        if (work == null || page == null)
            return
        // Deleting skips image upload entirely; a failed delete is queued with the same
        // DELETE_PAGE action.
        if (action == EditAction.DELETE_PAGE) {
            WorkSyncRepository.getInstance().deletePageToService(work.id, page)
                .subscribe({ data -> EditDataManager.upDataVersion(data) }) { t ->
                    UIUtils.showToast("删除失败" + t.message)
                    WorkSyncTask.enqueue(LoveBookApplicationContext.getContext(), action, work, page)
                }
            return
        }

        page.setImagesRemotePath()
        uploadImages(page, work, object : CyUpload.UploadProgressSimple() {

            override fun success(datas: List<UploadRes>) {
                // Each result's url is saved against its originPath, falling back to localPath
                // when originPath is null.
                EditDataManager.uploadPageImages(page, work, null)?.forEach { res ->
                    PhotoModuleClient.getInstance()
                        .save(res.originPath ?: res.localPath, res.url)
                }
                page.setImagesRemotePath()
                // Any other action does nothing after the upload succeeds.
                when (action) {
                    EditAction.ADD_PAGE -> addPage(work, page)
                    EditAction.SAVE_PAGE, EditAction.UPLOAD_IMAGE -> savePage(work, page)
                    else -> {
                    }
                }
            }

            override fun error(mgs: Pair<String, Int>) {
                if (!dispatchError(mgs))
                    UIUtils.showToast("图片上传失败" + mgs.first)
                // The action is queued on every upload error, whether or not dispatchError handled
                // it.
                WorkSyncTask.enqueue(LoveBookApplicationContext.getContext(), action, work, page)
            }
        })
    }

    fun uploadImages(page: Page, work: Work, progress: CyUpload.UploadProgress) {
        if (!NetworkUtil.connectNetwork()) {
            // Throws instead of calling progress.error, so callers must catch it; uploadFromAction
            // does.
            throw Throwable("请检查网络链接是否正常！")
        }
        QsUpload.uploadWorkImage(page.needUploadPaths, work.id.toString(), progress)
    }


    fun savePage(work: Work, page: Page) {
        WorkSyncRepository.getInstance().savePageToService(
            work.id, page
        ).subscribe({ data ->
            EditDataManager.upDataVersion(data)
            // Compressed paths are restored only after the server accepts the page.
            page.setImagesCompressedPath()
        }, { t ->
            if (!NetworkUtil.connectNetwork()) {
                UIUtils.showToast("请检查网络链接是否正常！")
            } else
                UIUtils.showToast("保存失败" + t.message)
            // The retry is always queued as SAVE_PAGE.
            WorkSyncTask.enqueue(LoveBookApplicationContext.getContext(), EditAction.SAVE_PAGE, work, page)
        }).isDisposed
    }

    fun addPage(work: Work, page: Page) {
        // suffixPageid is passed along with the page as the third argument of the add request.
        page.setImagesRemotePath()
        WorkSyncRepository.getInstance().addPageToService(
            work.id, page, page.suffixPageid
        ).subscribe({ data ->
            EditDataManager.upDataVersion(data)
            page.setImagesCompressedPath()
        }, { t ->
            if (!NetworkUtil.connectNetwork()) {
                UIUtils.showToast("请检查网络链接是否正常！")
            } else
                UIUtils.showToast("保存失败" + t.message)
            WorkSyncTask.enqueue(LoveBookApplicationContext.getContext(), EditAction.ADD_PAGE, work, page)
        }).isDisposed
    }

    fun uploadWork(work: Work, progress: (Page) -> Unit, success: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // Pages whose images are all uploaded are sent straight to addPage. Others go through
            // uploadFromAction, which launches its own coroutine, so progress and success can fire
            // before those pages are actually uploaded or saved.
            work.pages.forEach { page ->
                if (page.isAllUpload) {
                    addPage(work, page)
                } else {
                    uploadFromAction(EditAction.SAVE_PAGE, work, page)
                }
                progress.invoke(page)
            }
            success.invoke()
        }
    }
}
