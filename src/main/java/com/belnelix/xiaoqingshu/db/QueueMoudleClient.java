/*
 * Gives single-instance access to two greenDAO tables: the per-work WorkQueueMoudle rows and the
 * QueueMoudle task rows. getWorkQueueMoudle returns the row for a work id and inserts a new one
 * when none is found. The save, delete and query methods pass QueueMoudle tasks straight to their
 * DAO, and both DAOs are also exposed to callers.
 */
package com.belnelix.xiaoqingshu.db;

import com.belnelix.xiaoqingshu.greendao.QueueMoudleDao;
import com.belnelix.xiaoqingshu.greendao.WorkQueueMoudleDao;

import java.util.ArrayList;
import java.util.List;

public class QueueMoudleClient {

    private static QueueMoudleClient instance;

    private WorkQueueMoudleDao mWorkQueueMoudleDao;

    private QueueMoudleDao mQueueMoudleDao;

    private QueueMoudleClient() {
        mWorkQueueMoudleDao = GreenDaoManager.getWorkQueueMoudleDao();
        mQueueMoudleDao = GreenDaoManager.getQueueMoudleDao();
    }

    public static QueueMoudleClient getInstance() {
        if (instance == null) {
            // Locks on BaseModuleClient.class, so this creation shares one monitor with
            // BaseModuleClient.getInstance.
            synchronized (BaseModuleClient.class) {
                if (instance == null) {
                    instance = new QueueMoudleClient();
                }
            }
        }
        return instance;
    }

    public WorkQueueMoudleDao getWorkQueueMoudleDao() {
        return mWorkQueueMoudleDao;
    }

    public QueueMoudleDao getQueueMoudleDao() {
        return mQueueMoudleDao;
    }

    /**
     * 若表中无该作品id，则新建
     */
    public WorkQueueMoudle getWorkQueueMoudle(String workId) {
        List<WorkQueueMoudle> moudles = new ArrayList<>();
        try {
            moudles = mWorkQueueMoudleDao.loadAll();
        } catch (Exception e) {
            // If loading fails the whole table is cleared and moudles stays the empty list, so a
            // fresh row is created below.
            mWorkQueueMoudleDao.deleteAll();
        }

        WorkQueueMoudle queueMoudle;
        // An empty table cannot hold this work id, so the lookup query is skipped.
        if (moudles == null || moudles.size() == 0) {
            queueMoudle = createQueueMoudle(workId);
        } else {
            queueMoudle = mWorkQueueMoudleDao.queryBuilder()
                    .where(WorkQueueMoudleDao.Properties.WorkId.eq(workId)).unique();

        }
        // Covers a non-empty table that has no row for this work id.
        if(queueMoudle==null){
            queueMoudle = createQueueMoudle(workId);
        }
        return queueMoudle;
    }

    private WorkQueueMoudle createQueueMoudle(String workId) {
        WorkQueueMoudle queueMoudle = new WorkQueueMoudle();
        queueMoudle.setWorkId(workId);
        // The row is stored before it is returned, so a later call with the same workId finds it.
        mWorkQueueMoudleDao.insert(queueMoudle);
        return queueMoudle;
    }

    public void saveQueueMoudle(QueueMoudle task) {
        // With id left null the database assigns the next autoincrement id, which greenDAO writes
        // back into task.
        mQueueMoudleDao.insert(task);
    }

    public void deleteQueueMoudle(QueueMoudle task) {
        // Deletion goes by the entity's id, so task must carry the id it was stored with.
        mQueueMoudleDao.delete(task);
    }

    public List<QueueMoudle> queryQueueMoudle() {
        return mQueueMoudleDao.loadAll();
    }
}
