/*
 * Routes tasks to worker threads keyed by each task's thread tag, creating and starting a worker
 * the first time a tag is seen. Tasks sharing a tag run one after another, while different tags
 * run on separate workers. It also keeps three task lists: queued, every task ever added, and
 * finished. Each worker reports back through the QueueListener callbacks; onRun marks the task
 * finished, removes it from the SqlProxy's undone store and tells the RunCompleteListener. An
 * intercept set with addIntercept reaches existing workers only on the next addTask call.
 */
package com.telbeno.queue.base;

import com.telbeno.queue.Task;
import com.telbeno.queue.intercept.QueueIntercept;
import com.telbeno.queue.intercept.QueueListener;
import com.telbeno.queue.intercept.SqlProxy;
import com.telbeno.queue.threadpool.Threadpool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 具备任务队列功能的基类，包括，增加队列，事件拦截，数据完整性
 把每条线程做撞一条队列进行保存
 */
public class BaseQueue implements  QueueListener {
    /**
     * Plain list that is changed only inside the synchronized addTask and stop. getThead and
     * getThreadList read it without that lock.
     */
    private List<TaskThread> mThreadList=new ArrayList<>(); //子线程
    //相关库
    private SqlProxy sqlProxy;
    
    private List<Task> mCurrentTaskQueue=new CopyOnWriteArrayList<>(); //当前任务队列
    private List<Task>  mAllTaskQueue=new CopyOnWriteArrayList<>(); // 所有完成离线数据+当前任务队列
    private List<Task> mCompleteTaskQueue=new CopyOnWriteArrayList<>(); // 已经完成离线数据+已经完成当前队列
    
    private QueueIntercept mQueueIntercept; //拦截器
    private RunCompleteListener runCompleteListener;

    public SqlProxy getSqlProxy() {
        return sqlProxy;
    }
  public   void setSqlProxy(SqlProxy sqlProxy) {
        this.sqlProxy = sqlProxy;
    }

    /**
     * 开始执行任务
     * @param task
     */
     public  synchronized void addTask(Task task){
        boolean isFist=true; //是否第一次创建
        mCurrentTaskQueue.add(task);
        mAllTaskQueue.add(task);

        // 查找到对应的子线程
        for (final TaskThread thead : mThreadList) {
            if(mQueueIntercept!=null){
                if(thead.getmQueueIntercept()==null){
                    thead.setIntercept(mQueueIntercept);
                }
            }

            // Every worker whose id equals the tag gets the task, not just the first. Once any
            // worker exists, a null tag throws NullPointerException here.
            if(task.getParams().getmThreadTag().equals(thead.getThreadId())){
                thead.addTask(task);
                isFist = false;
            }
        }

        if(isFist){  // 第一次创建
            TaskThread currentTaskThread = new TaskThread(task.getParams().getmThreadTag());
            if(mQueueIntercept!=null){
                currentTaskThread.setIntercept(mQueueIntercept);
            }
            currentTaskThread.setmQueueListener(this);
            // The pool calls the worker's run() on one of its threads. The worker waits there
            // until addTask below hands it work.
            Threadpool.getmInstance().onSubThread(currentTaskThread);
            currentTaskThread.addTask(task);
            mThreadList.add(currentTaskThread);
        }
    }

    /**
     * 得到线程
     * @param threadId
     */
    public TaskThread getThead(String threadId){
        for (TaskThread mThread : mThreadList) {
            if(mThread.getThreadId().equals(threadId)){
                return mThread;
            }
        }
        return null;
    }

    public void addIntercept(QueueIntercept intercept){
           this.mQueueIntercept=intercept;
    }

    @Override
    public void onBefore(TaskThread taskThread, Task task) {

    }

    @Override
    public void onRun(TaskThread taskThread, Task task) {
        // Called after task.onRun returns without throwing; this runs on the worker thread,
        // which holds its own lock, so no queue lock is taken here: the task lists are
        // copy-on-write lists, safe beside addTask on another thread.
        mCompleteTaskQueue.add(task);
        if(sqlProxy!=null){
            sqlProxy.deleteUndoneTask(task);
        }
       boolean flag= mCurrentTaskQueue.contains(task);
        if(flag){
            mCurrentTaskQueue.remove(task);
        }
        if(runCompleteListener!=null) {
            runCompleteListener.complete(taskThread,task);
        }

    }


    @Override
    public void onAfter(TaskThread taskThread, Task task) {

    }

    @Override
    public void onError(TaskThread taskThread, Task task, Exception e) {

    }

    /**
     * Called on the worker's thread after each task whose run step completed without throwing.
     */
    public interface RunCompleteListener{
        void complete(TaskThread taskThread,Task task);
    }
    public   void  setRunCompleteListener(RunCompleteListener runCompleteListener){
        this.runCompleteListener=runCompleteListener;
    }

    public List<Task> getmCurrentTaskQueue() {
        return mCurrentTaskQueue;
    }

    public List<Task> getmAllTaskQueue() {
        return mAllTaskQueue;
    }

    public List<Task> getmCompleteTaskQueue() {
        return mCompleteTaskQueue;
    }

    public List<TaskThread> getThreadList(){
        return this.mThreadList;
    }

    /**
     * 停止当前某个任务线程
     * @param threadTag
     */
    public synchronized TaskThread stop(String threadTag){
        // Only the first worker with this tag is stopped; it leaves its loop after the current
        // task, or at once when it waits for one.
        for (TaskThread taskThread : mThreadList) {
            if(threadTag.equals(taskThread.getThreadId())){
                taskThread.stopTask();
                // Removing inside the for-each is followed at once by return, so the iteration
                // never continues past the change.
                mThreadList.remove(taskThread);
                return  taskThread;
            }
        }
        return null;
    }

    /**
     * Not synchronized itself: each item takes the lock separately, so another thread's addTask
     * can land between items.
     */
    public   void addTask(List<Task> tasks){
            for (Task task:tasks){
                addTask(task);
            }
    }



}
