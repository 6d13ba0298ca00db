/*
 * Feeds tasks into a BaseQueue and decides whether each one may run. addTask puts a task on a
 * local blocking queue and records it through SqlProxy when one is set. A background thread drains
 * that queue into the BaseQueue, sleeping 300 ms whenever it is empty. The manager registers
 * itself as the BaseQueue's intercept: it refuses tasks marked for cancellation and passes every
 * other decision to an optional caller intercept.
 */
package com.telbeno.queue;

import com.telbeno.queue.base.BaseQueue;
import com.telbeno.queue.base.TaskThread;
import com.telbeno.queue.intercept.QueueIntercept;
import com.telbeno.queue.intercept.SqlProxy;
import com.telbeno.queue.threadpool.Threadpool;

import java.util.AbstractQueue;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueManager implements QueueIntercept{
    private static QueueManager instance = new QueueManager();
    //本地任务堆栈
    private AbstractQueue<Task> taskStack = new LinkedBlockingQueue<Task>();

    private BaseQueue baseQueue = new BaseQueue();
    /**
     * Tasks to cancel, compared by identity in onRun; a task added twice needs two removals.
     */
    private List<Task> intrceptList = new CopyOnWriteArrayList<>();
    private SyncTaskThread mSyncTaskThread;
    private SqlProxy mSqlProxy;
    /** A caller's intercept: the queue keeps this manager's, which asks it after its own check. */
    private QueueIntercept mIntercept;

    public static QueueManager getInstance() {
        return instance;
    }
    public QueueManager() {
        baseQueue.addIntercept(this);
        // The sync thread is created and handed to the thread pool here, so draining starts as
        // soon as the manager exists.
        mSyncTaskThread = new SyncTaskThread();
        syncTaskStack();
    }

    class SyncTaskThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (true) {
                if (taskStack.size() != 0) {
                    // Tasks are moved one at a time, in insertion order.
                    baseQueue.addTask(taskStack.remove());
                } else {
                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void checkUndoneTask() {
        if (null != mSqlProxy) {
            // Needs setSqlProxy first; without a proxy no unfinished tasks are reloaded.
            List<Task> list = mSqlProxy.queryUndoneAll();
            taskStack.addAll(list);
        }
    }

    public void addIntercept(QueueIntercept intercept) {
        // Replaces any earlier intercept; only one is kept.
        mIntercept = intercept;
    }

    public BaseQueue getBaseQueue() {
        return baseQueue;
    }
    public void addListener(BaseQueue.RunCompleteListener runCompleteListener) {
        baseQueue.setRunCompleteListener(runCompleteListener);
    }

    public synchronized void addTask(Task task) {
        taskStack.add(task);
        if (mSqlProxy != null) {
            // Recorded both as unfinished, so checkUndoneTask can reload it, and in history.
            mSqlProxy.addUndoneTask(task);
            mSqlProxy.addHistory(task);
        }
    }
    public void syncTaskStack() {
        Threadpool.getmInstance().onSubThread(mSyncTaskThread);
    }

    /**
     * 取消任务
     */
    public void addInterceptTask(Task task) {
        intrceptList.add(task);
    }

    public void setSqlProxy(SqlProxy sqlProxy) {
        mSqlProxy = sqlProxy;
        baseQueue.setSqlProxy(sqlProxy);
    }

    public void addInterceptTask(String taskTag) {
        // Only tasks already moved into the BaseQueue are searched, so a tag does not match tasks
        // still waiting in taskStack. A null tag matches tasks whose thread tag is null.
        Iterator<Task> iterator = baseQueue.getmAllTaskQueue().iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (taskTag == task.params.getmThreadTag()
                    || (taskTag != null && taskTag.equals(task.params.getmThreadTag()))) {
                intrceptList.add(task);
            }
        }
    }

    @Override
    public boolean onRun(TaskThread taskThread, Task task) {
        for (Task task1 : intrceptList) {
            if (task == task1) {
                return false;
            }
        }

        // With no caller intercept every task is allowed to run.
        return mIntercept == null || mIntercept.onRun(taskThread, task);
    }

    /**
     * The other hooks skip the cancel list and only defer to the caller intercept, defaulting to
     * true.
     */
    @Override
    public boolean onAfter(TaskThread taskThread, Task task) {
        return mIntercept == null || mIntercept.onAfter(taskThread, task);
    }

    @Override
    public boolean onBefore(TaskThread taskThread, Task task) {
        return mIntercept == null || mIntercept.onBefore(taskThread, task);
    }

    @Override
    public boolean onError(TaskThread taskThread, Task task, Exception e) {
        return mIntercept == null || mIntercept.onError(taskThread, task, e);
    }

    /**
     * Matches on the thread tag, as addInterceptTask(String) does.
     */
    public void removeInterceptTask(String taskTag) {
        Iterator<Task> iterator = baseQueue.getmAllTaskQueue().iterator();
        while (iterator.hasNext()) {
            Task task = iterator.next();
            if (taskTag == task.params.getmThreadTag()
                    || (taskTag != null && taskTag.equals(task.params.getmThreadTag()))) {
                intrceptList.remove(task);
            }
        }
    }
}
