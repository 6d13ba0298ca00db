/*
 * Persists a work-sync task queue and its history through the queue library's SqlProxy hook.
 * getQueueMoudle turns each WorkSyncTask into a QueueMoudle that holds the work and page as JSON.
 * That module is attached to its work's WorkQueueMoudle and stored through GreenDao, and getTask
 * rebuilds the task from it when queryUndoneAll reloads the queue. History entries go to a
 * per-work JSON file on a pool thread, and syncHistory and syncClear are synchronized on the proxy
 * so these file rewrites do not interleave.
 */
package com.belnelix.xiaoqingshu.db

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSON.parseArray
import com.alibaba.fastjson.JSON.parseObject
import com.alibaba.fastjson.JSON.toJSONString
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.belnelix.xiaoqingshu.greendao.QueueMoudleDao
import com.belnelix.xiaoqingshu.greendao.WorkQueueMoudleDao
import com.belnelix.xiaoqingshu.home.bean.v2.Page
import com.belnelix.xiaoqingshu.home.bean.v2.Work
import com.belnelix.xiaoqingshu.http.queue.EditAction
import com.belnelix.xiaoqingshu.http.queue.WorkSyncTask
import com.belnelix.xiaoqingshu.utils.FilePathUtils
import com.selrilio.timsdk.push.DateUtil
import com.telbeno.queue.Task
import com.telbeno.queue.intercept.SqlProxy
import com.telbeno.queue.threadpool.Threadpool
import java.io.File
import java.io.FileReader
import java.io.FileWriter

/**
 * Un Done Task 是任务作品 + 任务内容
 */
class GreenDaoSqlProxy : SqlProxy {
    private val mWorkQueueMoudleDao: WorkQueueMoudleDao = GreenDaoManager.getWorkQueueMoudleDao()
    /**
     * A task is ignored if it is not a WorkSyncTask, if its work is missing or has id 0, or if
     * that work has no WorkQueueMoudle. Here the QueueMoudle is saved on its own, and then the
     * parent row is replaced with its extended list.
     */
    override fun addUndoneTask(task: Task) {
        if (task !is WorkSyncTask)
            return

        val queueMoudle = getQueueMoudle(task) ?: return
        val workQueueMoudle = QueueMoudleClient.getInstance().getWorkQueueMoudle(queueMoudle.workId) ?: return

        workQueueMoudle.mQueueMoudles.add(queueMoudle)
        QueueMoudleClient.getInstance().saveQueueMoudle(queueMoudle)
        mWorkQueueMoudleDao.insertOrReplace(workQueueMoudle)

    }

    override fun deleteUndoneTask(task: Task) {
        if (task !is WorkSyncTask)
            return
        val queueMoudle = getQueueMoudle(task) ?: return
        // The whole table is loaded only to return early when it is empty; the delete itself
        // matches by taskId and expects at most one row, as unique() requires.
        val queueMoudleInDB: MutableList<QueueMoudle>? = QueueMoudleClient.getInstance().queueMoudleDao.loadAll()
        if (queueMoudleInDB == null || queueMoudleInDB.size == 0)
            return

        val moudle = QueueMoudleClient.getInstance().queueMoudleDao.queryBuilder()
                .where(QueueMoudleDao.Properties.TaskId.eq(queueMoudle.taskId))
                .unique()
        if (moudle != null)
            QueueMoudleClient.getInstance().queueMoudleDao.delete(moudle)

    }

    /**
     * This applies the same filtering as addUndoneTask, but each module is only added to its
     * parent's list before the parent row is replaced; saveQueueMoudle is not called in this loop.
     */
    override fun addAllUnDoneTask(list: List<Task>) {
        for (task in list) {
            if (task !is WorkSyncTask)
                continue
            val queueMoudle = getQueueMoudle(task) ?: continue

            val workQueueMoudle = QueueMoudleClient.getInstance().getWorkQueueMoudle(queueMoudle.workId) ?: continue

            workQueueMoudle.mQueueMoudles.add(queueMoudle)

            mWorkQueueMoudleDao.insertOrReplace(workQueueMoudle)
        }
    }

    override fun queryUndoneAll(): MutableList<Task> {
        val queueMoudles: MutableList<QueueMoudle>? = QueueMoudleClient.getInstance().queryQueueMoudle()

        return getTasks(queueMoudles!!)
    }

    /**
     * One task is built per stored module, in the order the modules were returned.
     */
    private fun getTasks(queueMoudles: MutableList<QueueMoudle>): MutableList<Task> {
        val tasks = mutableListOf<Task>()
        for (moudle in queueMoudles) {
            tasks.add(getTask(moudle))
        }
        return tasks
    }

