package com.belnelix.xiaoqingshu.http.queue;

import android.content.Context;
import android.content.Intent;

import com.belnelix.xiaoqingshu.db.GreenDaoSqlProxy;
import com.belnelix.xiaoqingshu.db.PhotoModuleClient;
import com.belnelix.xiaoqingshu.home.bean.v2.Page;
import com.belnelix.xiaoqingshu.home.bean.v2.Work;
import com.belnelix.xiaoqingshu.home.bean.v2.WorkInfo;
import com.belnelix.xiaoqingshu.http.service.WorkSyncService;
import com.belnelix.xiaoqingshu.http.upload.QsUpload;
import com.belnelix.xiaoqingshu.newedit.utils.EditDataManager;
import com.telbeno.queue.QueueManager;
import com.telbeno.queue.Task;
import com.telbeno.queue.base.Params;
import com.upyun.library.bean.UploadRes;

import java.util.Collections;
import java.util.List;

/**
 * A page edit (add, save, delete, or one image to upload) that could not reach the server, kept
 * in the sync queue (and, through GreenDaoSqlProxy, in the database) and sent again until it goes
 * through. Tasks of all works run one after another on one queue thread.
 */
public class WorkSyncTask extends Task {
    private static final String THREAD_TAG = "work_sync";
    private static final long RETRY_DELAY = 5000;
    private static boolean sRestored;

    private final EditAction action;
    private final Work work;
    private Page page;
    private String imagePath;

    public WorkSyncTask(EditAction action, Work work, Page page) {
        super(params());
        this.action = action;
        this.work = work;
        this.page = page;
    }

    public WorkSyncTask(EditAction action, Work work, String imagePath) {
        super(params());
        this.action = action;
        this.work = work;
        this.imagePath = imagePath;
    }

    private static Params params() {
        // The same tag on every task is what puts them all on one queue thread.
        Params params = new Params(THREAD_TAG);
        params.setmThreadTag(THREAD_TAG);
        return params;
    }

    public EditAction getAction() {
        return action;
    }

    public Work getWork() {
        return work;
    }

    public Page getPage() {
        return page;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Once per process: lets the queue record its tasks in the database and puts back the ones a
     * previous run left undone.
     */
    public static synchronized void restore() {
        // The method is synchronized, so undone tasks are put back only once even when several
        // threads call it.
        if (!sRestored) {
            sRestored = true;
            QueueManager.getInstance().setSqlProxy(new GreenDaoSqlProxy());
            QueueManager.getInstance().checkUndoneTask();
        }
    }

    /**
     * Queues an edit to be sent again and starts the sync service.
     */
    public static void enqueue(Context context, EditAction action, Work work, Page page) {
        // restore() runs first so the sql proxy is set before this task is added.
        restore();
        QueueManager.getInstance().addTask(new WorkSyncTask(action, work, page));
        // Starting a service that is already running only delivers another start to it.
        context.startService(new Intent(context, WorkSyncService.class));
    }

    @Override
    public void onRun() {
        if (action == EditAction.DELETE_PAGE) {
            // blockingFirst rethrows a failed request here, so the task fails and onError spaces
            // out the next try.
            EditDataManager.INSTANCE.upDataVersion(
                    WorkSyncRepository.getInstance().deletePageToService(work.getId(), page).blockingFirst());
            return;
        }
        // A task without a page is image-only; with no path either, it returns without doing
        // anything.
        if (page == null) {
            if (imagePath != null) {
                upload(Collections.singletonList(imagePath));
            }
            return;
        }
        // Uploads come before setImagesRemotePath and the request, so a failed upload throws
        // before the page is sent.
        upload(page.getNeedUploadPaths());
        page.setImagesRemotePath();
        WorkInfo info = action == EditAction.ADD_PAGE
                ? WorkSyncRepository.getInstance().addPageToService(work.getId(), page, page.getSuffixPageid()).blockingFirst()
                : WorkSyncRepository.getInstance().savePageToService(work.getId(), page).blockingFirst();
        EditDataManager.INSTANCE.upDataVersion(info);
        // Reached only after the server accepted the page.
        page.setImagesCompressedPath();
    }

    private void upload(List<String> paths) {
        if (paths.isEmpty()) {
            return;
        }
        List<UploadRes> list = QsUpload.INSTANCE.uploadWorkImageSync(paths, String.valueOf(work.getId()), null);
        // Throwing makes the task fail, so it is tried again later.
        if (list == null) {
            throw new IllegalStateException("图片上传失败");
        }
        for (UploadRes res : list) {
            // The url is saved under the original path when there is one, else under the local
            // path.
            PhotoModuleClient.getInstance().save(res.getOriginPath() != null ? res.getOriginPath() : res.getLocalPath(), res.getUrl());
        }
    }

    @Override
    public void onBefore() {
    }

    @Override
    public void onAfter() {
    }

    /**
     * The queue tries a failed task again straight away; waiting here spaces the tries out.
     */
    @Override
    public boolean onError(Task task, Exception e) {
        try {
            // The sleep holds the single queue thread, so every queued task waits the 5 s too.
            Thread.sleep(RETRY_DELAY);
        } catch (InterruptedException ignored) {
        }
        return true;
    }
}