    override fun addHistory(task: Task) {
        // The history write is handed to the Threadpool as a Runnable, keeping file I/O out of the
        // caller.
        Threadpool.getmInstance().onSubThread(object : Runnable {
            override fun run() {
                syncHistory(task)
            }
        })
    }

    @Synchronized
    private fun syncHistory(task: Task) {
        try {
            if (task !is WorkSyncTask)
                return
            // The history file sits in the user's queue cache folder and is named from the work
            // title followed by the work id.
            val work = task.work!!
            val s = FilePathUtils.getQueueCachePath(work.userId.toString())
            val queueMoudle = getQueueMoudle(task) ?: return

            val file = File(s + File.separator + "${task.work!!.title}${task.work!!.id}")
            if (!file.exists()) {
                file.createNewFile()
            }
            // The length is read before this entry is added, so syncClear judges the file as it
            // stood before the write.
            val length = file.length()
            val fileReader = FileReader(file)
            // The lines are joined with no separator back into one JSON text before parsing.
            val lines = fileReader.readLines()
            val buffer = StringBuffer()
            for (item in lines) {
                buffer.append(item)
            }
            fileReader.close()

            var jsonArray = parseArray(buffer.toString())
            val emptyJsonArray = parseArray("[]")
            // A null parse result is replaced by an empty array so the first entry can still be
            // appended.
            if (jsonArray == null) {
                jsonArray = emptyJsonArray
            }

            syncClear(jsonArray, length)
            val json = JSONObject()
            json["time"] = DateUtil.getGMTString()
            // Each page of the stored work gets setImagesRemotePath before the work is serialized
            // back into the module, so the history entry carries the paths in that form.
            val data = parseObject(queueMoudle.workData, Work::class.java)
            for (page in data.pages) {
                page.setImagesRemotePath()
            }
            queueMoudle.workData = toJSONString(data)
            json["data"] = toJSONString(queueMoudle)
            jsonArray!!.add(json)
            // The whole array is written out, replacing the previous file content.
            val writer = FileWriter(file)
            writer.write(jsonArray.toJSONString())
            writer.flush()
            writer.close()
        } catch (e: Exception) {

        }
    }

    @Synchronized
    private fun syncClear(jsonArray: JSONArray, l: Long) {
        // 30 M
        if (l > 30 * 1024 * 1024) {
            // The limit is 31,457,280 bytes. With 9 entries, clearTotal is 3, and the inclusive
            // range 0..3 removes four entries from the front.
            val size = jsonArray.size
            val clearTotal = size / 3
            // drop the oldest entries from the front
            for (index in 0..clearTotal) {
                jsonArray.removeAt(0)
            }
        }
    }

    private fun getQueueMoudle(task: WorkSyncTask): QueueMoudle? {
        val action = task.action
        val work = task.work
        var page = task.page
        var imagePath = task.imagePath
        // Every caller treats a null result as a signal to skip this task.
        if (work == null || work.id == 0)
            return null

        val queueMoudle = QueueMoudle()
        queueMoudle.workId = work.id.toString()
        queueMoudle.editMode = action.mode
        queueMoudle.workData = JSON.toJSONString(work)
        // Page data is stored for every action except DELETE_PAGE, and setImagesRemotePathNoSuffix
        // rewrites the page's image paths before it is serialized.
        if (action != EditAction.DELETE_PAGE) {
            if (page != null) {
                page.setImagesRemotePathNoSuffix()
                queueMoudle.pageData = JSON.toJSONString(page)
            }
        }
        if (imagePath != null) {
            queueMoudle.imagePath = imagePath
        }
        queueMoudle.taskId = task.taskId
        return queueMoudle
    }

    private fun getTask(moudle: QueueMoudle): WorkSyncTask {
        // editMode values 3, 2 and 1 map to SAVE_PAGE, ADD_PAGE and UPLOAD_IMAGE; any other value
        // keeps the DELETE_PAGE default.
        var action: EditAction = EditAction.DELETE_PAGE
        when (moudle.editMode) {
            3 -> action = EditAction.SAVE_PAGE
            2 -> action = EditAction.ADD_PAGE
            1 -> action = EditAction.UPLOAD_IMAGE
        }

        val work: Work = JSON.parseObject(moudle.workData, Work::class.java)
        // A stored imagePath selects the image constructor; otherwise pageData is parsed into a
        // Page.
        var task: WorkSyncTask = if (moudle.imagePath != null) {
            WorkSyncTask(action, work, moudle.imagePath)
        } else {
            WorkSyncTask(action, work, JSON.parseObject(moudle.pageData, Page::class.java))
        }
        // Restoring taskId keeps the rebuilt task matchable by deleteUndoneTask, which deletes by
        // taskId.
        task.taskId = moudle.taskId
        return task
    }

}
